package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * GETs the current "system activity" (a promotion page); "data" holds the page URL, or is empty
 * when there is none. A background call: failures are only logged.
 */
public class GetActivityVolleyHttp {

	protected static final String TAG = "GetActivityVolleyHttp";
	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/activity";
	private static final int METHOD = Method.GET;
	private Context mContext;
	private RequestQueue mQueue;

	public GetActivityVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setCallback(GetActivityCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						LogUtil.d(TAG, "response = " + jsonObject);
						boolean success = jsonObject.optBoolean("success");
						if(success && mCallBack != null){
							mCallBack.getSuccess(jsonObject);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "error = " + error);
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface GetActivityCallBack{
		void getSuccess(JSONObject response);
	}

	private GetActivityCallBack mCallBack;
}
