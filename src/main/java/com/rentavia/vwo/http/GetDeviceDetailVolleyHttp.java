/*
 * Sends a GET request through a shared Volley queue and hands the full JSON reply to the callback
 * only when its success flag is true. Every other outcome shows a toast on the stored context. A
 * false or unreadable flag shows the failure toast, and a Volley error shows the network toast.
 * The callback field is read at reply time.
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

import java.util.Map;

import org.json.JSONObject;

public class GetDeviceDetailVolleyHttp {
	
	private RequestQueue mQueue;
	
	private GetDeviceCallBack mCallBack;
	
	private static final int METHOD = Method.GET;
	
	private Context mContext;
	
	
	public GetDeviceDetailVolleyHttp(Context context,RequestQueue queue){
    	this.mContext = context;
    	this.mQueue = queue;
    }
    
    public void setCallback(GetDeviceCallBack callback){
    	this.mCallBack = callback;
    }
	
    public void addJsonObjectRequest(final String url,Map<String, String> params){
    	
    	JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
			new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject json) {
					try {
						// getBoolean throws when success is missing or not a boolean, which sends
						// control to the catch.
						boolean success = json.getBoolean("success");
						if(success){
							if(mCallBack != null){
								// This call is inside the try, so an exception from the callback
								// is shown as the same failure toast.
								mCallBack.successCallback(json);
							}
						}else{
							ToastUtil.showToast(mContext, R.string.faile, 3000);
						}
					} catch (Exception e) {
						ToastUtil.showToast(mContext, R.string.faile, 3000);
					}
				}
        	}, 
        	new Response.ErrorListener(){
	            @Override
	            public void onErrorResponse(VolleyError error) {
            		ToastUtil.showToast(mContext, R.string.network_faile, 3000);
	            }
        	});
    	// With a null queue nothing is sent and nothing is shown.
    	if (mQueue != null) {
            mQueue.add(jsonObjectRequest);
        }
    }
    
    
    
    public interface GetDeviceCallBack {
    	void successCallback(JSONObject json);
    }
    
}
