package com.rentavia.vwo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;

import java.util.List;

/**
 * Drop-down list of the user's devices. A row shows the device name, with a red dot when the
 * device has an unread notice (prefs key "<deviceId>,NOTICE_NEW"); picking a row reports the device.
 */
public class PopupWindowDeviceList extends PopupWindow {

	public interface DeviceListSelectorCallback {
		void selectorCallback(Device device);
	}

	private DeviceListSelectorCallback callback;

	public PopupWindowDeviceList(final Context context, final List<Device> devices) {
		super(context);
		final SharedPreferences sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_device_list, null);
		ListView lvDevices = (ListView) view.findViewById(R.id.lv_device_list);
		final int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		lvDevices.setAdapter(new ArrayAdapter<Device>(context, 0, devices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) convertView;
				if (row == null) {
					row = new TextView(context);
					row.setPadding(padding, padding, padding, padding);
					row.setTextColor(Color.BLACK);
					row.setCompoundDrawablePadding(padding / 2);
				}
				Device device = getItem(position);
				String name = !TextUtils.isEmpty(device.userName) ? device.userName
						: !TextUtils.isEmpty(device.deviceName) ? device.deviceName : device.deviceCode;
				row.setText(name);
				boolean hasNew = sp.contains(device.deviceId + ",NOTICE_NEW");
				row.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasNew ? R.drawable.nav_menu_red_dot : 0, 0);
				return row;
			}
		});
		lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				if (callback != null) {
					callback.selectorCallback(devices.get(position));
				}
			}
		});
		setContentView(view);
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setCallback(DeviceListSelectorCallback callback) {
		this.callback = callback;
	}
}
