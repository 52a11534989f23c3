/*
 * Sends a device birthday change as a JSON request and reports only success to the callback. A
 * reply with "success": false shows a toast for code 23111 or 23112 and nothing for any other
 * code. Parse failures and network errors are only logged or printed, so the user gets no feedback
 * for them.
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

public class ChangeDeviceBirthdayVolleyHttp {
	
	protected static final String TAG = "ChangeDeviceBirthdayVolleyHttp";
	private Context context;
	private RequestQueue queue;
	/**
	 * Not used by addStringRequest, which passes the literal 2, so changing this field does not
	 * change the request.
	 */
	public static int METHOD = 2;

	public ChangeDeviceBirthdayVolleyHttp(Context context, RequestQueue queue) {
		this.context = context;
		this.queue = queue;
	}
	
	public void addStringRequest(final String url, final Map<String, String> map) {
		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(2, url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "changenick = " + response.toString());
				try {
					// getBoolean throws when "success" is absent or not boolean. The exception is
					// printed and no callback or toast follows.
					boolean success = response.getBoolean("success");
					if (success) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						// optInt gives 0 for a missing code, so such a failure shows no toast.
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
		// A null queue sends nothing and triggers no callback or toast.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}
	
	/**
	 * Set before or after the request; it is read only when the reply arrives, and null means
	 * success goes unreported.
	 */
	private ChangeBirthdayCallback callback;

	public void setCallback(ChangeBirthdayCallback callback) {
		this.callback = callback;
	}

	public interface ChangeBirthdayCallback {
		void onSuccess();
	}
}
