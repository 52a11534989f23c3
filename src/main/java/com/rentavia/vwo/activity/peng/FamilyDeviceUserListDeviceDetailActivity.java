/*
 * Shows the details of one device in a family group and lets the device's bound user or the family
 * manager move it out of the family. onCreate reads the device id and manager user id from the
 * intent, gives myHandler to DeviceService and builds the views. Each onResume registers with
 * EventBus and requests the device details, which arrive in onGetDeviceListRequst and fill the
 * rows, the head image and the remove button's visibility. The remove button asks for confirmation
 * and calls outFamily with ids from the loaded details, and myHandler closes the screen on message
 * 23330. The activity is subscribed only between onResume and onPause.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDeviceUserListDeviceDetailActivity extends BaseActivity {
    private ViewTitleBar family_device_user_list_device_detail_title;
    private RoundImageViewByXfermode family_device_user_list_device_detail_head;
    private SetItemView family_device_user_list_device_detail_nickname;
    private SetItemView family_device_user_list_device_detail_sex;
    private SetItemView family_device_user_list_device_detail_birthday;
    private SetItemView family_device_user_list_device_detail_phone;
    private SetItemView family_device_user_list_device_detail_entertime;
    private SetItemView family_device_user_list_device_detail_bandUser;
    private SetItemView family_device_user_list_device_detail_infamily;
    private Button family_device_user_list_device_detail_remove_btn;
    private DeviceService deviceService;
    /**
     * Built during field setup of the activity, so it runs on the main thread's looper and
     * finish() in handleMessage is called there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // device moved out of the family
                case 23330:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    private ImageService imageService;
    private int deviceId;
    /**
     * Set only by onGetDeviceListRequst; the remove confirmation reads its group, user and device
     * ids, so those come from the last details shown.
     */
    private DeviceDetailInfo.DetailInfo data;
    private String managerUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_device_user_list_device_detail);
        Intent intent = getIntent();
        // -1 marks a missing extra, and with it the filter in onGetDeviceListRequst accepts
        // details for any device.
        deviceId = intent.getIntExtra("deviceId", -1);
        managerUserId = intent.getStringExtra("managerUserId");
        deviceService = new DeviceService(myHandler);
        imageService = new ImageService();
        initView();
    }

    /**
     * Each register in onResume may first receive a DetailInfo posted for an earlier request;
     * one for another device is ignored, and the fresh result of getDeviceDetailInfo then
     * overwrites the views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetDeviceListRequst(DeviceDetailInfo.DetailInfo data) {
        // Details of another device are ignored.
        if (deviceId != -1 && !("" + deviceId).equals("" + data.deviceId)) {
            // Both ids are compared as strings, so an int 12 and a text "12" match; with deviceId
            // 12, details for device 7 return here and leave the views unchanged.
            return;
        }
        // Kept for the remove button's confirmation, which reads its ids.
        this.data = data;
        // The head image is looked up by data.deviceUserId turned into a string.
        imageService.setImage(family_device_user_list_device_detail_head, data.deviceUserId + "");
        family_device_user_list_device_detail_nickname.setInfo(data.deviceName);
        // Sex codes "1" and "2" pick the male and female strings; any other value leaves the sex
        // row as it was.
        if ("1".equals(data.sex)) {
            family_device_user_list_device_detail_sex.setInfo(getString(R.string.male));
        } else if ("2".equals(data.sex)) {
            family_device_user_list_device_detail_sex.setInfo(getString(R.string.female));
        }
        family_device_user_list_device_detail_birthday.setInfo(data.birthday);
        family_device_user_list_device_detail_phone.setInfo(data.mobilePhone);
        family_device_user_list_device_detail_entertime.setInfo(data.addGroupDate);
        family_device_user_list_device_detail_bandUser.setInfo(data.userName);
        family_device_user_list_device_detail_infamily.setInfo(data.groupName);
        // only the bound user or the family manager may remove the device
        if (!RentaviaCommonConstants.USER_ID.equals("" + data.userId) && !RentaviaCommonConstants.USER_ID.equals("" + managerUserId)) {
            family_device_user_list_device_detail_remove_btn.setVisibility(View.GONE);
        } else {
            family_device_user_list_device_detail_remove_btn.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        family_device_user_list_device_detail_title = (ViewTitleBar) findViewById(R.id.family_device_user_list_device_detail_title);
        family_device_user_list_device_detail_head = (RoundImageViewByXfermode) findViewById(R.id.family_device_user_list_device_detail_head);
        family_device_user_list_device_detail_nickname = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_nickname);
        family_device_user_list_device_detail_sex = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_sex);
        family_device_user_list_device_detail_birthday = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_birthday);
        family_device_user_list_device_detail_phone = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_phone);
        family_device_user_list_device_detail_entertime = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_entertime);
        family_device_user_list_device_detail_bandUser = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_bandUser);
        family_device_user_list_device_detail_infamily = (SetItemView) findViewById(R.id.family_device_user_list_device_detail_infamily);
        family_device_user_list_device_detail_remove_btn = (Button) findViewById(R.id.family_device_user_list_device_detail_remove_btn);

        family_device_user_list_device_detail_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        family_device_user_list_device_detail_remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog; only its right button gets a listener here.
                final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(FamilyDeviceUserListDeviceDetailActivity.this);
                twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes here. myHandler closes the whole screen when
                        // message 23330 arrives.
                        twoTextTwoButtonDialog.dismiss();
                        deviceService.outFamily(data.groupId, data.userId, data.deviceId);
                    }
                });
                twoTextTwoButtonDialog.setInfoText(getString(R.string.will_move_out));
                twoTextTwoButtonDialog.setTitleText(getString(R.string.sure_move_out));
                twoTextTwoButtonDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The detail request is sent on every resume, so the rows refresh each time the screen
        // returns to the front.
        deviceService.getDeviceDetailInfo(deviceId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Details posted while paused are not removed from the sticky store, so they reach
        // onGetDeviceListRequst at the next register.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // finishWithX runs after super.finish() on every exit, including the back button and
        // message 23330.
        finishWithX();
    }
}
