package com.rentavia.vwo.http;

import android.app.Activity;

import com.android.volley.Request.Method;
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

/**
 * Unbinds a device from the user (DELETE hm/user/relieve/{userId}/{deviceId}).
 * onPre runs as soon as a reply arrives, then onSuccess or onError; a network error calls
 * onError only.
 */
public class RemoveBindVolleyHttp
{
    protected static final String TAG = "RemoveBindVolleyHttp";
    
    private Activity activity;
    
    private RequestQueue queue;
    
    private RemoveBindCallback callBack;
    
    private static final int METHOD = Method.DELETE;
    
    public RemoveBindVolleyHttp(Activity activity, RequestQueue queue)
    {
        this.activity = activity;
        this.queue = queue;
    }
    
    public void addStringRequest(String url, Map<String, String> params)
    {
        JsonRequest<JSONObject> jsonObjectRequest = VolleyJsonUtil.createJsonObjectRequest(METHOD,
            url,
            params,
            new Response.Listener<JSONObject>()
            {
                
                @Override
                public void onResponse(JSONObject json)
                {
                    LogUtil.d(TAG, "response = " + json);
                    if (callBack != null)
                    {
                        callBack.onPre();
                    }
                    boolean isSuccess = json.optBoolean("success");
                    if (isSuccess)
                    {
                        if (callBack != null)
                        {
                            callBack.onSuccess();
                        }
                    }
                    else
                    {
                        int errorCode = json.optInt("code");
                        // token no longer valid
                        if (2205 == errorCode)
                        {
                            ReloginDialog reloginDialog = new ReloginDialog(activity);
                            ReloginDialog.Builder builder = reloginDialog.new Builder(activity);
                            builder.setTitle(R.string.relogin_token_fail);
                            ReloginDialog dialog = builder.create();
                            dialog.show();
                        }
                        // account logged in elsewhere
                        else if (2204 == errorCode)
                        {
                            ReloginDialog reloginDialog = new ReloginDialog(activity);
                            ReloginDialog.Builder builder = reloginDialog.new Builder(activity);
                            builder.setTitle(R.string.relogin_other_login);
                            ReloginDialog dialog = builder.create();
                            dialog.show();
                        }
                        else
                        {
                            ToastUtil.showToast(activity, R.string.faile, 3000);
                        }
                        if (callBack != null)
                        {
                            callBack.onError();
                        }
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    LogUtil.d(TAG, "error = " + error);
                    ToastUtil.showToast(activity, R.string.network_faile, 3000);
                    if (callBack != null)
                    {
                        callBack.onError();
                    }
                }
            });
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setCallback(RemoveBindCallback callback)
    {
        this.callBack = callback;
    }
    
    public interface RemoveBindCallback
    {
        /** A reply arrived (before onSuccess or onError). */
        public void onPre();
        
        public void onSuccess();
        
        public void onError();
    }
}
