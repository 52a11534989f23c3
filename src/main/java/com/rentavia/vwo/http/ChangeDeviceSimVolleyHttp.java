/*
 * Sends a PUT request built by VolleyJsonUtil from a URL and string parameters, then handles the
 * JSON reply on the Activity given at construction. If the reply's "success" flag is true, the
 * registered ChangeSimCallback is called. Otherwise the "code" field chooses a relogin dialog or a
 * toast, and any other code produces no reaction. The listener reads the callback field only when
 * the reply arrives, so setCallback must run before then. Network errors are only logged.
 */
package com.rentavia.vwo.http;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

public class ChangeDeviceSimVolleyHttp {
	protected static final String TAG = "ChangeDeviceSexVolleyHttp";
	/**
	 * METHOD is public, static and non-final, so assigning it changes the verb for every instance
	 * and every later addStringRequest call.
	 */
	public static int METHOD = JsonRequest.Method.PUT;
	/**
	 * The field is kept as an Activity because ReloginDialog and its Builder are constructed from
	 * it. The toasts also use it as their context.
	 */
	private Activity activity;
	private RequestQueue queue;
	private ChangeSimCallback callback;

	public ChangeDeviceSimVolleyHttp(Activity activity, RequestQueue queue) {

		this.activity = activity;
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
									// optBoolean returns false when "success" is missing or is not
									// a boolean, so such replies go into the error-code branch.
									boolean result = response
											.optBoolean("success");
									if (result) {
										if(callback!=null){
											callback.onSuccess();
										}
									} else {
										// optInt returns 0 when "code" is absent, and 0 matches
										// none of the checked values, so nothing is shown.
										int code = response
												.optInt("code");
										// Codes 2205 and 2204 each build a ReloginDialog through
										// its inner Builder and differ only in the title resource.
										if (2205 == code) {
											// 显示对话框

											final ReloginDialog mReloginDialog = new ReloginDialog(
													activity);
											ReloginDialog myDialog = mReloginDialog.new Builder(
													activity)
													.setTitle(
															R.string.relogin_token_fail)
													.create();
											myDialog.show();
										} else if (2204 == code) {
											final ReloginDialog mReloginDialog = new ReloginDialog(
													activity);
											ReloginDialog myDialog = mReloginDialog.new Builder(
													activity)
													.setTitle(
															R.string.relogin_other_login)
													.create();
											myDialog.show();
										} else if (23111 == code) {
											ToastUtil
													.showToast(
															activity,
															R.string.myset_updateinfo_fale,
															3000);
										}
										// This is a separate if rather than an else-if. Because
										// code holds a single value, at most one branch of the
										// whole chain runs.
										if (23112 == code) {
											ToastUtil
													.showToast(
															activity,
															R.string.myset_updateinfo_fale_tel,
															3000);
										}
									}
								} catch (Exception e) {
									// Any exception raised while handling the reply is printed and
									// swallowed, so the callback is not notified.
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
		// With a null queue the request is built but never sent, and no callback fires.
		if (queue != null) {
			queue.add(jsonObjectRequest);
		}
	}

	public void setCallback(ChangeSimCallback callback) {
		this.callback = callback;
	}

	public interface ChangeSimCallback{
		void onSuccess();
	}
}
