/*
 * Sends a POST with the given parameters to the contact-list endpoint and turns the JSON reply
 * into either a callback or a user message. The caller constructs an instance with a Context and a
 * RequestQueue, sets the callback, then calls addJsonObjectRequest, which returns at once; the
 * outcome arrives later through one of two Volley listeners. A loading dialog is shown before the
 * request is queued, and whichever listener runs dismisses it first. Failures reach the user only
 * as toasts or a relogin dialog, never through the callback.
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

public class AddContactsVolleyHttp 
{
	/**
	 * The full address is the shared base URL from Constats plus this endpoint path, fixed for
	 * every call.
	 */
	private static final String URL = Constats.RENTAVIA_HTTP_URL + "hm/user/cwatch/contactList";
	private static final int METHOD = Method.POST;
	
	private AddContactsCallBack mCallBack;
	private Context mContext;
	private RequestQueue mQueue;
	
	public AddContactsVolleyHttp(Context context,RequestQueue queue)
	{
		this.mContext = context;
		this.mQueue = queue;
	}

	public void setCallBack(AddContactsCallBack callBack)
	{
		mCallBack = callBack;
	}
	
	public void addJsonObjectRequest(Map<String,String> params)
	{
		final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
		// The dialog goes up before the request is built and queued, so it covers the whole round
		// trip; both listeners below close it.
		dialog.show();
		
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, URL, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) 
            {
                if(dialog != null)
                {
                	dialog.dismiss();
                }
                try 
                {
					// optBoolean gives false when "success" is absent or not a boolean, so such
					// replies go to the code checks below.
					boolean success = response.optBoolean("success");
					if(success)
					{
						if(mCallBack != null)
						{
							// An exception thrown inside the callback is caught below and shown as
							// the generic failure toast.
							mCallBack.addSuccess(response);
						}
					}
					else
					{
						// optInt gives 0 when "code" is missing, and 0 matches none of these
						// branches, so the dialog closes with no message; any other unlisted code
						// behaves the same way.
						int code = response.optInt("code");
						if(23221 == code)
						{
							ToastUtil.showToast(mContext, R.string.faile,3000);
						}
						else if(23222 == code)
						{
							ToastUtil.showToast(mContext, R.string.no_manager,3000);
						}
						else if(23223 == code)
						{	
							ToastUtil.showToast(mContext, R.string.constacts_10,3000);
						}
						else if(23224 == code)
						{
							ToastUtil.showToast(mContext, R.string.constacts_exist,3000);
						}					
						else if(2205 == code)
						{
							ReloginDialog reloginDialog = new ReloginDialog(mContext);
					    	// Builder is an inner class of ReloginDialog, so it has to be created
					    	// through an enclosing instance.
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
					e.printStackTrace();
					ToastUtil.showToast(mContext, R.string.faile,3000);
				}
            }
        },new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				if(dialog != null)
                {
                	dialog.dismiss();
                }
				// Volley calls this for transport and HTTP failures, not for replies whose success
				// flag is false.
				ToastUtil.showToast(mContext, R.string.network_faile,3000);
			}
		}
	    );
        if(mQueue != null)
        {
        	// The request is sent only when a queue was supplied to the constructor.
        	mQueue.add(jsonObjectRequest);
        }
	}
	
	 //回调接口
	    public interface AddContactsCallBack
	    {
	    	/**
	    	 * Receives the whole reply object, so the caller reads whatever fields it needs.
	    	 */
	    	void addSuccess(JSONObject response);
	    }
}
