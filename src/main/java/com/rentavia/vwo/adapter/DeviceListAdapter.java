/*
 * Shows a list of Device objects, one row each with an avatar, name, family group and model.
 * Placeholder strings replace an empty name or group. Every getView call inflates a fresh row.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.ImageService;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private final ImageService imageService;
	private final Context context;
	private final List<Device> devices;

	public DeviceListAdapter(Context context, List<Device> devices) {
		this.context = context;
		this.devices = devices;

		imageService = new ImageService();
	}

	@Override
	public int getCount() {
		// The list is held as passed in and must not be null.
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

		// convertView is ignored and a new row is inflated each time, so nothing carries over from
		// another row and the separators need no reset.
		convertView = View.inflate(context, R.layout.item_device_layout, null);

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
		TextView tvFamilyName = (TextView) convertView.findViewById(R.id.tv_info);
		TextView tvDeviceType = (TextView) convertView.findViewById(R.id.tv_device_type);

		Device item = getItem(position);

		// The avatar is looked up by deviceUserId through ImageService.
		imageService.setImage(ivIcon, item.deviceUserId);
		tvName.setText(TextUtils.isEmpty(item.deviceName) ? context.getString(R.string.no_set_device_name) : item.deviceName);
		tvFamilyName.setText(context.getString(R.string.in_the_family) + " : " + (TextUtils.isEmpty(item.groupName) ? context.getString(R.string.haveno) : item.groupName));
		tvDeviceType.setText(item.deviceModel);

		// Only the last row swaps separator fgx for fgx2.
		if (position == getCount() - 1) {
			convertView.findViewById(R.id.fgx2).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.fgx).setVisibility(View.GONE);
		}

		return convertView;
	}

}
