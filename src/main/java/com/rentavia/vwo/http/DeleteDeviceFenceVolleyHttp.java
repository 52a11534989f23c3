/*
 * Sends a DELETE request built by VolleyJsonUtil from a URL and parameters and passes the outcome
 * to a DeleteDeviceFenceVolleyHttpListener. Every parsed JSON reply goes to onSuccess unchecked,
 * so a reply with "success" false still arrives there. Every Volley error reaches onError without
 * details. The listener is read when the reply arrives, so it must be set by then.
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

public class DeleteDeviceFenceVolleyHttp {
    private static final String TAG = "DeleteDeviceFenceVolleyHttp";

    /**
     * The verb is fixed at DELETE; because it is private, static and final, no instance can change
     * it.
     */
    private static final int METHOD = com.android.volley.Request.Method.DELETE;
    private DeleteDeviceFenceVolleyHttpListener listener;

    private Context context;
    private RequestQueue queue;

    public DeleteDeviceFenceVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addJsonObjectRequest(String url, Map<String, String> params) {

        JsonRequest<JsonObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // No field of the reply is checked here, so callers must read "success"
                        // and "code" themselves.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error object is dropped, so the listener cannot tell a timeout from
                        // a server error.
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
        // With a null queue nothing is sent and no listener method runs.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }

    public void setListener(DeleteDeviceFenceVolleyHttpListener listener) {
        this.listener = listener;
    }

    public interface DeleteDeviceFenceVolleyHttpListener {
        public void onSuccess(JSONObject response);

        public void onError();
    }

}
