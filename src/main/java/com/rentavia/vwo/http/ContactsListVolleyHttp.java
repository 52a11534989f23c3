package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * GETs a device's contact list (hm/user/cwatch/contactList/{deviceId}). Only a successful reply
 * reaches the callback; failures are handled here.
 */
public class ContactsListVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.GET;

	public ContactsListVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setCallback(ContactsListCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.getContactsCallback(jsonObject);
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								if(2205 == errorCode){
									ReloginDialog tokenLost = new ReloginDialog(mContext);
									tokenLost.new Builder(mContext).
									setTitle(R.string.relogin_token_fail).
									create().
									show();
								}else if(2204 == errorCode){
									ReloginDialog loginOtherDevice = new ReloginDialog(mContext);
									loginOtherDevice.new Builder(mContext).
									setTitle(R.string.relogin_other_login).
									create().show();
								}else{
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(mContext, R.string.faile, 3000);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface ContactsListCallBack{
		void getContactsCallback(JSONObject response);
	}

	private ContactsListCallBack mCallBack;
}
