package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the online list, optionally behind a loading dialog, with a longer timeout than Volley's
 * default.
 */
public class LiaoBaOnlineListVolleyHttp {
    private static final String TAG = "LiaoBaListHttp";
    private LiaoBaOnlineListCallBack mCallBack;
    private Context mContext;
    private static final int METHOD = Request.Method.GET;
    private RequestQueue mQueue;
    private boolean showDialog;

    public LiaoBaOnlineListVolleyHttp(Context context, RequestQueue queue, boolean showDialog) {
        this.mContext = context;
        this.mQueue = queue;
        this.showDialog = showDialog;
    }

    public void addJsonObjectRequest(String url, Map<String, String> params) {
        // The dialog is created even when it is not shown, so both listeners can dismiss it
        // without checking showDialog.
        final NetLoadingDialog dialog = new NetLoadingDialog(mContext);
        if (showDialog) {
            dialog.show();
        }
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // A false "success" only skips the callback. A missing flag throws, is printed
                    // and reported through onError.
                    boolean isSuccess = response.getBoolean("success");
                    if (isSuccess && mCallBack != null) {
                        mCallBack.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCallBack != null) {
                        mCallBack.onError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mCallBack != null) {
                    mCallBack.onError();
                }
                ToastUtil.showToast(mContext, R.string.network_faile, 3000);
            }
        });
        if (mQueue != null) {
            // 20000 ms first timeout, one retry, multiplier 1.0. The retry waits 20000 + 20000 ×
            // 1.0 = 40000 ms, so the error listener may run only after about 60 s.
            RetryPolicy policy = new DefaultRetryPolicy(20000,1,1.0f);
            jsonRequest.setRetryPolicy(policy);
            mQueue.add(jsonRequest);
        }
    }

    public void setCallBack(LiaoBaOnlineListCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface LiaoBaOnlineListCallBack {
        void onSuccess(JSONObject response);

        void onError();
    }
}
