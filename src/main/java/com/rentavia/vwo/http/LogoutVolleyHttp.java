/*
 * Sends a logout POST to a caller-given URL. Whatever the outcome, it then stops the androidpn
 * push service and calls the listener's onSucc. The response and error listeners run the same two
 * steps, so onSucc means the request has finished, not that the server accepted it. No dialog or
 * toast is shown, and the reply body is ignored.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

/**
 * 
* @ClassName: LogoutVolleyHttp 
* @Description: 注销的volley封装
*
 */
public class LogoutVolleyHttp {

	
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;
	
	public LogoutVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	
	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						//不管成功与否都关闭PUSH 服务
						ServiceManager serviceManager = new ServiceManager(mContext);
						// A fresh ServiceManager is created from mContext for each stop, and
						// stopping comes before the listener is notified.
						serviceManager.stopService();
						if(mListener != null){
							mListener.onSucc();
						}
						
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure takes the same path as a reply, so the push service
						// stops even if the server never received the logout.
						ServiceManager serviceManager = new ServiceManager(mContext);
						serviceManager.stopService();
						if(mListener != null){
							mListener.onSucc();
						}
						
					}
				});
		
		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	private LogoutVolleyHttpListener mListener;

	/**
	 * Set this before the request completes; with a null listener the notification is simply
	 * skipped.
	 */
	public void setListen(LogoutVolleyHttpListener listener){
		mListener = listener;
	}

	public interface LogoutVolleyHttpListener{
		void onSucc();
	}
}
