/*
 * Runs the home screen for the selected watch: a map fragment, a notice or education panel, and
 * chat, call and listen buttons. DeviceService and UserService report back through one shared
 * Handler. A device-list result (message 21) fills the devices list, picks and saves the active
 * device to SharedPreferences, then calls freshUi to update the title, panels and map. The listen
 * button sends a MONITOR instruction; when it succeeds, message 555 runs a one-second countdown
 * that keeps listening disabled until it ends. onPause removes the broadcast receiver and stops
 * the countdown, and onResume fetches the device list again and resumes the countdown from the
 * offset UserService reports.
 */
package com.rentavia.vwo.activity.lang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.fragment.HomeW7Fragment;
import com.rentavia.vwo.fragment.map.HomeAmapFragment;
import com.rentavia.vwo.fragment.map.HomeGoogleMapFragment;
import com.rentavia.vwo.fragment.map.IMapCallback;
import com.rentavia.vwo.fragment.notify.NotifyFragment;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.GolderYearService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.PopupWindowDeviceList;
import com.rentavia.vwo.view.PopupWindowDeviceList.DeviceListSelectorCallback;
import com.rentavia.vwo.view.dialog.InputDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Must run inside a MainTabActivity parent, because onCreate, setWatchType and the guide dialog
 * cast getParent() to it. It also serves as the device-list popup callback and as the click
 * handler for the chat, call and listen views.
 */
@SuppressLint("Recycle")
public class HomeActivity extends BaseFragmentActivity implements DeviceListSelectorCallback, OnClickListener {

	protected static final String TAG = "HomeActivity";
	/**
	 * Preference key that showLoadDialog sets to true and saveDeviceInfo reads, so the guide
	 * dialog is shown only once per preferences store.
	 */
	public static final String HomeNOTFirst = "home_not_first";

	// 各种服务：获取信息，更新地图等
	private DeviceService deviceService;// 设备信息与服务
	private UserService userService;// 更新UI信息
	private ViewTitleBar vtbHome;// 标题

	private NotifyFragment notifyFragment;// 其它界面
	private HomeW7Fragment w7Fragment;

	private SharedPreferences sp;

	/**
	 * Set on the first tap of the title bar's sure button and cleared in onPause, so repeated taps
	 * start AddWatchActivity only once until the activity pauses.
	 */
	private boolean isBoundClicked = false;

	private PopupWindowDeviceList deviceListPopWindow;// 下拉列表
	/**
	 * Time of the back press that last showed the exit toast. It starts at 0, so the first back
	 * press shows the toast instead of exiting.
	 */
	private long mExitTime;// 退出时间
	/**
	 * Created once in setFragment: HomeAmapFragment when AndroidUtil.isZh is true, otherwise
	 * HomeGoogleMapFragment. removeMaker casts using the same test, so the two checks must stay in
	 * step.
	 */
	private Fragment mapFragment;

	// 保存设备列表信息
	private ArrayList<Device> devices = new ArrayList<Device>();

	/**
	 * Handles replies from the services on the main thread and also runs the listen countdown by
	 * posting message 555 to itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20001:
			case 20002:
				// Asks for the current user's device list again; the answer comes back as message
				// 21.
				deviceService.getDeviceList(RentaviaCommonConstants.USER_ID);
				break;
			case 21:
				@SuppressWarnings("unchecked")
				ArrayList<Device> tempList = (ArrayList<Device>) msg.obj;
				// The list is cleared before copying, so an empty or null result leaves devices
				// empty, and freshUi then returns right after setting the watch type.
				devices.clear();
				if (tempList != null && tempList.size() > 0) {
					devices.addAll(tempList);
					updateDeviceList();
				} else {
					// 重置
					RentaviaCommonConstants.clearDeviceInfo();
					removeMaker();
					showAddDialog();
				}
				freshUi(); // 刷新UI
				break;
			case UserService.MESSAGE_INSTRUCTION_SUCC:
				ifCanListen = false;
				// Starts the countdown from the current listenCount, which onResume sets from
				// checkMonitorOffset.
				handler.sendEmptyMessage(555);
				ToastUtil.showToast(HomeActivity.this, R.string.homeactivity_listen_dialog_waitrespon, 5000);
				break;
			case 555: {
				// Removing pending 555 messages first keeps a single countdown running even when
				// 555 is posted from more than one place. With listenCount 2 the label shows "1s",
				// then "0s", and on the third tick it hides, listening is enabled again and the
				// count resets to 30.
				handler.removeMessages(555);
				if (listenCount > 0) {
					tvListenCount.setVisibility(View.VISIBLE);
					listenCount--;
					if (listenCount >= 0) {
						tvListenCount.setText(listenCount + "s");
					}
					handler.sendEmptyMessageDelayed(555, 1000);
				} else {
					tvListenCount.setVisibility(View.GONE);
					ifCanListen = true;
					listenCount = 30;
				}
				break;
			}

			case GolderYearService.STEPTARGET: {
				// msg.obj has to hold an Integer, because the cast and unboxing fail on anything
				// else.
				int targ = (Integer) msg.obj;
				SharedPreferencesUtils.put(HomeActivity.this, "w8_sports_target", targ);
				break;
			}

			case UserService.MESSAGE_HAVA_SYSTEM_ACTIVITY:
				String url = (String) msg.obj;
				String string = sp.getString("ACTIVITY_URL", "");
				// The activity dialog opens only when the URL differs from the value already stored
				// under ACTIVITY_URL. showActivityDialog writes that key.
				if (!url.equals(string)) {
					showActivityDialog(url);// 显示活动窗口
				}

				break;

			default:
				break;
			}
		};
	};
	private TextView tvListenCount;// 倒计时
	private boolean ifNeedEducatePart = true;// 是否拥有远程教育
	private ImageView ivChat;

	private ImageView ivCall;

	private ImageView ivListen;

	private View llChat;

	private View llCall;

	private View llListen;
	private boolean ifCanListen = true;
	private int listenCount = 30;// 监听需要的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout_lang);

		// 获取数据    
		RentaviaCommonConstants.init(getApplicationContext());
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);

		// Both services take the handler, so their results arrive as the messages handled above.
		deviceService = new DeviceService(handler);
		userService = new UserService(handler);
		LogUtil.i(TAG, RentaviaCommonConstants.USER_ID);

		// The cast fails unless the parent is a MainTabActivity.
		MainTabActivity main_activity = (MainTabActivity) getParent();
		main_activity.setTypeW1s(false);// 默认状态设置为w7
		// setFragment creates the two panels that setWatchType later hides and shows. initView
		// must run before setListen, because setListen attaches listeners to the views initView
		// looks up.
		setFragment();
		initView();
		setListen();
	}

	/**
	 * Clears the map marker after every device is gone, casting to whichever map class setFragment
	 * chose.
	 */
	protected void removeMaker() {
		if (mapFragment != null) {
			if (AndroidUtil.isZh(this)) {
				((HomeAmapFragment) mapFragment).removeMaker();
			} else {
				((HomeGoogleMapFragment) mapFragment).removeMaker();
			}
		}
	}

	/** 添加fragment */
	private void setFragment() {
		// Adds both panels to the same container, so exactly which one shows is left to
		// setWatchType.
		android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		/** 通知fragment */
		notifyFragment = new NotifyFragment();
		notifyFragment.setFrom(0);

		w7Fragment = new HomeW7Fragment();

		transaction.add(R.id.other_layout, notifyFragment, "notify");
		transaction.add(R.id.other_layout, w7Fragment, "w7");
		// Puts the panel additions on the back stack under an empty name.
		transaction.addToBackStack("");

		// 地图
		if (mapFragment == null) {
			if (AndroidUtil.isZh(this)) {
				mapFragment = new HomeAmapFragment();
			} else {
				mapFragment = new HomeGoogleMapFragment();
			}

		}

		// replace swaps out anything already in the map container for mapFragment.
		transaction.replace(R.id.fl_map_content, mapFragment, "map");
		transaction.commit();

	}

	/**
	 * Reloads the shared constants, requests the device list (answered as message 21) and any
	 * system activity, registers for broadcasts, and restores the listen state.
	 */
	protected void onResume() {
		super.onResume();
		RentaviaCommonConstants.init(this);
		ivChat.setImageResource(R.drawable.btn_chat);
		String userId = RentaviaCommonConstants.USER_ID;
		deviceService.getDeviceList(userId);
		userService.getSystemActivity();
		setWatchType(RentaviaCommonConstants.getWatchType()); // 设置手表类型 更新标题
		UserService.registBroadcast(handler);

		// checkMonitorOffset gives the seconds still to wait. With 12, listening stays disabled
		// and the countdown resumes at "11s". With 0, the first 555 tick hides the label and
		// resets the count to 30.
		int i = userService.checkMonitorOffset();
		if (i == 0) {
			ifCanListen = true;
		} else {
			ifCanListen = false;
		}
		listenCount = i;
		handler.sendEmptyMessageDelayed(555, 1);
	}

	/**
	 * Looks up the views and makes sure the per-user external folder exists.
	 */
	private void initView() {
		vtbHome = (ViewTitleBar) findViewById(R.id.viewtitle_home);
		vtbHome.setSureListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isBoundClicked) {
					isBoundClicked = true;
					Intent temp_intent = new Intent();
					temp_intent.setClass(HomeActivity.this, AddWatchActivity.class);
					startActivity(temp_intent);
				}
			}
		});
		// A per-user folder is created on external storage. "rentavia" is used when no userid is
		// stored.
		File file1 = new File("/sdcard/Rentavia/" + sp.getString("userid", "rentavia") + "/");
		if (!file1.exists()) {
			file1.mkdirs();
		}

		ivChat = (ImageView) findViewById(R.id.iv_chat);
		ivCall = (ImageView) findViewById(R.id.iv_call);
		ivListen = (ImageView) findViewById(R.id.iv_listen);

		tvListenCount = (TextView) findViewById(R.id.tv_listen_time_count);

		llChat = findViewById(R.id.ll_chat);
		llCall = findViewById(R.id.ll_call);
		llListen = findViewById(R.id.ll_listen);
	}

	/** 监听 */
	private void setListen() {
		// All seven views go to onClick. tvListenCount has no case there, so tapping it has an
		// effect only when no device is selected, in which case the add dialog opens.
		llChat.setOnClickListener(this);
		llCall.setOnClickListener(this);
		llListen.setOnClickListener(this);

		ivChat.setOnClickListener(this);
		ivCall.setOnClickListener(this);
		ivListen.setOnClickListener(this);

		tvListenCount.setOnClickListener(this);
	}

	/**
	 * Resets the bind-tap guard, stops broadcasts, closes the device popup and drops pending
	 * UserService requests.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isBoundClicked = false;
		// 取消广播监听
		UserService.unregistBroadcast();
		if (deviceListPopWindow != null) {
			deviceListPopWindow.dismiss();
		}
		userService.clearRequest();// 清除所有的request
		// Stops the countdown while the screen is paused; onResume starts it again.
		handler.removeMessages(555);// 清楚计时数

	}

	/** 更新设备列表 */
	private void updateDeviceList() {
		/** 设置顶部右边显示 及点击事件 */
		vtbHome.setImagev_title_right_image(true, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap throws away the previous popup and builds a new one from the current
				// devices list, so the popup always shows the latest result.
				if (deviceListPopWindow != null) {
					deviceListPopWindow.dismiss();
					deviceListPopWindow = null;
				}
				vtbHome.setRedDotShow(false);
				deviceListPopWindow = new PopupWindowDeviceList(HomeActivity.this, devices);
				deviceListPopWindow.setCallback(HomeActivity.this);
				deviceListPopWindow.showAsDropDown(vtbHome, AndroidUtil.getScreenWidth(HomeActivity.this) / 4, 0);
				// Dims the window behind the dropdown.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});

		String temp_deviceId = sp.getString("last_device_id", "");
		// 选中项处理
		vtbHome.setRedDotShow(false);
		// The red dot shows if any device has a "<deviceId>,NOTICE_NEW" key. Each device id is
		// also saved with its user name, or its device code when the name is empty.
		for (int i = 0; i < devices.size(); i++) {
			if (sp.contains(devices.get(i).deviceId + ",NOTICE_NEW")) {
				vtbHome.setRedDotShow(true);
			}
			Device device = devices.get(i);
			SharedPreferencesUtils.put(getApplicationContext(), device.deviceId,
					TextUtils.isEmpty(device.userName) ? device.deviceCode : device.userName);
		}
		for (int i = 0; i < devices.size(); i++) {
			// The device chosen last time is kept if it is still in the list.
			if (!TextUtils.isEmpty(temp_deviceId) && temp_deviceId.equals(devices.get(i).deviceId)) {
				saveDeviceInfo(devices.get(i));// 默认选择刚选中的
				return;
			}
		}

		// 默认选择第一个
		Device device = devices.get(0);
		// Otherwise the first device is taken. This is reached only from message 21 with a
		// non-empty list.
		saveDeviceInfo(device);

	}

	/** 保存设备 信息入库 */
	private void saveDeviceInfo(Device device) {
		// Makes the device the active one. For a w8 it first asks for the sports target, which
		// comes back as STEPTARGET.
		if ("w8".equals(device.deviceModel)) {
			GolderYearService golderYearService = new GolderYearService(HomeActivity.this, handler);
			golderYearService.getSportsTarget(device.deviceId);
		}
		// The guide appears only while HomeNOTFirst is unset and the current default watch is not
		// "w8".
		if (!sp.getBoolean(HomeNOTFirst, false) && "w8".equals(RentaviaCommonConstants.CURRENT_DEFALT_WATCH) == false) {
			// 提示窗口
			showLoadDialog(device.deviceModel);
		}
		String deviceId = device.deviceId;
		String userName = device.userName;
		String mobilenumber = device.mobilePhone;
		String deviceuserid = device.userId;
		String deviceModel = device.deviceModel;
		String deviceManagerId = device.managerUserId;
		String deviceCode = device.deviceCode;
		String deviceInfoId = device.deviceInfoId;

		// These keys are the active-device record that showCallDialog, showListenDialog and
		// updateDeviceList read back.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("last_device_id", deviceId);// 添加刚添加的手表id
		editor.putString("last_device_user_name", userName);
		editor.putString("device_sim", mobilenumber);
		editor.putString("device_userId", deviceuserid);
		editor.putString("userInfo_mangere_user_id", deviceManagerId);
		editor.putString("UserInfo.device_info_id", deviceInfoId);
		editor.putString("device_model", deviceModel);
		editor.putString("device_code", deviceCode);
		editor.apply();
		// Reinitialises the shared constants after the new device is written.
		RentaviaCommonConstants.init(getApplicationContext());// 重新初始化
	}

	/** 设置上方左侧图标 并处理标题 */
	public void setWatchType(String watchType) {
		// 标题设置
		switch (watchType) {
		// Only w6 and w8 get their own title. freshUi later replaces the title with the device
		// name or code whenever there are devices.
		case "w7":
			vtbHome.setTitle(R.string.app_name);
			break;
		case "w7s":
			vtbHome.setTitle(R.string.app_name);
			break;
		case "w1s":
			vtbHome.setTitle(R.string.app_name);
			break;
		case "w6":
			vtbHome.setTitle("w6");
			break;
		case "w8":
			vtbHome.setTitle(R.string.app_name_w8);
			break;
		case "w9":
			vtbHome.setTitle(R.string.app_name);
			break;
		default:
			vtbHome.setTitle(R.string.app_name);
			break;
		}
		String deviceModel = watchType;
		// A match on DEVICE_MODILE[1], or on no entry at all, leaves the left icon and
		// ifNeedEducatePart as they were.
		if (Device.DEVICE_MODILE[1].equals(deviceModel)) {
		} else if (Device.DEVICE_MODILE[0].equals(deviceModel)) {// 远程教育
			vtbHome.setImagev_title_left_image(true, R.drawable.w7);
			ifNeedEducatePart = true;
		} else if (Device.DEVICE_MODILE[2].equals(deviceModel)) {
			vtbHome.setImagev_title_left_image(true, R.drawable.w1s);
			ifNeedEducatePart = false;
		} else if (Device.DEVICE_MODILE[3].equals(deviceModel)) {
			vtbHome.setImagev_title_left_image(true, R.drawable.w6);
			ifNeedEducatePart = false;
		} else if (Device.DEVICE_MODILE[4].equals(deviceModel)) {
			vtbHome.setImagev_title_left_image(true, R.drawable.golden);
			ifNeedEducatePart = false;
		} else if (Device.DEVICE_MODILE[5].equals(deviceModel)) {
			vtbHome.setImagev_title_left_image(true, R.drawable.w9);
			ifNeedEducatePart = false;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (ifNeedEducatePart) {
			transaction.hide(notifyFragment).show(w7Fragment);
		} else {
			transaction.hide(w7Fragment).show(notifyFragment);
		}
		// Can run from handler messages after the state is saved; commitAllowingStateLoss does not
		// throw in that case.
		transaction.commitAllowingStateLoss();
		MainTabActivity main_activity = (MainTabActivity) getParent();
		main_activity.setWatchType(deviceModel);
		// Chat visibility checks RentaviaCommonConstants.DEVICE_TYPE, not the watchType argument.
		if (Device.DEVICE_MODILE[3].equals(RentaviaCommonConstants.DEVICE_TYPE)) {
			findViewById(R.id.ll_chat).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_chat).setVisibility(View.VISIBLE);
		}
		if (Device.DEVICE_MODILE[4].equals(deviceModel)) {// 隐藏倾听
			findViewById(R.id.ll_listen).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_listen).setVisibility(View.VISIBLE);
		}
	}

	/** 选择了几个额手表 */
	@Override
	public void selectorCallback(Device device) {
		// Clears the picked device's new-notice flag and makes it active. The instruction time is
		// reset and the screen refreshed even when device is null.
		if (device != null) {
			if (sp.contains(device.deviceId + ",NOTICE_NEW")) {
				sp.edit().remove(device.deviceId + ",NOTICE_NEW").apply();
			}
			saveDeviceInfo(device);
		}
		UserService.clearInstructionTime();
		freshUi();
	}

	/** 刷新界面 */
	private void freshUi() {
		// Runs even with no devices, so the icon and panel still match the stored watch type.
		setWatchType(RentaviaCommonConstants.getWatchType()); // 设置手表类型
		// 如果没有选择设备 那么没有必要进行界面刷新
		if (devices == null || devices.size() == 0) {
			return;
		}

		// 刷新标题
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_NAME)) {
			// Falls back to the device code when there is no device name.
			vtbHome.setTitle(RentaviaCommonConstants.DEVICE_CODE);
		} else {
			vtbHome.setTitle(RentaviaCommonConstants.DEVICE_NAME);
		}

		// 更新地图信息
		try {
			// Errors from the map or notice refresh are printed and caught, so the song-list fetch
			// and chat icon update below still run.
			if (mapFragment != null && mapFragment instanceof IMapCallback) {
				((IMapCallback) mapFragment).refreshMap();
			}
			if (notifyFragment != null) {
				notifyFragment.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fetches three song lists on a background thread, off the main thread.
		new Thread(new Runnable() { // 获取默认列表

			@Override
			public void run() {
				deviceService.initSongList("1", RentaviaCommonConstants.DEVICE_ID);
				deviceService.initSongList("2", RentaviaCommonConstants.DEVICE_ID);
				deviceService.initSongList("3", RentaviaCommonConstants.DEVICE_ID);
			}
		}).start();

		// 如果存在未读消息 设置聊天文件HOME按钮背景
		if (sp.contains(RentaviaCommonConstants.DEVICE_ID + ",NOTICE_VOICE")) {
			// A "<DEVICE_ID>,NOTICE_VOICE" key means there are unread voice messages.
			ivChat.setImageResource(R.drawable.chat_notice);
		} else {
			ivChat.setImageResource(R.drawable.btn_chat);
		}
	}

	@Override
	public void onClick(View v) {
		// With no active device, every button opens the bind prompt instead.
		if (TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)) {
			showAddDialog();
			return;
		}
		switch (v.getId()) {
		case R.id.ll_chat:
		case R.id.iv_chat:
			Intent intent_chat = new Intent();
			// w8 and w9 watches use GolderYearPrivateChatActivity; the rest use BabyChatActivity.
			if ("w8".equals(RentaviaCommonConstants.getWatchType()) || "w9".equals(RentaviaCommonConstants.getWatchType())) {
				intent_chat.setClass(HomeActivity.this, GolderYearPrivateChatActivity.class);
			} else {
				intent_chat.setClass(HomeActivity.this, BabyChatActivity.class);
			}
			startActivity(intent_chat);
			break;

		case R.id.ll_call:
		case R.id.iv_call:
			showCallDialog();// 电话dialog
			break;

		case R.id.ll_listen:
		case R.id.iv_listen:
			// Ignored while a countdown is running.
			if (ifCanListen) {
				handler.removeMessages(555);
				showListenDialog();
			}

			break;
		}
	}

	/** 引导界面 */
	private void showLoadDialog(String deviceModel) {
		// Builds the guide dialog, picks its image by watch model and locale, and marks the guide
		// as shown.
		View v = LayoutInflater.from(this).inflate(R.layout.home_new_load_dialog, null);
		ImageView home_imagev_i_kown = (ImageView) v.findViewById(R.id.home_imagev_i_kown);
		// Example: w6 gives index 1, which selects home_guide_three (e_home_guide_three outside
		// Chinese). w7s, w8 and unknown models stay at -1 and keep the layout's own image.
		int guideIndex = -1;
		if (AndroidUtil.isZh(this)) {
			switch (deviceModel) {
			case "w7":
				guideIndex = 3;
				break;
			case "w7s":
				break;
			case "w1s":
				guideIndex = 0;
				break;
			case "w6":
				guideIndex = 1;
				break;
			case "w8":
				break;
			case "w9":
				guideIndex = 2;
				break;
			}
			switch (guideIndex) {
			case 0:// 照管好手表引导
			case 1:// 亲情引导
				home_imagev_i_kown.setImageResource(R.drawable.home_guide_three);
				break;
			case 2:
			case 3:// 管理好孩子引导
				home_imagev_i_kown.setImageResource(R.drawable.home_guide);
				break;
			default:
				break;
			}
		} else {
			// Uses the same model-to-index mapping as the Chinese branch, with the e_ drawables.
			switch (deviceModel) {
			case "w7":
				guideIndex = 3;
				break;
			case "w7s":
				break;
			case "w1s":
				guideIndex = 0;
				break;
			case "w6":
				guideIndex = 1;
				break;
			case "w8":
				break;
			case "w9":
				guideIndex = 2;
				break;
			}
			switch (guideIndex) {
			case 0:// 照管好手表引导
			case 1:// 亲情引导
				home_imagev_i_kown.setImageResource(R.drawable.e_home_guide_three);
				break;
			case 2:
			case 3:// 管理好孩子引导
				home_imagev_i_kown.setImageResource(R.drawable.e_home_guide);
				break;
			default:
				break;
			}
		}

		final Dialog loadingDialog = new Dialog(this, R.style.style_dialog_guide);

		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);

		home_imagev_i_kown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Dismissing the guide also tells the parent tab activity to switch to its main
				// view.
				MainTabActivity tabActivity = (MainTabActivity) getParent();
				tabActivity.onclickBabyCare();// 显示总的界面
			}
		});
		loadingDialog.show();

		// The width is applied after show(), which is when the dialog window is set up.
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = AndroidUtil.getScreenWidth(this);
		loadingDialog.getWindow().setAttributes(lp);
		// Once this is set, saveDeviceInfo does not show the guide again.
		sp.edit().putBoolean(HomeNOTFirst, true).apply();

	}

	/** 活动显示 */

	private void showActivityDialog(final String url) {
		// Shows a full-screen web dialog for the activity URL and saves that URL, so the handler
		// skips the same URL next time.
		final Dialog dialog = new Dialog(HomeActivity.this, R.style.Dialogstyle);
		dialog.setContentView(R.layout.dialog_activity_window);
		ImageView iv_activity_delete = (ImageView) dialog.findViewById(R.id.iv_activity_delete);
		iv_activity_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		WebView webv_show_activity = (WebView) dialog.findViewById(R.id.webv_show_activity);

		webv_show_activity.getSettings().setJavaScriptEnabled(true);
		// The WebViewClient keeps link navigation inside the WebView, and JavaScript is enabled
		// for the page.
		webv_show_activity.setWebViewClient(new WebViewClient());
		webv_show_activity.loadUrl(url);

		dialog.show();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.height = AndroidUtil.getScreenHeight(HomeActivity.this);
		p.width = AndroidUtil.getScreenWidth(HomeActivity.this);
		dialog.getWindow().setAttributes(p);

		if (sp != null) {
			sp.edit().putString("ACTIVITY_URL", url).apply();
		}
	}

	/** 拨打电话 */
	private void showCallDialog() {
		// Needs a stored device_info_id. If a SIM number is stored it opens the dialer; otherwise
		// it asks for one first.
		String device_sim = sp.getString("device_sim", "");
		final String deviceInfoId = sp.getString("UserInfo.device_info_id", "");
		if (TextUtils.isEmpty(deviceInfoId)) {
			ToastUtil.showToast(HomeActivity.this, R.string.no_device, 3000);
			return;
		}
		if (!TextUtils.isEmpty(device_sim)) {
			try {
				Uri uri = Uri.parse("tel:" + device_sim);
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// dialog提示
			final InputDialog dialog_number = new InputDialog(HomeActivity.this, R.layout.dialog_input_dialog, R.style.Theme_dialog);
			// Digits only, at most 15.
			dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(15) };// 设置输入长度为15
			dialog_number.input.setFilters(filters);
			dialog_number.setdialog_input_title(getResources().getString(R.string.please_input_phonenumber));
			dialog_number.setCancleListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_number.dismiss();

				}
			});
			dialog_number.setSureListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_number.dismiss();
					String deviceNumber = dialog_number.input.getText().toString().trim();
					LogUtil.d(TAG, "number = " + deviceNumber + "  deviceInfoId = " + deviceInfoId);

					if (TextUtils.isEmpty(deviceNumber)) {
						ToastUtil.showToast(HomeActivity.this, R.string.number_is_null, 3000);
					} else {
						// Saves the typed number to the watch record on the server, then opens the
						// dialer with it.
						deviceService.changeWatchNumber(deviceNumber, deviceInfoId);
						Uri uri = Uri.parse("tel:" + deviceNumber);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						HomeActivity.this.startActivity(intent);
					}
				}

			});
			dialog_number.show();
			dialog_number.setCanceledOnTouchOutside(false);
		}
	}

	/** 监听使用的dialog */
	private void showListenDialog() {
		// Confirms before asking the watch to call back the user's phone.
		final TitleSureAndCancelDialog dialog1 = new TitleSureAndCancelDialog(HomeActivity.this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		dialog1.setsure_and_cancel_title_text(getResources().getString(R.string.home_hint_listen));
		dialog1.setCancleListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				// Cancelling leaves listening enabled.
				ifCanListen = true;
			}
		});
		dialog1.setSureListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				String phone = sp.getString("userinfo_phone", "");
				String deviceId = sp.getString("last_device_id", "");
				LogUtil.d(TAG, "myphone = " + phone);
				if (TextUtils.isEmpty(deviceId)) {
					ToastUtil.showToast(HomeActivity.this, R.string.please_choose_device, 3000);
				} else if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToast(HomeActivity.this, R.string.phone_null, 3000);
				} else { // 点击移动接听 发送数据给服务器
					// Sends "MONITOR,<phone>". Success comes back as MESSAGE_INSTRUCTION_SUCC,
					// which starts the 555 countdown.
					userService.instruction(deviceId, "MONITOR," + phone);
				}
			}
		});
		dialog1.show();
	}

	private void showAddDialog() {
		// Offers to open AddWatchActivity.
		final TitleSureAndCancelDialog sureandcanceldialog = new TitleSureAndCancelDialog(HomeActivity.this, R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		sureandcanceldialog.setsure_and_cancel_title_text(getResources().getString(R.string.no_device) + "，" + getResources().getString(R.string.goto_bind_now) + "？");
		sureandcanceldialog.setSureListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent add_intent = new Intent();
				add_intent.setClass(HomeActivity.this, AddWatchActivity.class);
				HomeActivity.this.startActivity(add_intent);
				sureandcanceldialog.dismiss();
			}
		});

		sureandcanceldialog.setCancleListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sureandcanceldialog.dismiss();
			}
		});
		sureandcanceldialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A press at 10000 ms shows the toast; one at
			// 11500 ms is 1500 ms later, so the activity finishes and the process ends.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(HomeActivity.this, R.string.one_more_exit, 3000);
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
				// 没有activity 停止整个进程
				System.exit(0);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/******** 设置fragment切换接口 */
	public interface OnEducationSelecte {
		public void setPosition(int position);
	}
}
