/*
 * Runs a watch-binding check in two stages. checkImeiAndSn sends the user id, IMEI and serial code
 * to a device check. When that check calls deviceBindedCallback with at least one group, the first
 * group's id goes on to a user check. Each stage builds a new Volley helper on the shared queue
 * and sets its callback before queuing the request.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.CheckDeviceVolleyHttp;
import com.rentavia.vwo.http.CheckUserVolleyHttp;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddWatchService {
	protected static final String TAG = "AddWatchService";
	/**
	 * Read from RentaviaCommonConstants.context when the service is built, rather than passed in;
	 * it is handed to every request helper.
	 */
	private Context context = RentaviaCommonConstants.context;

	private Handler handler;
	private RequestQueue mRequestQueue;

	public AddWatchService(Handler handler) {
		super();
		this.handler = handler;
		// All instances use the app-wide Volley queue instead of starting their own.
		mRequestQueue = MyApplication.mQueue;
	}

	public void checkImei(String imei) {
	}

	/**
	 * For example, imei "111" and sn "A1" produce {userId: current USER_ID, deviceCode: "111",
	 * snCode: "A1"}.
	 */
	public void checkImeiAndSn(String imei, String sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceCode", imei);
		params.put("snCode", sn);
		checkWatchRequest(params);
	}

	private void checkWatchRequest(Map<String, String> params) {
		CheckDeviceVolleyHttp mCheckDeviceVolleyHttp = new CheckDeviceVolleyHttp(context, mRequestQueue);
		mCheckDeviceVolleyHttp.setCallBack(new CheckDeviceVolleyHttp.CheckDeviceCallBack() {
			@Override
			public void deviceNoBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				GroupResponse gr = gson.fromJson(response, GroupResponse.class);
				ArrayList<Group> groups = gr.data;
				if (groups != null && groups.size() > 0) {
				}
			}

			@Override
			public void deviceBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				GroupResponse gr = gson.fromJson(response, GroupResponse.class);
				ArrayList<Group> groups = gr.data;
				if (groups != null && groups.size() > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", RentaviaCommonConstants.USER_ID);
					// Only the first group's id is forwarded; when the reply holds two groups, the
					// second is ignored.
					params.put("groupId", groups.get(0).groupId);
					checkUser(groups, params);//判断用户是否可绑定
				}
			}
		});
		mCheckDeviceVolleyHttp.addJsonObjectRequest(params);
	}

	private void checkUser(final ArrayList<Group> groups, Map<String, String> params) {
		CheckUserVolleyHttp checkUserVolleyHttp = new CheckUserVolleyHttp(context, mRequestQueue);
		checkUserVolleyHttp.setCallBack(new CheckUserVolleyHttp.CheckUserCallBack() {
			@Override
			public void contactsFull() {
			}

			@Override
			public void gotoAssociate() {
			}

			@Override
			public void hadAssociate() {
			}

			@Override
			public void bindSelf() {
			}

			@Override
			public void isChecking() {
			}
		});
		checkUserVolleyHttp.addJsonObjectRequest(params);
	}

	/**
	 * Gson target for the device-check reply. Field names must match the reply's keys, because
	 * Gson maps them by name.
	 */
	class GroupResponse {
		int code;
		boolean success;
		ArrayList<Group> data;
	}

}
