/*
 * Queues one request per call on a shared Volley queue, using whichever HTTP method the
 * constructor received, and hands the full JSON reply to the callback when success is true. A
 * reply with success false produces nothing. A missing or non-boolean flag, or a throwing
 * callback, shows the failure toast, and a Volley error shows the network toast on the stored
 * context.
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

public class GetGolderYearRemindOtherListVolleyHttp {

	
	/**
	 * The GET default is always replaced by the constructor argument before any request is built.
	 */
	private int METHOD = Method.GET;
	
	private RequestQueue mQueue;
	
	private RemindListCallBack mCallBack;
	
	
	private Context mContext;
	
	
	public GetGolderYearRemindOtherListVolleyHttp(Context context,RequestQueue queue,int method){
    	this.mContext = context;
    	this.mQueue = queue;
    	this.METHOD = method;
    	
    }
    
    public void setCallback(RemindListCallBack callback){
    	this.mCallBack = callback;
    }
	
    public void addJsonObjectRequest(final String url,Map<String, String> params){
    	
    	JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
			new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject json) {
					try {
						// A missing or non-boolean success value makes getBoolean throw, which
						// leads to the failure toast.
						boolean success = json.getBoolean("success");
						if(success){
							if(mCallBack != null){
								// Inside the try, so a callback exception also ends in the failure
								// toast.
								mCallBack.getremindCallback(json);
							}
						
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
    	// With a null queue the request is dropped and no outcome is reported.
    	if (mQueue != null) {
            mQueue.add(jsonObjectRequest);
        }
    }
	
	
	
	
	
	public interface RemindListCallBack{
		void getremindCallback(JSONObject json);
	}
}
