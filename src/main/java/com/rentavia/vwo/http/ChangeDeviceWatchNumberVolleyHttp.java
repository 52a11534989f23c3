/*
 * Sends a PUT request through VolleyJsonUtil and interprets the JSON reply. A true "success" flag
 * calls the ChangeDeviceWatchNumberCallback if one is set. A false flag shows a failure toast for
 * code 23111 or 23112 and ignores any other code. Network errors are only logged, and the callback
 * is never told about failures.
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

public class ChangeDeviceWatchNumberVolleyHttp {
	protected static final String TAG = "ChangeDeviceWatchNumberVolleyHttp";
	/**
	 * This field is public, static and non-final, so reassigning it changes the verb for every
	 * instance of this class.
	 */
	public static int METHOD = JsonRequest.Method.PUT;
	private Context context;
	private RequestQueue queue;
	private ChangeDeviceWatchNumberCallback callback;

	public ChangeDeviceWatchNumberVolleyHttp(Context context, RequestQueue queue) {

		this.context = context;
		this.queue = queue;
	}

	public void addStringRequest(String url, Map<String, String> params) {

		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil
				.createJsonObjectRequest(METHOD, url, params,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

								LogUtil.d(TAG,
										"setWatchNumber = "
												+ response.toString());
								try {
									// A missing or non-boolean "success" reads as false, which
									// sends the reply into the code checks.
									boolean result = response
											.optBoolean("success");
									if (result) {
										if(callback!=null){
											callback.onSuccess();
										}
									} else {
										// optInt gives 0 for an absent code, so that kind of
										// failure shows no toast.
										int code = response
												.optInt("code");
										if (23111 == code) {
											ToastUtil
													.showToast(
															context,
															R.string.myset_updateinfo_fale,
															3000);
										}
										if (23112 == code) {
											ToastUtil.showToast(
													context,
													R.string.myset_updateinfo_fale_tel,
													3000);
										}
									}
								} catch (Exception e) {
									// Exceptions during reply handling are printed and dropped,
									// and the user sees nothing.
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								LogUtil.d(TAG,
										"changenick error= " + error.toString());
							}
						});
		// A null queue means the request is never sent and nothing is reported.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}

	public void setCallback(ChangeDeviceWatchNumberCallback callback) {
		this.callback = callback;
	}

	public interface ChangeDeviceWatchNumberCallback{
		void onSuccess();
	}
}
