/*
 * Sends a POST to the SOS contact-list endpoint with caller-supplied form parameters, shows a
 * loading dialog while it is pending, and reports the outcome. A caller builds it with a context
 * and a Volley queue, optionally registers an OnChangeCallBack, then calls addJsonObjectRequest. A
 * successful reply goes to the callback; a server refusal or a network failure becomes a toast
 * instead.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改SOS号码的网络请求
 */
public class SosChangeVolleyHttp {

	private RequestQueue mQueue;
	private Context mContext;
	private final static String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/cwatch/contactList/SOS";

	private final static int METHOD = Request.Method.POST;

	private final static String TAG = "SosChangeVolleyHttp";

	/**
	 * Null until setCallBack runs; a successful reply that arrives while it is null produces no
	 * visible effect.
	 */
	private OnChangeCallBack mCallBack;

	public SosChangeVolleyHttp(Context context, RequestQueue queue) {
		this.mContext = context;
		this.mQueue = queue;
	}

	public interface OnChangeCallBack {
		public void changeSuccess(JSONObject response);
	}

	public void setCallBack(OnChangeCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Each call creates its own dialog, so overlapping calls each show and close their own.
	 */
	public void addJsonObjectRequest(Map<String, String> params) {
		// 先显示弹窗
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();

		JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil
				.createJsonObjectRequest(METHOD, URL, params,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								try {
									LogUtil.d(TAG, "response = " + response);
									// 关闭弹窗
									if (dialog != null) {
										// Dismissed before the JSON is read, so the dialog closes
										// even when a missing field makes getBoolean throw.
										dialog.dismiss();
									}
									// 判断提交是否成功
									boolean success = response
											.getBoolean("success");
									if (success) {
										// 回调修改成功
										if (mCallBack != null) {
											mCallBack.changeSuccess(response);
										}
									} else {
										// Code 0 gets the no_manager message and every other code
										// the generic failure; a missing code field makes getInt
										// throw, and the catch below swallows it.
										int code = response.getInt("code");
										// 根据错误码显示错误消息
										if (code == 0) {
											// 提示不是管理员
											ToastUtil.showToast(mContext,
													R.string.no_manager, 3000);
										} else {// 提示修改过程发送失败
											ToastUtil.showToast(mContext,
													R.string.faile, 3000);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								LogUtil.d(TAG, "error = " + error);
								if (dialog != null) {
									dialog.dismiss();
								}
								ToastUtil.showToast(mContext,
										R.string.network_faile, 3000);
							}
						});
		// With no queue the request is built but never sent.
		if (mQueue != null) {
			mQueue.add(jsonObjectRequest);
		}
	}
}
