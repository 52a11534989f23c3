/*
 * Fetches the apply list with a GET to a URL the caller supplies and hands a successful JSON reply
 * to ApplyListCallBack. The caller sets the callback, then calls addJsonObjectRequest with the URL
 * and parameters; the loading dialog shown at the start is closed by whichever Volley listener
 * answers. Unlike the neighbouring request classes, any failure code other than the two relogin
 * codes produces the generic failure toast.
 */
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

public class ApplyListVolleyHttp 
{
	private static final int METHOD = Method.GET;
	
	private Context mContext;
	private RequestQueue mQueue;
	private ApplyListCallBack mCallBack;
	
	public ApplyListVolleyHttp(Context context,RequestQueue queue)
	{
		this.mContext = context;
		this.mQueue = queue;
	}

	public void setCallback(ApplyListCallBack callBack)
	{
		mCallBack = callBack;
	}
	
	/**
	 * The URL is passed on each call rather than held as a constant, so the caller decides the
	 * full address.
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
                if(dialog != null)
                {
                	dialog.dismiss();
                }
                try 
                {
					// getBoolean throws when "success" is missing or not a boolean, so such
					// replies go to the catch block and its failure toast rather than to the code
					// checks.
					boolean success = response.getBoolean("success");
					if(success)
					{
						if(mCallBack != null)
						{
							mCallBack.getApplysCallback(response);
						}
					}
					else
					{
						int code = response.optInt("code");
						// The two relogin codes open a ReloginDialog titled for the specific case
						// instead of showing a toast.
						if(2205 == code)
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
						else
						{
							// Catches every remaining code, including 0 when the field is absent,
							// so a failed reply always shows some message.
							ToastUtil.showToast(mContext, R.string.faile,3000);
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
				// Reached only for Volley-level failures; server-side failures are handled in
				// onResponse above.
				ToastUtil.showToast(mContext, R.string.network_faile,3000);
			}
		}
	    );
        if(mQueue != null)
        {
        	// The request is queued only when a queue was given to the constructor.
        	mQueue.add(jsonObjectRequest);
        }
	}
	
    public interface ApplyListCallBack
    {
    	void getApplysCallback(JSONObject response);
    }
}
