package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a step share (oms/stepshare/day|week|month); "data" of a successful reply is the share id.
 * The callback may be set after the request is added, since the reply comes later.
 */
public class StepShareVolleyHttp
{
    
    private StepShareCallBack mCallBack;
    
    private Context mContext;
    
    private RequestQueue mQueue;
    
    private static final int METHOD = Method.POST;
    
    public StepShareVolleyHttp(Context context, RequestQueue queue)
    {
        this.mContext = context;
        this.mQueue = queue;
    }
    
    public void setCallback(StepShareCallBack callback)
    {
        this.mCallBack = callback;
    }
    
    public void addJsonObjectRequest(String url, Map<String, String> params)
    {
        
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
            url,
            params,
            new Response.Listener<JSONObject>()
            {
                
                @Override
                public void onResponse(JSONObject json)
                {
                    try
                    {
                        boolean success = json.getBoolean("success");
                        if (success)
                        {
                            if (mCallBack != null)
                            {
                                mCallBack.onSucc(json);
                            }
                        }
                        else
                        {
                            ToastUtil.showToast(mContext, R.string.faile, 3000);
                        }
                    }
                    catch (Exception e)
                    {
                        ToastUtil.showToast(mContext, R.string.faile, 3000);
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    ToastUtil.showToast(mContext, R.string.network_faile, 3000);
                }
            });
        if (mQueue != null)
        {
            mQueue.add(jsonObjectRequest);
        }
        
    }
    
    public interface StepShareCallBack
    {
        public void onSucc(JSONObject response);
    }
}
