/*
 * Posts caller-supplied parameters to a fixed contact-list activation endpoint under the group
 * path, showing a loading dialog until Volley replies. Only a true success flag reaches the
 * JoinGroupCallBack, through joinSuccess. Every failure is handled inside the class, either by a
 * toast or, for 2205 and 2204, by a relogin dialog. The callback has no failure method, so callers
 * learn of a failure only because joinSuccess never arrives.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: JoinGroupVolleyHttp 
* @Description: 加入群组的volley封装
*
 */
public class JoinGroupVolleyHttp {

	private static final String TAG = "JoinGroupVolleyHttp";
	/**
	 * The path is joined to Constats.RENTAVIA_HTTP_URL once, when the class loads, without adding
	 * a separator.
	 */
	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/cwatch/contactList/active";
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;
	
	public JoinGroupVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	//设置回调
	public void setCallBack(JoinGroupCallBack callBack){
		mCallBack = callBack;
	}
	
	
	public void addJsonObjectRequest(Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The raw reply is logged before any parsing, so malformed replies still
						// appear in the log.
						LogUtil.d(TAG, "response = " + jsonObject);
						if(dialog != null){
							dialog.dismiss();
						}
						
						try {
							boolean success = jsonObject.optBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.joinSuccess();
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								// Code 23220 and unlisted codes share the generic failure toast.
								// 23223 and 23224 show the contact_exist and contacts_has_exist
								// messages. A missing code reads as 0 and falls to the generic
								// toast.
								if(23220 == errorCode){
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}else if(23223 == errorCode){
									ToastUtil.showToast(mContext, R.string.contact_exist, 3000);
								}else if(23224 == errorCode){
									ToastUtil.showToast(mContext, R.string.contacts_has_exist, 3000);
								}else if(2205 == errorCode){
									// Builder is an inner class, so it is created through this
									// outer ReloginDialog instance; the dialog from create() is
									// the one shown.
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
							// An exception while handling the reply shows the generic failure
							// toast; joinSuccess is not called.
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
						// A network error shows the toast only and reports nothing to the
						// callback.
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});
		
		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}
	
	public interface JoinGroupCallBack{
		void joinSuccess();
	}
	
	private JoinGroupCallBack mCallBack;
	
}
