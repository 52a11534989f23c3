/*
 * Sends a PUT with caller-supplied parameters to the fixed hm/group/contacts endpoint to change
 * contacts, behind a loading dialog. A true success flag passes the whole reply to
 * OnChangeCallBack.changeSuccess. Failure codes lead to toasts or relogin dialogs shown inside the
 * class, with no callback. Network errors show the network-failure toast.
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
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

public class ModifyContactsVolleyHttp {

	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/contacts";
	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.PUT;
	
	public ModifyContactsVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}
	
	//设置回调
	public void setCallBack(OnChangeCallBack callBack){
		mCallBack = callBack;
	}
	
	
	public void addJsonObjectRequest(Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// The dismissal sits inside the try and before parsing, so the dialog
							// closes even when getBoolean throws.
							if(dialog != null){
								dialog.dismiss();
							}
							
							// getBoolean throws when success is missing or not a boolean. The
							// catch then only prints the stack trace, so the user sees no message.
							boolean success = jsonObject.getBoolean("success");
							if(success){
								if(mCallBack != null){
									mCallBack.changeSuccess(jsonObject);
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								// Codes other than 23211, 23212, 2205 and 2204, including a
								// missing code that optInt reads as 0, end without any message.
								if(23211 == errorCode){
									ToastUtil.showToast(mContext, R.string.faile, 3000);
								}else if(23212 == errorCode){
									ToastUtil.showToast(mContext, R.string.no_manager, 3000);
								}else if(2205 == errorCode){
									// Builder is created through this ReloginDialog instance
									// because it is an inner class; create() builds the dialog
									// that is shown.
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
						if(dialog != null){
							dialog.dismiss();
						}
						// A transport error shows only the network toast; neither callback method
						// is called.
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});
		
		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}
	
	public interface OnChangeCallBack{
		void changeSuccess(JSONObject object);
		void changeFaile();
	}
	
	private OnChangeCallBack mCallBack;
}
