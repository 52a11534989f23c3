package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * GETs the user's device list (hm/user/deviceList/{userId}), optionally behind a loading dialog.
 * Only a successful reply reaches the callback.
 */
public class DeviceListVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private boolean mShowDialog = false;
	private static final int METHOD = Method.GET;

	public DeviceListVolleyHttp(Context context, RequestQueue queue, boolean showDialog){
		mContext = context;
		mQueue = queue;
		mShowDialog = showDialog;
	}

	//设置回调
	public void setCallback(DeviceListCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		if(mShowDialog){
			dialog.show();
		}
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(dialog != null){
							dialog.dismiss();
						}
						try {
							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.getDevicesCallback(jsonObject);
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
						if(dialog != null){
							dialog.dismiss();
						}
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface DeviceListCallBack{
		void getDevicesCallback(JSONObject response);
	}

	private DeviceListCallBack mCallBack;
}
