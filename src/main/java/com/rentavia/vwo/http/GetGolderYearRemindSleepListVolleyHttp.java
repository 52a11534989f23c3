/*
 * Builds a request with the caller-chosen HTTP method through VolleyJsonUtil, queues it on a
 * shared Volley queue, and passes the whole JSON reply to the callback when its success flag is
 * true. A false flag gives no feedback. An unreadable flag or a throwing callback shows the
 * failure toast, and a network error shows the network toast. The callback field is read at reply
 * time.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetGolderYearRemindSleepListVolleyHttp {

	private RequestQueue mQueue;
	
private RemindSleepListCallBack mCallBack;
	
	
	private Context mContext;
	
	/**
	 * Has no default: it is set only by the constructor and passed unchanged to VolleyJsonUtil for
	 * each request.
	 */
	private int METHOD;
	
	public GetGolderYearRemindSleepListVolleyHttp(Context context,RequestQueue queue,int METHOD){
    	this.mContext = context;
    	this.mQueue = queue;
    	this.METHOD = METHOD;
    }
    
    public void setCallback(RemindSleepListCallBack callback){
    	this.mCallBack = callback;
    }
	
    public void addJsonObjectRequest(final String url,Map<String, String> params){
    	
    	JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
			new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject json) {
					try {
						// getBoolean throws when success is missing or not a boolean, and the
						// catch then shows the failure toast.
						boolean success = json.getBoolean("success");
						if(success){
							if(mCallBack != null){
								// Runs inside the try, so any exception it throws is caught and
								// shown as the failure toast.
								mCallBack.getRemindCallback(json);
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
    	// A null queue means no request and no toast.
    	if (mQueue != null) {
            mQueue.add(jsonObjectRequest);
        }
    }
    
    
    
    public interface RemindSleepListCallBack{
		void getRemindCallback(JSONObject json);
	}
}
