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

/**
 * GETs the stored watch settings of a device (hm/device/cwatch/instruction/{deviceId}),
 * one entry per businessName.
 * Every parsed reply goes to the callback as it is: the caller reads "success", "code" and
 * 2205/2204 itself. A network error only shows a toast.
 */
public class GetBabyCareSetStateListVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.GET;

	public GetBabyCareSetStateListVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setCallback(BabyCareSetStateCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(mCallBack != null){
							mCallBack.getBabyCareSetStateCallback(jsonObject);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface BabyCareSetStateCallBack{
		void getBabyCareSetStateCallback(JSONObject response);
	}

	private BabyCareSetStateCallBack mCallBack;
}
