/*
 * Posts login parameters to the fixed hm/user/login endpoint behind a loading dialog. When the
 * reply's success flag is true, the whole reply object goes to LoginCallBack.loginSuccess. Failure
 * replies are reported only as toasts chosen by code, and network errors as the network-failure
 * toast; the callback hears of neither.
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

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: LoginVolleyHttp 
* @Description: 登陆的volley封装
*
 */
public class LoginVolleyHttp {

	private static final String TAG = "LoginVolleyHttp";
	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/login";
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;
	
	public LoginVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	//设置回调
	public void setCallBack(LoginCallBack callBack){
		mCallBack = callBack;
	}
	
	
	public void addJsonObjectRequest(Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						LogUtil.d(TAG, "response = " + jsonObject);
						if(dialog != null){
							dialog.dismiss();
						}
						
						try {
							// getInt and getBoolean throw JSONException when a field is missing or
							// can't be converted, so such a reply lands in the catch block with no
							// toast and no callback. code is read before success, so even a
							// successful reply must carry it.
							int errorCode = jsonObject.getInt("code");
							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.loginSuccess(jsonObject);
								}
							}else{
								
								// Only codes 2201 to 2204 have messages; any other failure code
								// ends silently once the dialog closes. Here 2204 is a toast, not
								// the relogin dialog used by the other requests.
								if(2201 == errorCode){
									ToastUtil.showToast(mContext, R.string.login_system_faile, 3000);
								}else if(2202 == errorCode){
									ToastUtil.showToast(mContext, R.string.login_accout_no_exist, 3000);
								}else if(2203 == errorCode){
									ToastUtil.showToast(mContext, R.string.login_accout_password_error, 3000);
								}else if(2204 == errorCode){
									ToastUtil.showToast(mContext, R.string.login_other_user, 3000);
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The Volley error is logged before the dialog is dismissed and the
						// network toast is shown.
						LogUtil.d(TAG, "error = " + error);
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
	
	public interface LoginCallBack{
		void loginSuccess(JSONObject object);
	}
	
	private LoginCallBack mCallBack;
	
}
