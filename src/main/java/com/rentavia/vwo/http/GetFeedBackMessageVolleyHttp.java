/*
 * Sends a GET request through a shared Volley queue and gives the full JSON reply to the callback
 * when its success flag is true, while a false flag is ignored with no toast. An unreadable flag,
 * or an exception thrown by the callback, shows the failure toast. A network error shows the
 * network toast, using the stored context.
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

public class GetFeedBackMessageVolleyHttp {

	private RequestQueue mQueue;
	
	private FeedBackCallBack mCallBack;
	
	private static final int METHOD = Method.GET;
	
	private Context mContext;
	
	public GetFeedBackMessageVolleyHttp(Context context,RequestQueue queue){
    	this.mContext = context;
    	this.mQueue = queue;
    }
    
    public void setCallback(FeedBackCallBack callback){
    	this.mCallBack = callback;
    }
	
    public void addJsonObjectRequest(final String url,final Map<String, String> params){
    	
    	JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
			new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject json) {
					try {
						// getBoolean throws on a missing or non-boolean success value, and the
						// catch turns that into the failure toast.
						boolean success = json.getBoolean("success");
						if(success){	
							if(mCallBack != null){
								mCallBack.getInfoCallback(json);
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
    	// A null queue leaves the request unsent, and no callback or toast follows.
    	if (mQueue != null) {
            mQueue.add(jsonObjectRequest);
        }
    }
	
	
	
	
	public interface FeedBackCallBack{
		void getInfoCallback(JSONObject json);
	}
	
	
}
