/*
 * Sends a device nickname change as a JSON request and reads the reply's "success" flag. When the
 * flag is true the callback's onSuccess runs. When it is false, codes 23111 and 23112 each show
 * their own toast, and other codes show nothing. Network errors are only logged, so the user sees
 * no message for them.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class ChangeDeivceNickVolleyHttp {
	
	protected static final String TAG = "ChangeDeivceNickVolleyHttp";
	private Context context;
	private RequestQueue queue;
	/**
	 * Read each time addStringRequest builds a request, so a new value applies to later calls
	 * only.
	 */
	public static int METHOD = 2;

	public ChangeDeivceNickVolleyHttp(Context context, RequestQueue queue) {
		this.context = context;
		this.queue = queue;
	}
	
	public void addStringRequest(final String url, final Map<String, String> map) {
		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "changenick = " + response.toString());
				try {
					// getBoolean throws if "success" is missing or not boolean. The catch below
					// only prints that, and the callback does not run.
					boolean success = response.getBoolean("success");
					if (success) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						// optInt gives 0 when "code" is missing, which matches neither toast.
						int code = response.optInt("code");
						if (23111 == code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
						if (23112 == code) {
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale_tel, 3000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d(TAG, "changenick error= " + error.toString());
			}
		});
		// Without a queue nothing is sent, and neither the callback nor any toast happens.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}
	
	/**
	 * Optional; when null, a successful change produces no notification at all.
	 */
	private ChangeNickCallback callback;

	public void setCallback(ChangeNickCallback callback) {
		this.callback = callback;
	}

	public interface ChangeNickCallback {
		void onSuccess();
	}
}
