/*
 * Posts a request through a shared Volley queue and forwards the raw JSON reply, unchecked, to a
 * listener, or calls onError on a network failure. VolleyJsonUtil.createJsonObjectRequest builds
 * the request from the url and params, and this class supplies only the method and callbacks. Both
 * callbacks read the listener field when the reply arrives, so setListener can run after
 * addJsonObjectRequest if it does so before the reply.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class GetHistoryDeviceLocationVolleyHttp
{
    
    private Context context;
    
    private static final String TAG = "GetHistoryDeviceLocationVolleyHttp";
    
    private RequestQueue queue;
    
    /**
     * Null until setListener is called, and while it is null both the reply and any error are
     * dropped silently.
     */
    private GetHistoryLocationVolleyHttpListener listener;
    
    private static final int METHOD = Method.POST;
    
    public GetHistoryDeviceLocationVolleyHttp(Context context, RequestQueue queue)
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
                        // The whole body is passed through, so checking a success flag or error
                        // code is left to the listener.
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
                        // No error detail is passed, so the listener cannot tell one failure from
                        // another.
                        listener.onError();
                    }
                }
            });
        
        // With a null queue the request is never sent, so neither listener method is called.
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(GetHistoryLocationVolleyHttpListener listener)
    {
        this.listener = listener;
    }
    
    public interface GetHistoryLocationVolleyHttpListener
    {
        void onError();
        
        void onSuccess(JSONObject json);
    }
}
