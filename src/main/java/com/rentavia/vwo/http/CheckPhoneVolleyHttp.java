/*
 * Checks a phone number with a GET to a caller-supplied URL and reports whether it already exists.
 * Unlike the other request classes here, the reply is judged only by its integer code, with no
 * success flag and no relogin handling. After setCallBack, addJsonObjectRequest shows a loading
 * dialog and queues the request, and the Volley listener that answers closes the dialog before
 * acting.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

public class CheckPhoneVolleyHttp 
{
	private static final String TAG = "CheckPhoneVolleyHttp";
	private static final int METHOD = Method.GET;
	
	private CheckPhoneCallBack mCallBack;
	private Context mContext;
	private RequestQueue mQueue;
	
	public CheckPhoneVolleyHttp(Context context,RequestQueue queue)
	{
		this.mContext = context;
		this.mQueue = queue;
	}

	public void setCallBack(CheckPhoneCallBack callBack)
	{
		mCallBack = callBack;
	}
	
	/**
	 * The URL comes from the caller on each call, so it must already hold whatever identifies the
	 * phone number being checked.
	 */
	public void addJsonObjectRequest(String url,Map<String,String> params)
	{
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) 
            {
            	LogUtil.d(TAG, "response = " + response);
            	
                if(dialog != null)
                {
                	dialog.dismiss();
                }
                try 
                {
					// getInt throws when "code" is missing or not numeric, which sends the reply
					// to the catch block and the failure toast.
					int code = response.getInt("code");
					// Code 0 maps to checkPhoneNoExist and code 1 to checkPhoneExist; for example,
					// a reply {"code":1} calls checkPhoneExist.
					if(code == 0)
					{
						if(mCallBack != null)
						{
							mCallBack.checkPhoneNoExist();
						}
					}
					else if(1 == code)
					{
						if(mCallBack != null)
						{
							mCallBack.checkPhoneExist();
						}
					}
					else
					{
						// Any other code, such as 2, shows the generic failure toast and calls
						// neither callback method.
						ToastUtil.showToast(mContext, R.string.faile,3000);
					}	
				} 
                catch (Exception e) 
                {
					e.printStackTrace();
					ToastUtil.showToast(mContext, R.string.faile,3000);
				}
            }
        },new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				LogUtil.d(TAG, "error = " + error);
				if(dialog != null)
                {
                	dialog.dismiss();
                }
				// Network-level failures are logged and reported with the network toast,
				// separately from the code-based failures above.
				ToastUtil.showToast(mContext, R.string.network_faile,3000);
			}
		}
	    );
        if(mQueue != null)
        {
        	mQueue.add(jsonObjectRequest);
        }
	}
	
	 //回调接口
    public interface CheckPhoneCallBack
    {
    	void checkPhoneExist();
    	void checkPhoneNoExist();
    }
}
