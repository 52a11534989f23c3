package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Same flow as the family list request, but the reply goes to getMyfamilyMemberCallback.
 */
public class GetMyFamilyMembersListVolleyHttp {
	private Context mContext;
	private static final int METHOD = Request.Method.GET;
	private RequestQueue mQueue;

	public GetMyFamilyMembersListVolleyHttp(Context context, RequestQueue queue) {
		this.mContext = context;
		this.mQueue = queue;
	}

	private MyFamilyMemberListCallBack mCallBack;

	public interface MyFamilyMemberListCallBack {
		void getMyfamilyMemberCallback(JSONObject response);
	}

	public void setCallback(MyFamilyMemberListCallBack callBack) {
		this.mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params) {
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url,
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Exceptions thrown by the callback are caught here too and surface as the
						// failure toast.
						try {
							// A missing or non-boolean "success" throws and ends in the catch.
							boolean isSuccess = response.getBoolean("success");
							if (isSuccess) {
								if (mCallBack != null) {
									mCallBack.getMyfamilyMemberCallback(response);
								}
							} else {
								// An absent "code" reads as 0, so a failure other than 2204 or
								// 2205 is silent.
								int code = response.optInt("code");
								// 2205: token expired, 2204: logged in elsewhere
								if (2205 == code) {
									ReloginDialog reloginDialog = new ReloginDialog(mContext);
									ReloginDialog dialog = reloginDialog.new Builder(mContext).setTitle(R.string.relogin_token_fail).create();
									dialog.show();
								} else if (2204 == code) {
									ReloginDialog reloginDialog = new ReloginDialog(mContext);
									ReloginDialog dialog = reloginDialog.new Builder(mContext).setTitle(R.string.relogin_other_login).create();
									dialog.show();
								}
							}
						} catch (Exception e) {
							ToastUtil.showToast(mContext, R.string.faile, 3000);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});
		// With a null queue the request is dropped and no listener runs.
		if (mQueue != null) {
			mQueue.add(jsonRequest);
		}
	}
}
