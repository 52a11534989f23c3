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
 * POSTs deviceId, sort and date to hm/device/cwatch/watchsongs/{type} for the latest official
 * song of that type.
 * Every parsed reply goes to the callback as it is: the caller reads "success", "code" and
 * 2205/2204 itself. A network error only shows a toast.
 */
public class GetHomeSongListVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;

	public GetHomeSongListVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setCallback(SongListCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(mCallBack != null){
							mCallBack.getSongCallback(jsonObject);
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

	public interface SongListCallBack{
		void getSongCallback(JSONObject response);
	}

	private SongListCallBack mCallBack;
}
