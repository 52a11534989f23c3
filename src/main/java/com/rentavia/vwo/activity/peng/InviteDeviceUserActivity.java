/*
 * Lists the user's devices so one can be picked for a family, then opens the confirmation page for
 * it. onResume registers with EventBus and then requests the list from DeviceService. The reply
 * arrives as a DeviceDataList on the main thread; it fills the ListView and sets a click handler
 * that compares the device's group with familyName. When the confirmation page returns result 4,
 * this page passes that result up and closes; the add button leaves for AddWatchActivity instead.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.adapter.DeviceListAdapter;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteDeviceUserActivity extends BaseActivity {

    private ListView invite_device_user_lv;
    private ViewTitleBar invite_device_user_title;
    private Button invite_device_user_btn;
    private DeviceService deviceService;
    private String groupId;
    private String familyName;
    private ArrayList<Device> devices;
    private DeviceListAdapter deviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_device_user);
        deviceService = new DeviceService();
        groupId=getIntent().getStringExtra("groupId");
        familyName=getIntent().getStringExtra("familyName");
        initView();
    }

    /**
     * This is a sticky subscription, so at register time the last posted DeviceDataList is
     * delivered at once. The list can therefore be filled from the previous result and again from
     * the new request. A null or empty list changes nothing and leaves any earlier adapter and
     * visibility in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetDeviceListRequst(DeviceService.DeviceDataList deviceList) {
        if (deviceList.content != null && deviceList.content.size() != 0) {
            invite_device_user_lv.setVisibility(View.VISIBLE);
            devices = (ArrayList<Device>) deviceList.content;
            deviceListAdapter = new DeviceListAdapter(InviteDeviceUserActivity.this,devices);
            invite_device_user_lv.setAdapter(deviceListAdapter);
            invite_device_user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(InviteDeviceUserActivity.this,InviteDeviceSurePageActivity.class);
                    intent.putExtra("groupId",groupId);
                    intent.putExtra("deviceId",devices.get(position).deviceId);
                    intent.putExtra("groupName",devices.get(position).groupName);
                    intent.putExtra("familyName",familyName);
                    intent.putExtra("deviceName",devices.get(position).deviceName);
                    // A device whose groupName equals this family's name gets a toast and no
                    // navigation. With a null familyName the comparison is skipped and the
                    // confirmation page always opens.
                    if (familyName!=null){
                        if (familyName.equals(devices.get(position).groupName)){
                            ToastUtil.showToast(InviteDeviceUserActivity.this,R.string.zhe_device_aread_infamily,3000);
                        }else {
                            startActivityForResult(intent, 0);
                        }
                    }else {
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4 comes from InviteDeviceSurePageActivity's completion button, and forwarding it
        // lets the screen that opened this one see the same result. The request code is not
        // checked.
        if (resultCode==4){
            setResult(4);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before getDeviceList puts the subscriber in place before the reply is
        // posted. Unregistering in onPause pairs with this, so each resume registers exactly once.
        EventBus.getDefault().register(this);
        deviceService.getDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        invite_device_user_title= (ViewTitleBar) findViewById(R.id.invite_device_user_title);
        invite_device_user_lv= (ListView) findViewById(R.id.invite_device_user_lv);
        invite_device_user_btn= (Button) findViewById(R.id.invite_device_user_btn);

        invite_device_user_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invite_device_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InviteDeviceUserActivity.this,AddWatchActivity.class);
                startActivityY(intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        finishWithY();
    }
}
