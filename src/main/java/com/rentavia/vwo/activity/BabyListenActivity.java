/*
 * Shows the baby listening layout, with title removal and setup inherited from BaseActivity.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;

import com.rentavia.vwo.R;

//宝宝听听界面
public class BabyListenActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_listen_layout);
	}
}
