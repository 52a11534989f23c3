/*
 * Shows the detail of one device push notice passed as the "info" intent extra, choosing title,
 * message text, map and buttons by the notice's pushType each time the activity resumes. onResume
 * also asks DeviceService for the device's details. The reply arrives as a DetailInfo event on the
 * main thread; it fills the device header, sets the position button label by model and is kept for
 * the click handlers. Notices with a location get one map marker, placed once MapHelper reports
 * the map loaded. Each resume also saves the notice through DeviceNoticeDao and marks it read, and
 * lifecycle calls are forwarded to MapHelper, which supplies the map view.
 */
package com.rentavia.vwo.activity.lang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.fragment.main.RentaviaMapMarkerView;
import com.rentavia.vwo.fragment.main.RentaviaMarker;
import com.rentavia.vwo.fragment.main.MapHelper;
import com.rentavia.vwo.fragment.main.WindowInfoDialogUtils;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.sqlite.dao.DeviceNoticeDao;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceNoticeDetailActivity extends com.rentavia.vwo.activity.BaseFragmentActivity implements View.OnClickListener {

    private ViewTitleBar myViewTitleBar;
    private RoundImageViewByXfermode icon;
    private TextView deviceInfo;
    private TextView deviceModle;
    private TextView noticeInfo;
    private FrameLayout mapContent;
    private TextView noticeTime;
    private LinearLayout llButtonContent;
    private TextView call;
    private View space;
    private TextView position;
    private DeviceService deviceService;
    private ImageService imageService;
    /**
     * Null until the detail event arrives; onClick does nothing while it is null, so the call and
     * position buttons do nothing until then.
     */
    private DeviceDetailInfo.DetailInfo deviceDetailInfo;
    private MapHelper mapHelper;
    /**
     * This and newMarker stay null until the map-loaded callback in createMarker runs; the detail
     * handler changes the marker icon only when both are set.
     */
    private RentaviaMapMarkerView rentaviaMapMarkerView;
    private RentaviaMarker newMarker;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapHelper is built before the views because onCreateView inserts its map view into the
        // layout.
        mapHelper = new MapHelper(this);
        setContentView(R.layout.activity_device_notice_list);
        // The detail layout is inflated on its own and added into the fl_content frame of the
        // notice layout.
        View v = onCreateView();
        ((FrameLayout) findViewById(R.id.fl_content)).addView(v);
        myViewTitleBar = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
        // The back button starts hidden; its click listener is attached in onResume.
        myViewTitleBar.setBackVisible(false);
        deviceService = new DeviceService(null);
        imageService = new ImageService(null);
        // Forwarded after the map view is already in the view hierarchy, passing along the saved
        // state.
        mapHelper.onCreate(savedInstanceState);
    }

    public View onCreateView() {
        View v = View.inflate(this, R.layout.device_notice_detail_layout, null);
        icon = (RoundImageViewByXfermode) v.findViewById(R.id.iv_device_icon);
        deviceInfo = (TextView) v.findViewById(R.id.tv_device_info);
        deviceModle = (TextView) v.findViewById(R.id.tv_device_modle);
        noticeInfo = (TextView) v.findViewById(R.id.tv_notice_info);
        mapContent = (FrameLayout) v.findViewById(R.id.fl_map_content);
        noticeTime = (TextView) v.findViewById(R.id.tv_time);
        llButtonContent = (LinearLayout) v.findViewById(R.id.ll_button);
        call = (TextView) v.findViewById(R.id.tv_call);
        space = v.findViewById(R.id.v_space);
        position = (TextView) v.findViewById(R.id.tv_position);
        // Index 0 puts the map beneath any other children of the map frame.
        mapContent.addView(mapHelper.getMapView(), 0);
        position.setOnClickListener(this);
        call.setOnClickListener(this);
        return v;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceDetailRequest(DeviceDetailInfo.DetailInfo detailInfo) {
        // Kept for onClick, which builds the call and position requests from it.
        deviceDetailInfo = detailInfo;
        // The icon is looked up by the device user id turned into text.
        imageService.setImage(icon, "" + detailInfo.deviceUserId);
        if (TextUtils.isEmpty(detailInfo.deviceName)) {
            // The default name is written into the event object itself, so onClick later passes
            // that default name to the call dialog as well.
            detailInfo.deviceName = getString(R.string.no_set_device_name);
        }
        // Example: name "Tom" and group "Home" show "Tom(Home)"; an empty group shows just "Tom".
        deviceInfo.setText(detailInfo.deviceName + stringAddKuohao(detailInfo.groupName));
        deviceModle.setText(detailInfo.moble);
        // If the marker already exists, its icon is switched to the device's image; if the map has
        // not loaded yet, the marker is created later with the plain bitmap and this step is
        // skipped.
        if (rentaviaMapMarkerView != null && newMarker != null) {
            rentaviaMapMarkerView.setMarkerIcon("" + detailInfo.deviceUserId, newMarker);
        }
        // w6, w7 and w1s get the see-position label, w9, w801 and w8 the real-time label; any
        // other model keeps the layout's own text.
        switch (detailInfo.moble) {
            case "w6":
            case "w7":
            case "w1s":
                position.setText(R.string.see_posstion);
                break;
            case "w9":
            case "w801":
            case "w8":
                position.setText(R.string.babyset_positionmode_realtime);
                break;
        }
     
    }

    @Override
    public void onResume() {
        // Registered on every resume and unregistered in onPause, so the detail reply reaches this
        // screen only while it is in front.
        EventBus.getDefault().register(this);
        myViewTitleBar.setBackllListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        super.onResume();
        mapHelper.onResume();
        // The extra is read again on every resume, so the view state below is rebuilt from the
        // same notice each time.
        DeviceContentInfoList.PushRecordVo pushRecordVo = (DeviceContentInfoList.PushRecordVo) getIntent().getSerializableExtra("info");
        String infoStr = "";
        switch (pushRecordVo.pushType) {
            case "30002":
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.notify_the_leave_area));
                infoStr = getString(R.string.notify_weilan_leave);
                // Each ".." in the template is replaced by the notice content; for a template
                // "A..B" and content "X" the text becomes "AXB".
                infoStr = infoStr.replace("..", pushRecordVo.content);
                // Fence leave and enter notices always get a marker at the notice's location.
                createMarker(pushRecordVo);
                break;
            case "30003":
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.notify_the_enter_area));
                infoStr = getString(R.string.notify_weilan_enter);
                infoStr = infoStr.replace("..", pushRecordVo.content);
                createMarker(pushRecordVo);
                break;
            case "20002":
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.GONE);
                setTitle(getString(R.string.new_voice));
                infoStr = getString(R.string.new_voice);
                break;
            case "30001":
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.GONE);
                setTitle(getString(R.string.low_ele));
                infoStr = getString(R.string.notify_low_ele_2);
                break;
            case "30004":
                mapContent.setVisibility(View.VISIBLE);
                llButtonContent.setVisibility(View.VISIBLE);
                call.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                position.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.sos_call));
                infoStr = getString(R.string.notify_sos_2);
                // SOS notices get a marker only when describe is not empty; the call and position
                // buttons are shown either way.
                if (!TextUtils.isEmpty(pushRecordVo.describe)) {
                    createMarker(pushRecordVo);
                }
                break;
            //静止运动提醒
            case "30006":
                llButtonContent.setVisibility(View.VISIBLE);
                mapContent.setVisibility(View.GONE);
                call.setVisibility(View.VISIBLE);
                space.setVisibility(View.GONE);
                position.setVisibility(View.GONE);
                setTitle(getString(R.string.check_move));
                infoStr = getString(R.string.sit_down_too_long);
                try {
                    // The content is split on ":" and its second part read as a whole number, so
                    // content "x:3" formats the template with 3. Any failure (no second part, not
                    // a number, bad format) leaves the unformatted template as the text.
                    String[] temps = pushRecordVo.content.split(":");
                    int day = Integer.parseInt(temps[1]);
                    infoStr = String.format(infoStr, day);
                } catch (Exception e) {
                }
                break;
            case "30007":
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.GONE);
                setTitle(getString(R.string.lost_alarm));
                infoStr = getString(R.string.lose_promote);
                break;
            // Offline notices and any unknown pushType share this branch.
            case "30005":
            default:
                llButtonContent.setVisibility(View.GONE);
                mapContent.setVisibility(View.GONE);
                setTitle(getString(R.string.device_not_on_line));
                infoStr = getString(R.string.notify_device_out_line);
                break;
        }
        // The reply comes back as the DetailInfo event handled by onGetDeviceDetailRequest.
        deviceService.getDeviceDetailInfo(pushRecordVo.deviceId);
        noticeInfo.setText(infoStr);
        noticeTime.setText(RentaviaUtils.getTimeChickName(pushRecordVo.createDate));
        List<DeviceContentInfoList.PushRecordVo> pushRecordVoList = new ArrayList<DeviceContentInfoList.PushRecordVo>();
        pushRecordVoList.add(pushRecordVo);
        // The notice is stored and then marked read by its pushId; both calls run again on every
        // resume.
        DeviceNoticeDao.getInstants(this).addNotices(pushRecordVoList);
        DeviceNoticeDao.getInstants(this).changeDeviceNoticeReadStatus(pushRecordVo.pushId);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
        mapHelper.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHelper.onDestroy();
    }

    /**
     * A String overload, so calls passing a String set the custom title bar's text rather than the
     * window title.
     */
    public void setTitle(String title) {
        myViewTitleBar.setTitle(title);
    }

    private void createMarker(final DeviceContentInfoList.PushRecordVo pushRecordVo) {
        // Google's map is ready only after onResume; the marker waits for it.
        mapHelper.whenLoaded(new Runnable() {
            @Override
            public void run() {
                // The notice's marker is placed once; later resumes keep the existing one.
                if (newMarker != null) {
                    return;
                }
                rentaviaMapMarkerView = new RentaviaMapMarkerView(DeviceNoticeDetailActivity.this);
                rentaviaMapMarkerView.isOnLine(true).isSpecial(false).setMsgCount(0).setOver();
                Bitmap markerBitmap = rentaviaMapMarkerView.getBitmapNoVoiceCount();
                // The marker view is drawn as online, not special and with no message count,
                // turned into a bitmap and placed at the notice's location.
                newMarker = mapHelper.createNewMarker(markerBitmap, pushRecordVo.toLocationPush().getLatlng(), 0, RentaviaMarker.MarkerType.TYPE_IN_MAP);
                mapHelper.changeLatLng(pushRecordVo.toLocationPush().getLatlng());
                // The camera is then centred on that point at zoom level 15.
                mapHelper.changeZoom(15);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the base class's finishWithX after the normal finish.
        finishWithX();
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before the device detail has arrived are ignored.
        if (deviceDetailInfo != null) {
            int vId = view.getId();
            if (vId == R.id.tv_call) {
                // A Device is assembled from the detail fields, with numeric ids turned into
                // strings, for the call dialog.
                Device device = new Device();
                device.managerUserId = "" + deviceDetailInfo.userId;
                device.mobilePhone = deviceDetailInfo.mobilePhone;
                device.deviceId = "" + deviceDetailInfo.deviceId;
                device.deviceInfoId = "" + deviceDetailInfo.deviceInfoId;
                device.deviceModel = deviceDetailInfo.moble;
                device.deviceName = deviceDetailInfo.deviceName;
                device.productCode = deviceDetailInfo.productCode;
                WindowInfoDialogUtils.call(this, device);
            }
            if (vId == R.id.tv_position) {
                ResoutMode resoutMode = new ResoutMode();
                resoutMode.deviceId = "" + deviceDetailInfo.deviceId;
                // Models other than these six leave mode at 0, which matches neither constant.
                switch (deviceDetailInfo.moble) {
                    case "w6":
                    case "w7":
                    case "w1s":
                        resoutMode.mode = ResoutMode.MODE_LOCATION;
                        break;
                    case "w9":
                    case "w801":
                    case "w8":
                        resoutMode.mode = ResoutMode.MODE_POSITIN;
                        break;
                }
                // Result code 10086 is set before finishing so the caller receives it, and the
                // closing animation is turned off.
                setResult(10086);
                finish();
                overridePendingTransition(0,0);
                // Posted sticky, so a subscriber that registers after this post still receives the
                // device id and mode.
                EventBus.getDefault().postSticky(resoutMode);
            }
        }
    }

    /**
     * 字符串中加括号
     */
    public String stringAddKuohao(String string) {
        // Null or empty input gives an empty string; anything else is wrapped, so "Home" becomes
        // "(Home)".
        String result = "";
        if (TextUtils.isEmpty(string)) {
            result = "";
        } else {
            result = new StringBuffer("(").append(string).append(")").toString();
        }
        return result;
    }

    /**
     * Carries the device id and display mode in the sticky event; mode is MODE_POSITIN for w9,
     * w801 and w8 and MODE_LOCATION for w6, w7 and w1s.
     */
    public class ResoutMode implements Serializable {
        public static final int MODE_POSITIN = 1;
        public static final int MODE_LOCATION = 2;
        public static final String RESULT_INFO = "ResultInfo";
        public String deviceId;
        public int mode;
    }
}
