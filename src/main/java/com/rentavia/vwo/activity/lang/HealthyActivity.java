/*
 * Hosts a HealthyGuideFragment and runs finishWithX after the base finish.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthy.HealthyGuideFragment;

/**
 * 运动健康
 */
public class HealthyActivity extends BaseFragmentActivity{

	@Override
	public Fragment createFragment() {
		return new HealthyGuideFragment();
	}

	public void finish() {
		super.finish();
		finishWithX();
	}
	
}
