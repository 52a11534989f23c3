/*
 * Hosts MySetDeviceInfoFragment in the lang layout and gives it a DeviceContentInfo, either taken
 * from the intent or built from a "device" extra. Only the built case adds "from" = "bind_device",
 * and only then can backPressEnable block the back key. finish always adds finishWithX after
 * super.finish.
 */
package com.rentavia.vwo.activity.peng;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList.DeviceContentInfo;
import com.rentavia.vwo.fragment.myset.MySetDeviceInfoFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class DeviceActivity extends BaseFragmentActivity {

    /**
     * Public and true by default, so back works until other code sets it false. It has no effect
     * outside the bind_device flow.
     */
    public boolean backPressEnable = true;
    private String from;

    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        DeviceContentInfo deviceContentInfo = (DeviceContentInfo) getIntent().getSerializableExtra("deviceContentInfo");
        // Without "deviceContentInfo", the "device" extra is required.
        // RentaviaCommonConstants.USER_ID must be a numeric string, because Integer.parseInt throws
        // otherwise.
        if (deviceContentInfo == null) {
            Device device = (Device) getIntent().getSerializableExtra("device");
            deviceContentInfo = new DeviceContentInfo();
            deviceContentInfo.bindingUserId = Integer.parseInt(RentaviaCommonConstants.USER_ID);
            deviceContentInfo.deviceId = device.id;
            deviceContentInfo.model = device.model;
            // Kept in a field as well as in the bundle because onBackPressed checks it later. An
            // intent that carries deviceContentInfo leaves from null; "bind_device".equals(null)
            // is then false, and back always works.
            from = "bind_device";
            bundle.putString("from", from);
        }
        bundle.putSerializable("deviceContentInfo", deviceContentInfo);

        Fragment fragment = new MySetDeviceInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_no_margin_layout_lang;
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }

    // 绑定设备流程中，backPressEnable为false时屏蔽返回键
    @Override
    public void onBackPressed() {
        if (!"bind_device".equals(from) || backPressEnable) {
            super.onBackPressed();
        }
    }

}
