/*
 * Hosts the steps that follow a successful bind. It reads the bound Device from the launching
 * intent, starts with a splash fragment and swaps each later step into fl_content, pushing each
 * one onto the back stack. When an activity result SET_SUCC arrives with "deviceInfo", the detail
 * is kept and the add-group step is entered. getDevice and getDeviceInfo expose both values, and
 * the remaining methods drive this screen's own title bar, progress view and progress area.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.fragment.bind.BindDeviceSetInfoAddGroupFragment;
import com.rentavia.vwo.fragment.bind.BindDeviceSetInfoSplashFragment;
import com.rentavia.vwo.fragment.myset.MySetDeviceInfoFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.view.BindProgressView;

/**
 * Extends the parent-package BaseFragmentActivity, not the one in this package, so it sets its own
 * layout and finds its own title bar in onCreate.
 */
public class BindDeviceSetInfoActivity extends com.rentavia.vwo.activity.BaseFragmentActivity {

    private ViewTitleBar title;
    private BindProgressView progress;
    private View progressContent;

    //获取信息
    private Device device;
    /**
     * Null until onActivityResult receives SET_SUCC.
     */
    private DeviceDetailInfo.DetailInfo deviceInfo;

    public Device getDevice() {
        return device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_set_info_layout);
        title = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        progressContent = findViewById(R.id.progress_content);
        progress = (BindProgressView) findViewById(R.id.progress);
        // Needs the "device" extra that AddWatchActivity sets on a successful bind; if the intent
        // has no extras, getExtras() returns null and this line throws.
        device = (Device) getIntent().getExtras().getSerializable("device");
        // The first step is also pushed onto the back stack, so the first back press pops it and
        // leaves fl_content empty, and only a second back press leaves the activity.
        enterFragment(new BindDeviceSetInfoSplashFragment());
    }


    public void enterFragment(BaseFragment baseFragment) {// 进入下一步
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        transaction.replace(R.id.fl_content, baseFragment);
        transaction.addToBackStack("");
        transaction.commit();
    }


    public void setSetProgress(int setProgress) {
        progress.setProgress(setProgress);
    }

    public DeviceDetailInfo.DetailInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SET_SUCC carries "deviceInfo". It is stored before the add-group fragment is entered, so
        // getDeviceInfo() is null until then.
        if (resultCode == MySetDeviceInfoFragment.SET_SUCC){
            deviceInfo = (DeviceDetailInfo.DetailInfo) data.getSerializableExtra("deviceInfo");
            enterFragment(new BindDeviceSetInfoAddGroupFragment());
        }
    }

    /**
     * Same rule as the base class in this package: a null listener makes clicks do nothing, and a
     * true result goes back.
     */
    public void setTitleBarSure(String content, final BaseFragmentActivity.SureTitleClickListener listener) {
        title.setSureText(content);
        title.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener.onClick())
                        onBackPressed();
                }
            }
        });
    }

    /**
     * Unlike the version in the base class of this package, this calls onBackPressed directly, so
     * no back-key listener is involved.
     */
    public void setTitleBarBackEnable(boolean flag) {
        if (flag) {
            title.setBackVisible(true);
            title.setBackllListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindDeviceSetInfoActivity.this.onBackPressed();
                }
            });
        } else {
            title.setBackVisible(false);
        }
    }

    public void setTitle(String titleName) {
        title.setTitle(titleName);
    }

    public void setSureDisable(boolean disable) {
        title.setSureDisable(disable);
    }


    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setProgressContentVisible(int visible) {
        progressContent.setVisibility(visible);
    }

    @Override
    public void finish() {
        // Every close also calls finishWithY.
        super.finish();
        finishWithY();
    }
}
