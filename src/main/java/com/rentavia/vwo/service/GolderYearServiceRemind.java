/*
 * Fetches, deletes, updates and syncs a device's reminders of four kinds (medicine, alarm, motion
 * and other) through HTTP requests whose URLs are Constats.RENTAVIA_HTTP_URL plus a path for each
 * kind. Each public method starts one asynchronous request and returns at once. Its callback
 * parses the JSON reply and reports the result by posting a Message to the Handler given to the
 * constructor, with what set to the int constant declared beside that method. Delete, update and
 * sync replies also show a toast chosen by the reply's numeric code field. Exceptions inside a
 * callback are caught and printed, and in that case no message is posted.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindOtherListVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindSleepListVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.HealthyRemind;
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.modle.Remind_Other_list;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.modle.Remind_Sleep_list;
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.modle.Remind_Sport_list;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.modle.Remind_TakePills_list;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GolderYearServiceRemind extends BaseService{
	
	private static final String TAG = "GolderYearServiceRemind";
	private Context context;
	/**
	 * Shared request-parameter map passed by the four get methods and the four delete methods;
	 * nothing in this class adds entries to it, and the update, sync and health methods build
	 * their own local maps instead.
	 */
	private Map<String, String> params;
	
	/**
	 * Request method codes passed as the int method argument to the HTTP helper constructors and
	 * to connect; this class sends GET, POST and DELETE.
	 */
	int GET = 0;
	int POST = 1;
	int PUT = 2;
	int DELETE = 3;
	/**
	 * Every callback reports through sendMessage on this handler, so the receiver must switch on
	 * message.what to tell the replies apart.
	 */
	private Handler handler;
	/**
	 * One Gson instance reused by the four list callbacks below.
	 */
	private Gson gson;
	
	/**
	 * context is kept for building the HTTP helpers and for showing toasts from the callbacks, and
	 * handler receives all results.
	 */
	public GolderYearServiceRemind(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		gson = new Gson();
		params = new HashMap<String, String>();
	}
	
	/**获取吃药提醒*/
	public static final int GOLDER_YEAR_TAKE_PILLS = 11;
	/**
	 * Requests the medicine reminders of deviceID with GET, then parses the whole reply body as
	 * Remind_TakePills_list and trims each medicineDate to the part before its first space. It
	 * posts the list as obj with what set to GOLDER_YEAR_TAKE_PILLS (11).
	 */
	public void getTakePillsRemind(String deviceID){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/medicine/" + deviceID;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, GET);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					LogUtil.i(TAG, "获取吃药提醒"+response.toString());
					// If the body does not match the model, or data comes back null, the for loop
					// or Gson throws. The catch below swallows the exception, so the receiver gets
					// no message at all.
					Remind_TakePills_list contactList = gson.fromJson(response.toString(), Remind_TakePills_list.class);
					List<Remind_TakePills> data = contactList.data;
					for (Remind_TakePills remind_TakePills : data) {
						// The trimmed value is written back into the model object itself, e.g. "A
						// B" becomes "A" and an empty or null value becomes "".
						remind_TakePills.medicineDate = formatDate(remind_TakePills.medicineDate);
					}
					// obj is the list itself, so the receiver casts message.obj to
					// List<Remind_TakePills>.
					message.obj = data;
					message.what = GOLDER_YEAR_TAKE_PILLS;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/**获取睡眠提醒*/
	public static final int GOLDER_YEAR_SLEEP = 12;
	/**
	 * Follows the same flow as getTakePillsRemind on the alarm path, through the sleep-list
	 * helper, and posts with what 12. No date field is trimmed here.
	 */
	public void getSleepRemind(String device_id){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/alarm/" + device_id;
		GetGolderYearRemindSleepListVolleyHttp http = new GetGolderYearRemindSleepListVolleyHttp(context, mRequestQueue, GET);
		http.setCallback(new GetGolderYearRemindSleepListVolleyHttp.RemindSleepListCallBack() {
			
			@Override
			public void getRemindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					LogUtil.i(TAG, "睡眠提醒"+response.toString());
					Remind_Sleep_list contactList = gson.fromJson(response.toString(), Remind_Sleep_list.class);
					List<Remind_Sleep> data = contactList.data;
					message.obj = data;
					message.what = GOLDER_YEAR_SLEEP;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/**获取运动提醒*/
	public static final int GOLDER_YEAR_SPORT = 13;
	/**
	 * Follows the same flow on the motion path, trims motionDate and posts with what 13.
	 */
	public void getSportRemind(String device_id){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/motion/" + device_id;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, GET);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				// This log call runs before the try, outside the exception handling that covers
				// parsing.
				LogUtil.i(TAG, "运动"+response.toString());
				Message message = Message.obtain();
				try {
					Remind_Sport_list contactList = gson.fromJson(response.toString(), Remind_Sport_list.class);
					List<Remind_Sport> data = contactList.data;
					for (Remind_Sport remind_Sport : data) {
						remind_Sport.motionDate = formatDate(remind_Sport.motionDate);
					}
					message.obj = data;
					message.what = GOLDER_YEAR_SPORT;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/**获取其他提醒*/
	public static final int GOLDER_YEAR_OTHER = 14;
	/**
	 * Follows the same flow on the other path, trims otherDate and posts with what 14.
	 */
	public void getOtherRemind(String deviceID){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/other/" + deviceID;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, GET);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				LogUtil.i(TAG, "其他"+response.toString());
				Message message = Message.obtain();
				try {
					Remind_Other_list contactList = gson.fromJson(response.toString(), Remind_Other_list.class);
					List<Remind_Other> data = contactList.data;
					for (Remind_Other remind_Other : data) {
						remind_Other.otherDate = formatDate(remind_Other.otherDate);
					}
					message.obj = data;
					message.what = GOLDER_YEAR_OTHER;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/*===============================删除提醒================================*/
    
    /**删除吃药提醒*/
	public void deleTakePills(String medicineId){
		// The last path segment is the reminder's own id, not a device id. The path matches the
		// one read by getTakePillsRemind, and only the DELETE method differs. Only success and
		// code are read from the reply.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/medicine/" + medicineId;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, DELETE);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					// opt returns the raw value, and casting it to Boolean unboxes null when
					// success is missing or throws when it is not a boolean. Either way the catch
					// swallows the exception, and neither a message nor a toast follows.
					boolean success = (Boolean) response.opt("success");
					// optInt yields 0 when code is absent, and 0 matches none of the toast
					// branches below.
					int code = response.optInt("code");
					if(success){
						// The message carries only what (41) and a null obj, and it is posted
						// before any toast. For example, success true with code 31531 posts 41 and
						// then shows the delete-success toast, while success true with any other
						// code posts 41 with no toast.
						message.what = DEL_GOLDER_YEAR_TAKE_PILLS;
						handler.sendMessage(message);
						if (31531==code) {
							ToastUtil.showToast(context, R.string.delete_succ, 3000);
						}
					}else{
						// On failure nothing is posted. Only code 31532 (delete failed) and code
						// 31604 (device offline) produce a toast, and any other code passes
						// silently.
						if (31532==code) {
							ToastUtil.showToast(context, R.string.delete_fail, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	/**
	 * This is the what value posted by deleTakePills. Java allows a static field to be declared
	 * after the method that uses it.
	 */
	public static final int DEL_GOLDER_YEAR_TAKE_PILLS = 41;
	
	/**删除睡眠提醒*/
	public static final int DEL_GOLDER_YEAR_SLEEP = 42;
	/**
	 * Works like deleTakePills for an alarm id on the alarm path, and posts what 42 on success.
	 */
	public void deleSleep(String alarmId){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/alarm/" + alarmId;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, DELETE);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = DEL_GOLDER_YEAR_SLEEP;
						handler.sendMessage(message);
						if (31531==code) {
							ToastUtil.showToast(context, R.string.delete_succ, 3000);
						}
					}else{
						if (31532==code) {
							ToastUtil.showToast(context, R.string.delete_fail, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/**删除运动提醒*/
	public static final int DEL_GOLDER_YEAR_SPORT = 43;
	/**
	 * Works like deleTakePills for a motion id on the motion path, and posts what 43 on success.
	 */
	public void deleSport(String motionId){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/motion/" + motionId;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, DELETE);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = DEL_GOLDER_YEAR_SPORT;
						handler.sendMessage(message);
						if (31531==code) {
							ToastUtil.showToast(context, R.string.delete_succ, 3000);
						}
					}else{
						if (31532==code) {
							ToastUtil.showToast(context, R.string.delete_fail, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/**删除其他提醒*/
	public static final int DEL_GOLDER_YEAR_OTHER = 44;
	/**
	 * Works like deleTakePills for an other-reminder id on the other path, and posts what 44 on
	 * success.
	 */
	public void deleOther(String otherId){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/other/" + otherId;
		GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(context, mRequestQueue, DELETE);
		http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
			@Override
			public void getremindCallback(JSONObject response) {
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = DEL_GOLDER_YEAR_OTHER;
						handler.sendMessage(message);
						if (31531==code) {
							ToastUtil.showToast(context, R.string.delete_succ, 3000);
						}
					}else{
						if (31532==code) {
							ToastUtil.showToast(context, R.string.delete_fail, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.addJsonObjectRequest(url, params);
	}
	
	/*=============================修改提醒==================================*/
	
	/**修改吃药提醒*/
	public static final int UPDATE_GOLDER_YEAR_TAKE_PILLS = 31;
	/**
	 * Posts the reminder's fields as a string map to the medicine path with no id in the URL, so
	 * medicineId inside the map identifies the record. The reply is handled like the delete
	 * replies but with codes 31511 (changed), 31512 (failed) and 31604 (offline), and what 31 is
	 * posted on success.
	 */
	public void upDateTakePillsRemind(Remind_TakePills remind_takepills){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/medicine/";
		//添加参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("medicineId", remind_takepills.medicineId);
		params.put("deviceId", remind_takepills.deviceId);
		params.put("content", remind_takepills.content);
		params.put("dosis", remind_takepills.dosis);
		params.put("repeatStatus", remind_takepills.repeatStatus);
		params.put("medicineDate", remind_takepills.medicineDate);
		params.put("medicineTime", remind_takepills.medicineTime);
		// remindStatus is flipped rather than copied: "1" is sent as "2", and any other value,
		// including "2" or null, is sent as "1". The passed object keeps its old status, so the
		// caller must refetch or update it to stay in step.
		params.put("remindStatus", "1".equals(remind_takepills.remindStatus)?"2":"1");
		
		// The local params shadows the shared field. Unlike the get and delete methods, this
		// request goes through connect, which adds an onError path.
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改吃药"+response.toString());
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = UPDATE_GOLDER_YEAR_TAKE_PILLS;
						handler.sendMessage(message);
						if (31511==code) {
							ToastUtil.showToast(context, R.string.change_success, 3000);
						}
					}else{
						if (31512==code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				// A connection failure is only logged, and the handler receives nothing.
				LogUtil.i(TAG, "修改吃药.连接失败"+object.toString());
			}
		});
	}
	
	/**修改睡眠提醒*/
	public static final int UPDATE_GOLDER_YEAR_SLEEP = 32;
	/**
	 * Posts sleepTime, getUpTime and alarmType under alarmId to the alarm path, and posts what 32
	 * on success. It uses the same remindStatus flip and the same code handling as
	 * upDateTakePillsRemind.
	 */
	public void upDateSleepRemind(Remind_Sleep remind_sleep){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/alarm/";
		//添加参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("alarmId", remind_sleep.alarmId);
		params.put("deviceId", remind_sleep.deviceId);
		params.put("alarmType", remind_sleep.alarmType);
		params.put("sleepTime", remind_sleep.sleepTime);
		params.put("getUpTime", remind_sleep.getUpTime);
		// For example, a reminder whose remindStatus is "1" is sent with "2".
		params.put("remindStatus", "1".equals(remind_sleep.remindStatus)?"2":"1");
		
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改睡眠"+response.toString());
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = UPDATE_GOLDER_YEAR_SLEEP;
						handler.sendMessage(message);
						if (31511==code) {
							ToastUtil.showToast(context, R.string.change_success, 3000);
						}
					}else{
						if (31512==code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改睡眠.连接失败"+object.toString());
			}
		});
	}

	
	/**修改运动提醒*/
	public static final int UPDATE_GOLDER_YEAR_SPORT = 33;
	/**
	 * Posts the motion reminder to the motion path and posts what 33 on success. The model is
	 * logged through its toString before the map is built.
	 */
	public void upDateSportRemind(Remind_Sport remind_sport){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/motion/";
		LogUtil.i(TAG, "修改运动:" + remind_sport);
		//添加参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("motionId", remind_sport.motionId);
		params.put("deviceId", remind_sport.deviceId);
		params.put("content", remind_sport.content);
		params.put("repeatStatus", remind_sport.repeatStatus);
		params.put("motionDate", remind_sport.motionDate);
		params.put("motionTime", remind_sport.motionTime);
		// This is the same "1" to "2", otherwise "1", flip used by the other update methods.
		params.put("remindStatus", "1".equals(remind_sport.remindStatus)?"2":"1");
		
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改运动" + response.toString());
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = UPDATE_GOLDER_YEAR_SPORT;
						handler.sendMessage(message);
						if (31511==code) {
							ToastUtil.showToast(context, R.string.change_success, 3000);
						}
					}else{
						if (31512==code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改运动.连接失败"+object.toString());
			}
		});
	}
	
	/**修改其他提醒*/
	public static final int UPDATE_GOLDER_YEAR_OTHER = 34;
	/**
	 * Posts the other reminder, keyed by otherId, to the other path and posts what 34 on success.
	 */
	public void upDateOtherRemind(Remind_Other remind_other){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/other/";
		//添加参数
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("otherId", remind_other.otherId);
		params.put("deviceId", remind_other.deviceId);
		params.put("content", remind_other.content);
		params.put("repeatStatus", remind_other.repeatStatus);
		params.put("otherDate", remind_other.otherDate);
		params.put("otherTime", remind_other.otherTime);
		params.put("remindStatus", "1".equals(remind_other.remindStatus)?"2":"1");
		
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "修改其他:"+response.toString());
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						message.what = UPDATE_GOLDER_YEAR_OTHER;
						handler.sendMessage(message);
						if (31511==code) {
							ToastUtil.showToast(context, R.string.change_success, 3000);
						}
					}else{
						if (31512==code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "修改其他.连接失败"+object.toString());
			}
		});
	}
	
	/**同步提醒*/
	public static final int SYNCHRONOUS_REMIND = 0;
	/**
	 * Asks the server to sync the reminders of deviceID using POST with an empty parameter map,
	 * and posts what SYNCHRONOUS_REMIND on success. That value is 0, the same int as the GET code,
	 * though the two mean different things.
	 */
	public void synchronousRemind(String deviceID){
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/sync/" + deviceID;
		Map<String, String> params = new HashMap<String, String>();
		
		connect(url, params, POST, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "同步指令"+response.toString());
				Message message = Message.obtain();
				try {
					boolean success = (Boolean) response.opt("success");
					int code = response.optInt("code");
					if(success){
						// As in the other callbacks, the message is posted first, and code 31601
						// then adds the success toast.
						message.what = SYNCHRONOUS_REMIND;
						handler.sendMessage(message);
						if (31601==code) {
							ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_success, 3000);
						}
					}else{
						// Failure codes 31602, 31603 and 31604 each map to their own toast, and
						// any other failure code is silent.
						if (31602==code) {
							ToastUtil.showToast(context, R.string.babycare_set_Synchronize_contacts_fale, 3000);
						}
						if (31603==code) {
							ToastUtil.showToast(context, R.string.golder_year_remind_synchronous_over_three, 3000);
						}
						if (31604==code) {
							ToastUtil.showToast(context, R.string.device_not_online, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				// A sync connection failure is only logged, and the handler receives nothing.
				LogUtil.i(TAG, "同步指令.连接失败"+object.toString());
			}
		});
	}
	
	/**
	 * 公共请求方法 
	 *
	 * @param url
	 * @param params
	 * @param getPost
	 * @param callBack
	 */
	@Override
	public void connect(String url, Map<String, String> params,int getPost, IVolleyHttpCallBack callBack){
		// Each call builds a fresh CommonVolleyHttp on the inherited mRequestQueue, so requests
		// share only the queue. getPost must be one of the method codes declared above.
		LogUtil.i(TAG, "url:"+url);
		CommonVolleyHttp volleyHttp = new CommonVolleyHttp(context, mRequestQueue, getPost);
		volleyHttp.addObjectRequest(url, params);
		// The caller's callback is attached to this helper, and it is the only way the reply
		// reaches this class.
		volleyHttp.setCallBack(callBack);
	}
	
	/**
	 * These are the what codes of the health list. getHealthRemindList posts only 400, which
	 * carries the whole parsed HealthyRemind object.
	 */
	public static final int GOLDER_YEAR_HEALTH_TAKE_PILLS_LIST = 100;
	public static final int GOLDER_YEAR_HEALTH_SLEEP_LIST = 200;
	public static final int GOLDER_YEAR_HEALTH_SPORT_LIST = 300;
	public static final int GOLDER_YEAR_HEALTH_OTHER_LIST = 400;
	
	/**老人智能机获取提醒列表*/
	public void getHealthRemindList(String device_id){
		// Fetches the device's combined reminder list with GET and parses only the reply's "data"
		// object.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/remind/list/" + device_id;
		Map<String, String> params = new HashMap<String, String>();
		
		connect(url, params, GET, new IVolleyHttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.i(TAG, "获取健康提醒"+response.toString());
				try {
					boolean success = (Boolean) response.opt("success");
					// The code is read but discarded, so only success decides whether anything is
					// posted.
					response.optInt("code");
					if(success){
						// getJSONObject throws when data is missing or is not an object. The
						// exception lands in the catch below, and nothing is posted.
						JSONObject data = response.getJSONObject("data");
						// A new local Gson shadows the shared field, and the result is the same
						// either way.
						Gson gson = new Gson();
						HealthyRemind fromJson = gson.fromJson(data.toString(), HealthyRemind.class);
						Message othermessage = Message.obtain();
						// A single message goes out with what 400 and the HealthyRemind as obj. A
						// reply whose success is false posts nothing.
						othermessage.what = GOLDER_YEAR_HEALTH_OTHER_LIST;
						othermessage.obj = fromJson;
						handler.sendMessage(othermessage);
						
					}
				} catch (Exception e) {
					LogUtil.i(TAG, "健康解析异常"+e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Object object) {
				LogUtil.i(TAG, "健康.连接失败"+object.toString());
			}
		});
	}
	
	/**
	 * 格式化时间 
	 * @param date
	 * @return
	 */
	private String formatDate(String date) {
		// Returns "" for null or empty input, otherwise the text before the first space. For
		// example, "A B C" gives "A", a value with no space comes back whole, and " A" gives ""
		// because split keeps the leading empty piece.
		return TextUtils.isEmpty(date)?"":date.split(" ")[0];
	}
}
