/*
 * Hosts a DeviceListFragment and runs finishWithY after every finish.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.device.DeviceListFragment;

/**
 * 我的设备
 */
public class MySetDeviceListActivity extends BaseFragmentActivity{

	@Override
	public Fragment createFragment() {
		return new DeviceListFragment();
	}
	@Override
	public void finish() {
		super.finish();
		finishWithY();
	}
}
