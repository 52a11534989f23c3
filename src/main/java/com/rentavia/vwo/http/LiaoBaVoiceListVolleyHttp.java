package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the voice list. Only code 62400 counts as a result.
 */
public class LiaoBaVoiceListVolleyHttp {
	private static final String TAG = "LiaoBaVoiceListVolleyHttp";
	private static final int METHOD = Request.Method.GET;
	private Context context;
	private RequestQueue queue;

	public LiaoBaVoiceListVolleyHttp(Context context, RequestQueue queue) {
		this.context = context;
		this.queue = queue;
	}

	private LiaoBaVoiceListVolleyHttpCallBack callback;

	public void addJsonObjectRequest(String url, Map<String, String> params) {
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i(TAG, "response:" + response);

				// A missing code reads as 0. Any code other than 62400 is dropped with no toast
				// and no callback.
				int code = response.optInt("code");
				// 62400: voice list fetched
				if (62400 == code) {
					if (callback != null) {
						callback.onSuccess(response);
					} else {
						ToastUtil.showToast(context, R.string.network_faile, 3000);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i(TAG, TAG);
				// The toast is shown whether or not a callback is set, and onError then receives
				// the raw VolleyError.
				ToastUtil.showToast(context, R.string.network_faile, 3000);
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
		if (queue != null) {
			queue.add(jsonRequest);
		}
	}

	public void setCallback(LiaoBaVoiceListVolleyHttpCallBack callback) {
		this.callback = callback;
	}

	public interface LiaoBaVoiceListVolleyHttpCallBack {
		public void onSuccess(JSONObject object);

		public void onError(VolleyError error);
	}

}
