package com.rentavia.vwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.sqlite.dao.DeviceDetailDao;
import com.rentavia.vwo.util.AppData;

/**
 * Shows the selected device as the app keeps it in its device list (device_detail): name, IMEI,
 * model and the watch's phone number.
 */
public class DeviceInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		TextView name = (TextView) findViewById(R.id.tv_device_info_name);
		TextView code = (TextView) findViewById(R.id.tv_device_info_code);
		TextView model = (TextView) findViewById(R.id.tv_device_info_model);
		TextView phone = (TextView) findViewById(R.id.tv_device_info_phone);
		Device device = DeviceDetailDao.getInstants(this)
				.getDevice(String.valueOf(AppData.GetInstance(this).getSelectedDevice()));
		if (device == null) {
			name.setText(R.string.no_result);
			return;
		}
		name.setText(getString(R.string.device_name, device.deviceName));
		code.setText(getString(R.string.device_code, device.deviceCode));
		model.setText(getString(R.string.device_model, device.deviceModel));
		phone.setText(getString(R.string.device_phone, device.mobilePhone == null ? "" : device.mobilePhone));
	}
}
