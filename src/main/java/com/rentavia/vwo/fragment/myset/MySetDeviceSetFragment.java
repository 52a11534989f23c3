/*
 * Lists the account's devices in a ListView built in code and opens a detail screen for a tapped
 * row. onResume asks DeviceService, which holds this fragment's handler, for the list each time,
 * and sets a title-bar button that opens AddWatchActivity. The reply arrives in the handler as a
 * message with what 21 and a List<Device> in obj, which is wrapped in a new DeviceSetAdapter.
 * Tapping a row reads the Device from the row view's tag and replaces fl_content with a
 * MySetDeviceInfoFragment that receives it under "device_info".
 */
package com.rentavia.vwo.fragment.myset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.adapter.DeviceSetAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.List;

public class MySetDeviceSetFragment extends BaseFragment {
	private Activity activity;
	private ListView mListView;
	private DeviceService deviceService;
	public static final int MESSAGE_DEVICE_LIST = 0x01;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only what 21 is acted on, and obj must then be a List<Device> or the cast fails.
			case 21:
				@SuppressWarnings("unchecked")
				List<Device> mList = (List<Device>) msg.obj;
				// A new adapter is made for each reply, replacing the rows shown before.
				DeviceSetAdapter adapter = new DeviceSetAdapter(mList);
				mListView.setAdapter(adapter);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Passing the handler routes the service's replies into handleMessage.
		deviceService = new DeviceService(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new ListView(activity);
		// The 0.5 dp divider height is converted to pixels for the current screen density.
		mListView.setDividerHeight(AndroidUtil.dipToPx(activity, 0.5f));
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.fen_ge_xian)));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Created on the first tap and reused for later taps on this listener, with fresh
			// arguments each time.
			private MySetDeviceInfoFragment deviceInfoFragment;

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Relies on DeviceSetAdapter storing each row's Device as the row view's tag.
				Device device = (Device) view.getTag();

				Bundle bundle = new Bundle();
				bundle.putSerializable("device_info", device);
				if (deviceInfoFragment == null) {
					deviceInfoFragment = new MySetDeviceInfoFragment();
				}
				deviceInfoFragment.setArguments(bundle);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.setCustomAnimations(
						R.animator.slide_in_left,
						R.animator.slide_out_right,
						R.animator.lide_pop_in_left,
						R.animator.slide_pop_out_right);
				transaction.replace(R.id.fl_content, deviceInfoFragment,
						"device_info");
				// Adding to the back stack makes Back return to this list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		return mListView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume, so the list is reloaded when the user returns from adding a
		// watch.
		deviceService.getDeviceList();

		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity
					.getString(R.string.my_devices));
			((BaseFragmentActivity) activity)
					.setTitleBarCancleType(1);
			((BaseFragmentActivity) activity).setTitleBarSureType(
					6, new BaseFragmentActivity.SureTitleClickListener() {
						@Override
						public boolean onClick() {
							Intent intent = new Intent(activity,
									AddWatchActivity.class);
							getActivity().startActivity(intent);
							return false;
						}
					});
		}
	}

}
