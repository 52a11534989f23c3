package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the chat-bar stop status (hm/user/chat/stop/{userId}/{status}) with an empty parameter
 * map. Replies and errors are only logged.
 */
public class LiaobaStopStatusVolleyHttp {
    private static final int METHOD = Request.Method.POST;
    protected static final String TAG = "LiaobaStopStatusVolleyHttp";
    private Context context;
    private RequestQueue mQueue;

    public LiaobaStopStatusVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.mQueue = queue;
    }

    public void addStringRequest(String url) {
        Map<String, String> params = new HashMap<>();

        JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i(TAG, "success");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "error");
            }
        });
        if (mQueue != null) {
            mQueue.add(request);
        }
    }

}
