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
 * Posts to the given URL with an empty parameter map. Replies and errors are only logged.
 */
public class LiaobaOutChatVolleyHttp {
    /**
     * This instance field is not final, so a subclass can change the method per instance.
     */
    protected int METHOD = Request.Method.POST;
    protected static final String TAG = "LiaobaOutChatVolleyHttp";
    private Context context;
    private RequestQueue mQueue;

    public LiaobaOutChatVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.mQueue = queue;
    }

    public void addStringRequest(String url) {
        Map<String, String> params = new HashMap<>();

        JsonRequest request = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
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
        // There is no null check here. The queue must be non-null, or this throws
        // NullPointerException.
        mQueue.add(request);
    }

}
