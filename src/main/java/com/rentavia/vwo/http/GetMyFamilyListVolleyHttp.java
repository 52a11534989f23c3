package com.rentavia.vwo.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the family list with GET and routes the reply: success goes to the callback, the two
 * session codes open a relogin dialog, and parse failures show a toast.
 */
public class GetMyFamilyListVolleyHttp {
    private Context mContext;
    private static final int METHOD = Request.Method.GET;
    private RequestQueue mQueue;

    public GetMyFamilyListVolleyHttp(Context context, RequestQueue queue){
        this.mContext = context;
        this.mQueue = queue;
    }

    private MyFamilyListCallBack mCallBack;
    public interface MyFamilyListCallBack{
        void getMyfamilyCallback(JSONObject response);
    }

    public void setCallback(MyFamilyListCallBack callBack){
        this.mCallBack = callBack;
    }


    /**
     * Nothing is sent when the queue is null, and then neither listener ever runs.
     */
    public void addJsonObjectRequest(String url, Map<String, String> params){
        JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The try also wraps the callback, so an exception thrown inside it shows the
                // generic failure toast.
                try {
                    // getBoolean throws when "success" is missing or not a boolean, which lands in
                    // the catch below.
                    boolean isSuccess = response.getBoolean("success");
                    if(isSuccess){
                        if(mCallBack != null){
                            mCallBack.getMyfamilyCallback(response);
                        }
                    } else {
                        // optInt yields 0 when "code" is absent, so a failure with no known code
                        // shows nothing.
                        int code = response.optInt("code");
                        // 2205: token expired, 2204: logged in elsewhere
                        if(2205 == code){
                            ReloginDialog reloginDialog = new ReloginDialog(mContext);
                            ReloginDialog dialog = reloginDialog.new Builder(mContext).setTitle(R.string.relogin_token_fail).create();
                            dialog.show();
                        }else if(2204 == code){
                            ReloginDialog reloginDialog = new ReloginDialog(mContext);
                            ReloginDialog dialog = reloginDialog.new Builder(mContext).setTitle(R.string.relogin_other_login).create();
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, R.string.faile, 3000);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(mContext, R.string.network_faile, 3000);
            }
        });
        if(mQueue != null){
            mQueue.add(jsonRequest);
        }
    }
}
