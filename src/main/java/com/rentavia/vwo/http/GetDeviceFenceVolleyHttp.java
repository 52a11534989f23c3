/*
 * Sends a GET request through a shared Volley queue and passes the raw JSON reply to a listener
 * without reading its fields, or calls onError on a network error.
 * VolleyJsonUtil.createJsonObjectRequest builds the request from the url and params. Each callback
 * reads the listener field at reply time, so the listener can be set or replaced after the request
 * is queued.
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

public class GetDeviceFenceVolleyHttp
{
    
    private Context context;
    
    private static final String TAG = "GetDeviceFenceVolleyHttp";
    
    private RequestQueue queue;
    
    /**
     * Optional: when it is null, the reply and any error are discarded and nothing is logged.
     */
    private GetDeviceFenceVolleyHttpListener listener;
    
    private static final int METHOD = Method.GET;
    
    public GetDeviceFenceVolleyHttp(Context context, RequestQueue queue)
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
                        // Any success flag or error code in the body is left for the listener to
                        // check.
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
                        listener.onError();
                    }
                }
            });
        
        // If the queue is null the request is built but never sent, so neither callback runs.
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(GetDeviceFenceVolleyHttpListener listener)
    {
        this.listener = listener;
    }
    
    public interface GetDeviceFenceVolleyHttpListener
    {
        void onError();
        
        void onSuccess(JSONObject json);
    }
}
