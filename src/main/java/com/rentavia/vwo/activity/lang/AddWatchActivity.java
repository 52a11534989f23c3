/*
 * Runs the add-watch flow inside fl_content: a splash step, then an IMEI taken from
 * CaptureActivity's result or typed in, then the SN, then binding. Input fragments report through
 * CheckCallBack. checkImei and checkSn start DeviceService requests, and the replies arrive as
 * EventBus Messages in onRequest, which picks the next fragment or dialog. Scanner results reach
 * onActivityResult and are turned into the same Messages. mImei is shared state and must be set
 * before checkSn sends the bind request. A successful bind opens BindDeviceSetInfoActivity with
 * the Device and closes this screen.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.rentavia.vwo.R;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchBindFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchSplashFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchWriteImeiFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchWriteSnFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.dialog.OneTextOneButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加手表
 */
public class AddWatchActivity extends BaseFragmentActivity implements
        CheckCallBack {
    private static final String TAG = "AddWatchActivity";
    /**
     * Set both by checkImei and by the MESSAGE_IMEI_NO_BIND reply; checkSn sends it together with
     * the SN.
     */
    private String mImei;
    private String mSN;
    private DeviceService deviceService;

    /**
     * Created on first use and then reused, so repeated requests for manual entry show the same
     * instance.
     */
    private AddWatchWriteImeiFragment addWatchWriteImeiFragment;
    private AddWatchWriteSnFragment writeSnFragment;

    /**
     * Receives DeviceService replies posted through EventBus, plus scanner results forwarded from
     * onActivityResult. It runs only while registered, between onResume and onPause. The loading
     * dialog shown by checkImei and checkSn is dismissed first for every message, including codes
     * that are not handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequest(Message message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (message.what) {
            case DeviceService.MESSAGE_IMEI_NO_BIND:// 此IMEI未被注册
                mImei = (String) message.obj;
                enterWriteSnFragment();
                break;
            // obj carries the bound Device. It is passed on under the "device" extra that
            // BindDeviceSetInfoActivity reads in onCreate, and then this activity closes.
            case DeviceService.MESSAGE_BIND_SUCC:
                Device device = (Device) message.obj;
                Intent intent = new Intent(this, BindDeviceSetInfoActivity.class);
                intent.putExtra("device", device);
                startActivityY(intent);
                finish();
                finishWithY();
                break;
            case DeviceService.MESSAGE_IMEI_DEVICE_NO_FAMALY:
            case DeviceService.MESSAGE_IMEI_IN_FAMALY:
            case DeviceService.MESSAGE_IMEI_HAVA_FAMALY:
                // If obj is not a String, the name stays empty. The fragment gets the raw code
                // (MESSAGE_IMEI_DEVICE_NO_FAMALY, MESSAGE_IMEI_IN_FAMALY or
                // MESSAGE_IMEI_HAVA_FAMALY) as "flag" so it can tell the cases apart.
                String name = "";
                if (message.obj instanceof String) {
                    name = (String) message.obj;
                }
                AddWatchBindFragment addWatchBindFragment = new AddWatchBindFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("flag", message.what);
                bundle.putString("name", name);
                addWatchBindFragment.setArguments(bundle);
                enterFragment(addWatchBindFragment);
                break;
            case DeviceService.MESSAGE_BIND_ERROR_SN:
                OneTextOneButtonDialog oneTextOneButtonDialog = new OneTextOneButtonDialog(this);
                oneTextOneButtonDialog.setTitleText(getString(R.string.sn_error));
                oneTextOneButtonDialog.show();
                break;
            // obj is used as the dialog title, so it must be the error text; it is cast to String.
            case DeviceService.MESSAGE_IMEI_ERROR:
                OneTextOneButtonDialog willNeedOneTextOneButtonDialog = new OneTextOneButtonDialog(this);
                willNeedOneTextOneButtonDialog.setTitleText((String) message.obj);
                willNeedOneTextOneButtonDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Replaces the current step with the SN entry fragment and pushes it onto the back stack, so
     * back returns to the previous step. The callback is set before commit, and commit runs later,
     * so the callback is in place by the time the fragment attaches.
     */
    private void enterWriteSnFragment() {
        if (writeSnFragment == null) {
            writeSnFragment = new AddWatchWriteSnFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        fragmentTransaction.replace(R.id.fl_content, writeSnFragment, "write_sn");
        writeSnFragment.setCheckCallBack(this);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {
        // The base onCreate calls this before it creates the first fragment, so the service exists
        // before any check can run.
        deviceService = new DeviceService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "requestCode == " + requestCode + "  resultCode == " + resultCode);
        // RESULT_CHECKED is turned into the same Message that EventBus would deliver. A missing
        // "result_code" becomes 0 and falls to the default case.
        if (resultCode == CaptureActivity.RESULT_CHECKED) {
            Message message = Message.obtain();
            message.what = data.getIntExtra("result_code", 0);
            message.obj = data.getStringExtra("result_info");
            onRequest(message);
        }
        // The scanner asked for manual IMEI entry instead of returning a code.
        if (resultCode == CaptureActivity.RESULT_WRITE_IMEI) {
            enterWriteImei();
        }
    }

    /**
     * Shows manual IMEI entry. commitAllowingStateLoss does not throw when it is called after the
     * activity state has been saved, which can happen for calls from activity or permission
     * results; the cost is that this step may be missing if the activity is later restored.
     */
    private void enterWriteImei() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        if (addWatchWriteImeiFragment == null)
            addWatchWriteImeiFragment = new AddWatchWriteImeiFragment();
        addWatchWriteImeiFragment.setCheckCallBack(this);
        fragmentTransaction.replace(R.id.fl_content, addWatchWriteImeiFragment, "WRITERIMEI");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public Fragment createFragment() {
        // First screen. The base onCreate adds it under the tag "guide_fragment" only when no
        // restored fragment already holds that tag.
        return new AddWatchSplashFragment();
    }

    @Override
    public void checkImei(String imei) {
        // Shown here and dismissed in onRequest when the reply arrives.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        mImei = imei;
        // The reply comes back to onRequest. MESSAGE_IMEI_NO_BIND continues the flow.
        deviceService.checkDeviceImei(imei, RentaviaCommonConstants.USER_ID);
    }

    @Override
    public void checkSn(String sn) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        mSN = sn;
        // Relies on mImei having been set by checkImei or by MESSAGE_IMEI_NO_BIND.
        deviceService.bindDevice(RentaviaCommonConstants.USER_ID, mImei, sn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike the SN and IMEI steps, this keeps no instance and sets no tag; each call pushes the
     * given fragment onto the back stack.
     */
    public void enterFragment(BaseFragment baseFragment) {// 进入下一步
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
        transaction.replace(R.id.fl_content, baseFragment);
        transaction.addToBackStack("");
        transaction.commit();
    }

    /**
     * Every close, including the one after a successful bind, also calls finishWithY.
     */
    @Override
    public void finish() {
        super.finish();
        finishWithY();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 1. If the permission is granted, the scanner opens, and its result
            // returns to onActivityResult, which checks only resultCode. If it is denied or the
            // request is cancelled, manual IMEI entry is shown instead.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    enterWriteImei();
                }
                break;
            default:
                break;
        }
    }
}
