/*
 * Shows the baby-care question screen by inflating its layout, and does nothing else.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;

import com.rentavia.vwo.R;

public class BabyCareSetNormalQuetActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_question_layout);
    }
}
