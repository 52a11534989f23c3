/*
 * Implements IBaseVolleyHttp with a verb chosen per instance: GET by default, or the value passed
 * to the three-argument constructor or to setMethod. addObjectRequest builds a request through
 * VolleyJsonUtil. It logs each reply and forwards it to IVolleyHttpCallBack.onSuccess, and it
 * passes the VolleyError itself to onError. The protected fields let subclasses reach the context,
 * queue, callback and verb.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.rentavia.vwo.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class CommonVolleyHttp implements IBaseVolleyHttp {
    protected static final String TAG = "CommonVolleyHttp";
    /**
     * This is an instance field rather than a static one, so changing it affects only this object.
     * It is read when addObjectRequest builds the request, so any change must come before that
     * call.
     */
    protected int METHOD = Request.Method.GET;
    protected Context context;
    protected RequestQueue mQueue;
    protected IVolleyHttpCallBack listener;

    public CommonVolleyHttp(Context context, RequestQueue mQueue) {
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * This constructor selects a verb other than GET, for example Request.Method.POST.
     */
    public CommonVolleyHttp(Context context, RequestQueue mQueue, int method) {
        this.context = context;
        this.mQueue = mQueue;
        this.METHOD = method;
    }

    @Override
    public void addObjectRequest(String url, Map<String, String> params) {

        JsonRequest<JsonObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole reply is logged at info level before it is handed on.
                        LogUtil.i(TAG, "response:" + response);
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            // The full VolleyError reaches the callback, so callers can inspect
                            // the status or cause.
                            listener.onError(error);
                        }
                    }
                });
        // With a null queue the request is dropped and no callback runs.
        if (mQueue != null) {
            mQueue.add(jsonObjectRequest);
        }
    }

    @Override
    public void setCallBack(IVolleyHttpCallBack callBack) {
        listener = callBack;
    }

    /**
     * The new verb takes effect on the next addObjectRequest. Requests already queued keep the
     * verb they were built with.
     */
    public void setMethod(int method) {
        this.METHOD = method;
    }
}
