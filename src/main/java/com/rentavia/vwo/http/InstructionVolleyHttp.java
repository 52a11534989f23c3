/*
 * Sends a device instruction with a caller-chosen method, URL and parameters, optionally behind a
 * loading dialog, and routes the reply to an InstructionCallback. For every parsed reply,
 * responseCallback runs first. A success then calls successCallback with the reply code. A failure
 * gets one of several fixed reactions: relogin dialogs for 2205 and 2204, toasts for 31111 and
 * 31113, and faileCallbakc with the code for any other value. A network error only dismisses the
 * dialog and shows a toast.
 */
package com.rentavia.vwo.http;

import android.content.Context;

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
 * 
* @ClassName: InstructionVolleyHttp 
* @Description: 指令Volley封装
*
 */
public class InstructionVolleyHttp {

	
	private Context mContext;
	private RequestQueue mQueue;
	private boolean mShowDialog = false;
	
	public InstructionVolleyHttp(Context context, RequestQueue queue, boolean showDialog){
		mContext = context;
		mQueue = queue;
		mShowDialog = showDialog;
	}
	
	
	//设置回调
	public void setCallback(InstructionCallback callBack){
		mCallback = callBack;
	}
	
	
	public void addJsonObjectRequest(int method, String url, Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		// The dialog is built on every call so that both listeners can dismiss it; showDialog only
		// decides whether it appears.
		if(mShowDialog){
			dialog.show();
		}
		
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(method, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(dialog != null){
							dialog.dismiss();
						}
						// This runs before success is examined, so implementers can clear pending
						// state on every reply, including the failure codes that are handled here
						// without faileCallbakc.
						if(mCallback != null){
							mCallback.responseCallback();
						}
						
						try {
							boolean success = jsonObject.optBoolean("success");
							if(success){
								if(mCallback != null){
									// optInt gives 0 when code is absent. The default one-argument
									// method forwards to successCallback(), so implementers that
									// override only the no-argument form still receive success.
									mCallback.successCallback(jsonObject.optInt("code"));
								}
							}else{
								int errorCode = jsonObject.optInt("code");
								// Codes 2205, 2204, 31111 and 31113 stop here and never reach
								// faileCallbakc. A missing code reads as 0 and goes to
								// faileCallbakc(0).
								if(2205 == errorCode){
									ReloginDialog tokenLost = new ReloginDialog(mContext);
									// Builder is a non-static inner class of ReloginDialog, so an
									// outer instance must exist before it can be created; the
									// dialog returned by create() is the one shown.
									tokenLost.new Builder(mContext).
									setTitle(R.string.relogin_token_fail).
									create().
									show();
								}else if(2204 == errorCode){
									ReloginDialog loginOtherDevice = new ReloginDialog(mContext);
									loginOtherDevice.new Builder(mContext).
									setTitle(R.string.relogin_other_login).
									create().show();
								}else if(31111 == errorCode){
									ToastUtil.showToast(mContext, R.string.device_outline, 3000);
								}else if(31113 == errorCode){
									ToastUtil.showToast(mContext, R.string.dieable_cannot_send_instruction, 3000);
								}else{
									if(mCallback != null){
										mCallback.faileCallbakc(errorCode);
									}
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
						// Unlike a failure reply, a transport error calls neither responseCallback
						// nor faileCallbakc.
						ToastUtil.showToast(mContext, R.string.network_faile, 3000);
					}
				});
		
		if(mQueue!= null){
			mQueue.add(jsonRequest);
		}
	}
	
	public interface InstructionCallback{
		/**
		 * 
		* @Description: 无论服务器返回成功与否都会回调
		* @return void
		 */
		void responseCallback();
		
		/**
		 * 
		* @Description: 指令失败的回调
		* @param @param errorCode
		* @return void
		 */
		void faileCallbakc(int errorCode);
		
		/**
		 * 
		* @Description: 指令成功的回调
		* @return void
		 */
		default void successCallback(){}

		// Success with the reply code; by default it calls successCallback().
		default void successCallback(int code){ successCallback(); }
	}
	
	private InstructionCallback mCallback;
	
}
