/*
 * Sends watch supervision commands and reports each outcome to the caller's Handler as a Message
 * what code. Instruction posts a device id and an instruction, getBabyCareSetState fills
 * setStateMap from the device's setting list, and removeBind unbinds the current user from the
 * current device. Each call builds a new Volley helper.
 */
package com.rentavia.vwo.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.GetBabyCareSetStateListVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.RemoveBindVolleyHttp;
import com.rentavia.vwo.modle.BabyCareSetState;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyCareSetService {


	public static final int INSTRUCT_SUCC = 30001;//下发指令成功指令
	public static final int REMOVE_SUCCES = 30002;//解除绑定成功指令
	public static final int WATCH_OFFLINE = 30003;//手表离线指令
	/**
	 * Its value equals the server's not-administrator reply code, so faileCallbakc compares the
	 * reply code against this constant directly.
	 */
	public static final int IS_MANAGER_NO = 31112;  //不是管理员登录后去修改监护设置
	public static final int INSTRUCT_FAIL = 30005;  //下发指令失败
	public static final int GETSTATE_SUCC = 30006;  //获取监护设置状态成功

	private Handler myHandler;
	private RequestQueue mRequestQueue;
	private Context context;
	/**
	 * Shared by every getBabyCareSetState call and never cleared, so entries from earlier replies
	 * remain and a repeated businessName replaces the older entry.
	 */
	private Map<String,BabyCareSetState> setStateMap = new HashMap<String,BabyCareSetState>();


	public BabyCareSetService(Handler handler, Context context) {
		super();
		this.myHandler = handler;
		this.context = context;
		// Captured once. If RentaviaCommonConstants.mQueue is null at this point, Instruction
		// sends nothing and posts no message for the whole life of this instance.
		mRequestQueue = RentaviaCommonConstants.mQueue;
	}

	/** 
	* 下发监护设置指令
	* @param  deviceId  设备id
	* @param  instruction  指令
	*/
	public void Instruction( String deviceId, String instruction){
		if (null != mRequestQueue) {
			InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(context, mRequestQueue, false);
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";//下发指令
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceId", deviceId);
	        params.put("instruction", instruction);
			instructionvolleyhttp.setCallback(new InstructionVolleyHttp.InstructionCallback() {
				// One Message per request, created with the callback object and filled by
				// whichever callback method runs.
				Message message = Message.obtain();

				@Override
				public void successCallback(int code) {
					// On success, 31111 posts WATCH_OFFLINE and 31110 posts INSTRUCT_SUCC; any
					// other success code posts nothing.
					if (31111 == code) {
						message.what = WATCH_OFFLINE;
						myHandler.sendMessage(message);
					} else if (31110 == code) {
						message.what = INSTRUCT_SUCC;
						myHandler.sendMessage(message);
					}
				}

				@Override
				public void responseCallback() {
				}

				// On failure, 31112 posts IS_MANAGER_NO and 31111 posts WATCH_OFFLINE, as it does
				// on success; every other code posts INSTRUCT_FAIL.
				@Override
				public void faileCallbakc(int code) {
					// 31112 不是管理员
					if (IS_MANAGER_NO == code) {
						message.what = IS_MANAGER_NO;
						myHandler.sendMessage(message);

						// 31111 手表离线
					} else if (31111 == code) {
						message.what = WATCH_OFFLINE;
						myHandler.sendMessage(message);
						//其他
					} else {
						message.what = INSTRUCT_FAIL;
						myHandler.sendMessage(message);
					}
				}
			});

			instructionvolleyhttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl, params);
		}
	}

	/** 
	* 获取监护设置的状态
	* @param  deviceId 设备id
	*/
	public void getBabyCareSetState(String deviceId){
		Map<String, String> params = new HashMap<String, String>();
		// For example, deviceId "42" gives the base URL plus "hm/device/cwatch/instruction/42";
		// params stays empty because the id travels in the path.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction/"+deviceId;

		GetBabyCareSetStateListVolleyHttp getBabyCareSetStateListVolleyHttp = new GetBabyCareSetStateListVolleyHttp(context, mRequestQueue);
		getBabyCareSetStateListVolleyHttp.setCallback(new GetBabyCareSetStateListVolleyHttp.BabyCareSetStateCallBack() {
			
			@Override
			public void getBabyCareSetStateCallback(JSONObject response) {
				try {
					// optBoolean yields false when success is missing, so such a reply posts no
					// message.
					boolean isSuccess = response.optBoolean("success");
					Message message = Message.obtain();
					
					if (isSuccess) {
						// getJSONArray throws when data is missing or is not an array. The catch
						// below only prints the error, so the caller gets no message.
						JSONArray data = response.getJSONArray("data");
						JSONObject activeObject;
						for (int i = 0; i < data.length(); i++) {
							activeObject = data.getJSONObject(i);
							BabyCareSetState babyCareSetState = new BabyCareSetState();
							babyCareSetState.id = activeObject.optInt("id");
							babyCareSetState.deviceId = activeObject.optInt("deviceId");
							babyCareSetState.businessName = activeObject.optString("businessName");
							babyCareSetState.switchType = activeObject.optInt("switchType");
							babyCareSetState.instruction = activeObject.optString("instruction");
							// Keyed by businessName, so the last entry with a given name wins.
							setStateMap.put(babyCareSetState.businessName, babyCareSetState);
						}
						message.what = GETSTATE_SUCC;
						// The message carries the live map, not a copy, so later calls change what
						// a receiver holding it sees.
						message.obj = setStateMap;
						myHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
		getBabyCareSetStateListVolleyHttp.addJsonObjectRequest(url, params);
	}

	/** 
	* 解除绑定
	*/
	public void removeBind() {
		// Shown first. The early exit, onPre and onError dismiss it, while onSuccess only posts
		// REMOVE_SUCCES.
		final NetLoadingDialog dialog = new NetLoadingDialog(context);
		dialog.show();
		
		String userId = RentaviaCommonConstants.USER_ID;
		String deviceId = RentaviaCommonConstants.DEVICE_ID;
	
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
			dialog.dismiss();
			ToastUtil.showToast(context, context.getResources().getString(R.string.babycare_set_hint_bind_device), 3000);
			return ;
		}
		Map<String, String> params = new HashMap<String, String>();
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/relieve/" + userId + "/" + deviceId;
		// The cast requires the constructor's context to be an Activity; any other Context throws
		// ClassCastException here.
		RemoveBindVolleyHttp bindVolleyHttp = new RemoveBindVolleyHttp((Activity) context, mRequestQueue);
		bindVolleyHttp.setCallback(new RemoveBindVolleyHttp.RemoveBindCallback() {
			Message message = Message.obtain();
			
			@Override
			public void onSuccess() {
				message.what = REMOVE_SUCCES;
				myHandler.sendMessage(message);
			}
			
			@Override
			public void onPre() {
				if(dialog != null){
					dialog.dismiss();
				}
			}
			
			@Override
			public void onError() {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		bindVolleyHttp.addStringRequest(url, params);
	

	}
}
