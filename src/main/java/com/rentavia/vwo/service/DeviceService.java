/*
 * Wraps the server calls for watch devices: current and history location, profile edits,
 * electronic fences, IMEI checks and binding, contacts, songs, desktop backgrounds, device
 * instructions and push notices. Each public method builds a URL under Constats.RENTAVIA_HTTP_URL
 * and sends it through one of the Volley helper classes or the inherited connect method. The
 * parsed result comes back in one of two ways: as a Message to the Handler given at construction,
 * or as an EventBus event, which is sticky for some results. Subscribers tell results apart by the
 * event's class or by Message.what, which holds either one of the constants below or a raw server
 * code. Besides the context, Handler and Gson, the instance keeps the history paging cursor
 * (queryDay, historyLocationPagernum) and a song DAO created on first use.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.fragment.main.MapHelper;
import com.rentavia.vwo.http.AddDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.ChangeDeivceNickVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceBirthdayVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceSexVolleyHttp;
import com.rentavia.vwo.http.ChangeDeviceWatchNumberVolleyHttp;
import com.rentavia.vwo.http.CheckDeviceImeiVolleyHttp;
import com.rentavia.vwo.http.DeleteDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.EditDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.GetCurrentDeviceLocationVolleyHttp;
import com.rentavia.vwo.http.GetDeviceDetailVolleyHttp;
import com.rentavia.vwo.http.GetDeviceFenceVolleyHttp;
import com.rentavia.vwo.http.GetEduSongListVolleyHttp;
import com.rentavia.vwo.http.GetHistoryDeviceLocationVolleyHttp;
import com.rentavia.vwo.http.GoldYearSyncContactsVolleyHttp;
import com.rentavia.vwo.http.IContactVolleyHttpCallBack;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.http.MultipartRequest;
import com.rentavia.vwo.modle.BaseDataList;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.DeviceFenceList;
import com.rentavia.vwo.modle.DeviceHistoryLocations;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.DeviceNoticeSetState;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.modle.GolderYearContactList;
import com.rentavia.vwo.modle.MySIM;
import com.rentavia.vwo.modle.NewFenceInfo;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;
import com.rentavia.vwo.sqlite.dao.DeviceNoticeDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Base64Util;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ImageUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService extends BaseService{
	protected static final String TAG = "DeviceService";
    public static final int MESSAGE_DEVICE_INFO = 1; //获取设备信息
    public static final int MESSAGE_LOCATION_INFO = 2; //获取设备最新位置信息
    public static final int MESSAGE_HISTORY_LOCATION = 10; //获取设备历史信息
    public static final int MESSAGE_HISTORY_LOCATION_NEW_DAY = 11; //获取设备历史信息
    public static final int MESSAGE_ADD_NEW_FENCE = 12; //添加新电子围栏
    public static final int MESSAGE_ADD_NEW_FENCE_ERROR = 13;
    public static final int MESSAGE_Edit_FENCE = 15;
    public static final int MESSAGE_FENCE_LIST = 14; //获取电子围栏列表
    public static final int MESSAGE_DELETE_FENCE = 16;
    public static final int MESSAGE_IMEI_NO_BIND = 17;//该imei号未绑定设备
    public static final int MESSAGE_JOIN_FAMILY = 18;
    public static final int MESSAGE_DEVICE_BINDED = 19;
    public static final int MESSAGE_DEVICE_BINDED_GROUPS = 20;
    public static final int MESSAGE_DEVICE_LIST = 21;
    public static final int MESSAGE_IMEI_ERROR = 22;
    /**
     * Has the same value, 22, as MESSAGE_IMEI_ERROR, so a switch on Message.what handles both as
     * one case.
     */
    public static final int MESSAGE_FAMILY_CONTACTS_GROUP_ID = 22;
    public static final int MESSAGE_FAMILY_CONTACTS = 23;
    public static final int MESSAGE_DESKTOP_SET_SUCC = 24;
    public static final int MESSAGE_DESKTOP_SET_FAIL = 25;
    public static final int MESSAGE_INSTRUCTION_CR_SUCC = 26;
    public static final int MESSAGE_INSTRUCTION_CR_FAIL = 27;
    public static final int MESSAGE_BIND_ERROR_SN = 28;
    public static final int MESSAGE_BIND_SUCC = 29;
    public static final int MESSAGE_IMEI_DEVICE_NO_FAMALY = 30;
    public static final int MESSAGE_IMEI_IN_FAMALY = 31;
    public static final int MESSAGE_IMEI_HAVA_FAMALY = 32;
    public static final int MODIFY_SIM_SUCCESS = 34; //修改SIM卡号成功
	public static final int BABYEDU_DATA_GET_SUCC = 33;
	/**
	 * Page size sent with each history request. A page that comes back with exactly this many
	 * points is taken to mean more may follow (see getHistoryLocation).
	 */
	public static final int HISTORY_LOCATIONPAGER_SIZE = 50;
	public static final String JOIN_BIND_SELF = "JOIN_BIND_SELF";
	public static final String JOIN_HAD_ASSOCIATE = "JOIN_HAD_ASSOCIATE";
	public static final String JOIN_GOTO_ASSOCIATE = "JOIN_GOTO_ASSOCIATE";
	public static final String JOIN_CONTACTS_FULL = "JOIN_CONTACTS_FULL";
	public static final String JOIN_IS_CHECKING = "JOIN_IS_CHECKING";


	/**
	 * One Gson instance is reused for every response parsed in this class.
	 */
	private Gson gson;
	/**
	 * Receives the Message-based results: location, device detail, history, fences, songs and
	 * outFamily. It is null after the no-argument constructor, so those methods need the Handler
	 * constructor.
	 */
	private Handler handler;
	/**
	 * Read from the global RentaviaCommonConstants.context when the instance is created. It is
	 * used for toasts, string resources, preferences and the DAOs.
	 */
	private Context context = RentaviaCommonConstants.context;
	/**
	 * Day of the last history query; together with historyLocationPagernum it forms the paging
	 * cursor. It starts empty, so the first getHistoryLocation call always counts as a new day.
	 */
	private String queryDay = "";
	/**
	 * Next history page to request, starting at 1. The value -1 means the last page for queryDay
	 * has already been loaded.
	 */
	private int historyLocationPagernum = 1;
	/**
	 * Created on the first initSongList call and kept for later calls.
	 */
	private BabyEduDBDao babyEduDBServer;
	/**
	 * DeviceDataList and AllDeviceDataList hold the same content type. Because they are separate
	 * classes, EventBus subscribers can tell the user's device list (getDeviceList) from the
	 * all-devices list (getAllDeviceList).
	 */
	public class DeviceDataList extends BaseDataList<Device>{}
	public class AllDeviceDataList extends BaseDataList<Device>{}
	/**
	 * Event from getContactsList. syncStatus turns false when a member still has status or
	 * sosStatus "1", groupId is copied from the members, and devices carries the device list from
	 * the same response.
	 */
	public class FamilyMemberList extends BaseDataList<FamilyMember>{
		public boolean syncStatus = true;
		public String groupId = "";
		public List<Device> devices;
	}
	/**
	 * Event from getSetContactList, built by handlerSetContact. sos1 and sos2 hold the contacts
	 * whose urgent flag is "1" or "2".
	 */
	public class SetContactDataList extends BaseDataList<GolderYearContact>{
		public boolean syncStatus = true;
		public GolderYearContact sos1;
		public GolderYearContact sos2;
	}
	/**
	 * Declared static, unlike the inner lists above, so it can be created without a DeviceService
	 * instance.
	 */
	public static class AllDeviceLocationDataList extends BaseDataList<DeviceContentInfoList.DeviceContentInfo> {}
	public class DeviceNoticeSetStateDataList extends BaseDataList<DeviceNoticeSetState>{}
	public static class DeviceNoticeList extends BaseDataList<DeviceContentInfoList.PushRecordVo>{}

	/**
	 * Leaves handler null, so this instance suits only the methods that report through EventBus or
	 * toasts.
	 */
	public DeviceService() {
		super(RentaviaCommonConstants.context);
		gson = new Gson();
	}
	public DeviceService(Handler handler) {
		super(RentaviaCommonConstants.context);
		this.handler = handler;
		gson = new Gson();
	}

    /**
     * 获取最新地理位置
     */
    public void getDeviceLocation() {
        GetCurrentDeviceLocationVolleyHttp http = new GetCurrentDeviceLocationVolleyHttp(context, mRequestQueue);
        http.setListener(new GetCurrentDeviceLocationVolleyHttp.GetCurrentLocationVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "getDeviceLocation.response = " + response);
				// Only a response with success true reaches the handler. success false is dropped
				// silently, while a transport failure shows a toast.
				if(response.optBoolean("success")){
                    DeviceLocationInfo deviceLocationInfo = gson.fromJson(response.toString(),
                            DeviceLocationInfo.class);
					Message message = Message.obtain();
					message.what = MESSAGE_LOCATION_INFO;
					// The handler receives the data field, not the whole DeviceLocationInfo
					// wrapper.
					message.obj = deviceLocationInfo.data;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError() {
				LogUtil.d(TAG, " getDeviceLocation 网络连接失败");
				ToastUtil.showToast(context,R.string.error_get_device_location,5000);
			}
		});
        // The default time zone ID is logged and then sent, as a Base64Util encoding of its bytes,
        // in the last path segment.
        String timeZoneID = TimeZone.getDefault().getID();
        LogUtil.i(TAG,"timeZone======================"+timeZoneID);
        String timeZone = Base64Util.getBase64((timeZoneID.getBytes()));
        boolean chinese = AndroidUtil.isZh(context);
        //language 值为:2为中文,3为其他语言
        int language;
        if(chinese){
            language = 2;
        }else{
            language = 3;
        }
		// With an empty DEVICE_ID the listener is set but no request is queued, so nothing is
		// reported at all.
		if(!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID)){
            // Example: device id 42 on a Chinese locale gives
            // .../hm/device/address/current/42/2/<encoded zone>. The params map is empty because
            // every value travels in the path.
            String url = Constats.RENTAVIA_HTTP_URL + "hm/device/address/current/" + RentaviaCommonConstants.DEVICE_ID+"/"+language+"/"+timeZone;
            LogUtil.i(TAG,"url"+url);
            Map<String, String> params = new HashMap<String, String>();
            http.addJsonObjectRequest(url, params);
        }
	}

    /**
     * 获取用户的设备列表
     */
	public void getDeviceList(){
		// Uses the user id stored globally in RentaviaCommonConstants.USER_ID.
		getDeviceList(RentaviaCommonConstants.USER_ID);
	}

    /**
     * 获取用户设备列表
     * @param user_id
     */
	public void getDeviceList(String user_id){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/deviceList/"+user_id;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject res) {
				try {
					boolean success = res.getBoolean("success");
					if(success){
						String json = res.getJSONArray("data").toString();
						Type listType = new TypeToken<ArrayList<Device>>(){}.getType();
						DeviceDataList deviceList = new DeviceDataList();
						deviceList.content = gson.fromJson(json, listType);
						// The list is posted sticky, so a screen that registers later still gets
						// the last list. success false or a missing data array posts nothing, and
						// network errors are ignored.
						EventBus.getDefault().postSticky(deviceList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Object object) {

			}
		});
	}

    /**
     * 获取设备详情
     * @param device_userId
     */
	public void getDeviceDetail(String device_userId) {
		// An empty id shows the bind-device hint toast and sends no request.
		if(!TextUtils.isEmpty(device_userId)){
            String url = Constats.RENTAVIA_HTTP_URL+"hm/user/device/info/" + device_userId;
            Map<String, String> params = new HashMap<String, String>();
            GetDeviceDetailVolleyHttp detailVolleyHttp = new GetDeviceDetailVolleyHttp(context,mRequestQueue);
            detailVolleyHttp.setCallback(new GetDeviceDetailVolleyHttp.GetDeviceCallBack() {
				@Override
				public void successCallback(JSONObject response) {
					// The success flag is not checked here. Any response with a non-empty data
					// object becomes a Device and is sent as MESSAGE_DEVICE_INFO; without data,
					// nothing is sent.
					JSONObject data = response.optJSONObject("data");
					if(data != null && !TextUtils.isEmpty(data.toString())){
						Device mDevice = gson.fromJson(data.toString(), Device.class);
						Message message = Message.obtain();
						message.what = MESSAGE_DEVICE_INFO;
						message.obj = mDevice;
						handler.sendMessage(message);
					}
				}
			});
            detailVolleyHttp.addJsonObjectRequest(url,params);
        }else {
            ToastUtil.showToast(context, R.string.babycare_set_hint_bind_device, 3000);
        }
	}

	/**
	 * 修改设备信息：性别
	 *
	 * @param sex
	 * @param deviceInfoId
	 */
	public void changeDeviceSex(final String sex, String deviceInfoId) {
		// changeDeviceSex, changeNickName, changeBirthday and changeWatchNumber all post to
		// hm/user/device/info. Each sends deviceInfoId plus one field: sex, userName, birthday or
		// mobilePhone. An empty deviceInfoId sends nothing and gives no feedback.
		if(!TextUtils.isEmpty(deviceInfoId)){
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceInfoId", deviceInfoId);
            params.put("sex", sex);
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
            ChangeDeviceSexVolleyHttp changeDeviceSexVolleyHttp = new ChangeDeviceSexVolleyHttp(context,mRequestQueue);
            changeDeviceSexVolleyHttp.setCallback(new ChangeDeviceSexVolleyHttp.ChangeSexCallback() {

				@Override
				public void onSuccess() {
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
            changeDeviceSexVolleyHttp.addStringRequest(url, params);
        }
	}

	/**
	 * 修改设备昵称
	 *
	 * @param nick
	 * @param deviceInfoId
	 */
	public void changeNickName(final String nick, String deviceInfoId) {
        if(!TextUtils.isEmpty(deviceInfoId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceInfoId", deviceInfoId);
            params.put("userName", nick);
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
            ChangeDeivceNickVolleyHttp changeDeivceNickVolleyHttp = new ChangeDeivceNickVolleyHttp(context,mRequestQueue);
            changeDeivceNickVolleyHttp.setCallback(new ChangeDeivceNickVolleyHttp.ChangeNickCallback() {

				@Override
				public void onSuccess() {
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
            changeDeivceNickVolleyHttp.addStringRequest(url, params);
        }
	}

	/**
	 * 修改设备出生日期
	 *
	 * @param currentBirthday
	 * @param deviceInfoId
	 */
	public void changeBirthday(String currentBirthday, String deviceInfoId) {
		// Passes both arguments unchanged to changeBrithdayHttp.
		changeBrithdayHttp(currentBirthday, deviceInfoId);
	}

	private void changeBrithdayHttp(final String brithday, String deviceInfoId) {
        if(!TextUtils.isEmpty(deviceInfoId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceInfoId", deviceInfoId);
            params.put("birthday", brithday);
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
            ChangeDeviceBirthdayVolleyHttp changeDeviceBirthdayVolleyHttp = new ChangeDeviceBirthdayVolleyHttp(context,mRequestQueue);
            changeDeviceBirthdayVolleyHttp.setCallback(new ChangeDeviceBirthdayVolleyHttp.ChangeBirthdayCallback() {

				@Override
				public void onSuccess() {
					ToastUtil.showToast(context, R.string.change_success, 5000);
				}
			});
            changeDeviceBirthdayVolleyHttp.addStringRequest(url, params);
        }
	}

    /**
     * 修改手表号码
     *
     * @param deviceInfoId
     */
	public void changeWatchNumber(final String number, final String deviceInfoId) {
        if(!TextUtils.isEmpty(deviceInfoId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceInfoId", deviceInfoId);
            params.put("mobilePhone", number);
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
            ChangeDeviceWatchNumberVolleyHttp changeDeviceWatchNumberVolleyHttp = new ChangeDeviceWatchNumberVolleyHttp(context,mRequestQueue);
            changeDeviceWatchNumberVolleyHttp.setCallback(new ChangeDeviceWatchNumberVolleyHttp.ChangeDeviceWatchNumberCallback() {
				@Override
				public void onSuccess() {
					// On success the new number is also stored under the device_sim preference. It
					// is then posted sticky as a MySIM with the number and deviceInfoId, so
					// screens opened later still receive it.
					SharedPreferencesUtils.put(context, "device_sim", number);
					ToastUtil.showToast(context, R.string.change_success, 5000);
					MySIM mySIM = new MySIM();
					mySIM.mobilePhone = number;
					mySIM.deviceInfoId = deviceInfoId;
					EventBus.getDefault().postSticky(mySIM);
				}
			});
            changeDeviceWatchNumberVolleyHttp.addStringRequest(url, params);
        }
	}

    /**
     * 获取某一天的历史数据
     * @param day
     * @param deviceId
     */
	public void getHistoryLocation(String day, String deviceId) {
		// A day different from the last call resets paging to page 1. The handler first gets
		// MESSAGE_HISTORY_LOCATION_NEW_DAY, which is sent before any page of the new day.
		if (queryDay.equals("") || !queryDay.equals(day)) {
			queryDay = day;
			historyLocationPagernum = 1;
			handler.sendEmptyMessage(MESSAGE_HISTORY_LOCATION_NEW_DAY);
		}
        // Once paging is exhausted no request is made. The handler still gets
        // MESSAGE_HISTORY_LOCATION, with obj left null.
        if(historyLocationPagernum == -1){
        	Message message = Message.obtain();
			message.what = MESSAGE_HISTORY_LOCATION;
			handler.sendMessage(message);
        }else{
        	String url = Constats.RENTAVIA_HTTP_URL + "hm/device/address/history";
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("deviceId", deviceId);
        	params.put("day", day);
        	// pageNum comes from the cursor field and pageSize from HISTORY_LOCATIONPAGER_SIZE.
        	// timeZone and mapType come from getTimeZone and MapHelper.
        	params.put("pageNum", "" + historyLocationPagernum);
        	params.put("pageSize", ""+ HISTORY_LOCATIONPAGER_SIZE);
			params.put("timeZone", getTimeZone());
			params.put("mapType", MapHelper.getMapType()+"");
			GetHistoryDeviceLocationVolleyHttp http = new GetHistoryDeviceLocationVolleyHttp(context, mRequestQueue);
			http.addJsonObjectRequest(url, params);
			http.setListener(new GetHistoryDeviceLocationVolleyHttp.GetHistoryLocationVolleyHttpListener() {

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.i(TAG, "response:" + response.toString());
                    DeviceHistoryLocations deviceHistoryLocations = gson.fromJson(response.toString(),
                            DeviceHistoryLocations.class);
					Message message = Message.obtain();
					message.obj = deviceHistoryLocations.data;
					// Trace for a day with 120 points: the pages hold 50, 50 and 20 points. The
					// cursor moves 1 to 2 to 3, then becomes -1 after the short page, and a fourth
					// call sends no request. A null data list leaves the cursor unchanged but is
					// still sent. The cursor moves only when a response arrives, so a call made
					// before then asks for the same page.
					if(deviceHistoryLocations.data != null){
						if (deviceHistoryLocations.data.size() == HISTORY_LOCATIONPAGER_SIZE) {
							historyLocationPagernum++;
						} else {
							historyLocationPagernum = -1;
						}
					}
					message.what = MESSAGE_HISTORY_LOCATION;
					handler.sendMessage(message);

				}

				@Override
				public void onError() {
					// Network failures are only logged, and the handler gets no message.
					LogUtil.i(TAG, "getHistoryLocation - 网络连接失败");
				}
			});
        }
    }

	public void getDeviceFenceList(String deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/address/fence/"
				+ deviceId;
		GetDeviceFenceVolleyHttp http = new GetDeviceFenceVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		http.addJsonObjectRequest(url, params);
		http.setListener(new GetDeviceFenceVolleyHttp.GetDeviceFenceVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, response.toString());
				// Only code 36100 is treated as a fence list. Any other code, and any network
				// failure, sends nothing to the handler.
				if(response.optInt("code") == 36100 ){
                    DeviceFenceList fenceList = gson.fromJson(response.toString(),
                            DeviceFenceList.class);
					Message message = Message.obtain();
					message.what = MESSAGE_FENCE_LIST;
					message.obj = fenceList.data;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "getDeviceFenceList - 网络连接失败");
			}
		});
	}

	/**
	 * The fence fields are sent as form strings. Numeric and boolean fields are joined to "", so
	 * radius 500 becomes "500" and status true becomes "true".
	 */
	public void addNewFence(NewFenceInfo newFenceInfo) {
		AddDeviceFenceVolleyHttp http = new AddDeviceFenceVolleyHttp(context, mRequestQueue);
		String url = Constats.RENTAVIA_HTTP_URL
				+ "hm/device/address/fence";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", newFenceInfo.deviceId);
		params.put("userId", newFenceInfo.userId);
		params.put("name", newFenceInfo.name);
		params.put("location", newFenceInfo.location);
		params.put("radius", "" + newFenceInfo.radius);
		params.put("type", newFenceInfo.type);
		params.put("status", "" + newFenceInfo.status);
		params.put("enableEnterNotice", "" + newFenceInfo.enableEnterNotice);
		params.put("enableLeaveNotice", "" + newFenceInfo.enableLeaveNotice);
		params.put("description", newFenceInfo.description);
		http.addJsonObjectRequest(url, params);
		http.setListener(new AddDeviceFenceVolleyHttp.AddDeviceFenceVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("code");
                switch(code){
                    // 36320 and 36321 both send MESSAGE_ADD_NEW_FENCE. 36322 first shows the
                    // fence-count toast, then, having no break, runs the 36321 case and sends the
                    // message too. Other codes send nothing.
                    case 36320:
                        handler.sendEmptyMessage(MESSAGE_ADD_NEW_FENCE);
                        break;
                    case 36322:
                    	ToastUtil.showToast(context, R.string.fence_count_error, 5000);
                    case 36321:
                        handler.sendEmptyMessage(MESSAGE_ADD_NEW_FENCE);
                        break;
                }
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "addNewFence - 网络连接失败");
			}
		});
	}

	/**
	 * Sends the same fields as addNewFence plus fenceId. The outcome is shown only as a toast; the
	 * handler gets no message.
	 */
	public void editFence(NewFenceInfo newFenceInfo) {
		EditDeviceFenceVolleyHttp http = new EditDeviceFenceVolleyHttp(context,
				mRequestQueue);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/address/fence";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fenceId", "" + newFenceInfo.id);
		params.put("deviceId", newFenceInfo.deviceId);
		params.put("name", newFenceInfo.name);
        params.put("userId", newFenceInfo.userId);
		params.put("location", newFenceInfo.location);
		params.put("radius", "" + newFenceInfo.radius);
		params.put("type", newFenceInfo.type);
		params.put("status", "" + newFenceInfo.status);
		params.put("enableEnterNotice", "" + newFenceInfo.enableEnterNotice);
		params.put("enableLeaveNotice", "" + newFenceInfo.enableLeaveNotice);
		params.put("description", newFenceInfo.description);
		http.addJsonObjectRequest(url, params);
		http.setListener(new EditDeviceFenceVolleyHttp.EditDeviceFenceVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				int code = response.optInt("code");
                switch(code){
                    // 36410 shows success, 36411 shows failure, and any other code is silent.
                    case 36410:
                        ToastUtil.showToast(context, R.string.change_success, 3000);
                        break;
                    case 36411:
                        ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 5000);
                        break;
                }
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "addNewFence - 网络连接失败");
			}
		});
	}

	public void deleteFence(String id) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/address/fence/" + id;
		DeleteDeviceFenceVolleyHttp http = new DeleteDeviceFenceVolleyHttp(context, mRequestQueue);
		Map<String, String> params = new HashMap<String, String>();
		http.addJsonObjectRequest(url, params);
		http.setListener(new DeleteDeviceFenceVolleyHttp.DeleteDeviceFenceVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				// Only 36513 counts as a failed delete. Every other code, including unknown ones,
				// sends MESSAGE_DELETE_FENCE.
				if(response.optInt("code") == 36513){
					ToastUtil.showToast(context, R.string.deletefence_fail,3000);
				}else{
					handler.sendEmptyMessage(MESSAGE_DELETE_FENCE);
				}
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "deleteFence - 网络连接失败");
			}
		});
	}

    /**
     * 获取手表绑定的信息
     * @param imei
     */
    public void checkDeviceImei(final String imei, String userId) {
        // Results are posted to EventBus as Message objects, not to the handler, so this method
        // works with either constructor.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/check/IMEI";
        LogUtil.i(TAG, "checkDeviceImei - url :: " + url);
		LogUtil.i(TAG, "checkDeviceImei - imei :: " + imei);
        CheckDeviceImeiVolleyHttp http = new CheckDeviceImeiVolleyHttp(context, mRequestQueue);
        Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
        params.put("deviceCode", imei);
        http.addJsonObjectRequest(url, params);
        http.setListener(new CheckDeviceImeiVolleyHttp.CheckDeviceImeiVolleyHttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
            	LogUtil.i(TAG, "checkDeviceImei - response :: " +response.toString());
            	Message message = Message.obtain();
                int code = response.optInt("code");
                // Each listed server code maps to one Message.what. A code not listed here posts
                // nothing.
                switch (code){
                	case 23326:
                		//该imei号未绑定设备
                		message.what = MESSAGE_IMEI_NO_BIND;
                		message.obj = imei;
                		EventBus.getDefault().post(message);
                		break;
                	case 23327:
                		message.what = MESSAGE_IMEI_DEVICE_NO_FAMALY;
                		EventBus.getDefault().post(message);
                		break;
                	case 23323:
                		message.what = MESSAGE_IMEI_ERROR;
            			// 23323 and 23324 both post MESSAGE_IMEI_ERROR and differ only in the
            			// localized text placed in obj.
            			message.obj = context.getString(R.string.apply_join_bind_self);
                		EventBus.getDefault().post(message);
                		break;
                	case 23324:
                		message.what = MESSAGE_IMEI_ERROR;
                		message.obj = context.getString(R.string.no_this_imei);
                		EventBus.getDefault().post(message);
                		break;
                	case 23401:
						message.what = MESSAGE_IMEI_IN_FAMALY;
                        String familyname = "";
                        try{
                            // A missing data object leaves the family name as "" instead of
                            // dropping the event.
                            familyname = response.getJSONObject("data").optString("name");
                        }catch (Exception e){
                            //解析异常
						}
						message.obj = familyname;
                		EventBus.getDefault().post(message);
                		break;
                	case 23400:
                		message.what = MESSAGE_IMEI_HAVA_FAMALY;
                        String data = "";
                        try{
                            data = response.getJSONObject("data").optString("id");
                        }catch (Exception e){
                            //解析异常
                        }
                        // obj is "id:imei"; for example, group id 12 and IMEI 123 give "12:123",
                        // and a response without data gives ":123".
                        message.obj = data+":"+imei;
                		EventBus.getDefault().post(message);
                		break;
                }
            }

            @Override
            public void onError() {
                LogUtil.i(TAG, "checkDeviceImei - 网络连接失败");
            }
        });
    }

    /**
     * 绑定设备
     *
     * @param userId
     * @param sn
     */
    public void bindDevice(String userId, final String imei, String sn) {
		// The user id, IMEI and SN all travel in the path of a PUT request that has no body
		// params.
		String url = Constats.RENTAVIA_HTTP_URL
					+ "hm/user/binding/" + userId + "/" + imei + "/" + sn;
		connect(url, Request.Method.PUT, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject res) {
				int code = res.optInt("code");
				Message message = Message.obtain();
				// Only 23320 counts as success and carries the bound Device in obj. Every other
				// code, and any network error, posts MESSAGE_BIND_ERROR_SN, so the caller hears
				// back on each outcome.
				if(code == 23320){
					message.what = MESSAGE_BIND_SUCC;
					Device device = gson.fromJson(res.optString("data"), Device.class);
					message.obj = device;
				}else{
					message.what = MESSAGE_BIND_ERROR_SN;
				}
				EventBus.getDefault().post(message);
			}

			@Override
			public void onError(Object object) {
				Message message = Message.obtain();
				message.what = MESSAGE_BIND_ERROR_SN;
				EventBus.getDefault().post(message);
			}
		});
	}

	 /**
     * 初始化音藏家乐园列表
     *
     * @param Type
     */
    public void initSongList(final String Type,final String deviceId) {
        // The DAO is looked up only once per instance; later calls reuse it.
        if (babyEduDBServer == null) {
            babyEduDBServer = BabyEduDBDao.getInstants(context);
        }
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/device/cwatch/watchsongslist/" + deviceId + "/" + Type;
        Map<String, String> params = new HashMap<String, String>();
        GetEduSongListVolleyHttp getSongListVolleyHttp = new GetEduSongListVolleyHttp(context,mRequestQueue);
        getSongListVolleyHttp.setCallback(new GetEduSongListVolleyHttp.EduSongListCallBack() {
            @Override
            public void getSongCallback(JSONObject response) {
                try {
                    boolean success = response.optBoolean("success");
                    if (success) {
                        LogUtil.i(TAG, "response==" + response.toString());
                        // The stored list songs (ishome "1") of this type are cleared before parsing. If
                        // parsing throws, the table stays empty because addmusic runs only after
                        // the whole array has been read.
                        babyEduDBServer.cleanMusicTable("1",Type);
                        JSONArray array = response.getJSONArray("data");
                        List<Song> names = new ArrayList<Song>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Song song = new Song();
                            song.id = item.getInt("id");
                            song.deviceId = item.getInt("deviceId");
                            song.name = item.getString("name");
                            song.createDate = item.getString("createDate");
                            song.type = item.getString("type");
                            // Songs from this list are stored with ishome "1", the same value
                            // cleanMusicTable used above to clear them.
                            song.ishome = "1";
                            names.add(song);
                        }
                        babyEduDBServer.addmusic(names);
                        // 数据获取成功
                        Message message = Message.obtain();
                        // The handler gets BABYEDU_DATA_GET_SUCC only after the whole list is
                        // stored. success false, or a field missing from an item, sends nothing.
                        message.what = BABYEDU_DATA_GET_SUCC;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getSongListVolleyHttp.addJsonObjectRequest(url,params);
    }

	public void getContactsList(final String deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL
				+ "hm/user/cwatch/contactList/" + deviceId;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject res) {
				try {
					// One event is posted in both branches. When the server reports failure,
					// content is an empty list.
					FamilyMemberList familyMemberList = new FamilyMemberList();
					boolean success = res.getBoolean("success");
					if(success){
						JSONObject jsonObject = res.optJSONObject("data");
						// A missing data object or childWatchContact array throws inside the try,
						// and the catch then posts nothing.
						JSONArray array = jsonObject.optJSONArray("childWatchContact");
						Type type = new TypeToken<List<FamilyMember>>(){}.getType();
						List<FamilyMember> familyMenbers= gson.fromJson(array.toString(), type);
						if(familyMenbers != null && familyMenbers.size() > 0){
							familyMemberList.content = familyMenbers;
							// groupId is overwritten by each member visited. It ends as the group
							// of the first member not yet synced (status or sosStatus "1"), where
							// the loop breaks, or else of the last member.
							for(FamilyMember familyMember : familyMemberList.content){
								familyMemberList.groupId = familyMember.groupId;
								if("1".equals(familyMember.status) || "1".equals(familyMember.sosStatus)){
									familyMemberList.syncStatus = false;
									break;
								}
							}
						}else{
							familyMemberList.content = new ArrayList<>();
						}
						// On this path devices is always set, either to the parsed list or to an
						// empty list. In the failure branch below it is not assigned.
						JSONArray array2 = jsonObject.optJSONArray("deviceInfoVos");
						Type type2 = new TypeToken<List<Device>>(){}.getType();
						if(array2 != null){
							familyMemberList.devices = gson.fromJson(array2.toString(), type2);
						}else{
							familyMemberList.devices = new ArrayList<>();
						}
						EventBus.getDefault().post(familyMemberList);
					}else{
						familyMemberList.content = new ArrayList<>();
						EventBus.getDefault().post(familyMemberList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Object object) {
				ToastUtil.showToast(context, R.string.network_faile, 3000);
			}
		});
	}

	/**
	 * 获取关爱老人的联系人列表
	 * @param deviceID
     */
	public void getSetContactList(String deviceID) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + deviceID;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "getContactList.res:" + res.toString());
				GolderYearContactList contactList = gson.fromJson(res.toString(),
						GolderYearContactList.class);
				// An empty or missing list still posts an event. Its syncStatus is false, and its
				// content and SOS fields are not set here.
				if (contactList != null && contactList.data != null && contactList.data.size() > 0){
					SetContactDataList contactDataList = handlerSetContact(contactList.data);
					EventBus.getDefault().post(contactDataList);
				}else {
					SetContactDataList contactDataList = new SetContactDataList();
					contactDataList.syncStatus = false;
					EventBus.getDefault().post(contactDataList);
				}
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "getContactList.联网失败");
			}
		});
	}

	/**
	 * 增加/修改关爱老人的联系人
	 * @param contact
     */
	public void modifySetContact(final GolderYearContact contact) {
        LogUtil.i(TAG,"GolderYearContact:"+contact);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts";
		Map<String, String> params = new HashMap<>();
		params.put("name", contact.name);
		params.put("number", contact.number);
		params.put("type", contact.type);
		params.put("urgent", contact.urgent);
		params.put("deviceId", contact.deviceId);
		// 增加
		if (TextUtils.isEmpty(contact.contactsId)) {
			// An empty contactsId adds the contact with PUT. Otherwise the id is added to the
			// params and the contact is updated with POST. Both results go through
			// checkContactCode.
			connect(url, params, Request.Method.PUT,new IContactVolleyHttpCallBack() {

				@Override
				public void onSuccess(JSONObject res) {
					LogUtil.i(TAG, "addContact.res:" + res.toString());
					int code = res.optInt("code");
					checkContactCode(code);
				}

				@Override
				public void onError(Object object) {
					LogUtil.i(TAG, "addContact.联网失败");
				}
			});
		} else {
			// 修改
			params.put("contactsId", contact.contactsId);
			connect(url, params, Request.Method.POST,new IContactVolleyHttpCallBack() {

				@Override
				public void onSuccess(JSONObject res) {
					int code = res.optInt("code");
					LogUtil.i(TAG, "addContact.res:" + res.toString());
					checkContactCode(code);
				}

				@Override
				public void onError(Object object) {
					LogUtil.i(TAG, "addContact.联网失败");
				}
			});
		}
	}

	/**
	 * 同步亲情号码
	 * @param deviceID
     */
	public void syncContacts(String deviceID) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/sync/contacts/" + deviceID;
		LogUtil.i(TAG,"url:"+url);
		GoldYearSyncContactsVolleyHttp http = new GoldYearSyncContactsVolleyHttp(context, mRequestQueue);
		// params is the inherited map, since none is declared in this method. The device id is in
		// the path.
		http.addJsonObjectRequest(url, params);
		http.setListener(new GoldYearSyncContactsVolleyHttp.SyncContactsVolleyHttpListener() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG,"syncContacts.response:"+response.toString());
				int code = response.optInt("code");
				checkContactCode(code);
				// After checkContactCode has posted its Message, the bare success flag is posted
				// as a Boolean. syncVoiceContact and deviceJoinFamily also post Booleans, so a
				// Boolean subscriber receives all three.
				EventBus.getDefault().post(response.optBoolean("success", false));
			}

			@Override
			public void onError() {
				LogUtil.i(TAG, "syncContacts: 网络连接失败");
			}
		});
	}


	public void deleteContact(String contactsId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + contactsId;
		// The contact id is in the path, and the inherited params map is passed along. The code
		// goes through checkContactCode, whose 31331 and 31332 cases cover delete.
		connect(url, params, Request.Method.DELETE,new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "deleteContact.res:" + res.toString());
				int code = res.optInt("code");
				checkContactCode(code);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "deleteContact.联网失败");
			}
		});
	}

	/**
	 * 检查亲情联系人服务器返回码
	 * @param code
     */
	protected void checkContactCode(int code) {
		// Every code, known or not, is first posted as a Message whose what is the raw server
		// code. The switch only adds a toast for the codes it lists.
		Message message = Message.obtain();
		message.what = code;
		EventBus.getDefault().post(message);
		switch (code) {
			//联系人修改成功
			case 31311:
				ToastUtil.showToast(context, R.string.change_success, 5000);
				break;
			//联系人修改失败
			case 31312:
				ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 5000);
				break;
			//新增联系人成功
			case 31321:
				ToastUtil.showToast(context, R.string.add_succ, 5000);
				break;
			//新增联系人失败
			case 31322:
				ToastUtil.showToast(context, R.string.add_fail, 5000);
				break;
			//删除联系人成功
			case 31331:
				ToastUtil.showToast(context, R.string.delete_succ, 5000);
				break;
			//删除联系人失败
			case 31332:
				ToastUtil.showToast(context, R.string.delete_fail, 5000);
				break;
			//同步成功
			case 31401:
				ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_success, 5000);
				break;
			//同步失败
			case 31402:
				ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_fale, 5000);
				break;
			case 31403:
				ToastUtil.showToast(context, R.string.offine_syn_fail, 5000);
				break;
		}
	}

	/**
	 * 初步处理亲情联系人，分类保存
	 * @param data
	 * @return
     */
	private SetContactDataList handlerSetContact(List<GolderYearContact> data) {
		// Contacts with source "1" come first and those with source "2" after, each group in
		// server order. A contact with any other source is left out of content but still counts
		// for syncStatus and the SOS slots.
		SetContactDataList setContactDataList = new SetContactDataList();
		List<GolderYearContact> familyContact = new ArrayList<>();
		List<GolderYearContact> normalContact = new ArrayList<>();
		for(GolderYearContact golderYearContact:data){
			if("1".equals(golderYearContact.source)){
				familyContact.add(golderYearContact);
			}
			else if("2".equals(golderYearContact.source)){
				normalContact.add(golderYearContact);
			}
			if("1".equals(golderYearContact.syncStatus)){
				setContactDataList.syncStatus = false;
			}
			// If several contacts share an urgent value, the last one in the list takes the slot.
			// For example, urgent values 1, 2, 1 leave sos1 as the third contact.
			if("1".equals(golderYearContact.urgent)){
				setContactDataList.sos1 = golderYearContact;
			}
			if("2".equals(golderYearContact.urgent)){
				setContactDataList.sos2 = golderYearContact;
			}
		}
		familyContact.addAll(normalContact);
		setContactDataList.content = familyContact;
		return setContactDataList;
	}

    /**
     * 改变桌面背景
     * @param deviceId
     * @param desktopDrawable
     */
	public void changeDeviceDesktopBg(final String deviceId, final Drawable desktopDrawable) {
		// Scaling, the file write and queueing run on a new thread, away from the caller's thread.
		// The outcome is posted to EventBus as a bare Integer, MESSAGE_DESKTOP_SET_SUCC or
		// MESSAGE_DESKTOP_SET_FAIL, not as a Message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The drawable must be a BitmapDrawable. Its bitmap is scaled by
				// ImageUtil.zoomBitmap to 240 by 240 before saving.
				Bitmap bitmap = ImageUtil.zoomBitmap(((BitmapDrawable)desktopDrawable).getBitmap(), 240, 240);
				// The PNG goes to Rentavia/<DEVICE_ID>/desktopBg.png under the external storage
				// root. The path uses the global DEVICE_ID; the deviceId argument goes only into
				// the upload URL.
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Rentavia/"+RentaviaCommonConstants.DEVICE_ID+"/desktopBg.png");

				try {
					//创建目录
					File parentFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Rentavia/"+RentaviaCommonConstants.DEVICE_ID);
					if (!parentFile.exists()){
						parentFile.mkdirs();
						parentFile.createNewFile();
					}
					//创建文件
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					EventBus.getDefault().post(MESSAGE_DESKTOP_SET_FAIL);
					// A failed write posts the failure and returns before any upload is tried.
					return;
				}
				String url = Constats.RENTAVIA_HTTP_URL + "hm/device/backimg/" + deviceId;
				MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LogUtil.i(TAG, "DeviceService.onErrorResponse");
						ToastUtil.showToast(context, R.string.net_failed, 5000);
						EventBus.getDefault().post(MESSAGE_DESKTOP_SET_FAIL);
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							LogUtil.i(TAG, "DeviceService.onResponse");
							JSONObject jsonObject = new JSONObject(s);
							int code = jsonObject.optInt("code");
							// 32241 means success, 31111 shows offine_set_fail, and any other code
							// shows fail_set. Each of the three posts an Integer event and shows a
							// toast, while a response that is not JSON posts nothing.
							if (code == 32241) {
								EventBus.getDefault().post(MESSAGE_DESKTOP_SET_SUCC);
								ToastUtil.showToast(context, R.string.succ_set, 5000);
							} else if (code == 31111) {
								EventBus.getDefault().post(MESSAGE_DESKTOP_SET_FAIL);
								ToastUtil.showToast(context, R.string.offine_set_fail, 5000);
							} else {
								EventBus.getDefault().post(MESSAGE_DESKTOP_SET_FAIL);
								ToastUtil.showToast(context, R.string.fail_set, 5000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, "desktopBg", file, params);
				// 设置网络延时
				multipartRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
				// The request is queued with the retry policy set above. The first attempt times
				// out after 20 seconds, and the single retry after 40 seconds, because the backoff
				// multiplier of 1.0 adds the current timeout once.
				mRequestQueue.add(multipartRequest);
			}
		}).start();
	}

	/**
	 * 获取用户绑定的所有设备的位置信息  用于地图界面
	 *
	 * @param userId
	 */
	public void getAllDeviceDetailInfo(String userId, int mapType) {
		// userId, mapType and the getTimeZone() value are all path segments of this GET.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/locationinfo/" + userId + "/" + mapType + "/" + getTimeZone();
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(final JSONObject res) {
				// Parsing moves onto the inherited newThreadHandler. The result is posted sticky,
				// so a map screen that registers later still gets the last value.
				newThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						String s = res.toString();
						DeviceContentInfoList deviceInfoList = gson.fromJson(s,
								DeviceContentInfoList.class);
						AllDeviceLocationDataList allDeviceLocationDataList = new AllDeviceLocationDataList();
						// An empty or missing data list still posts an event, with an empty
						// content list.
						if (deviceInfoList.data != null && deviceInfoList.data.size() > 0) {
							allDeviceLocationDataList.content = filterData(deviceInfoList.data);
						}else{
							allDeviceLocationDataList.content = new ArrayList<>();
						}
						EventBus eventBus = EventBus.getDefault();
						eventBus.postSticky(allDeviceLocationDataList);
					}
				});
			}

			@Override
			public void onError(Object object) {
			}
		});
	}

	private List<DeviceContentInfoList.DeviceContentInfo> filterData(List<DeviceContentInfoList.DeviceContentInfo> list) {
		List<DeviceContentInfoList.DeviceContentInfo> deviceContentInfoList = new ArrayList<>();
		for(DeviceContentInfoList.DeviceContentInfo deviceContentInfo : list){
			// Entries whose deviceId or deviceInfoId is 0 are dropped, and the rest keep their
			// order.
			if(deviceContentInfo.deviceId != 0 && deviceContentInfo.deviceInfoId != 0){
				// An entry without an address gets no_data text for its title and date, and the
				// fixed coordinates below, so every kept entry has a position.
				if(TextUtils.isEmpty(deviceContentInfo.addressTitle)){
					deviceContentInfo.addressTitle = context.getString(R.string.no_data);
					// 北京天安门坐标
					deviceContentInfo.lng = "116.397477";
					deviceContentInfo.lat = "39.908692";
					deviceContentInfo.reportedDate = context.getString(R.string.no_data);
				}
				// For models w1s, w7 and w6 the unread audio count is forced to 0.
				if("w1s".equals(deviceContentInfo.model)|| "w7".equals(deviceContentInfo.model)
						|| "w6".equals(deviceContentInfo.model)){
					deviceContentInfo.unreadAudio = 0;
				}
				deviceContentInfoList.add(deviceContentInfo);
			}
		}
		return deviceContentInfoList;
	}

	public void getDeviceDetailInfo(int deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/info/" + deviceId;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG,"DeviceService.onSuccess>res\n"+res);
				boolean success = res.optBoolean("success");
				if(success) {
					DeviceDetailInfo deviceDetailInfo = gson.fromJson(res.toString(),
							DeviceDetailInfo.class);
					// Posts only the data field of the parsed DeviceDetailInfo. success false and
					// network errors post nothing.
					EventBus.getDefault().post(deviceDetailInfo.data);
				}
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

	/**
	 * Sends the CR instruction through the instruction endpoint. Success, failure and network
	 * errors are each posted as a Message.
	 */
	public void cr(String deviceId) {
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", "CR");
		connect(listen_httpUrl, params, Request.Method.POST, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				Message message = Message.obtain();
				if(res.optBoolean("success")){
					message.what = MESSAGE_INSTRUCTION_CR_SUCC;
				}else{
					message.what = MESSAGE_INSTRUCTION_CR_FAIL;
				}
				EventBus.getDefault().post(message);
			}

			@Override
			public void onError(Object object) {
				Message message = Message.obtain();
				message.what = MESSAGE_INSTRUCTION_CR_FAIL;
				EventBus.getDefault().post(message);
			}
		});
	}

	public void monitor(String deviceID, String phone) {
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceID);
		// The instruction is "MONITOR," followed by the phone, so phone 123 gives "MONITOR,123".
		// Results reuse the CR success and failure codes, and a network error posts nothing.
		params.put("instruction", "MONITOR,"+phone);
		connect(listen_httpUrl, params, Request.Method.POST, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				Message message = Message.obtain();
				if(res.optBoolean("success")){
					message.what = MESSAGE_INSTRUCTION_CR_SUCC;
				}else{
					message.what = MESSAGE_INSTRUCTION_CR_FAIL;
				}
				EventBus.getDefault().post(message);
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

	/**
	 * Sends the same request as the overload above, but the caller's callback replaces the
	 * EventBus reporting.
	 */
	public void monitor(String deviceID, String phone, IVolleyHttpCallBack callBack) {
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceID);
		params.put("instruction", "MONITOR,"+phone);
		connect(listen_httpUrl, params, Request.Method.POST, callBack);
	}

    /**
     * 获取某一设备的信息
     * @param deviceId
     */
	public void getSingleDeviceDetailInfo(String userId, String deviceId, int mapType) {
		// Same endpoint as getAllDeviceDetailInfo, with the device id inserted before mapType. The
		// single DeviceContentInfo is posted sticky and is not passed through filterData.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/locationinfo/" + userId + "/" + deviceId + "/" + mapType + "/" + getTimeZone();
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				boolean success = res.optBoolean("success");
				if(success){
					DeviceContentInfoList.DeviceContentInfo deviceContentInfo = gson.fromJson(res.optString("data"),
							DeviceContentInfoList.DeviceContentInfo.class);
					EventBus.getDefault().postSticky(deviceContentInfo);
				}
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

	public void getDeviceUnreadNoticeCount(String userId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/push/unread/device/" + userId;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG,"DeviceService.onSuccess>res>\n"+res);
				try {
					// A missing data object or unreadCount throws and is ignored, so nothing is
					// posted. Otherwise the count is posted as the obj of a Message whose what is
					// 31900.
					int unreadCount = res.getJSONObject("data").getInt("unreadCount");
					Message message = Message.obtain();
					message.obj = unreadCount;
					message.what = 31900;
					EventBus.getDefault().post(message);
				} catch (Exception e) {
					// 未读消息数解析失败时忽略
				}
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

	public void getNoticeList(String userId) {
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL
				+ "hm/push/device/list/" + userId + "/" + getTimeZone();
		connect(listen_httpUrl, Request.Method.GET, new IVolleyHttpCallBack() {

			@Override
			public void onSuccess(final JSONObject res) {
				LogUtil.i(TAG, "DeviceService.onSuccess:>main>" + android.os.Process.myTid());
				// Parsing and the database write run on newThreadHandler; only the log line above
				// runs in the response callback.
				newThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.i(TAG, "DeviceService.onSuccess:>main>"+android.os.Process.myTid());
						boolean success = res.optBoolean("success");
						if (success) {
							String data = res.optString("data");
							Type type = new TypeToken<ArrayList<DeviceContentInfoList.PushRecordVo>>() {}.getType();
							DeviceNoticeList deviceNoticeList = new DeviceNoticeList();
							List<DeviceContentInfoList.PushRecordVo> pushRecordVos = gson.fromJson(data,type);
							// A non-empty list is saved through DeviceNoticeDao before posting. An
							// empty list is posted unsaved, with content not assigned here.
							if(pushRecordVos != null && pushRecordVos.size() > 0){
								DeviceNoticeDao.getInstants(context).addNotices(pushRecordVos);
								deviceNoticeList.content = pushRecordVos;
							}
							EventBus.getDefault().post(deviceNoticeList);
						}
					}
				});
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "DeviceService.onError");
			}
		});
	}

    /**
     * 从手表获取联系人
     * @param deviceId
     */
	public void syncVoiceContact(String deviceId, String deviceModle, String groupId) {
		String url;
		// Models w8, w9 and w801 sync through the group endpoint, which needs groupId. Any other
		// model, including null, uses the device endpoint and ignores groupId.
		if("w8".equals(deviceModle)||"w9".equals(deviceModle)||"w801".equals(deviceModle)){
			url = Constats.RENTAVIA_HTTP_URL+"hm/group/sync/contacts/"+groupId+"/"+deviceId;
		}else {
			url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/synchrocontact/" + deviceId;
		}
		connect(url, Request.Method.POST, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG,"DeviceService.onSuccess  res>\n"+res);
				boolean success = res.optBoolean("success");
				// Success posts the flag and a network error posts false, so each call ends with a
				// Boolean event.
				EventBus.getDefault().post(Boolean.valueOf(success));
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"DeviceService.onError");
				EventBus.getDefault().post(false);
			}
		});

	}

    /**
     * 用已绑定的设备和用户创建群组
     * @param deviceId
     * @param userId
     * @param groupId
     */
    public void deviceJoinFamily(int groupId,String userId,int deviceId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/binding/device/" + groupId + "/" + userId
                + "/" + deviceId;
        connect(url, Request.Method.POST, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                // Posts a bare Boolean success flag; network errors post nothing. It is sticky, so
                // that a result that comes while the joining screen is paused waits for it.
                EventBus.getDefault().postSticky(Boolean.valueOf(success));
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

	public void getDeviceNoticeSetList(final String userId) {
		String url = Constats.RENTAVIA_HTTP_URL +"hm/push/installed/list/" + userId;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				boolean success = res.optBoolean("success");
				if(success){
					DeviceNoticeSetStateDataList deviceNoticeSetStateDataList = new DeviceNoticeSetStateDataList();
					String data = res.optString("data");
					Type type = new TypeToken<ArrayList<DeviceNoticeSetState>>(){}.getType();
					List<DeviceNoticeSetState> list = gson.fromJson(data,type);
					// The parsed list is filtered and reordered in place before it is posted.
					sortDeviceNoticeSetList(list);
					deviceNoticeSetStateDataList.content = list;
					LogUtil.i(TAG,"DeviceService.onSuccess >res \n"+res);
					EventBus.getDefault().post(deviceNoticeSetStateDataList);
				}
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

	/**
	 * Drops states with no deviceSetupViews, then puts personal entries before the rest, keeping
	 * server order within each group. For example, [other A, mine B, empty C, mine D] becomes [B,
	 * D, A].
	 */
	private void sortDeviceNoticeSetList(List<DeviceNoticeSetState> list) {
		List<DeviceNoticeSetState> myDevice = new ArrayList<>();
		List<DeviceNoticeSetState> otherDevice = new ArrayList<>();
		for(DeviceNoticeSetState deviceNoticeSetState : list){
			if(deviceNoticeSetState.deviceSetupViews == null || deviceNoticeSetState.deviceSetupViews.size() == 0){
				continue;
			}
			if(deviceNoticeSetState.personal){
				myDevice.add(deviceNoticeSetState);
			}else{
				otherDevice.add(deviceNoticeSetState);
			}
		}
		myDevice.addAll(otherDevice);
		list.clear();
		list.addAll(myDevice);
	}

	public void setDeviceNotice(String userId, String deviceId, String type, String status, String masterStatus) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/push/installed";
		Map<String,String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		// type, status and masterStatus are each sent only when non-empty, so a call can change
		// one setting and leave the others out.
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		if(!TextUtils.isEmpty(masterStatus)){
			params.put("masterStatus", masterStatus);
		}
		connect(url, params, Request.Method.POST, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				// The response is only logged; no event or toast follows either outcome.
				LogUtil.i(TAG,"DeviceService.onSuccess>"+res);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG,"DeviceService.onError>"+object);
			}
		});
	}

    /**
     * 将设备从家庭组中删除
     * @param deviceId
	 * @param groupId
	 * @param userId
     */
	public void outFamily(int groupId, int userId,final int deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/group/out/" + groupId + "/" + userId+ "/" + deviceId;
		connect(url, Request.Method.DELETE, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				Message msg = Message.obtain();
				// The handler gets the raw server code as what, not one of the constants above.
				// The success toast is shown for any code the server returns.
				msg.what = res.optInt("code");
				handler.sendMessage(msg);
				ToastUtil.showToast(context, R.string.set_succ, 3000);
			}

			@Override
			public void onError(Object object) {
				ToastUtil.showToast(context, R.string.set_fail, 3000);
			}
		});
	}

	/**
	 * 找回设备的SN
	 * @param imei
	 * @param phone
     */
	public void findSn(String imei, String phone) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/seek/sn/"+ imei + "/" + phone;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				LogUtil.i(TAG, "DeviceService.onSuccess");
				FindSnModle findSnModle = new FindSnModle();
                try{
                    // code is read first with optInt, so it is kept even when data or sn is
                    // missing. In that case sn stays null and the FindSnModle is still posted.
                    findSnModle.code = res.optInt("code");
                    findSnModle.sn = res.getJSONObject("data").getString("sn");
				}catch (Exception e){
                   //解析异常
                }
				EventBus.getDefault().post(findSnModle);
			}

			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "DeviceService.onError");
			}
		});
	}

	public void findSnCheckImei(String imei) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/check/IMEI/" + imei;
		connect(url, Request.Method.GET, new IVolleyHttpCallBack() {
			@Override
			public void onSuccess(JSONObject res) {
				int code = res.optInt("code");
				// 23323 and 23326 are posted as bare Integers, and 23324 as a MESSAGE_IMEI_ERROR
				// Message with text. Any other code posts nothing.
				switch (code){
					case 23323:
						EventBus.getDefault().post(23323);
						break;
					case 23324:
						Message message = Message.obtain();
						message.what = MESSAGE_IMEI_ERROR;
						message.obj = context.getString(R.string.no_this_imei);
						EventBus.getDefault().post(message);
						break;
					case 23326:
						EventBus.getDefault().post(23326);
						break;
					default:
						break;
				}
			}

			@Override
			public void onError(Object object) {

			}
		});
	}

    /**
     * 获得所以设备列表
     * @param userId
     */
    public void getAllDeviceList(String userId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/all/deviceList/"+userId;
        connect(url, Request.Method.GET, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                try {
                    boolean success = res.getBoolean("success");
                    // Unlike getDeviceList, the result is a non-sticky AllDeviceDataList, so it
                    // reaches only subscribers registered when it arrives.
                    if(success){
                        String json = res.getJSONArray("data").toString();
                        Type listType = new TypeToken<ArrayList<Device>>(){}.getType();
						AllDeviceDataList deviceList = new AllDeviceDataList();
                        deviceList.content = gson.fromJson(json, listType);
						EventBus.getDefault().post(deviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object object) {
            }
        });
    }

	/**
	 * Event posted by findSn: the server code plus the recovered SN, which is null when the
	 * response held none.
	 */
	public class FindSnModle{
		public int code;
		public String sn;
	}
}
