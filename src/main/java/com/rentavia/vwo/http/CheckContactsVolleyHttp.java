/*
 * Submits a contact check to the group examine endpoint by POST and reports the result. The caller
 * sets a CheckContactsCallBack and then calls addJsonObjectRequest; a loading dialog covers the
 * request until either Volley listener dismisses it. Both listeners log what they receive under
 * TAG before acting. A reply with success true triggers checkContactsSucess with no data passed
 * along, and failures appear as toasts or a relogin dialog.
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

public class CheckContactsVolleyHttp 
{
private static final String TAG = "CheckContactsVolleyHttp";
private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/examine";
private static final int METHOD = Method.POST;

	private CheckContactsCallBack mCallBack;
	private Context mContext;
	private RequestQueue mQueue;
	
	public CheckContactsVolleyHttp(Context context,RequestQueue queue)
	{
		this.mContext = context;
		this.mQueue = queue;
	}

	public void setCallBack(CheckContactsCallBack callBack)
	{
		mCallBack = callBack;
	}
	
	public void addJsonObjectRequest(Map<String,String> params)
	{
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		dialog.show();
		
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) 
            {
            	// Logged before the dialog closes; string concatenation prints "null" instead of
            	// throwing if response is null.
            	LogUtil.d(TAG, "response = " + response);
            	
                if(dialog != null)
                {
                	dialog.dismiss();
                }
                try 
                {
					// optBoolean treats a missing or non-boolean flag as false, so such replies go
					// to the code checks.
					boolean success = response.optBoolean("success");
					if(success)
					{
						if(mCallBack != null)
						{
							// The callback takes no arguments, so fields from the reply cannot
							// reach the caller through this path.
							mCallBack.checkContactsSucess();
						}
					}
					else
					{
						// Codes outside this list, including 0 for a missing field, close the
						// dialog without any message.
						int code = response.optInt("code");
						if(23241 == code)
						{
							ToastUtil.showToast(mContext, R.string.faile,3000);
						}
						else if(23242 == code)
						{
							ToastUtil.showToast(mContext, R.string.no_manager,3000);
						}
						else if(23224 == code)
						{	
							// 23224 is also matched in AddContactsVolleyHttp, where it shows a
							// different message resource.
							ToastUtil.showToast(mContext, R.string.contacts_has_exist,3000);
						}				
						else if(2205 == code)
						{
							ReloginDialog reloginDialog = new ReloginDialog(mContext);
					    	ReloginDialog.Builder builder = reloginDialog.new Builder(mContext);
					    	builder.setTitle(R.string.relogin_token_fail);
					    	ReloginDialog mReloginDialog = builder.create();
					    	mReloginDialog.show();
						}
						else if(2204 == code)
						{
							ReloginDialog reloginDialog = new ReloginDialog(mContext);
					    	ReloginDialog.Builder builder = reloginDialog.new Builder(mContext);
					    	builder.setTitle(R.string.relogin_other_login);
					    	ReloginDialog mReloginDialog = builder.create();
					    	mReloginDialog.show();
						}
					}
                	
				} 
                catch (Exception e) 
                {
					// Also catches exceptions thrown by the callback, which end in the generic
					// failure toast.
					e.printStackTrace();
					ToastUtil.showToast(mContext, R.string.faile,3000);
				}
            }
        },new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// The error is logged under TAG before the dialog is dismissed and the network
				// toast shown.
				LogUtil.d(TAG, "error = " + error);
				if(dialog != null)
                {
                	dialog.dismiss();
                }
				ToastUtil.showToast(mContext, R.string.network_faile,3000);
			}
		}
	    );
        if(mQueue != null)
        {
        	// Nothing is sent when the queue passed to the constructor was null.
        	mQueue.add(jsonObjectRequest);
        }
	}
	
	 //回调接口
	    public interface CheckContactsCallBack
	    {
	    	void checkContactsSucess();
	    	void checkContactsFaile();
	    }
}
