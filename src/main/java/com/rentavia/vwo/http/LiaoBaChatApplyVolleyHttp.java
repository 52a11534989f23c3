package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a voice chat application and turns the reply code into a localized message for the
 * listener.
 */
public class LiaoBaChatApplyVolleyHttp {
    private static final String TAG = "LiaoBaChatApplyVolleyHttp";
    private static final int METHOD = Request.Method.POST;
    private Context context;
    private RequestQueue queue;

    public LiaoBaChatApplyVolleyHttp(Context context, RequestQueue queue){
        this.context = context;
        this.queue = queue;
    }

    private LiaoBaChatApplyVolleyHttpListener mListener;
    /**
     * This sends a JSON object request despite the method name.
     */
    public void addStringRequest(String url, Map<String, String> params){
        JsonRequest<JsonObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result;
                // A missing "code" reads as 0 and falls to the default branch.
                int code = response.optInt("code");
                LogUtil.i(TAG, code + "");
                // Only 62320 maps to the successful-application text. 62321 and any unlisted code
                // share the application_failed text.
                switch (code){
                    case 62320:
                        result = context.getResources().getString(R.string.send_successful_application);
                        LogUtil.i(TAG, "response" + response.toString());
                        break;
                    case 62321:
                        result = context.getResources().getString(R.string.application_failed);
                        break;
                    case 62322:
                        result = context.getResources().getString(R.string.not_online_failed);
                        break;
                    case 62323:
                        result = context.getResources().getString(R.string.in_chat_failed);
                        break;
                    case 62324:
                        result = context.getResources().getString(R.string.can_not_to_self_voice);
                        break;
                    case 62325:
                        result = context.getResources().getString(R.string.not_admin);
                        break;
                    default:
                        result = context.getResources().getString(R.string.application_failed);
                        break;
                }
                // onSuccess fires for every parsed reply, refusals included, so callers must check
                // the code in the JSON object rather than rely on the method name.
                if (mListener != null) {
                    mListener.onSuccess(result, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the network toast and then call onError; they never reach
                // onSuccess.
                ToastUtil.showToast(context, R.string.network_faile, 3000);
                if (mListener != null) {
                    mListener.onError();
                }
            }
        });
        if(queue != null) {
            queue.add(jsonRequest);
        }
    }

    public void setCallback(LiaoBaChatApplyVolleyHttpListener callback){
        this.mListener = callback;
    }

    public interface LiaoBaChatApplyVolleyHttpListener {
        void onSuccess(String result, JSONObject jsonObject);
        void onError();
    }

}
