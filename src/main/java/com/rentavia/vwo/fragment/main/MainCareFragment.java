package com.rentavia.vwo.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.lang.DeviceNoticeDetailActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.NoticeActivity;
import com.rentavia.vwo.activity.peng.ChatActivity;
import com.rentavia.vwo.activity.peng.ChatGuideActivity;
import com.rentavia.vwo.activity.peng.ChatGuideNoGroupActivty;
import com.rentavia.vwo.activity.peng.DynamicActivity;
import com.rentavia.vwo.activity.peng.FamilyChatListActivity;
import com.rentavia.vwo.modle.FamilyVoiceUnread;
import com.rentavia.vwo.modle.Family_Caht_List_bean;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.HomeListener;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Care page map: one marker per device, kept index-aligned across deviceContentInfoLists,
 * rentaviaMarkers and mapMarkerViews. A marker's title is its list index as text. Only one device
 * can be in positioning mode at a time, tracked by currentPositionIndex.
 */
public class MainCareFragment extends BasePagerFragment implements View.OnClickListener, MapHelper.InfoWindowAdapter, MapHelper.OnMarkerClickListener, RentaviaMapInfoWindowView.OnWindowItemClickListener, MapHelper.OnMapClickListener, MapHelper.CameraChangeListener, RentaviaMapTopPositioningView.OnViewCloseListener, RentaviaScreenEdgeView.OnScreenEdgeViewClickListener, MapHelper.OnInfoWindowClickListener {

    private final int AUTO_MOVE_CAMERAL = 10086;
    private final int LOOP_SEND_CR = 10087;
    private final int CLOSE_POSSITION_MODLE = 10089;
    private final int LOOP_GET_LOCATION = 10090;
    private final int POSSITION_MODLE_OPEN_FAIL = 10091;
    private static final int LOOP_GET_ALL_DEVICE_INFO = 10092;
    private static final int BG_AUTO_CLOSE_CLOSE_POSSITION_MODLE = 10093;

    private static final float DEFAULT_MAP_ZOOM = 16;

    private MainActivity activity;
    private MyRelativeLayout mflMapContent;
    private ViewTitleBar vtbTitleBar;

    private FrameLayout mapContent;
    private RentaviaMapInfoWindowView infoWindowView;

    private RentaviaMapTopPositioningView topPositioning;// 顶部快速定位的样式

    private boolean ifMapLoadSucc = false;
    private List<RentaviaMapMarkerView> mapMarkerViews = new ArrayList<>();
    private List<RentaviaMarker> rentaviaMarkers = new ArrayList<>();
    private List<CalcEdgePointUtils.EdgePoint> edgePoints = new ArrayList<>();
    private int currentChooseMarkerIndex = -1;// 当前选择的设备的位置
    private int currentPositionIndex = -1;// 当前正在定位的设备的位置(-1代表现在未定位)

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case AUTO_MOVE_CAMERAL:// 镜头移回正在定位的设备
                    if (rentaviaMarkers.size() > 0 && currentPositionIndex != -1) {
                        RentaviaMarker rentaviaMarker = rentaviaMarkers.get(currentPositionIndex);
                        // onMarkerClick toggles the info window, so it is forced closed first; the
                        // click then always reopens it and recentres the camera on the positioning
                        // device.
                        rentaviaMarker.setInfoWindowShown(false);
                        onMarkerClick(rentaviaMarker);
                    }
                    break;
                case LOOP_SEND_CR:
                    sendCr();
                    break;
                case CLOSE_POSSITION_MODLE:
                    closeCR();
                    closeGetLocation();
                    // Resets the banner to the opening state so the next start waits for a first
                    // report again. The failure timeout is removed so it cannot fire after the
                    // mode is closed.
                    currentPositionIndex = -1;
                    topPositioning.setPositionState(RentaviaMapTopPositioningView.PositionState.POSITION_STATE_OPENING);
                    removeMessages(POSSITION_MODLE_OPEN_FAIL);
                    break;
                case LOOP_GET_LOCATION:
                    getDeviceDetailInfo();
                    break;
                // Fires 30 s after start unless a fresh report cancelled it first.
                case POSSITION_MODLE_OPEN_FAIL:
                    ToastUtil.showToast(activity, R.string.cant_run_positin_modle, 5000);
                    topPositioning.hideView();
                    sendEmptyMessage(CLOSE_POSSITION_MODLE);
                    break;
                case LOOP_GET_ALL_DEVICE_INFO:
                    getAllDeviceInfo();
                    break;
                // A device notice pushed to the app (GET_NEW_NOTIFIER): the bell's count again.
                case 30001:
                case 30002:
                case 30003:
                case 30004:
                case 30005:
                case 30006:
                case 30007:
                    deviceService.getDeviceUnreadNoticeCount(RentaviaCommonConstants.USER_ID);
                    break;
                case BG_AUTO_CLOSE_CLOSE_POSSITION_MODLE:
                    topPositioning.hideView();
                    sendEmptyMessage(CLOSE_POSSITION_MODLE);
                    break;
                default:
                    break;
            }
        }
    };

    private DeviceService deviceService;
    private List<DeviceContentInfoList.DeviceContentInfo> deviceContentInfoLists;// 所有设备信息

    private CalcEdgePointUtils calcEdgePointUtils;
    private UserService userService;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceRequest(Message message) {
        LogUtil.i(TAG, "MainCareFragment.onServiceRequest");
        switch (message.what) {
            case DeviceService.MESSAGE_INSTRUCTION_CR_FAIL:// 收到CR的回执
                closeCR();
                break;
            case UserService.MESSAGE_FAMILCHAT_LIST:
                familyChatList = (List<Family_Caht_List_bean.Family>) message.obj;
                break;
            case UserService.FAMILY_VOICE_UNREAD:
                // Reset before summing so the total reflects only the latest unread list.
                unReadGroupVoiceCount = 0;
                familyVoiceUnread = (ArrayList<FamilyVoiceUnread.FamilyUnread>) message.obj;
                for (FamilyVoiceUnread.FamilyUnread familyVoiceUnread : familyVoiceUnread) {
                    unReadGroupVoiceCount += familyVoiceUnread.unreadCount;
                }
                if (unReadGroupVoiceCount <= 0)
                    tvGroupNoticeCount.setVisibility(View.GONE);
                else
                    tvGroupNoticeCount.setVisibility(View.VISIBLE);

                // The badge is capped: 150 shows "99+", while 99 shows "99".
                if (unReadGroupVoiceCount > 99)
                    tvGroupNoticeCount.setText("99+");
                else
                    tvGroupNoticeCount.setText(unReadGroupVoiceCount + "");
                freshCareAllMsgCount();
                break;

            case 31900://通知
                int count = (Integer) message.obj;
                vtbTitleBar.setSureNoticeCount(count);
                freshCareAllMsgCount();
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onServiceRequest(DeviceNoticeDetailActivity.ResoutMode resoutMode) {
        // Removing the sticky event stops it being redelivered when the fragment registers again.
        EventBus.getDefault().removeStickyEvent(resoutMode);
        LogUtil.i(TAG, "MainCareFragment.onServiceRequest");
        //点亮设备
        RentaviaMarker rentaviaMarker = null;
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            int deviceId = deviceContentInfoLists.get(i).deviceId;
            if (("" + deviceId).equals(resoutMode.deviceId)) {
                rentaviaMarker = rentaviaMarkers.get(i);
                // onMarkerClick sets currentChooseMarkerIndex, which onWindowItemClick needs. Mode
                // 1 then starts fast positioning for this device.
                onMarkerClick(rentaviaMarker);

                if (resoutMode.mode == 1) {//定位
                    onWindowItemClick(RentaviaMapInfoWindowView.WindowItem.WINDOW_ITEM_FAST_LOCATION);
                }
                break;
            }
        }

        // Forced closed so the following click reopens the window and recentres the camera.
        if (rentaviaMarker != null) {
            rentaviaMarker.setInfoWindowShown(false);
            onMarkerClick(rentaviaMarker);
        }
        // Remembered so each later list refresh keeps this device's marker on top.
        makeDeviceMarkerToUpId = resoutMode.deviceId;
    }

    private void closeCR() {
        handler.removeMessages(LOOP_SEND_CR);
    }

    private void closeGetLocation() {
        handler.removeMessages(LOOP_GET_LOCATION);
    }

    private RentaviaMarker deviceMarker;

    /**
     * 获取手机的定位信息(gps)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMobileLocationRequest(double[] location) {
        // Only a two-element array is accepted as a location. The phone marker is created once and
        // then just moved.
        if (location != null && location.length == 2) {
            mobileLocation = location;
            LogUtil.i(TAG, "MainCareFragment.onGetMobileLocationRequest");
            if (deviceMarker == null) {
                deviceMarker = mapHelper.createNewMarker(BitmapFactory.decodeResource(getResources(), R.drawable.equipment_location), location, -1, RentaviaMarker.MarkerType.TYPE_MOBILE_LOCATION);
            } else {
                deviceMarker.setLocation(location);
            }

            // 把地图移动到定位的地方
            if (needMoveMapToMobileLocation) {
                mapHelper.changeLatLng(location);
                // The map follows the phone only once per request; later fixes move the marker but
                // not the camera.
                needMoveMapToMobileLocation = false;
            }
        }
    }

    /**
     * 刷新界面
     */
    private DeviceService.AllDeviceLocationDataList allDeviceLocationDataList;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetDeviceInfoListRequest(DeviceService.AllDeviceLocationDataList allDeviceLocationDataList) {
        this.allDeviceLocationDataList = allDeviceLocationDataList;
        LogUtil.i(TAG, "MainCareFragment.onGetDeviceInfoListRequest");
        // The event is sticky so a list posted before registration still arrives. It is removed
        // here so it is not replayed on a later registration.
        EventBus.getDefault().removeStickyEvent(allDeviceLocationDataList.getClass());

        boolean infoWindowShown = false;
        int chosenDeviceId = -1;
        int positionDeviceId = currentPositionIndex != -1 ? deviceContentInfoLists.get(currentPositionIndex).deviceId : -1;
        if (currentChooseMarkerIndex != -1) {

            // The markers are rebuilt from scratch below, so the open or closed state of the
            // chosen marker's window is captured first, with the chosen watch. Both are restored
            // at that watch's place in the new list; a watch no longer listed (it was unbound)
            // leaves no choice.
            infoWindowShown = rentaviaMarkers.get(currentChooseMarkerIndex).isInfoWindowShown();
            chosenDeviceId = deviceContentInfoLists.get(currentChooseMarkerIndex).deviceId;
        }
        mapMarkerViews.clear();
        rentaviaMarkers.clear();
        edgePoints.clear();
        mapHelper.clear();
        // mapHelper.clear() also removed the phone marker. Nulling it makes the call below
        // recreate it; with no phone fix yet (null), that call does nothing.
        deviceMarker = null;
        // Re-adds the phone marker at the last known fix.
        onGetMobileLocationRequest(mobileLocation);

        calcEdgePointUtils.setData(allDeviceLocationDataList.content);

        deviceContentInfoLists = allDeviceLocationDataList.content;
        currentChooseMarkerIndex = -1;
        currentPositionIndex = -1;
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            if (deviceContentInfoLists.get(i).deviceId == chosenDeviceId) currentChooseMarkerIndex = i;
            if (positionDeviceId != -1 && deviceContentInfoLists.get(i).deviceId == positionDeviceId) currentPositionIndex = i;
        }
        if (positionDeviceId != -1 && currentPositionIndex == -1) {
            topPositioning.hideView();
            onViewClose();
        }

        // Until the map has loaded, the list is only stored. onMapLoadSuccess replays it once the
        // map is ready.
        if (ifMapLoadSucc) {
            createMarker();

            if (currentChooseMarkerIndex != -1) {

                rentaviaMarkers.get(currentChooseMarkerIndex).setInfoWindowShown(infoWindowShown);

                if (infoWindowShown) {
                    infoWindowView.setData(deviceContentInfoLists.get(currentChooseMarkerIndex));
                }
            }

            //第一次进来选择好找的那个
            if (isFirstComming || currentChooseMarkerIndex == -1) {
                if (allDeviceLocationDataList.content.size() > 0) {
                    onMarkerClick((rentaviaMarkers.get(chooseDefaultDevice())));
                }
                isFirstComming = false;
            }

            freshCareAllMsgCount();
            setDeviceMarkerToUp();

        }
    }

    private String makeDeviceMarkerToUpId;

    /**
     * 保持那个设备的定位图标置顶
     */
    private void setDeviceMarkerToUp() {
        if (TextUtils.isEmpty(makeDeviceMarkerToUpId)) {
            return;
        }
        int index = -1;

        DeviceContentInfoList.DeviceContentInfo deviceContentInfo = null;
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            deviceContentInfo = deviceContentInfoLists.get(i);
            if (makeDeviceMarkerToUpId.equals(deviceContentInfo.deviceId + "")) {
                index = i;
                break;
            }
        }
        if (index == -1) return;

        // The marker is destroyed and recreated so it is drawn above the others. The replacement
        // goes back at the same index in both lists, keeping them aligned with
        // deviceContentInfoLists.
        RentaviaMarker rentaviaMarker = rentaviaMarkers.get(index);
        boolean infoWindowShown = rentaviaMarker.isInfoWindowShown();//若是更换了图片，可能window就要被隐藏
        rentaviaMarker.destroy();

        RentaviaMapMarkerView rentaviaMapMarkerView = new RentaviaMapMarkerView(activity);
        rentaviaMapMarkerView.isOnLine(deviceContentInfo.online).isSpecial(deviceContentInfo.isSpecail()).setMsgCount(deviceContentInfo.unreadAudio).setOver();

        Bitmap markerBitmap = rentaviaMapMarkerView.getBitmapNoVoiceCount();

        rentaviaMarker = mapHelper.createNewMarker(markerBitmap, deviceContentInfo.getLatlng(), index, RentaviaMarker.MarkerType.TYPE_IN_MAP);
        rentaviaMarker.setInfoWindowShowIcon(markerBitmap);
        rentaviaMarker.setInfoWindowHideIcon(rentaviaMapMarkerView.getBitmapWithVoiceCount());
        rentaviaMapMarkerView.setMarkerIcon(deviceContentInfo.deviceUserId + "", rentaviaMarker);

        rentaviaMarker.setInfoWindowShown(infoWindowShown);

        mapMarkerViews.remove(index);
        mapMarkerViews.add(index, rentaviaMapMarkerView);
        rentaviaMarkers.remove(index);
        rentaviaMarkers.add(index, rentaviaMarker);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEdgePointRequest(List<CalcEdgePointUtils.EdgePoint> edgePoints) {
        // EventBus matches the raw List type, so any List posted on the bus reaches this method.
        // The element type of the first entry is checked to filter those out. An empty list
        // returns early and leaves the existing edge views in place.
        if (edgePoints.size() == 0 || !(edgePoints.get(0) instanceof CalcEdgePointUtils.EdgePoint)) {
            return;
        }
        LogUtil.i(TAG, "MainCareFragment.onGetEdgePointRequest");

        clearEdgeView(null);

        for (int i = 0; i < edgePoints.size(); i++) {
            CalcEdgePointUtils.EdgePoint edgePoint = edgePoints.get(i);
            RentaviaScreenEdgeView rentaviaScreenEdgeView = new RentaviaScreenEdgeView(activity);
            DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(edgePoint.index);

            rentaviaScreenEdgeView.setData(deviceContentInfo.online, deviceContentInfo.deviceUserId + "", edgePoint, deviceContentInfo.isSpecail(), deviceContentInfo.unreadAudio > 0);

            rentaviaScreenEdgeView.setOnScreenEdgeViewClickListener(this);
            mapContent.addView(rentaviaScreenEdgeView, rentaviaScreenEdgeView.getLayoutParams());
        }
    }

    /**
     * 地图加载结束后调用的
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMapLoadSuccess(MapHelper.MapLoadSucc mapLoadSucc) {
        LogUtil.i(TAG, "MainCareFragment.onMapLoadSuccess");
        EventBus.getDefault().removeStickyEvent(mapLoadSucc);

        ifMapLoadSucc = true;
        mapHelper.setInfoWindowAdapter(this);
        mapHelper.setOnMarkerClickListener(this);
        mapHelper.setOnMapClickListener(this);
        mapHelper.setOnCameraChangeListener(this);
        mapHelper.setOnInfoWindowClickListener(this);

        if (allDeviceLocationDataList != null) {
            onGetDeviceInfoListRequest(allDeviceLocationDataList);
        }
    }

    /**
     * 解析数据包改变(定位)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDataChange(DeviceContentInfoList.DeviceContentInfo deviceContentInfo) {
        LogUtil.i(TAG, "MainCareFragment.onDeviceDataChange");
        // 当前定位的设备信息
        int index = -1;
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            DeviceContentInfoList.DeviceContentInfo tdeviceContentInfo = deviceContentInfoLists.get(i);
            if (deviceContentInfo.deviceId == tdeviceContentInfo.deviceId) {
                index = i;
                break;
            }
        }
        if (index == -1) return;

        //首次开启定位
        if (currentPositionIndex == index) {

            // Compare report times before the put below merges in the new data; after the merge
            // the stored time would equal the incoming one. A different time means the device has
            // reported since positioning started.
            if (!deviceContentInfo.getReportTime().equals(deviceContentInfoLists.get(index).getReportTime())) {

                //首次开启定位
                if (topPositioning.getPositionState() == RentaviaMapTopPositioningView.PositionState.POSITION_STATE_OPENING) {
                    // The first fresh report while in the opening state cancels the 30 s failure
                    // timeout and moves the banner to the positioning state.
                    handler.removeMessages(POSSITION_MODLE_OPEN_FAIL);
                    topPositioning.setPositionState(RentaviaMapTopPositioningView.PositionState.POSITION_STATE_POSITIONING);
                    
                    ToastUtil.showToast(activity, R.string.possition_opened, 5000);
                }
            }
        }

        deviceContentInfoLists.get(index).put(deviceContentInfo);
        rentaviaMarkers.get(index).setLocation(deviceContentInfo.getLatlng());
        if (currentChooseMarkerIndex == index) {
            infoWindowView.setData(deviceContentInfo);
        }

        RentaviaMapMarkerView rentaviaMapMarkerView = mapMarkerViews.get(index);

        rentaviaMapMarkerView.isOnLine(deviceContentInfo.online).isSpecial(deviceContentInfo.isSpecail()).setMsgCount(deviceContentInfo.unreadAudio).setOver();
        rentaviaMapMarkerView.setMarkerIcon(deviceContentInfo.deviceUserId + "", rentaviaMarkers.get(index));
        freshCareAllMsgCount();
    }

    @Override
    public View getInfoWindow(RentaviaMarker rentaviaMarker) {
        return infoWindowView;
    }

    @Override
    public boolean onMarkerClick(RentaviaMarker rentaviaMarker) {
        try {

            if (rentaviaMarker.getMarkerType() == RentaviaMarker.MarkerType.TYPE_IN_MAP) {
                // The title parsed here is the index that createMarker gave the marker. The phone
                // marker has a different type and only triggers the redraw.
                currentChooseMarkerIndex = Integer.parseInt(rentaviaMarker.getTitle());
                LogUtil.i(TAG, "MainCareFragment.onMarkerClick");
                if (rentaviaMarker.isInfoWindowShown()) {
                    rentaviaMarker.setInfoWindowShown(false);
                } else {

                    DeviceContentInfoList.DeviceContentInfo data = deviceContentInfoLists.get(Integer.parseInt(rentaviaMarker.getTitle()));
                    infoWindowView.setData(data);
                    rentaviaMarker.setInfoWindowShown(true);
                    mapHelper.changeZoom(DEFAULT_MAP_ZOOM);

                    Point point = mapHelper.toScreenLocation(data.getLatlng());
                    // Shifting the target point up by a fifth of the map height and centring on it
                    // leaves the device below the centre, which makes room for the info window
                    // above it. For example, with a 1000 px map and the device at y=500, the map
                    // centres on y=300, so the device ends up at y=700, 200 px below the centre.
                    point.y -= mapHelper.getMapHeight() / 5;
                    double[] doubles = mapHelper.fromScreenLocation(point);
                    mapHelper.changeLatLng(doubles);
                    SharedPreferencesUtils.put(activity, "last_device_id", "" + data.deviceId);
                }
            }
            // Any exception from this block is swallowed, and the click is reported as handled
            // (true) in every case.
            mapHelper.invalidate();
        } catch (Exception e) {

        }
        return true;
    }

    /*
     * 通话、监听、聊天、设备详情、快位
     */
    @Override
    public void onWindowItemClick(RentaviaMapInfoWindowView.WindowItem windowItem) {

        DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(currentChooseMarkerIndex);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (windowItem) {
            case WINDOW_ITEM_CALL:// 通话
                LogUtil.i(TAG, "MainCareFragment.onWindowItemClick>WINDOW_ITEM_CALL");

                WindowInfoDialogUtils.call(activity, deviceContentInfo.getDevice());
                break;
            case WINDOW_ITEM_CHAT:// 聊天

                LogUtil.i(TAG, "MainCareFragment.onWindowItemClick>WINDOW_ITEM_CHAT");

                deviceContentInfo = deviceContentInfoLists.get(currentChooseMarkerIndex);

                // groupId <= 0 and groupId > 0 are exclusive, so exactly one chat screen is
                // opened.
                if (deviceContentInfo.groupId <= 0) {

                    Intent intent1 = new Intent();
                    intent1.setClass(activity, ChatGuideNoGroupActivty.class);
                    activity.startActivityX(intent1);


                }

                if (deviceContentInfo.groupId > 0) {
                    if ("w8".equals(deviceContentInfo.model) || "w9".equals(deviceContentInfo.model) || "w801".equals(deviceContentInfo.model)) {

                        intent.setClass(activity, ChatActivity.class);
                        intent.putExtra("chatMode", 1);
                        intent.putExtra("deviceId", deviceContentInfo.deviceId + "");
                        intent.putExtra("deviceName", deviceContentInfo.deviceName);
                        intent.putExtra("privatedeviceModle", deviceContentInfo.model);
                        activity.startActivityX(intent);


                    } else {
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, ChatGuideActivity.class);
                        bundle.putSerializable("deviceContentInfo", deviceContentInfo);
                        intent2.putExtras(bundle);
                        activity.startActivityX(intent2);


                    }


                }


                break;
            case WINDOW_ITEM_LISTENER:// 监听

                LogUtil.i(TAG, "MainCareFragment.onWindowItemClick>WINDOW_ITEM_LISTENER");
                if (deviceContentInfo.isOnline()) {
                    WindowInfoDialogUtils.listener(activity, deviceContentInfo.getDevice());
                } else {
                    ToastUtil.showToast(activity, R.string.device_off_cant_monitor, 5000);
                }
                break;
            case WINDOW_ITEM_DEVICE_MORE_INFO:// 设备详情


                LogUtil.i(TAG, "MainCareFragment.onWindowItemClick>WINDOW_ITEM_DEVICE_MORE_INFO");
                intent.setClass(activity, DynamicActivity.class);

                bundle.putSerializable("deviceContentInfo", deviceContentInfo);
                intent.putExtras(bundle);
                // The positioning index is passed only when the chosen device is the one being
                // positioned; otherwise -1.
                if (currentPositionIndex != -1 && currentPositionIndex == currentChooseMarkerIndex) {
                    intent.putExtra("locationing", currentPositionIndex);
                } else {
                    intent.putExtra("locationing", -1);// 非定位状态
                }
                activity.startActivityY(intent);



                break;
            case WINDOW_ITEM_FAST_LOCATION:// 快位

                // Starting positioning does four things: it schedules a camera return in 5 s,
                // starts the CR loop (repeats every 2 minutes), arms a 30 s failure timeout, and
                // starts 5 s location polling. A second device cannot start while one is
                // positioning.
                if (currentPositionIndex == -1) {// 当前未打开定位，可以点击定位
                    if (deviceContentInfo.isOnline()) {
                        currentPositionIndex = currentChooseMarkerIndex;
                        topPositioning.setData(deviceContentInfo.deviceName, deviceContentInfo.groupName, deviceContentInfo.deviceUserId + "");
                        topPositioning.showView();

                        handler.sendEmptyMessageDelayed(AUTO_MOVE_CAMERAL, 5000);
                        sendCr();
                        handler.sendEmptyMessageDelayed(POSSITION_MODLE_OPEN_FAIL, 30000);

                        getDeviceDetailInfo();// 5秒后再取一次

                    } else {
                        ToastUtil.showToast(activity, R.string.device_offline_no_positin, 5000);
                    }
                } else {
                    if (currentPositionIndex == currentChooseMarkerIndex) {
                        ToastUtil.showToast(activity, R.string.no_repeat_open_position, 5000);
                    } else {
                        ToastUtil.showToast(activity, R.string.too_more_position, 5000);
                    }
                }

                break;
        }
    }

    @Override
    public void onMapClick(double[] latLng) {
        closeInfoWindow();
    }

    // 自动移动镜头
    @Override
    public void onCameraChange(double[] latLng) {
        LogUtil.i(TAG, "MainCareFragment.onCameraChange");

        calcEdgePointUtils.calcEdgePointSync();

        // While positioning, each camera move restarts the 5 s timer, so the camera returns to the
        // device 5 s after the user stops moving the map.
        if (currentPositionIndex != -1) {
            handler.removeMessages(AUTO_MOVE_CAMERAL);
            handler.sendEmptyMessageDelayed(AUTO_MOVE_CAMERAL, 5000);
        }
    }

    @Override
    public void onCameraChangeFinish(double[] latLng) {
        LogUtil.i(TAG, "MainCareFragment.onCameraChangeFinish");
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_switch_map) {// 改变地图类型
            mapHelper.switchMapType();
        }

        if (id == R.id.rl_fast_location) {
            needMoveMapToMobileLocation = true;

            // Either fine or coarse location permission is enough to request a phone fix.
            // Otherwise both are requested with request code 1.
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                needMoveMapToMobileLocation = true;
                LocationUtils.getInstance(activity).getLocationSync(true);
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
            }
        }

        if (id == R.id.rl_family_chat) {
            // 判断家庭圈中的群数量

            Intent intent = new Intent();
            // No group opens the guide, exactly one group opens that group's chat directly, and
            // several groups open the list.
            if (familyChatList.size() <= 0) {
                intent.setClass(activity, ChatGuideActivity.class);
                intent.putExtra("gostatus", 2);

            } else if (familyChatList.size() == 1) {
                // 直接返回群聊天界面
                intent.putExtra("chatMode", 2);
                intent.putExtra("groupId", familyChatList.get(0).groupId);
                intent.putExtra("groupName", familyChatList.get(0).groupName);
                intent.setClass(getActivity(), ChatActivity.class);

            } else {
                // 返回家庭圈群列表界面
                intent.putExtra("familyChatList", (Serializable) familyChatList);
                intent.putExtra("familyVoiceUnread", familyVoiceUnread);
                intent.setClass(getActivity(), FamilyChatListActivity.class);
            }

            activity.startActivityX(intent);

        }

        if (id == R.id.rl_switch_device) {// 切换设备
            try {

                if (deviceContentInfoLists == null || deviceContentInfoLists.size() == 0) {
                    ToastUtil.showToast(activity, R.string.no_watch_device, 5000);
                    return;
                }
                createDeviceDialog();

                if (allDevicePopWindow == null) {
                    createAllDevicePop();
                } else {
                    allDevicePopWindow.setWidth(rentaviaMapAllDeviceView.getViewWidth());
                }

                int[] location = new int[2];
                allDeviceView.getLocationOnScreen(location);

                // The popup's left edge is the button's x minus the popup width, plus width_02.
                // For example, with the button at x=900, a 600 px popup and width_02=10, the popup
                // is placed at x=310, and it also sits width_02 below the button's top.
                allDevicePopWindow.showAtLocation(allDeviceView, Gravity.NO_GRAVITY, location[0] - rentaviaMapAllDeviceView.getViewWidth() + (int) getResources().getDimension(R.dimen.width_02),
                    location[1] + (int) getResources().getDimension(R.dimen.width_02));

            } catch (Exception e) {
            }
        }

        if (v instanceof RentaviaMapSingleDeviceView) {
            int index = ((RentaviaMapSingleDeviceView) v).getIndex();// 获取大图标的位置

            DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(index);
            makeDeviceMarkerToUpId = deviceContentInfo.deviceId + "";
            // setDeviceMarkerToUp replaces the marker object in rentaviaMarkers, so the marker must
            // be read from the list only after that call.
            setDeviceMarkerToUp();
            RentaviaMarker rentaviaMarker = rentaviaMarkers.get(index);
            rentaviaMarker.setInfoWindowShown(false);
            onMarkerClick(rentaviaMarker);
            allDevicePopWindow.dismiss();
        }

    }

    /**
     * 获取正在定位的设备的详细信息，5秒后再取一次
     */
    private void getDeviceDetailInfo() {
        LogUtil.i(TAG, "MainCareFragment.getDeviceDetailInfo");

        // Removing the pending message before re-posting keeps exactly one polling message queued,
        // even when this is called both from the handler and directly.
        handler.removeMessages(LOOP_GET_LOCATION);
        DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(currentPositionIndex);

        deviceService.getSingleDeviceDetailInfo(RentaviaCommonConstants.USER_ID, deviceContentInfo.deviceId + "", MapHelper.getMapType());
        handler.sendEmptyMessageDelayed(LOOP_GET_LOCATION, 5000);

    }

    /**
     * 向设备发送CR命令(开启定位模式)
     */
    private void sendCr() {
        LogUtil.i(TAG, "MainCareFragment.sendCr");
        DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(currentPositionIndex);
        deviceService.cr(deviceContentInfo.deviceId + "");
        // Re-arms itself every 2 * 60 * 1000 = 120000 ms. The loop stops on the CR receipt (case
        // MESSAGE_INSTRUCTION_CR_FAIL) or when positioning mode is closed.
        handler.sendEmptyMessageDelayed(LOOP_SEND_CR, 2 * 60 * 1000);

    }

    @Override
    public void onViewClose() {
        handler.removeMessages(AUTO_MOVE_CAMERAL);
        handler.sendEmptyMessage(CLOSE_POSSITION_MODLE);
        // The index is cleared right away, not just when the posted close message runs, so clicks
        // handled in between already see positioning as off.
        currentPositionIndex = -1;
    }

    @Override
    public void onScreenEdgeViewClick(int index) {
        LogUtil.i(TAG, "MainCareFragment.onScreenEdgeViewClick");
        try {
            if (rentaviaMarkers.size() > index) {
                onMarkerClick(rentaviaMarkers.get(index));
            } else {
                onMarkerClick(rentaviaMarkers.get(chooseDefaultDevice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPagerPause() {
        super.onPagerPause();
        // Only the camera-return timer and all-device polling are stopped here. The CR and
        // location loops keep running, so positioning continues while the page is hidden.
        handler.removeMessages(AUTO_MOVE_CAMERAL);
        handler.removeMessages(LOOP_GET_ALL_DEVICE_INFO);
        isFirstComming = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(AUTO_MOVE_CAMERAL);
        handler.removeMessages(LOOP_GET_ALL_DEVICE_INFO);

    }

    @Override
    public void onPagerResume() {
        super.onPagerResume();
        if (currentPositionIndex != -1) {
            handler.removeMessages(AUTO_MOVE_CAMERAL);
            handler.sendEmptyMessageDelayed(AUTO_MOVE_CAMERAL, 5 * 1000);
        }
        // Device polling starts only once isFirstComming is false, which happens after the first
        // device list has been shown or the pager was paused.
        if (!isFirstComming)
            getAllDeviceInfo();

        deviceService.getDeviceUnreadNoticeCount(RentaviaCommonConstants.USER_ID);
        userService.getFamilyChatData(RentaviaCommonConstants.USER_ID);
        userService.getFamilyChatUnread(RentaviaCommonConstants.USER_ID);

        setWatchType();

        handler.removeMessages(BG_AUTO_CLOSE_CLOSE_POSSITION_MODLE);
    }

    private void setWatchType() {
        if (AndroidUtil.isZh(activity)) {
            allDeviceView.setBackgroundResource(R.drawable.all_equipment);
            familyChat.setBackgroundResource(R.drawable.family_chat);
        } else {
            allDeviceView.setBackgroundResource(R.drawable.e_all_equipment);
            familyChat.setBackgroundResource(R.drawable.e_family_chat);
        }
        vtbTitleBar.setSureImageViewDrawable(R.drawable.nav_notice);
        vtbTitleBar.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NoticeActivity.class);
                activity.startActivityY(intent);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        infoWindowView = new RentaviaMapInfoWindowView(activity);
        rentaviaMapAllDeviceView = new RentaviaMapAllDeviceView(activity);
        infoWindowView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        infoWindowView.setOnWindowItemClickListener(this);

        deviceService = new DeviceService(null);
        userService = new UserService(null);
        UserService.registBroadcast(handler);

        calcEdgePointUtils = new CalcEdgePointUtils(mapHelper);

        try {
            homeListener = new HomeListener(activity);
            homeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
                @Override
                public void onHomePressed() {// home，回到界面
                    // Closes positioning mode 240 * 1000 = 240000 ms (4 minutes) after Home unless
                    // onPagerResume cancels the pending message first.
                    handler.sendEmptyMessageDelayed(BG_AUTO_CLOSE_CLOSE_POSSITION_MODLE, 240 * 1000);
                }

                @Override
                public void onHomeLongPressed() {// home，回到界面
                    handler.sendEmptyMessageDelayed(BG_AUTO_CLOSE_CLOSE_POSSITION_MODLE, 240 * 1000);

                }
            });
            homeListener.startWatch();
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserService.unregistBroadcast();
        handler.removeCallbacksAndMessages(null);
        try {
            // homeListener stays null if its setup in onAttach threw; the resulting exception is
            // caught here.
            homeListener.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的设备信息
     */
    private void getAllDeviceInfo() {

        // Same single-pending-message pattern as location polling, here every 120000 ms (2
        // minutes).
        handler.removeMessages(LOOP_GET_ALL_DEVICE_INFO);
        deviceService.getAllDeviceDetailInfo(RentaviaCommonConstants.USER_ID, MapHelper.getMapType());
        handler.sendEmptyMessageDelayed(LOOP_GET_ALL_DEVICE_INFO, 2 * 60 * 1000);

    }

    private double[] mobileLocation;
    private boolean isFirstComming = true;
    private HomeListener homeListener;
    private View allDeviceView;
    private View familyChat;
    private PopupWindow allDevicePopWindow;
    private RentaviaMapAllDeviceView rentaviaMapAllDeviceView;
    private TextView tvGroupNoticeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_main_care, null);

        vtbTitleBar = (ViewTitleBar) view.findViewById(R.id.vtb_main_title);

        mflMapContent = (MyRelativeLayout) view.findViewById(R.id.mfl);
        topPositioning = (RentaviaMapTopPositioningView) view.findViewById(R.id.ll_locationing);

        view.findViewById(R.id.rl_switch_map).setOnClickListener(this);
        view.findViewById(R.id.rl_fast_location).setOnClickListener(this);
        allDeviceView = view.findViewById(R.id.rl_switch_device);
        allDeviceView.setOnClickListener(this);

        familyChat = view.findViewById(R.id.rl_family_chat);
        familyChat.setOnClickListener(this);



        tvGroupNoticeCount = (TextView) view.findViewById(R.id.tvGroupNoticeCount);
        RentaviaUtils.initBadgeTextView(tvGroupNoticeCount, activity);

        mapContent = (FrameLayout) view.findViewById(R.id.fl_map_content);

        // 加载地图视图
        FrameLayout parent = (FrameLayout) (mapHelper.getMapView().getParent());
        if (parent != null) {
            parent.removeAllViews();
        }
        mapContent.addView(mapHelper.getMapView(), 0);

        topPositioning.setOnViewCloseListener(this);

        mapHelper.invalidate();

        return view;
    }

    // 更新数据的时候
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearEdgeView(CalcEdgePointUtils.NoOutMapPoint noOutMapPoint) {
        // The map view is always child 0 of mapContent (added at index 0 in onCreateView). Every
        // child above it is an edge view, so all but the first child are removed.
        while (mapContent.getChildCount() > 1) {
            mapContent.removeViewAt(1);
        }
    }

    @Override
    public void onInfoWindowClick(RentaviaMarker rentaviaMarker) {
        Point point = mflMapContent.getPoint();
        double[] location = rentaviaMarker.getLocation();
        Point point2 = mapHelper.toScreenLocation(location);
        // The anchor point is lifted by the marker height; the first marker view's height is used
        // for every marker. calcClickSpace compares the tap against it to pick the nearest window
        // item.
        point2.y -= mapMarkerViews.get(0).getMarkerHeight();
        LogUtil.i(TAG, "MainCareFragment.onInfoWindowClick>" + point);
        infoWindowView.calcClickSpace(point, point2);// 计算接近哪个图标

    }

    private void createMarker() {
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(i);
            RentaviaMapMarkerView rentaviaMapMarkerView = new RentaviaMapMarkerView(activity);
            rentaviaMapMarkerView.isOnLine(deviceContentInfo.online).isSpecial(deviceContentInfo.isSpecail()).setMsgCount(deviceContentInfo.unreadAudio).setOver();

            Bitmap markerBitmap = rentaviaMapMarkerView.getBitmapNoVoiceCount();
            // Index i becomes the marker's title, which ties the marker to its list position.
            RentaviaMarker rentaviaMarker = mapHelper.createNewMarker(markerBitmap, deviceContentInfo.getLatlng(), i, RentaviaMarker.MarkerType.TYPE_IN_MAP);
            rentaviaMarker.setInfoWindowShowIcon(markerBitmap);
            rentaviaMarker.setInfoWindowHideIcon(rentaviaMapMarkerView.getBitmapWithVoiceCount());
            rentaviaMapMarkerView.setMarkerIcon(deviceContentInfo.deviceUserId + "", rentaviaMarker, mapHelper);
            mapMarkerViews.add(rentaviaMapMarkerView);

            rentaviaMarkers.add(rentaviaMarker);
        }
    }

    // 生成设备弹框
    private void createDeviceDialog() {
        // Rebuilt on every open so the online state and order match the current list. setIndex
        // links each entry back to its list position.
        rentaviaMapAllDeviceView.removeAllViews();
        if (deviceContentInfoLists != null) {
            for (int i = 0; i < deviceContentInfoLists.size(); i++) {
                DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(i);
                RentaviaMapSingleDeviceView rentaviaMapSingleDeviceView = new RentaviaMapSingleDeviceView(activity);
                rentaviaMapSingleDeviceView.onLine(deviceContentInfo.isOnline());
                rentaviaMapSingleDeviceView.setIcon(deviceContentInfo.deviceUserId);
                rentaviaMapSingleDeviceView.setOnClickListener(this);
                rentaviaMapSingleDeviceView.setIndex(i);
                rentaviaMapAllDeviceView.addView(rentaviaMapSingleDeviceView, i);
            }
        }
    }

    // 创建弹框
    private void createAllDevicePop() {
        View contentView = View.inflate(activity, R.layout.map_all_device_layout, null);
        HorizontalScrollView hsv = (HorizontalScrollView) contentView.findViewById(R.id.hsv);

        hsv.addView(rentaviaMapAllDeviceView);
        // The fourth argument makes the popup focusable. A background is set because on older
        // Android versions a PopupWindow without one does not dismiss on outside touch or Back.
        allDevicePopWindow = new PopupWindow(contentView, rentaviaMapAllDeviceView.getViewWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        allDevicePopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("jdoe", "onTouch : ");
                return false;
            }
        });
        allDevicePopWindow.setTouchable(true);
        allDevicePopWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
    }

    /**
     * 刷新关心界面的未读消息数
     */
    private void freshCareAllMsgCount() {
        int count = 0;// 地图界面中消息数目
        count += unReadGroupVoiceCount;
        count += vtbTitleBar.getSureNoticeCount();
        try {
            for (DeviceContentInfoList.DeviceContentInfo deviceContentInfoList : deviceContentInfoLists) {
                count += deviceContentInfoList.unreadAudio;
            }
        } catch (Exception e) {

        }

        activity.setCareMsgCount(count);
    }

    private int unReadGroupVoiceCount;// 所有的未读消息个数
    private ArrayList<FamilyVoiceUnread.FamilyUnread> familyVoiceUnread = new ArrayList<>();

    // 选择当前设备或者第一个设备
    private int chooseDefaultDevice() {
        for (int i = 0; i < deviceContentInfoLists.size(); i++) {
            DeviceContentInfoList.DeviceContentInfo deviceContentInfo = deviceContentInfoLists.get(i);
            // Besides returning the index, this marks the matched device to be kept on top. With
            // no match, it falls back to index 0 without marking anything.
            if (("" + deviceContentInfo.deviceId).equals(RentaviaCommonConstants.DEVICE_ID)) {
                makeDeviceMarkerToUpId = deviceContentInfo.deviceId + "";
                return i;
            }
        }
        return 0;
    }

    private void closeInfoWindow() {
        if (rentaviaMarkers != null && rentaviaMarkers.size() > 0) {
            RentaviaMarker currentChooseMarker = rentaviaMarkers.get(currentChooseMarkerIndex);
            if (currentChooseMarker.isInfoWindowShown()) {
                currentChooseMarker.setInfoWindowShown(false);
            }
        }
    }

    private boolean needMoveMapToMobileLocation;
    private List<Family_Caht_List_bean.Family> familyChatList = new ArrayList<Family_Caht_List_bean.Family>();// 家庭圈信息
}
