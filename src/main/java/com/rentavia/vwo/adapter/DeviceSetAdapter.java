package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

/**
 * The user's devices in the "my devices" list. Each row's tag is its Device, which the list's
 * item click reads.
 */
public class DeviceSetAdapter extends BaseAdapter {

	private final List<Device> devices;
	private final ImageService imageService;

	public DeviceSetAdapter(List<Device> devices) {
		this.devices = devices;
		imageService = new ImageService();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Device getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		// The tag holds the Device, so child views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_device_set, null);
		}
		RoundImageViewByXfermode head = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_device_head);
		TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
		TextView model = (TextView) convertView.findViewById(R.id.tv_device_model);

		Device device = getItem(position);
		imageService.setImage(head, device.deviceUserId);
		name.setText(TextUtils.isEmpty(device.deviceName) ? context.getString(R.string.no_set_device_name) : device.deviceName);
		model.setText(device.getModle());

		convertView.setTag(device);
		return convertView;
	}
}
