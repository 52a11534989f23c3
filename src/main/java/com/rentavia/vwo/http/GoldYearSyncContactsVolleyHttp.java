package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts contact data and passes the raw reply on; unlike the family requests it checks neither
 * "success" nor "code".
 */
public class GoldYearSyncContactsVolleyHttp {
    private static final String TAG = "GoldYearSyncContactsVolleyHttp";
    private static final int METHOD = Request.Method.POST;
    private Context context;
    private RequestQueue queue;

    public GoldYearSyncContactsVolleyHttp(Context context,RequestQueue queue){
        this.context = context;
        this.queue = queue;
    }

    private SyncContactsVolleyHttpListener listener;
    public void addJsonObjectRequest(String url, Map<String, String> params){
        JsonRequest<JsonObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any parsed reply counts as success here, so the listener must read the result
                // fields itself.
                if(listener != null){
                    listener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is not forwarded, so onError carries no detail.
                if(listener != null){
                    listener.onError();
                }
            }
        });
        // With a null queue nothing is sent and neither listener method is called.
        if(queue != null) {
            queue.add(jsonRequest);
        }
    }

    public void setListener(SyncContactsVolleyHttpListener listener) {
        this.listener = listener;
    }

    public interface SyncContactsVolleyHttpListener {
        void onSuccess(JSONObject response);
        void onError();
    }

}
