/*
 * Shows the "other reminders" guide screen by handing the Serializable "info" extra from the
 * launching Intent to an OtherRemindGuideFragment under the same "info" key.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.healthyset.OtherRemindGuideFragment;

import java.io.Serializable;

/**
 * 其他提醒
 */
public class GolderYearOtherRemindActivity extends BaseFragmentActivity{
	private Serializable serializableExtra;
	@Override
	public Fragment createFragment() {
		OtherRemindGuideFragment fragment = new OtherRemindGuideFragment();
		Bundle bundle = new Bundle();
		// The argument is whatever initData stored, so initData has to run before createFragment;
		// otherwise the fragment gets a null "info".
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
