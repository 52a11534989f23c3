/*
 * Shows the status screen for one tracked device, built from a DeviceContentInfo passed in the
 * launching intent, and sends taps on to the chat, call, listen, step, track, safe-area and notice
 * screens. onCreate reads the intent extras, and initView wires the views and fills them once.
 * Every onResume then registers for EventBus, asks the watch for steps, fetches today's steps and
 * the device detail, and hides controls by model. Replies come back through mHandler, which
 * updates the step count and device name and enables the settings action. While the screen is
 * resumed, a sticky MySIM event can replace the stored phone number.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BabyCareAddFenceActivity;
import com.rentavia.vwo.activity.BabyCareFootprintActivity;
import com.rentavia.vwo.activity.BabyCareFootprintActivityGoogle;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.DeviceNoticeDetailActivity;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.fragment.main.WindowInfoDialogUtils;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.MySIM;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewTitleBar dynamic_title;
    private ImageButton dynamic_btn_chat, dynamic_btn_call, dynamic_btn_listen;
    private RelativeLayout dynamic_btn_chat_rl, dynamic_btn_call_rl, dynamic_btn_listen_rl;
    private SetItemView dynamic_step_number, dynamic_track, dynamic_safe_areas;
    private TextView dynamic_tv_device_name, dynamic_tv_online_status, dynamic_tv_location_time, dynamic_tv_location_address, dynamic_tv_islocation_ing;
    private ImageView dynamic_tv_online_status_img, dynamic_into_notice_img;
    private RelativeLayout dynamic_into_notice;
    private TextView dynamic_into_notice_title, dynamic_into_notice_content, dynamic_into_notice_time;
    private View dynamic_into_notice_fenge;
    /**
     * Read from the launching intent and shared by every method here. It is also the object
     * forwarded to the settings, chat guide and notice screens, so changes made to it, such as the
     * phone number, travel with it.
     */
    private DeviceContentInfoList.DeviceContentInfo deviceContentInfo;
    /**
     * Only -1 hides the location-in-progress label in initView; any other value shows it.
     */
    private int locationing = -1;
    private DeviceService deviceService;
    /**
     * Stays null until the MESSAGE_DEVICE_INFO reply arrives; the title bar's settings action
     * checks it.
     */
    private Device deviceIf = null;
    private StepService stepService;
    /**
     * Display name, rebuilt both in initView and when the device detail arrives. It falls back to
     * a placeholder string when the device has no name.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // The cast requires the caller to put a DeviceContentInfo under this key, because
        // everything from initView onward dereferences it.
        deviceContentInfo = (DeviceContentInfoList.DeviceContentInfo) this.getIntent().getSerializableExtra("deviceContentInfo");
        // getExtras() must be non-null here, so the launching intent needs at least one extra.
        locationing = getIntent().getExtras().getInt("locationing");

        // initView must come after both extras are read, because it formats deviceContentInfo into
        // views and builds the services that onResume uses.
        initView();
    }

    /**
     * Sticky, so a MySIM posted before this screen resumed is still delivered when it registers;
     * removing it stops it being replayed on the next resume. Both ids are turned into strings
     * with "" + so that, for example, 42 and "42" compare equal.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDate(final MySIM message) {
        EventBus.getDefault().removeStickyEvent(message);
        if (("" + message.deviceInfoId).equals("" + deviceContentInfo.deviceInfoId)) {
            deviceContentInfo.deviceMobilePhone = message.mobilePhone;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undone in onPause. Keeping the two calls paired matters because EventBus throws when an
        // already registered subscriber registers again.
        EventBus.getDefault().register(this);
        // Sends the PEDO_REQ instruction. Its BABYCARE_STEP_INSTRUCTION_SUCC reply schedules one
        // more step fetch 15 seconds later, so the step count is read once now and once after that
        // delay.
        StepService.Instruction("" + deviceContentInfo.deviceId, "PEDO_REQ", mHandler);
        stepService.getDaySteps("" + deviceContentInfo.deviceId, AndroidUtil.getCurrentDate());
        // Keyed by deviceUserId, not deviceId; the reply arrives as MESSAGE_DEVICE_INFO.
        deviceService.getDeviceDetail("" + deviceContentInfo.deviceUserId);
        // Runs on every resume but only ever hides views, so repeating it changes nothing after
        // the first time.
        setWatchType(deviceContentInfo.model);
    }

    /**
     *  控制界面上的部分显示
     */
    private void setWatchType(String type) {
        // A switch on a String dereferences it, so model must be non-null. Unlisted models, as
        // well as "w7" and "w9", keep every control visible.
        switch (type) {
            case "w6":
                dynamic_step_number.setVisibility(View.GONE);
                dynamic_btn_chat_rl.setVisibility(View.GONE);
                break;
            case "w8":
            case "w801":
                dynamic_btn_listen_rl.setVisibility(View.GONE);
                break;
            case "w7":
            case "w9":
                break;
            case "w1s":
                dynamic_step_number.setVisibility(View.GONE);
                break;
            case "E188":
                dynamic_btn_chat_rl.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        // mHandler is set by a field initializer, so it already exists when the services are built
        // here even though it is declared at the bottom of the class.
        deviceService = new DeviceService(mHandler);
        stepService = new StepService(this, mHandler);
        dynamic_title = (ViewTitleBar) findViewById(R.id.dynamic_title);
        dynamic_btn_chat = (ImageButton) findViewById(R.id.dynamic_btn_chat);
        dynamic_btn_call = (ImageButton) findViewById(R.id.dynamic_btn_call);
        dynamic_btn_listen = (ImageButton) findViewById(R.id.dynamic_btn_listen);

        dynamic_btn_chat_rl = (RelativeLayout) findViewById(R.id.dynamic_btn_chat_rl);
        dynamic_btn_call_rl = (RelativeLayout) findViewById(R.id.dynamic_btn_call_rl);
        dynamic_btn_listen_rl = (RelativeLayout) findViewById(R.id.dynamic_btn_listen_rl);

        dynamic_tv_device_name = (TextView) findViewById(R.id.dynamic_tv_device_name);
        dynamic_tv_online_status = (TextView) findViewById(R.id.dynamic_tv_online_status);
        dynamic_tv_location_time = (TextView) findViewById(R.id.dynamic_tv_location_time);
        dynamic_tv_location_address = (TextView) findViewById(R.id.dynamic_tv_location_address);
        dynamic_tv_islocation_ing = (TextView) findViewById(R.id.dynamic_tv_islocation_ing);

        dynamic_step_number = (SetItemView) findViewById(R.id.dynamic_step_number);
        dynamic_track = (SetItemView) findViewById(R.id.dynamic_track);
        dynamic_safe_areas = (SetItemView) findViewById(R.id.dynamic_safe_areas);

        //通知
        dynamic_into_notice = (RelativeLayout) findViewById(R.id.dynamic_into_notice);
        dynamic_into_notice_img =  (ImageView) findViewById(R.id.dynamic_into_notice_img);
        dynamic_into_notice_title = (TextView) findViewById(R.id.dynamic_into_notice_title);
        dynamic_into_notice_content = (TextView) findViewById(R.id.dynamic_into_notice_content);
        dynamic_into_notice_time = (TextView) findViewById(R.id.dynamic_into_notice_time);

        dynamic_tv_online_status_img = (ImageView) findViewById(R.id.dynamic_tv_online_status_img);
        dynamic_into_notice_fenge = findViewById(R.id.dynamic_into_notice_fenge);
        // pushRecordVo must be non-null, since its createDate is read here before pushType is
        // checked.
        String time = RentaviaUtils.getTimeChickName(deviceContentInfo.pushRecordVo.createDate);
        dynamic_into_notice_time.setText(time);

        //监听器
        dynamic_btn_chat.setOnClickListener(this);
        dynamic_btn_call.setOnClickListener(this);
        dynamic_btn_listen.setOnClickListener(this);

        dynamic_step_number.setOnClickListener(this);
        dynamic_track.setOnClickListener(this);
        dynamic_safe_areas.setOnClickListener(this);
        dynamic_into_notice.setOnClickListener(this);

        // The same name and group-suffix logic is repeated in mHandler's MESSAGE_DEVICE_INFO case.
        // For example, name "Tom" with group "Home" shows "Tom(Home)", and an empty group shows
        // just "Tom".
        if (TextUtils.isEmpty(deviceContentInfo.deviceName)) {
            name = getString(R.string.no_set_device_name);
        } else {
            name = deviceContentInfo.deviceName;
        }
        if (TextUtils.isEmpty(deviceContentInfo.groupName)) {
            dynamic_tv_device_name.setText(name);
        } else {
            dynamic_tv_device_name.setText(name + "(" + deviceContentInfo.groupName + ")");
        }

        dynamic_tv_location_time.setText(deviceContentInfo.reportedDate);
        dynamic_tv_location_address.setText(deviceContentInfo.addressTitle);
        if (-1 != locationing) {
            dynamic_tv_islocation_ing.setVisibility(View.VISIBLE);
        } else {
            dynamic_tv_islocation_ing.setVisibility(View.GONE);
        }

        // Only the exact string "1" counts as online; null or any other value shows the offline
        // text and dot.
        if ("1".equals(deviceContentInfo.online)) {
            dynamic_tv_online_status.setText(getString(R.string.movement));
            dynamic_tv_online_status_img.setBackgroundResource(R.drawable.shape_point_online);
        } else {
            dynamic_tv_online_status.setText(getString(R.string.offline));
            dynamic_tv_online_status_img.setBackgroundResource(R.drawable.shape_point_offline);
        }

        dynamic_title.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dynamic_title.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings action does nothing until the device detail arrives as message
                // MESSAGE_DEVICE_INFO and sets deviceIf.
                if (deviceIf != null) {
                    Intent intent = new Intent(DynamicActivity.this, DeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceContentInfo", deviceContentInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Each listed type code picks the notice text, icon and title. An unlisted non-empty code
        // leaves the notice row visible with only its time filled in, while an empty or null type
        // hides the row and its divider.
        if (!TextUtils.isEmpty(deviceContentInfo.pushRecordVo.pushType)) {
            switch (deviceContentInfo.pushRecordVo.pushType) {
                case "30001":
                    dynamic_into_notice_content.setText(getString(R.string.notify_low_ele_2));
                    dynamic_into_notice_img.setImageResource(R.drawable.battery_low);
                    dynamic_into_notice_title.setText(getString(R.string.low_ele));
                    break;
                case "30002":
                    // The resource text holds a ".." placeholder that is replaced by the push
                    // content, so content "School" appears where ".." stood.
                    String info = getString(R.string.notify_weilan_leave);
                    info = info.replace("..", deviceContentInfo.pushRecordVo.content);
                    dynamic_into_notice_content.setText(info);
                    dynamic_into_notice_img.setImageResource(R.drawable.leave_safe_area);
                    dynamic_into_notice_title.setText(getString(R.string.notify_the_leave_area));

                    break;
                case "30003":
                    info = RentaviaCommonConstants.context.getString(R.string.notify_weilan_enter);
                    info = info.replace("..", deviceContentInfo.pushRecordVo.content);
                    dynamic_into_notice_content.setText(info);
                    dynamic_into_notice_img.setImageResource(R.drawable.enter_safe);
                    dynamic_into_notice_title.setText(getString(R.string.notify_the_enter_area));

                    break;
                case "30004":
                    dynamic_into_notice_content.setText(getString(R.string.notify_sos_2));
                    dynamic_into_notice_img.setImageResource(R.drawable.call_sos);
                    dynamic_into_notice_title.setText(getString(R.string.sos_call));
                    break;
                case "30005":
                    dynamic_into_notice_content.setText(getString(R.string.notify_device_out_line));
                    dynamic_into_notice_img.setImageResource(R.drawable.watch_offline);
                    dynamic_into_notice_title.setText(getString(R.string.watch_offline));
                    break;
                case "30006":
                    info = RentaviaCommonConstants.context.getString(R.string.sit_down_too_long);
                    // The content must have a colon followed by an integer. For "x:45" the split
                    // gives ["x", "45"], and 45 is parsed and passed to String.format as its only
                    // argument.
                    int time1 = Integer.parseInt(deviceContentInfo.pushRecordVo.content.split(":")[1]) ;
                    info = String.format(info, time1);
                    dynamic_into_notice_content.setText(info);
                    dynamic_into_notice_img.setImageResource(R.drawable.sdt_remind);
                    dynamic_into_notice_title.setText(getString(R.string.sedentary_remind));
                    break;
                case "30007":
                    dynamic_into_notice_content.setText(getString(R.string.lose_promote));
                    dynamic_into_notice_img.setImageResource(R.drawable.watch_lose);
                    dynamic_into_notice_title.setText(getString(R.string.lost_alarm));
                    break;
                case "20001":
                case "20002":
                    dynamic_into_notice_content.setText(getString(R.string.new_voice));
                    dynamic_into_notice_img.setImageResource(R.drawable.watch_lose);
                    dynamic_into_notice_title.setText(getString(R.string.new_voice));
                    break;
            }
        } else {
            dynamic_into_notice.setVisibility(View.GONE);
            dynamic_into_notice_fenge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent and Bundle are built for each click. The notice check below is a separate
        // if, so it runs after the else-if chain rather than as part of it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (R.id.dynamic_btn_chat == view.getId()) {
            // A groupId of zero or below opens the no-group chat guide with no extras. A positive
            // id with model "w8", "w9" or "w801" opens ChatActivity directly with chatMode 1, and
            // any other model opens the chat guide carrying the whole DeviceContentInfo.
            if (deviceContentInfo.groupId <= 0) {
                intent.setClass(this, ChatGuideNoGroupActivty.class);
            } else if (deviceContentInfo.groupId > 0) {
                if ("w8".equals(deviceContentInfo.model) || "w9".equals(deviceContentInfo.model) || "w801".equals(deviceContentInfo.model)) {
                    intent.setClass(this, ChatActivity.class);
                    intent.putExtra("chatMode", 1);
                    intent.putExtra("deviceId", "" + deviceContentInfo.deviceId);
                    intent.putExtra("deviceName", deviceContentInfo.deviceName);
                    intent.putExtra("privatedeviceModle", deviceContentInfo.model);
                } else {
                    intent.setClass(this, ChatGuideActivity.class);
                    bundle.putSerializable("deviceContentInfo", deviceContentInfo);
                    intent.putExtras(bundle);
                }

            }
            startActivityX(intent);
        } else if (R.id.dynamic_btn_call == view.getId()) {
            // Calling uses the Device from deviceContentInfo.getDevice(), and unlike listening it
            // is offered whether or not the device is online.
            WindowInfoDialogUtils.call(this, deviceContentInfo.getDevice());
        } else if (R.id.dynamic_btn_listen == view.getId()) {
            // Listening is offered only while isOnline() is true; otherwise a toast shows, with
            // 5000 passed to ToastUtil as its duration.
            if(deviceContentInfo.isOnline()) {
                WindowInfoDialogUtils.listener(this, deviceContentInfo.getDevice());
            } else {
                ToastUtil.showToast(this, R.string.device_off_cant_monitor, 5000);
            }
        } else if (R.id.dynamic_step_number == view.getId()) {
            intent.setClass(this, BabyCareStepActivity.class);
            intent.putExtra("deviceModle", deviceContentInfo.model);
            intent.putExtra("deviceId", "" + deviceContentInfo.deviceId);
            // The device id is also stored in shared preferences under "step_deviceid" before the
            // step screen starts.
            SharedPreferencesUtils.put(this, "step_deviceid", "" + deviceContentInfo.deviceId);
            startActivityX(intent);
        } else if (R.id.dynamic_track == view.getId()) {
            // The footprint screens get no extras; the device id and model go through shared
            // preferences instead, and AndroidUtil.isZh chooses which screen class opens.
            SharedPreferencesUtils.put(this, "interact_device_id", "" + deviceContentInfo.deviceId);
            SharedPreferencesUtils.put(this, "interact_device_modle", deviceContentInfo.model);
            if(AndroidUtil.isZh(RentaviaCommonConstants.context)){
                intent = new Intent(this, BabyCareFootprintActivity.class);
            }else {
                intent = new Intent(this, BabyCareFootprintActivityGoogle.class);
            }
            startActivityX(intent);
        } else if (R.id.dynamic_safe_areas == view.getId()) {
            // Starts the fence screen with no extras.
            intent.setClass(this, BabyCareAddFenceActivity.class);
            startActivityX(intent);
        }


        if(R.id.dynamic_into_notice == view.getId()){
            intent.setClass(this, DeviceNoticeDetailActivity.class);
            intent.putExtra("info", deviceContentInfo.pushRecordVo);
            // Started for a result with request code 0, so onActivityResult can react to how the
            // notice screen closes.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10086 closes this screen as well; any other result, including a plain
        // back, leaves it open.
        if(resultCode == 10086){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of this, sticky MySIM events posted while the screen is paused wait until the
        // next resume.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so it runs on the main looper. Every service reply is dispatched here by msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DeviceService.MESSAGE_DEVICE_INFO:
                    deviceIf = (Device) msg.obj;
                    // The Device in msg.obj is kept only for the settings check; the name text is
                    // rebuilt from deviceContentInfo, as in initView.
                    if (TextUtils.isEmpty(deviceContentInfo.deviceName)) {
                        name = getString(R.string.no_set_device_name);
                    } else {
                        name = deviceContentInfo.deviceName;
                    }
                    if (TextUtils.isEmpty(deviceContentInfo.groupName)) {
                        dynamic_tv_device_name.setText(name);
                    } else {
                        dynamic_tv_device_name.setText(name + "(" + deviceContentInfo.groupName + ")");
                    }
                    break;
                case StepService.GET_STEP_DAY_SUCC:
                    DetailStepforDay detailstepforday = (DetailStepforDay) msg.obj;
                    // Shows the step count followed by the step unit string, so 1200 becomes
                    // "1200" plus that string.
                    dynamic_step_number.setInfo(detailstepforday.getSteps() + getString(R.string.step));
                    break;
                case StepService.BABYCARE_STEP_INSTRUCTION_SUCC:
                    // Each BABYCARE_STEP_INSTRUCTION_SUCC message schedules exactly one more fetch
                    // after 15000 ms. The handler is not cleared on pause, so the foreground check
                    // at run time decides whether the fetch happens.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AndroidUtil.isForeground(DynamicActivity.this, DynamicActivity.class.getName())) {
                                //请求计步信息
                                stepService.getDaySteps("" + deviceContentInfo.deviceId, AndroidUtil.getCurrentDate());
                            }
                        }
                    }, 15000);
                    break;
            }
        }
    };
}
