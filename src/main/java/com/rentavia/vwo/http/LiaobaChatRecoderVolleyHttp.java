package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class LiaobaChatRecoderVolleyHttp {

	/**
	 * Public, static and not final, so reassigning it changes the method for later requests of
	 * every instance.
	 */
	public static int METHOD = Request.Method.GET;
	private Context context;
	private RequestQueue queue;

	public LiaobaChatRecoderVolleyHttp(Context context, RequestQueue queue){
		this.context = context;
		this.queue = queue;
	}

	private LiaobaChatRecoderCallBack mCallBack;
	public interface LiaobaChatRecoderCallBack{
		void onSuccess(JSONObject response);
		void onError(VolleyError error);
	}

	public void addJsonObjectRequest(String url, Map<String, String> params){
		JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A false "success" is dropped silently. A missing flag, or an exception
					// thrown by the callback, prints the trace and shows the failure toast.
					boolean isSuccess = response.getBoolean("success");
					if (isSuccess) {
						if(mCallBack != null){
							mCallBack.onSuccess(response);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, R.string.faile, 3000);

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The callback runs before the network toast is shown.
				if(mCallBack != null){
					mCallBack.onError(error);
				}
				ToastUtil.showToast(context, R.string.network_faile, 3000);
			}
		});
		if (queue != null) {
			queue.add(jsonRequest);
		}
	}

	public void setCallBack(LiaobaChatRecoderCallBack callBack){
		this.mCallBack = callBack;
	}
}
