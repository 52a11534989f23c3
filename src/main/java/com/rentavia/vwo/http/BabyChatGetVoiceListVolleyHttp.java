/*
 * Queues a GET JSON request built by VolleyJsonUtil from a URL and a parameter map, and hands the
 * result to a listener. The response JSON goes to onSuccess unchanged; every Volley error becomes
 * a bare onError call.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.Map;

import org.json.JSONObject;

public class BabyChatGetVoiceListVolleyHttp {
	private static final String TAG = "BabyChatGetVoiceListVolleyHttp";
    private static final int METHOD = Request.Method.GET;
    private Context context;
    private RequestQueue queue;
	private GetVoiceListVolleyHttpListener listener;

    public BabyChatGetVoiceListVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addJsonObjectRequest(String apiURL, Map<String, String> map) {
        // Callbacks check listener at delivery time. With no listener set, both the result and the
        // error are dropped silently.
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
        // A null queue means nothing is sent and no callback ever runs, so callers waiting for
        // onSuccess or onError get neither.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setListener(GetVoiceListVolleyHttpListener listener){
		this.listener = listener;
	}
    
    /**
     * Only two outcomes are reported; the error cause is not passed on.
     */
    public interface GetVoiceListVolleyHttpListener{
    	public void onSuccess(JSONObject response);
    	public void onError();
    }
}
