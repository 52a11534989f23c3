/*
 * Hosts a GreetCardFragment in the no-margin layout and runs finishWithX after every finish.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.healthyset.GreetCardFragment;

/**
 * 赠送贺卡
 */
public class GreetCardActivity extends BaseFragmentActivity{

	@Override
	public Fragment createFragment() {
		return new GreetCardFragment();
	}
	@Override
	public int setLayout() {
		return R.layout.activity_no_margin_layout_lang;
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after the base finish, so each close of this screen also goes through finishWithX.
		finishWithX();
	}
}
