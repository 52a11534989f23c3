package com.rentavia.vwo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;

/**
 * Items of the device cover flow on the interact page: the device's head and name. The chosen
 * device's name is highlighted. The list is the caller's own instance, refilled in place.
 */
public class CareIndicatorAdapter extends BaseAdapter {

	private final MainActivity activity;
	private final ArrayList<Device> devices;
	private final ImageService imageService;
	private int currentChoosePosition = 0;

	public CareIndicatorAdapter(MainActivity activity, ArrayList<Device> devices) {
		this.activity = activity;
		this.devices = devices;
		imageService = new ImageService();
	}

	public void setCurrentChoosePosition(int position) {
		if (currentChoosePosition != position) {
			currentChoosePosition = position;
			notifyDataSetChanged();
		}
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the Gallery gives the item its own default layout params.
			convertView = View.inflate(activity, R.layout.item_care_indicator, null);
			holder = new ViewHolder();
			holder.head = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_care_indicator_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_care_indicator_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Device device = getItem(position);
		imageService.setImage(holder.head, device.deviceUserId);
		holder.name.setText(TextUtils.isEmpty(device.deviceName) ? activity.getString(R.string.no_set_device_name) : device.deviceName);

		boolean chosen = position == currentChoosePosition;
		holder.name.setTextColor(activity.getResources().getColor(chosen ? R.color.title_bar_bg : R.color.gray));
		convertView.setSelected(chosen);
		return convertView;
	}

	class ViewHolder {
		RoundImageViewByXfermode head;
		TextView name;
	}
}
