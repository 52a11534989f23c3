/*
 * Lists the current user's devices and opens one when its row is tapped. Each resume registers on
 * EventBus and asks DeviceService for the list. The reply arrives as a sticky DeviceDataList event
 * on the main thread, and the handler switches between an empty placeholder and the list. A tapped
 * row is converted into a DeviceContentInfo and passed to DeviceActivity. The title bar's add
 * button opens AddWatchActivity. Unregistering in onPause pairs with each registration in
 * onResume.
 */
package com.rentavia.vwo.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.adapter.DeviceListAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.fragment.myset.MySetDeviceInfoFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListFragment extends BaseFragment {

    private DeviceService deviceService;
    private ListView lvDeviceContent;
    private View llNoDeviceInfo;
    /**
     * The adapter is built from this same list, so row positions index it directly. It keeps its
     * old value when an empty reply arrives.
     */
    private ArrayList<Device> devices;
    private DeviceListAdapter deviceListAdapter;
    private MySetDeviceInfoFragment fragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        deviceService = new DeviceService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the event is sticky, a reply posted while this fragment was not registered is
        // still delivered on registration. Registering twice without onPause in between would make
        // EventBus throw.
        EventBus.getDefault().register(this);

        // The request runs on every resume, so the list refreshes after returning from adding or
        // opening a device.
        deviceService.getDeviceList();

        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.my_devices));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSure(R.drawable.nav_add, new BaseFragmentActivity.SureTitleClickListener() {
                @Override
                public boolean onClick() {
                    Intent intent = new Intent(activity, AddWatchActivity.class);
                    activity.startActivityY(intent);
                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_device_list_layout, null);
        lvDeviceContent = (ListView) view.findViewById(R.id.lv_device_content);
        llNoDeviceInfo = view.findViewById(R.id.ll_no_device_info);
        lvDeviceContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids are stored as strings. Integer.parseInt throws NumberFormatException for
                // non-numeric ones, including USER_ID below.
                Device device = devices.get(position);
                DeviceContentInfoList.DeviceContentInfo deviceContentInfo = new DeviceContentInfoList.DeviceContentInfo();
                deviceContentInfo.bindingUserId = Integer.parseInt(RentaviaCommonConstants.USER_ID);
                deviceContentInfo.deviceId = Integer.parseInt(device.deviceId);
                deviceContentInfo.model = device.deviceModel;
                deviceContentInfo.deviceUserId = Integer.parseInt(device.deviceUserId);

                Intent intent = new Intent(activity, DeviceActivity.class);
                intent.putExtra("deviceContentInfo", deviceContentInfo);
                activity.startActivityX(intent);
            }
        });

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetDeviceListRequst(DeviceService.DeviceDataList deviceList) {
        // Removing the sticky event keeps the next register from redelivering this stale list
        // before the fresh reply arrives.
        EventBus.getDefault().removeStickyEvent(deviceList);
        // A null or empty content shows the placeholder. INVISIBLE hides the list but keeps its
        // layout space.
        if (deviceList.content == null || deviceList.content.size() == 0) {
            llNoDeviceInfo.setVisibility(View.VISIBLE);
            lvDeviceContent.setVisibility(View.INVISIBLE);
        } else {
            // The cast assumes content is an ArrayList. Any other List implementation would throw
            // a ClassCastException.
            devices = (ArrayList<Device>) deviceList.content;
            llNoDeviceInfo.setVisibility(View.INVISIBLE);
            lvDeviceContent.setVisibility(View.VISIBLE);
            // A new adapter is created for each reply instead of updating the old one.
            deviceListAdapter = new DeviceListAdapter(activity, devices);
            lvDeviceContent.setAdapter(deviceListAdapter);
        }
    }
}
