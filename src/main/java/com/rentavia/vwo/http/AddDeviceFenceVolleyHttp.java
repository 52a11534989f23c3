/*
 * Builds one JSON request through VolleyJsonUtil from a URL and a parameter map, queues it, and
 * passes the outcome to a listener. A successful response reaches onSuccess with the parsed JSON;
 * any Volley error reaches onError with no details.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import org.json.JSONObject;

public class AddDeviceFenceVolleyHttp {

    private static final String TAG = "AddDeviceFenceVolleyHttp";
    private static final int METHOD = 2;
    private Context context;
    private RequestQueue queue;
	private AddDeviceFenceVolleyHttpListener listener;

    public AddDeviceFenceVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addJsonObjectRequest(String apiURL, Map<String, String> map) {
        // Listener is read when the response arrives, not when the request is built, so
        // setListener may be called after this method.
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, apiURL, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if(listener!=null){
            		listener.onSuccess(response);
            	}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(listener!=null){
                	listener.onError();
            	}
            }
        });
        // With a null queue the request is built but never sent, and neither callback fires.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(AddDeviceFenceVolleyHttpListener listener){
		this.listener = listener;
	}
    
    /**
     * onError receives no VolleyError, so callers cannot tell a timeout from a server error.
     */
    public interface AddDeviceFenceVolleyHttpListener{
    	public void onSuccess(JSONObject response);
    	public void onError();
    }
}
