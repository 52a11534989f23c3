/*
 * Shows the exercise-reminder guide screen by handing the Serializable "info" extra from the
 * launching Intent to a SportsRemindGuideFragment under the same "info" key.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.SportsRemindGuideFragment;

import java.io.Serializable;

/**
 * 提醒运动
 */
public class GolderYearSportsRemindActivity extends BaseFragmentActivity{
	private Serializable serializableExtra;
	@Override
	public Fragment createFragment() {
		SportsRemindGuideFragment fragment = new SportsRemindGuideFragment();
		Bundle bundle = new Bundle();
		// The value comes from initData, so that call has to come first; otherwise the fragment
		// receives a null "info" argument.
		bundle.putSerializable("info", serializableExtra);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected void initData() {
		super.initData();
		serializableExtra = getIntent().getSerializableExtra("info");
	}
}
