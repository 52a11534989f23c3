/*
 * Sends one POST request per call through a shared Volley queue and hands the raw JSON reply,
 * without checking any field, to a listener set with setListener.
 * VolleyJsonUtil.createJsonObjectRequest builds the request from the url and params, and this
 * class supplies only the method and the two callbacks. Both callbacks read the listener field
 * when the reply arrives, not when the request is queued, so a listener set after
 * addJsonObjectRequest still gets the result if it is in place by then.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class FeedbackVolleyHttp
{
    
    private Context context;
    
    private static final String TAG = "FeedbackVolleyHttp";
    
    private RequestQueue queue;
    
    /**
     * Null until setListener is called, and while it is null both replies and errors are dropped.
     */
    private FeedbackVolleyHttpListener listener;
    
    private static final int METHOD = Method.POST;
    
    public FeedbackVolleyHttp(Context context, RequestQueue queue)
    {
        this.context = context;
        this.queue = queue;
    }
    
    public void addJsonObjectRequest(String url, Map<String, String> params)
    {
        JsonRequest<JsonObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
            url,
            params,
            new Response.Listener<JSONObject>()
            {
                
                @Override
                public void onResponse(JSONObject arg)
                {
                    if (listener != null)
                    {
                        listener.onSuccess(arg);
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (listener != null)
                    {
                        // Logging sits inside the null check, so a failure with no listener is not
                        // logged at all, and since onError takes no argument this line is where
                        // the Volley error text shows up.
                        LogUtil.i(TAG, error.toString());
                        listener.onError();
                    }
                }
            });
        
        // With a null queue the request is built but never sent, and neither callback fires.
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(FeedbackVolleyHttpListener listener)
    {
        this.listener = listener;
    }
    
    public interface FeedbackVolleyHttpListener
    {
        void onError();
        
        void onSuccess(JSONObject json);
    }
}
