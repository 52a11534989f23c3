/*
 * Sends a POST request built by VolleyJsonUtil and handles the JSON reply on the Activity held
 * since construction. A true "success" flag passes the whole reply to
 * ChangePasswordCallback.onSuccess and then shows change_success. A false flag picks a single
 * reaction from the "code" field through an else-if chain: a ReloginDialog for 2205 or 2204, or a
 * toast for 23111, 23112 or 23113. Other codes give no visible feedback, and network errors are
 * only logged.
 */
package com.rentavia.vwo.http;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

public class ChangeUserPasswordVolleyHttp {
    protected static final String TAG = "ChangePasswordVolleyHttp";
    public static int METHOD = JsonRequest.Method.POST;

    /**
     * This is held as an Activity because ReloginDialog and its Builder need one. It also serves
     * as the toast context.
     */
    private Activity activity;
    private RequestQueue queue;
    private ChangePasswordCallback callback;

    public ChangeUserPasswordVolleyHttp(Activity activity, RequestQueue queue) {
        this.activity = activity;
        this.queue = queue;
    }

    public void addStringRequest(String url, Map<String, String> params) {
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.d(TAG, "changepassword = " + response.toString());
                        try {
                            // optBoolean returns false when "success" is missing, which sends the
                            // reply into the code chain.
                            boolean result = response.optBoolean("success");
                            if (result) {

                                // The callback runs before the toast and receives the full reply
                                // object, so it can read any other fields in the reply.
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                ToastUtil.showToast(activity, R.string.change_success, 3000);
                            } else {
                                // optInt returns 0 for a missing code, and no branch matches 0.
                                int code = response.optInt("code");
                                // Codes 2205 and 2204 both build a ReloginDialog from the inner
                                // Builder. They differ only in the title: relogin_token_fail or
                                // relogin_other_login.
                                if (2205 == code) {
                                    // 显示对话框

                                    final ReloginDialog mReloginDialog = new ReloginDialog(activity);
                                    ReloginDialog myDialog = mReloginDialog.new Builder(activity)
                                            .setTitle(R.string.relogin_token_fail).create();
                                    myDialog.show();
                                } else if (2204 == code) {
                                    final ReloginDialog mReloginDialog = new ReloginDialog(activity);
                                    ReloginDialog myDialog = mReloginDialog.new Builder(activity).setTitle(R.string.relogin_other_login).create();
                                    myDialog.show();
                                } else if (23111 == code) {
                                    ToastUtil.showToast(activity, R.string.myset_updateinfo_fale, 3000);
                                } else if (23112 == code) {
                                    ToastUtil.showToast(activity, R.string.myset_updateinfo_fale_tel, 3000);
                                } else if (23113 == code) {
                                    // Code 23113 shows the old_password_error toast.
                                    ToastUtil.showToast(activity, R.string.old_password_error, 3000);
                                }
                            }

                        } catch (Exception e) {
                            // Exceptions are printed and swallowed here, including any thrown by
                            // the callback, because the callback runs inside this try.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Transport failures are only logged; neither the callback nor the user is
                        // told.
                        LogUtil.d(TAG, "changepassword error= " + error.toString());
                    }
                });

        // With a null queue nothing is sent.
        if (queue != null) {
            queue.add(jsonObjectRequest);
        }
    }

    public void setCallback(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback receives the reply JSON, so callers can read the server's data as well as learn
     * of success.
     */
    public interface ChangePasswordCallback {
        void onSuccess(JSONObject response);
    }

}
