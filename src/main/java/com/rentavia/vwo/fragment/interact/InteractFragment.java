/*
 * Shows a carousel of the user's watches and, below it, a grid of feature tiles for the watch that
 * is selected. onResume registers with EventBus and requests the device list, and the list
 * response fills the carousel. Selecting a carousel item posts handler message 2, which reloads
 * that watch's instruction map, song lists and contacts, then rebuilds the tile rows for its model
 * and for whether the user manages it. EventBus callbacks store the instruction map and update
 * tile sub-labels, and tile clicks open screens or send instructions through UserService.
 * Callbacks arrive only between onResume and onPause, because that is where the fragment is
 * registered.
 */
package com.rentavia.vwo.fragment.interact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BabyCareFootprintActivity;
import com.rentavia.vwo.activity.BabyCareFootprintActivityGoogle;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.DesktopSetActivity;
import com.rentavia.vwo.activity.lang.DisableUseDeviceActivity;
import com.rentavia.vwo.activity.lang.GolderYearChangeTargetActivity;
import com.rentavia.vwo.activity.lang.GreetCardActivity;
import com.rentavia.vwo.activity.lang.HealthyActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.SetContactActivity;
import com.rentavia.vwo.activity.lang.VoiceContactActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.rentavia.vwo.activity.peng.AlarmClockListActivity;
import com.rentavia.vwo.activity.peng.Golderyear_Sedentary_Set_Activity;
import com.rentavia.vwo.activity.peng.RemindActivity;
import com.rentavia.vwo.adapter.CareIndicatorAdapter;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.BabyCareSetState;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.sqlite.dao.DeviceDetailDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DeviceManagerItemView;
import com.rentavia.vwo.view.careIndicatorView.FancyCoverFlow;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick serves the bind-device text and every tile, and it tells tiles apart by comparing
 * the clicked view with the tile fields by identity.
 */
public class InteractFragment extends BaseFragment implements View.OnClickListener {
    /*宝贝互动*/
    private UserService.InstructMap instructMap;
    private ViewTitleBar titleBar;
    /**
     * Set in onAttach by casting the host, and used as the Context for every view, dialog, toast
     * and preference write here.
     */
    private MainActivity activity;
    private FancyCoverFlow fancyCoverFlow;
    /**
     * Panel shown when the device list comes back null or empty; tapping it or its bind text opens
     * the add-watch screen.
     */
    private View noDeviceContent;
    /**
     * Three horizontal rows that setWatchType fills according to the watch model; handler message
     * 2 empties them before each refill.
     */
    private LinearLayout contentLine1;
    private LinearLayout contentLine2;
    private LinearLayout contentLine3;
    /**
     * Each tile is built once in onCreateView and reused, so a later selection moves the same
     * instances into different rows.
     */
    private DeviceManagerItemView setContact;
    private DeviceManagerItemView voiceContact;
    private DeviceManagerItemView watchAlam;
    private DeviceManagerItemView watchBg;
    private DeviceManagerItemView greetCart;
    private DeviceManagerItemView syncTime;
    private DeviceManagerItemView locationMode;
    private DeviceManagerItemView interact;
    private DeviceManagerItemView stepGuage;
    private DeviceManagerItemView healthRemind;
    private DeviceManagerItemView footPrint;
    private DeviceManagerItemView operationMonitoring;
    private DeviceManagerItemView disableClass;
    private DeviceManagerItemView watchContact;
    private DeviceManagerItemView sportTotal;//运动目标
    private DeviceManagerItemView checkMove;//久坐检测

/**
 * Created on the first sync-time click and kept for reuse; any Integer result event dismisses it.
 */
private LoadingDialog loadingDialog;
    //数据
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * Null until the carousel reports a selection; handler message 2 and the sync, interact, step
     * and location tiles all read its deviceId.
     */
    private Device currentChooseDevice;

    /**
     * Built from the same devices list object, so in-place changes to that list followed by
     * notifyDataSetChanged update the carousel.
     */
    private CareIndicatorAdapter careIndicatorAdapter;
    private GolderYearService golderYearService;
    private UserService userService;
    private DeviceService deviceService;
    /**
     * Location mode picked in DialogView: "0", "1" or "2". onSendInstructRequest copies it into
     * the cached LBS_MODE entry only after the set succeeds.
     */
    private String lbsMode;

    //事件订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceListRequst(final DeviceService.AllDeviceDataList response) {
        // An empty or null list shows the no-device panel and disables the title button. It
        // returns before touching devices or the adapter, so the carousel keeps any earlier
        // entries.
        if (response.content == null || response.content.size() == 0) {
            noDeviceContent.setVisibility(View.VISIBLE);
            titleBar.setSureDisable(true);
            return;
        }
        //设置标题右按钮
        titleBar.setSureImage(R.drawable.nav_add);
        titleBar.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDevice();
            }
        });
        noDeviceContent.setVisibility(View.INVISIBLE);
        // The list is refilled in place rather than replaced, because the adapter keeps a
        // reference to this exact list.
        devices.clear();
        devices.addAll(response.content);
        // Stores the received device group through DeviceDetailDao on every non-empty response.
        DeviceDetailDao instants = DeviceDetailDao.getInstants(activity);
        instants.saveGroup(response.content);
        // The carousel is configured only once, on the first non-empty list. Unselected items keep
        // full alpha and saturation but are drawn at 80% scale, with no spacing or rotation.
        if (careIndicatorAdapter == null) {
            careIndicatorAdapter = new CareIndicatorAdapter(activity, devices);
            fancyCoverFlow.setAdapter(careIndicatorAdapter);
            fancyCoverFlow.setUnselectedAlpha(1.0f);
            fancyCoverFlow.setUnselectedSaturation(1.0f);
            fancyCoverFlow.setUnselectedScale(0.8f);
            fancyCoverFlow.setSpacing(0);
            fancyCoverFlow.setMaxRotation(0);
            fancyCoverFlow.setScaleDownGravity(0.5f);
            fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        }
        // Runs on every non-empty response, including the first, so the carousel shows the
        // refreshed list.
        careIndicatorAdapter.notifyDataSetChanged();
    }


    /**
     * Shared by the title add button and the bind-device text in the no-device panel.
     */
    private void bindDevice() {
        Intent intent = new Intent(activity, AddWatchActivity.class);
        activity.startActivityY(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceInstructRequst(UserService.InstructMap instructMap) {
        // The map is stored even when null. Later readers either null-check it or wrap the lookup
        // in try/catch, so a missing map or key falls back to a default.
        this.instructMap = instructMap;
        if (instructMap==null||instructMap.content==null){
            return;
        }
        // A switchType of 1 labels the disable tile as opened, and any other value labels it
        // closed. A missing FORBIDDON entry leaves the label from onCreateView unchanged.
        BabyCareSetState babyCareSetState = instructMap.content.get("FORBIDDON");
        if (babyCareSetState!=null){
            if (babyCareSetState.getSwitchType()==1){
                disableClass.setSubInfoText(R.string.forbidden_opened);
            }else {
                disableClass.setSubInfoText(R.string.forbidden_closed);
            }
        }
    }
    //发送指令返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendInstructRequest(Integer code ) {
        // Every Integer event closes the loading dialog, whatever its code, so unrelated results
        // also hide it.
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        // The time-sync and location-mode results each show a toast, and
        // MESSAGE_CONTACT_LIST_NO_DATA resets the SOS contact label.
        if (code==UserService.MESSAGE_INSTRUCTION_SYNC_TIME_SUCC){
            ToastUtil.showToast(activity,R.string.babycare_set_Synchronize_contacts_success,5000);
        }else if (code == UserService.MESSAGE_INSTRUCTION_SYNC_TIME_FAIL) {
            //同步联系人失败
            ToastUtil.showToast(activity, R.string.offine_syn_fail, 5000);
        }
        // On success the chosen lbsMode is written into the cached LBS_MODE state, so reopening
        // the dialog ticks the new mode without a reload. The empty catch covers a missing map or
        // entry.
        if (code == UserService.MESSAGE_INSTRUCTION_LOCATION_MODE_SUCC) {
            //设置成功
            ToastUtil.showToast(activity, R.string.succ_set, 5000);
            try {
                BabyCareSetState babyCareSetState = instructMap.content.get("LBS_MODE");
                babyCareSetState.setInstruction(lbsMode);
            } catch (Exception e){

            }
        } else if (code == UserService.MESSAGE_INSTRUCTION_LOCATION_MODE_FAIL) {
            //设置失败
            ToastUtil.showToast(activity, R.string.offine_set_fail, 5000);
        }
        // A no-data result is turned into an empty contact-list Message and passed through
        // onGetContactRequest, so the SOS tile falls back to its no-contact label.
        if ( code==GolderYearService.MESSAGE_CONTACT_LIST_NO_DATA){
            Message message = Message.obtain();
            message.what = GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST;//联系人列表
            message.obj = new ArrayList<GolderYearContact>();
            onGetContactRequest(message);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetContactRequest(Message message) {
        // Only MESSAGE_EMERGENCY_CONTACT_LIST is handled; a Message with any other what value is
        // ignored.
        switch (message.what) {
            case GolderYearService.MESSAGE_EMERGENCY_CONTACT_LIST://联系人列表

                // what MESSAGE_EMERGENCY_CONTACT_LIST carries a List<GolderYearContact>. A
                // non-empty list shows its size before the label text, e.g. 3 contacts give "3"
                // followed by the some_sos_contact string.
                List<GolderYearContact> jjContact = (List<GolderYearContact>) message.obj;
                int size = jjContact.size();
                if (size > 0) {
                    watchContact.setSubInfoText(size + activity.getString(R.string.some_sos_contact));
                } else {
                    watchContact.setSubInfoText(R.string.no_sos_contact);
                }
                break;


        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.deviceService = new DeviceService();
        this.userService = new UserService();
        this.golderYearService = new GolderYearService();
         this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the list request, so the response event reaches this fragment.
        // When a watch was already chosen, message 2 is scheduled to reload its tiles and
        // instruction state.
        EventBus.getDefault().register(this);
         deviceService.getAllDeviceList(RentaviaCommonConstants.USER_ID);
        if (currentChooseDevice != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so results that arrive while
        // paused are not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_main_interact, null);
        fancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
        // Each selection cancels any pending message 2 and schedules a new one 300 ms later. For
        // example, swiping quickly past four watches loads only the last one reached.
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i(TAG, "InteractFragment.onItemSelected>position:" + position);
                currentChooseDevice = devices.get(position);
                //避免快速滑动fancyCoverFlow重复加载
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 300);
                if (careIndicatorAdapter != null)
                    careIndicatorAdapter.setCurrentChoosePosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        noDeviceContent = view.findViewById(R.id.ll_no_device_content);
        noDeviceContent.setOnClickListener(this);
        TextView tvBindInfo = (TextView) view.findViewById(R.id.tv_bind_info);
        // The bind hint string is formatted with the app name as its argument.
        String info = activity.getString(R.string.if_you_buy_device_bind_it);
        String format = String.format(info, activity.getString(R.string.app_name));
        tvBindInfo.setText(format);
        view.findViewById(R.id.tv_bind_device).setOnClickListener(this);
        titleBar = (ViewTitleBar) view.findViewById(R.id.vtb_main_title);
        // Container that receives the three tile rows; the rows start empty and are filled only
        // after a watch is selected.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_view_content);
        /** 语音联系人 */
        voiceContact = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.voice_contact).setInfoText(R.string.voice_contact);
        /** 设置联系人 */
        setContact = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.set_contact).setInfoText(R.string.set_contacts);
        /** 定位设置 */
        locationMode = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.position_mode).setInfoText(R.string.babyset_positionmode);
        /** 手表闹钟 */
        watchAlam = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.alarm_clock).setInfoText(R.string.watch_alarm);
        /** 主题设置 */
        watchBg = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.bj_set).setInfoText(R.string.bg_set);
        /** 祝福贺卡 */
        greetCart = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.card).setInfoText(R.string.greet_card);
        /** 同步时间 */
        syncTime = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.syn_time).setInfoText(R.string.update_time);
        /** 爱宝互动 */
        interact = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.interact).setInfoText(R.string.baby_educate);

        /** SOS联系人列表 */
        watchContact = new DeviceManagerItemView(activity).setOnclickListener(this).setSubInfoText(R.string.no_sos_contact).setIconDrawble(R.drawable.watch_address).setInfoText(R.string.watch_contact);
        /** 禁用设备 */
        disableClass = new DeviceManagerItemView(activity).setOnclickListener(this)
                .setSubInfoText(R.string.forbidden_closed)
                .setIconDrawble(R.drawable.class_disable)
                .setInfoText(R.string.open_disable);
        /** 运动目标 */
        sportTotal = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.move_goal).setInfoText(R.string.run_target);
        /** 久坐检测 */
        checkMove = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.health_remind).setInfoText(R.string.sedentary_remind);
        /** 健康提醒 */
        healthRemind = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.health_remind2).setInfoText(R.string.health_remind);
        /** 足迹查询 */
        footPrint = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.footprint2).setInfoText(R.string.footprint);
        /** 宝贝计步 */
        stepGuage = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.step_guage).setInfoText(R.string.baby_step);
        /** 运行监控 */
        operationMonitoring = new DeviceManagerItemView(activity).setOnclickListener(this).setIconDrawble(R.drawable.operation_monitoring).setInfoText(R.string.check_move);
        contentLine1 = getLinearLayoutContent();
        contentLine2 = getLinearLayoutContent();
        contentLine3=getLinearLayoutContent();
        linearLayout.addView(contentLine1);
        linearLayout.addView(contentLine2);
        linearLayout.addView(contentLine3);
        return view;
    }

    /**
     * 设置手表类型
     *
     * @param watchType
     */
    private void setWatchType(String watchType,boolean isManager) {
        switch (watchType) {
            // w1s managers get a full first row and a second row of alarm and footprint padded
            // with two spaces. Other users see only footprint plus three spaces.
            case "w1s":
                if (isManager){
                    contentLine1.addView(setContact, setContact.getLinearLayoutParams());
                    contentLine1.addView(disableClass, disableClass.getLinearLayoutParams());
                    contentLine1.addView(locationMode, locationMode.getLinearLayoutParams());
                    contentLine1.addView(syncTime, syncTime.getLinearLayoutParams());
                    contentLine2.addView(watchAlam, watchAlam.getLinearLayoutParams());
                    contentLine2.addView(footPrint, watchAlam.getLinearLayoutParams());
                    contentLine2.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                    contentLine2.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                }else {
                    contentLine1.addView(footPrint, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                }
                break;
            // w6 managers get a single row of contacts, location, time sync and theme; other users
            // get footprint plus three spaces.
            case "w6":
                if (isManager){
                    contentLine1.addView(setContact, setContact.getLinearLayoutParams());
                    contentLine1.addView(locationMode, locationMode.getLinearLayoutParams());
                    contentLine1.addView(syncTime, syncTime.getLinearLayoutParams());
                    contentLine1.addView(watchBg, watchAlam.getLinearLayoutParams());
                }else {
                    contentLine1.addView(footPrint, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                }
                break;
            // w7 managers fill two rows, ending with alarm, interact, step and footprint. Other
            // users see interact, step and footprint, padded with one space.
            case "w7":
                if (isManager){
                    contentLine1.addView(setContact, setContact.getLinearLayoutParams());
                    contentLine1.addView(disableClass, disableClass.getLinearLayoutParams());
                    contentLine1.addView(locationMode, locationMode.getLinearLayoutParams());
                    contentLine1.addView(syncTime, syncTime.getLinearLayoutParams());
                    contentLine2.addView(watchAlam, watchAlam.getLinearLayoutParams());
                    contentLine2.addView(interact, interact.getLinearLayoutParams());
                    contentLine2.addView(stepGuage, watchAlam.getLinearLayoutParams());
                    contentLine2.addView(footPrint, watchAlam.getLinearLayoutParams());
                }else {
                    contentLine1.addView(interact, interact.getLinearLayoutParams());
                    contentLine1.addView(stepGuage, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(footPrint, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                }
                break;
            // w8 and w801 share one layout, which puts the SOS contact tile in the manager's first
            // row.
            case "w8":
            case "w801":
                if (isManager){
                    contentLine1.addView(voiceContact, voiceContact.getLinearLayoutParams());
                    contentLine1.addView(watchContact, watchContact.getLinearLayoutParams());
                    contentLine1.addView(sportTotal, sportTotal.getLinearLayoutParams());
                    contentLine1.addView(healthRemind, checkMove.getLinearLayoutParams());
                    contentLine2.addView(checkMove, greetCart.getLinearLayoutParams());
                    contentLine2.addView(greetCart, healthRemind.getLinearLayoutParams());
                    contentLine2.addView(operationMonitoring, watchAlam.getLinearLayoutParams());
                    contentLine2.addView(footPrint, watchAlam.getLinearLayoutParams());
                }else {
                    contentLine1.addView(greetCart, healthRemind.getLinearLayoutParams());
                    contentLine1.addView(operationMonitoring, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(footPrint, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(new Space(activity), watchAlam.getLinearLayoutParams());
                }
                break;
            // w9 is the only manager layout that uses all three rows; the third row holds step and
            // footprint plus two spaces.
            case "w9":
                if (isManager){
                    contentLine1.addView(voiceContact, voiceContact.getLinearLayoutParams());
                    contentLine1.addView(watchContact, watchContact.getLinearLayoutParams());
                    contentLine1.addView(watchAlam, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(disableClass, disableClass.getLinearLayoutParams());
                    contentLine2.addView(watchBg, watchBg.getLinearLayoutParams());
                    contentLine2.addView(syncTime, greetCart.getLinearLayoutParams());
                    contentLine2.addView(greetCart, syncTime.getLinearLayoutParams());
                    contentLine2.addView(interact, interact.getLinearLayoutParams());
                    contentLine3.addView(stepGuage, interact.getLinearLayoutParams());
                    contentLine3.addView(footPrint, interact.getLinearLayoutParams());
                    contentLine3.addView(new Space(activity), interact.getLinearLayoutParams());
                    contentLine3.addView(new Space(activity), interact.getLinearLayoutParams());
                }else {
                    contentLine1.addView(greetCart, voiceContact.getLinearLayoutParams());
                    contentLine1.addView(interact, watchContact.getLinearLayoutParams());
                    contentLine1.addView(stepGuage, watchAlam.getLinearLayoutParams());
                    contentLine1.addView(footPrint, disableClass.getLinearLayoutParams());
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once the views exist. It jumps to the last device and, 200 ms later, sends
        // message 1 to start a fling. With an empty list the selection index passed is -1.
        if (isVisibleToUser && fancyCoverFlow != null) {
            fancyCoverFlow.setSelection(devices.size() - 1);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Each row is a horizontal white LinearLayout, and tiles are laid out left to right within it.
     */
    private LinearLayout getLinearLayoutContent() {
        LinearLayout contentLine = new LinearLayout(activity);
        contentLine.setOrientation(LinearLayout.HORIZONTAL);
        contentLine.setBackgroundColor(activity.getResources().getColor(R.color.white));
        return contentLine;
    }
    /**
     * Handles what 1, the reflective fling, and what 2, loading the selected watch. It is also
     * given to the song-list DeviceService, so messages from that service arrive here, and any
     * what without a case is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Walks the carousel's class chain for the mFlingRunnable field and calls
                        // its startUsingVelocity with -20000. Any failure, including a null field
                        // from getDeclaredField, is printed and ignored.
                        Field mFlingRunnableField = getDeclaredField(fancyCoverFlow, "mFlingRunnable");
                        mFlingRunnableField.setAccessible(true);
                        Class<?> mFlingRunnableClass = Class.forName(mFlingRunnableField.getType().getName());
                        Method startUsingVelocity = mFlingRunnableClass.getDeclaredMethod("startUsingVelocity", int.class);
                        startUsingVelocity.setAccessible(true);
                        startUsingVelocity.invoke(mFlingRunnableField.get(fancyCoverFlow), -20000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    // Rows are emptied first because a view can have only one parent; re-adding a
                    // tile still attached to a row would throw.
                    contentLine1.removeAllViews();
                    contentLine2.removeAllViews();
                    contentLine3.removeAllViews();
                    // Saves the chosen watch under these preference keys, so other screens can
                    // read which watch and model are active.
                    SharedPreferencesUtils.put(activity, "interact_device_id", currentChooseDevice.deviceId);
                    SharedPreferencesUtils.put(activity, "interact_device_modle", currentChooseDevice.deviceModel);
                    // The instruction map comes back through onGetDeviceInstructRequst and fills
                    // the disable label and the defaults read by tile clicks.
                    userService.getInstrucList(currentChooseDevice.deviceId);
                    // The watch's word, music and story lists, stored for the education screen.
                    DeviceService songLists = new DeviceService(handler);
                    // A DeviceService bound to this handler requests lists "1", "2" and "3" for
                    // the selected watch.
                    songLists.initSongList("1", currentChooseDevice.deviceId);
                    songLists.initSongList("2", currentChooseDevice.deviceId);
                    songLists.initSongList("3", currentChooseDevice.deviceId);
                    // The contact list is fetched only for the models whose layouts include the
                    // SOS contact tile.
                    if ("w8".equals(currentChooseDevice.deviceModel)|| "w9".equals(currentChooseDevice.deviceModel)
                            || "w801".equals(currentChooseDevice.deviceModel)) {
                        golderYearService.getContactList(currentChooseDevice.deviceId);
                    }
                    if (careIndicatorAdapter != null) {
                        careIndicatorAdapter.notifyDataSetChanged();
                    }
                    // Manager status compares managerUserId, turned into a string, with USER_ID.
                    // For example, managerUserId 42 and USER_ID "42" give the manager layout.
                    setWatchType(currentChooseDevice.deviceModel,(currentChooseDevice.managerUserId+"").equals(RentaviaCommonConstants.USER_ID));
            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bind_device) {
            bindDevice();
        }
        if (v == voiceContact) {
            Intent intent = new Intent(activity, VoiceContactActivity.class);
            activity.startActivityX(intent);
        }
        if (v == watchContact) {
            Intent intent = new Intent(activity, WatchContactActivity.class);
            activity.startActivityX(intent);
        }
        if (v == setContact) {
            Intent intent = new Intent(activity, SetContactActivity.class);
            activity.startActivityX(intent);
        }
        // The alarm screen gets the REMIND instruction as its clock extra when cached. If the map
        // or entry is missing, the intent goes out without that extra.
        if (v == watchAlam) {
            Intent intent = new Intent(activity, AlarmClockListActivity.class);
            try{
                intent.putExtra("clock", instructMap.content.get("REMIND").getInstruction());
            }catch (Exception e){

            }
            activity.startActivityX(intent);
        }
        if (v == watchBg) {
            Intent intent = new Intent(activity, DesktopSetActivity.class);
            activity.startActivityX(intent);
        }
        if (v == greetCart) {
            Intent intent = new Intent(activity, GreetCardActivity.class);
            activity.startActivityX(intent);
        }
        // Sends the time-sync instruction and prepares the loading dialog text. The result arrives
        // as an Integer in onSendInstructRequest, which shows the toast and dismisses the dialog.
        if (v == syncTime) {
           userService.syncTime(currentChooseDevice.deviceId);
            if (loadingDialog==null)
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setdialog_text(activity.getString(R.string.syning));

        }
        if (v == locationMode) {
            showLocationModeDialog();

        }
        if (v== sportTotal){
            Intent intent = new Intent(activity, GolderYearChangeTargetActivity.class);
            activity.startActivityX(intent);
        }
        // The sedentary screen gets the cached LONGSEAT_PERIOD value, or "120" when the map or
        // entry is missing.
        if (v == checkMove) {
            Intent intent = new Intent(activity, Golderyear_Sedentary_Set_Activity.class);
            String longseat_period="120";
            try{
                longseat_period = instructMap.content.get("LONGSEAT_PERIOD").getInstruction();
            }catch (Exception e){

            }
            intent.putExtra("sedentaryTime", longseat_period);
            activity.startActivityX(intent);
        }

        if (v == healthRemind) {
            Intent intent = new Intent(activity, RemindActivity.class);
            activity.startActivityX(intent);
        }
        if (v == interact) {
            // The education screen and its lists read the watch under "last_device_id".
            SharedPreferencesUtils.put(activity, "last_device_id", currentChooseDevice.deviceId);
            Intent intent = new Intent(activity, BabyEducateActivity.class);
            intent.putExtra("fragment_NO", 0);
            activity.startActivityX(intent);
        }
        if (v == disableClass) {
            Intent intent = new Intent(activity, DisableUseDeviceActivity.class);
            // The FORBIDDON state object is added only when the instruction map is loaded;
            // otherwise the screen opens without that extra.
            if (instructMap != null && instructMap.content != null) {
                intent.putExtra("FORBIDDON", instructMap.content.get("FORBIDDON"));
            }
            activity.startActivityX(intent);
        }
        if (v == footPrint) {
            Intent intent = null;
            // Chinese-locale users get BabyCareFootprintActivity, and all others get the Google
            // variant.
            if (AndroidUtil.isZh(RentaviaCommonConstants.context)) {
                intent = new Intent(activity, BabyCareFootprintActivity.class);
            } else {
                intent = new Intent(activity, BabyCareFootprintActivityGoogle.class);
            }
            activity.startActivityX(intent);
        }
        if (v == stepGuage) {
            //宝贝计步
            Intent intent = new Intent(activity, BabyCareStepActivity.class);
            // The step screen receives the model and id as extras, and the id is also stored under
            // step_deviceid.
            intent.putExtra("deviceModle", currentChooseDevice.getModle());
            intent.putExtra("deviceId", currentChooseDevice.deviceId);
            SharedPreferencesUtils.put(activity,"step_deviceid",currentChooseDevice.deviceId);
            activity.startActivityX(intent);
        }
        if (v == operationMonitoring) {
            // 运行检测
            Intent intent = new Intent(activity, HealthyActivity.class);

            activity.startActivityX(intent);
        }
    }

    /**
     * A new dialog and DialogView are built on each click, so the ticked mode always starts from
     * the cached state. Touching outside the dialog does not dismiss it.
     */
    private void showLocationModeDialog() {
        Dialog dialog = new AppCompatDialog(activity, R.style.Theme_dialog);
        DialogView dialogView = new DialogView(dialog);
        dialog.setContentView(dialogView.getView());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Searches the object's class, then each superclass up to but not including Object, and
     * returns the first field with that name. Returns null when no class declares it.
     */
    public Field getDeclaredField(Object object, String fieldName) {
        Field field = null;
        Class<?> clazz = object.getClass();
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                //不在此类中声明，继续查找父类
            }
        }
        return null;
    }

    /**
     * The location-mode dialog body. getView must run before any click, because it assigns the
     * three tick icons that onClick shows and hides.
     */
    public class DialogView implements View.OnClickListener {
        private Dialog dialog;
        private View saveIcon;
        private View standIcon;private View imIcon;

        public DialogView(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancel) {
                dialog.dismiss();
            }
            if (id == R.id.sure) {
                // Sends the mode currently selected. The cached instruction map changes only when
                // result code MESSAGE_INSTRUCTION_LOCATION_MODE_SUCC comes back.
                userService.setLocationMode(currentChooseDevice.deviceId,lbsMode);
                dialog.dismiss();
            }
            // Each mode option stores its code in the shared lbsMode field and shows only its own
            // tick, so exactly one mode appears chosen.
            if (id == R.id.save_elec) {
                lbsMode = "0";
                setAllIconInvisible();
                saveIcon.setVisibility(View.VISIBLE);

            }
            if (id == R.id.standard) {
                lbsMode = "1";
                setAllIconInvisible();
                standIcon.setVisibility(View.VISIBLE);
            }
            if (id == R.id.immediate_location) {
                lbsMode = "2";
                setAllIconInvisible();
                imIcon.setVisibility(View.VISIBLE);
            }
        }

        public View getView() {
            View view = View.inflate(activity, R.layout.dialog_location_mode_set_layout, null);
            view.findViewById(R.id.save_elec).setOnClickListener(this);
            view.findViewById(R.id.standard).setOnClickListener(this);
            view.findViewById(R.id.immediate_location).setOnClickListener(this);
            saveIcon = view.findViewById(R.id.elec_icon);
            standIcon = view.findViewById(R.id.standard_icon);
            imIcon = view.findViewById(R.id.immediate_icon);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            view.findViewById(R.id.sure).setOnClickListener(this);
            // Starts at "1" and then takes the cached LBS_MODE instruction if present. A cached
            // value other than "0", "1" or "2" leaves every tick hidden.
            lbsMode = "1";
            try {
                BabyCareSetState babyCareSetState = instructMap.content.get("LBS_MODE");
                lbsMode = babyCareSetState.getInstruction();
            } catch (Exception e){

            }
            setAllIconInvisible();
            switch (lbsMode){
                case "0":
                    saveIcon.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    standIcon.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    imIcon.setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }
        /**
         * Hides all three ticks; callers then show the one for the current mode.
         */
        private void setAllIconInvisible(){
            saveIcon.setVisibility(View.INVISIBLE);
            standIcon.setVisibility(View.INVISIBLE);
            imIcon.setVisibility(View.INVISIBLE);
        }
    }
}
