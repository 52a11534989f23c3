package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a chat review request and forwards every parsed reply, without checking "success" or
 * "code".
 */
public class LiaobaChatExamineVolleyHttp {
	private static final int METHOD = Request.Method.POST;
	private static final String TAG = "LiaobaChatExamineVolleyHttp";
	private Context context;
	private RequestQueue queue;

	public LiaobaChatExamineVolleyHttp(Context context, RequestQueue queue) {
		this.context = context;
		this.queue = queue;
	}

	private LiaobaChatExamineListener callback;

	public void addStringRequest(String url, Map<String, String> params) {
		LogUtil.i(TAG, "url:" + url);
		JsonRequest<JsonObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i(TAG, response.toString());
				if (callback != null) {
					callback.onSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged. The listener has no error method, so callers never learn
				// that the request failed.
				LogUtil.i(TAG, "onErrorResponse");
			}
		});
		// With a null queue nothing is sent and the callback never runs.
		if (queue != null) {
			queue.add(jsonRequest);
		}
	}

	public void setCallback(LiaobaChatExamineListener callback) {
		this.callback = callback;
	}

	public interface LiaobaChatExamineListener {
		void onSuccess(JSONObject response);
	}

}
