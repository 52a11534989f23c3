package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs one notice switch (userId, deviceId, pushType, status 1 on / 2 off) to hm/push/installed.
 * The listener may be set after the request is added, since the reply comes later.
 */
public class PostNoticeSwitchVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;

	public PostNoticeSwitchVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setListener(PostNoticeSwitchVolleyHttpListener listener){
		mListener = listener;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						boolean success = jsonObject.optBoolean("success");
						if(success){
							if(mListener != null){
								mListener.onSuccess(jsonObject);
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
							}else if(mListener != null){
								mListener.onError();
							}
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The listener shows the failure toast.
						if(mListener != null){
							mListener.onError();
						}
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface PostNoticeSwitchVolleyHttpListener{
		void onSuccess(JSONObject json);
		void onError();
	}

	private PostNoticeSwitchVolleyHttpListener mListener;
}
