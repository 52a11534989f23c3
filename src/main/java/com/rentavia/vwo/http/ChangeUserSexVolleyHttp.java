/*
 * Sends a request with the verb in METHOD (PUT by default) through VolleyJsonUtil and gives toast
 * feedback on the reply. On success it shows change_success and calls ChangeSexCallback when
 * "code" is 23110. On failure it shows a toast for code 23111 or 23112. An exception while reading
 * the reply and any network error both show the myset_updateinfo_fale toast.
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

public class ChangeUserSexVolleyHttp {
	/**
	 * This field is public, static and non-final, so it is shared by all instances.
	 */
	public static int METHOD = JsonRequest.Method.PUT;
	private Context context;
	private RequestQueue queue;

	private ChangeSexCallback callback;
	public ChangeUserSexVolleyHttp(Context context, RequestQueue queue) {

		this.context = context;
		this.queue = queue;
	}

	public void addStringRequest(String url, Map<String, String> params) {

		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LogUtil.d("Personals_data_A5ctivity", "changenick = " + response.toString());
						try {
							// A missing code reads as 0 and matches none of the checks.
							int code = response.optInt("code");
							boolean result = response.optBoolean("success");
							if (result) {
								// Every successful reply shows this toast, but the callback is
								// called only for code 23110.
								ToastUtil.showToast(context, R.string.change_success, 3000);
								if (23110 == code&&callback!=null) {
									callback.onSuccess();
								}
							} else {
								if (23111 == code) {
									ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
								}
								if (23112 == code) {
									ToastUtil.showToast(context, R.string.myset_updateinfo_fale_tel, 3000);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							// After the exception is printed, the generic failure toast tells the
							// user that the change did not go through.
							ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Transport failures get the same generic failure toast, and the callback
						// is not called.
						ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
					}
				});

		// With a null queue the request is never sent.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}
	public void setCallback(ChangeSexCallback callback) {
		this.callback = callback;
	}

	public interface ChangeSexCallback{
		void onSuccess();
	}

}
