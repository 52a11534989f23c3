/*
 * Requests an SMS code by POSTing caller-supplied parameters to a caller-given URL, showing a
 * loading dialog until Volley answers. The constructor supplies the Context for the dialog and
 * toasts and the queue that sends the request. The listeners read mCallback only when the reply
 * arrives, so setCallback must run before then for the outcome to be reported. A true success flag
 * calls getSmsSuccess; a false flag or a network error shows a toast and calls getSmsFaile.
 */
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

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: GetSmsVolleyHttp 
* @Description: 获取短信验证码的volley封装
*
 */
public class GetSmsVolleyHttp {

	
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;
	
	public GetSmsVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	
	//设置回调
	public void setCallback(SmsCodeCallBack callBack){
		mCallback = callBack;
	}
	
	
	/**
	 * Each call builds its own dialog, so overlapping calls each show and dismiss their own. If
	 * mQueue is null the request is not queued.
	 */
	public void addJsonObjectRequest(String url, Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(dialog != null){
							dialog.dismiss();
						}
						
						try {
							// optBoolean returns false when success is missing or not a boolean,
							// so a malformed reply takes the failure branch instead of throwing.
							boolean success = jsonObject.optBoolean("success");
							if(success){
								if(mCallback != null){
									mCallback.getSmsSuccess();
								}
							}else{
								ToastUtil.showToast(mContext, R.string.faile, 3000);
								if(mCallback != null){
									mCallback.getSmsFaile();
								}
							}
						} catch (Exception e) {
							// An exception in the try block shows the failure toast but does not
							// call getSmsFaile.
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
						if(mCallback != null){
							mCallback.getSmsFaile();
						}
					}
				});
		
		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}
	
	public interface SmsCodeCallBack{
		void getSmsFaile();
		void getSmsSuccess();
	}
	
	private SmsCodeCallBack mCallback;
	
}
