/*
 * Activity that only runs the base onCreate; it sets no layout and adds nothing else.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;

public class ContactsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		
	}

}
