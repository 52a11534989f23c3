package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * DELETEs a family member, or leaves the family
 * (hm/user/cwatch/contactList/{managerUserId}/{groupId}/{userId}). The callback fires only on
 * success.
 */
public class DeleteContactsVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.DELETE;

	public DeleteContactsVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setCallback(DeleteContactsCallBack callBack){
		mCallBack = callBack;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if(dialog != null){
								dialog.dismiss();
							}

							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.deleteSuccess(jsonObject);
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								if(2205 == errorCode){
									ReloginDialog tokenLost = new ReloginDialog(mContext);
									tokenLost.new Builder(mContext).
									setTitle(R.string.relogin_token_fail).
									create().
									show();
								}else if(2204 == errorCode){
									ReloginDialog loginOtherDevice = new ReloginDialog(mContext);
									loginOtherDevice.new Builder(mContext).
									setTitle(R.string.relogin_other_login).
									create().show();
								}else{
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(mContext, R.string.faile, 3000);
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if(dialog != null){
							dialog.dismiss();
						}
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});

		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}

	public interface DeleteContactsCallBack{
		void deleteSuccess(JSONObject response);
	}

	private DeleteContactsCallBack mCallBack;
}
