/*
 * Posts a request through a shared Volley queue and passes the whole JSON reply to the callback
 * when its success flag is true. A reply whose flag is false is dropped quietly. If the flag can't
 * be read, a failure toast is shown, and a network error shows a network toast, both on the
 * context given at construction. The callback field is read when the reply arrives, not when the
 * request is queued.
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

import java.util.Map;

import org.json.JSONObject;

public class GetBabyStepsDayVolleyHttp
{
    
    private SongListCallBack mCallBack;
    
    private Context mContext;
    
    private RequestQueue mQueue;
    
    private static final int METHOD = Method.POST;
    
    public GetBabyStepsDayVolleyHttp(Context context, RequestQueue queue)
    {
        this.mContext = context;
        this.mQueue = queue;
    }
    
    public void setCallback(SongListCallBack callback)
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
                        // getBoolean throws if success is missing or not a boolean, and that
                        // exception lands in the catch below.
                        boolean success = json.getBoolean("success");
                        if (success)
                        {
                            if (mCallBack != null)
                            {
                                // This call runs inside the try, so an exception thrown by the
                                // callback is also reported as the failure toast.
                                mCallBack.getSongCallback(json);
                            }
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
        // With a null queue nothing is sent, and no toast or callback follows.
        if (mQueue != null)
        {
            mQueue.add(jsonObjectRequest);
        }
        
    }
    
    public interface SongListCallBack
    {
        public void getSongCallback(JSONObject json);
    }
}
