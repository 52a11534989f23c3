/*
 * Sends a GET request through a shared Volley queue and forwards the raw JSON reply, without
 * checking any field, to a listener, or calls onError on a network failure.
 * VolleyJsonUtil.createJsonObjectRequest builds the request from the given url and params. Both
 * callbacks read the listener field when the reply arrives, so setListener may follow
 * addJsonObjectRequest as long as it runs before then.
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

public class GetCurrentDeviceLocationVolleyHttp
{
    
    private Context context;
    
    private static final String TAG = "GetCurrentDeviceLocationVolleyHttp";
    
    private RequestQueue queue;
    
    /**
     * Null until setListener is called, and while it is null both outcomes are dropped with no log
     * or toast.
     */
    private GetCurrentLocationVolleyHttpListener listener;
    
    private static final int METHOD = Method.GET;
    
    public GetCurrentDeviceLocationVolleyHttp(Context context, RequestQueue queue)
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
                    // onError takes no argument, so the detail in the VolleyError is not passed
                    // on.
                    if (listener != null)
                    {
                        listener.onError();
                    }
                }
            });
        
        // A null queue means the request is never sent and the listener is never called.
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(GetCurrentLocationVolleyHttpListener listener)
    {
        this.listener = listener;
    }
    
    public interface GetCurrentLocationVolleyHttpListener
    {
        void onError();
        
        void onSuccess(JSONObject json);
    }
}
