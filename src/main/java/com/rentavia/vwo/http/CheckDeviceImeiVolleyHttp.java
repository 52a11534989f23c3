/*
 * Sends a POST request built by VolleyJsonUtil and passes the outcome straight to a
 * CheckDeviceImeiVolleyHttpListener without reading the reply. Every parsed JSON reply goes to
 * onSuccess, whatever its "success" or "code" fields say. Any Volley error goes to onError without
 * its details. The listener must be set before the reply arrives, or the result is dropped.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class CheckDeviceImeiVolleyHttp {
    private static final String TAG = "CheckDeviceImeiVolleyHttp";

    /**
     * The verb is private, static and final, so it cannot be changed for any instance.
     */
    private static final int METHOD = com.android.volley.Request.Method.POST;
    private CheckDeviceImeiVolleyHttpListener listener;

    private Context context;
    private RequestQueue queue;

    public CheckDeviceImeiVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addJsonObjectRequest(String url, Map<String, String> params) {

        JsonRequest<JsonObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is forwarded unchecked, so the listener must inspect "success"
                        // itself.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (listener != null) {
                            // The VolleyError is discarded, so the listener learns only that the
                            // request failed.
                            listener.onError();
                        }
                    }
                });
        // With a null queue the request is never sent, and neither listener method fires.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }

    public void setListener(CheckDeviceImeiVolleyHttpListener listener) {
        this.listener = listener;
    }

    public interface CheckDeviceImeiVolleyHttpListener {
        public void onSuccess(JSONObject response);

        public void onError();
    }

}
