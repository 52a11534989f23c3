/*
 * Posts registration parameters to the fixed hm/user/register endpoint behind a loading dialog.
 * When the reply's success flag is true, the full reply goes to RegiestCallBack.regiestSuccess.
 * Any other reply becomes a toast chosen by its code, and network errors become the
 * network-failure toast. The callback is never told of a failure.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: RegiestVolleyHttp 
* @Description: 注册的volley封装
*
 */
public class RegiestVolleyHttp {

	private static final String TAG = "RegiestVolleyHttp";
	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/register";
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;
	
	public RegiestVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	//设置回调
	public void setCallBack(RegiestCallBack callBack){
		mCallBack = callBack;
	}
	
	
	public void addJsonObjectRequest(Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The raw reply is logged before parsing, so replies that later throw
						// still appear in the log.
						LogUtil.d(TAG, "response = " + jsonObject);
						if(dialog != null){
							dialog.dismiss();
						}
						
						try {
							// getBoolean throws when success is missing or not a boolean, so such
							// a reply ends in the catch block with no toast and no callback.
							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.regiestSuccess(jsonObject);
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								// Code 2211 and any unlisted code share the generic failure toast,
								// including a missing code that optInt reads as 0. 2213 shows
								// code_inviable and 2212 shows account_regiested.
								if(2211 == errorCode){
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}else if(2213 == errorCode){
									ToastUtil.showToast(mContext, R.string.code_inviable, 3000);
								}else if(2212 == errorCode){
									ToastUtil.showToast(mContext, R.string.account_regiested, 3000);
								}else{
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The Volley error is logged, then the dialog is closed and the network
						// toast is shown.
						LogUtil.d(TAG, "error = " + error);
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
	
	public interface RegiestCallBack{
		void regiestSuccess(JSONObject object);
	}
	
	private RegiestCallBack mCallBack;
	
}
