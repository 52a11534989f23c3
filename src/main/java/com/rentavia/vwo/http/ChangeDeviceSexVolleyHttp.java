/*
 * Sends a device sex change as a JSON request. A reply with "success": true calls the callback. A
 * false reply shows one of two toasts for codes 23111 and 23112, and nothing for other codes. A
 * reply that cannot be parsed and every network error both show the generic R.string.faile toast,
 * so the user is told about them.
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

public class ChangeDeviceSexVolleyHttp {

	protected static final String TAG = "ChangeDeviceSexVolleyHttp";
	private Context context;
	private RequestQueue queue;
	public static int METHOD = 2;

	public ChangeDeviceSexVolleyHttp(Context context, RequestQueue queue) {
		this.context = context;
		this.queue = queue;
	}
	
	public void addStringRequest(final String url, final Map<String, String> map) {
		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d(TAG, "changeSex = " + response.toString());
				try {
					// getBoolean throws when "success" is missing or not boolean. The catch turns
					// that into the generic failure toast.
					boolean success = response.getBoolean("success");
					if (success) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						// optInt gives 0 when "code" is absent, which matches neither specific
						// toast.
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
					ToastUtil.showToast(context, R.string.faile, 3000);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Error details are not logged here; the user only sees the generic message.
				ToastUtil.showToast(context, R.string.faile, 3000);
			}
		});
		// With a null queue the request never runs, so no callback or toast appears.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}

	/**
	 * Read only when the reply arrives; null means a successful change passes without notice.
	 */
	private ChangeSexCallback callback;

	public void setCallback(ChangeSexCallback callback) {
		this.callback = callback;
	}

	public interface ChangeSexCallback {
		void onSuccess();
	}
}
