/*
 * Sends a PUT request built by VolleyJsonUtil and turns the JSON reply into user feedback. A true
 * "success" flag always shows the change_success toast. The ChangeBirthdayCallback runs only when
 * "code" is also 23110 and a callback is set. A false flag shows a toast for code 23111 or 23112.
 * Network errors are ignored entirely: there is no log, no toast and no callback.
 */
package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class ChangeUserBirthdayVolleyHttp {
    public static int METHOD = JsonRequest.Method.PUT;
    private Context context;
    private RequestQueue queue;

    private ChangeBirthdayCallback callback;

    public ChangeUserBirthdayVolleyHttp(Context context, RequestQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    public void addStringRequest(final String url, Map<String, String> params) {
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(Request.Method.PUT,
                url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.d("****", "changenick = " + response.toString());
                        try {
                            // code is read before success is checked because the success branch
                            // also tests it. optInt gives 0 when the field is absent.
                            int code = response.optInt("code");
                            // A missing or non-boolean "success" is treated as false.
                            boolean result = response.optBoolean("success");
                            if (result) {
                                // The toast does not depend on the callback. For example, a reply
                                // with success true and code 0 shows the toast but does not notify
                                // the caller.
                                ToastUtil.showToast(context, R.string.change_success, 3000);
                                if (23110 == code&&callback!=null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // These are two separate ifs on one value, so at most one failure
                                // toast appears.
                                if (23111 == code) {
                                    ToastUtil.showToast(context, R.string.myset_updateinfo_fale, 3000);
                                }
                                if (23112 == code) {
                                    ToastUtil.showToast(context, R.string.myset_updateinfo_fale_tel, 3000);
                                }

                            }
                        } catch (Exception e) {
                            // Exceptions during handling are printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // Timeouts and HTTP failures reach this empty handler, so neither the caller
                    // nor the user gets any signal.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // With a null queue the request is never sent.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }

    public void setCallback(ChangeBirthdayCallback callback) {
        this.callback = callback;
    }



    public interface  ChangeBirthdayCallback{
        void onSuccess();
    }


}
