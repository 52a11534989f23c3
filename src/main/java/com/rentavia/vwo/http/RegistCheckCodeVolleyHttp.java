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

import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: RegistCheckCodeVolleyHttp 
* @Description: Checks an SMS code (mobilePhone, type 1 register / 2 find password, randomCode)
* at hm/user/SMS/check. A reply with "success" true passes; any other reply fails.
*
 */
public class RegistCheckCodeVolleyHttp {

	private Context mContext;
	private RequestQueue mQueue;
	private static final int METHOD = Method.POST;

	public RegistCheckCodeVolleyHttp(Context context, RequestQueue queue){
		mContext = context;
		mQueue = queue;
	}

	//设置回调
	public void setListener(RegistCheckCodeHttpListener listener){
		mListener = listener;
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if(dialog != null){
							dialog.dismiss();
						}
						boolean success = jsonObject.optBoolean("success");
						if(mListener != null){
							if(success){
								mListener.onSuccess();
							}else{
								mListener.onFail();
							}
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

	public interface RegistCheckCodeHttpListener{
		void onSuccess();
		void onFail();
	}

	private RegistCheckCodeHttpListener mListener;
}
