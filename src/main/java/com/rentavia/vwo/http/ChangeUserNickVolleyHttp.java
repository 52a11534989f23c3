/*
 * Sends a request with the verb in METHOD (PUT unless reassigned) through VolleyJsonUtil and turns
 * the JSON reply into toasts and a callback. On success it shows change_success and calls
 * ChangeNickCallback only when "code" equals 23110. On failure it shows a toast for code 23111 or
 * 23112, and network errors are only logged. Every toast uses the Context supplied at
 * construction, and setCallback must run before the reply arrives for the caller to be notified.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class ChangeUserNickVolleyHttp {
    /**
     * This field is public, static and non-final, so assigning it changes the verb for all
     * instances and all later requests.
     */
    public static int METHOD = JsonRequest.Method.PUT;

    private Context context;
    private RequestQueue queue;

    private ChangeNickCallback callback;

    public ChangeUserNickVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addStringRequest(String url, Map<String, String> params) {
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.d("Personals_data_Activity", "changenick = " + response.toString());
                        try {
                            // code is read up front because both branches compare it. A missing
                            // code becomes 0 and matches nothing.
                            int code = response.optInt("code");
                            boolean result = response.optBoolean("success");
                            if (result) {
                                // The toast is shown for every successful reply, even when the
                                // code is not 23110 and the callback is therefore skipped.
                                ToastUtil.showToast(context, R.string.change_success, 3000);
                                if (23110 == code&&callback!=null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // These are separate ifs over one value, so at most one failure
                                // toast appears.
                                if (23111 == code) {
                                    ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
                                }
                                if (23112 == code) {
                                    ToastUtil.showToast(context, R.string.myset_updateinfo_fale_tel, 3000);
                                }

                            }
                        } catch (Exception e) {
                            // Parsing and UI exceptions are printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // This only logs the error; a transport failure produces no toast and no
                        // callback.
                        LogUtil.d("Personals_data_Activity", "changenick error= " + error.toString());
                    }
                });

        // With a null queue the request is dropped without any notice.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }

    public void setCallback(ChangeNickCallback callback) {
        this.callback = callback;
    }

    public interface  ChangeNickCallback{
        void onSuccess();
    }


}
