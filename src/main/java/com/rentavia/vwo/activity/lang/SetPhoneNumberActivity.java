/*
 * Passes the Device from the DEVICE_INFO extra to MySetChangePhoneNumberFragment under the
 * argument key "info".
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.myset.MySetChangePhoneNumberFragment;
import com.rentavia.vwo.modle.Device;

public class SetPhoneNumberActivity extends BaseFragmentActivity {
	
	public static final String DEVICE_INFO = "device_info";
	
	private Device device;
	
	@Override
	public Fragment createFragment() {
		// Reads the device field, so initData must have run first. If the extra is absent, device
		// is null and null is passed on.
		Fragment fragment = new MySetChangePhoneNumberFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void initData() {
		device = (Device) getIntent().getSerializableExtra(DEVICE_INFO);

	}
}
