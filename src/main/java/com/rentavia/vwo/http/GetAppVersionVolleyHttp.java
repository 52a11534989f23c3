/*
 * Sends a GET request through a shared Volley queue and reads the reply's success flag. On success
 * it passes the data object to the callback, and on failure it checks the error code and may show
 * a relogin dialog on the stored activity. VolleyJsonUtil.createJsonObjectRequest builds the
 * request, and this class supplies only the method and the callbacks. The callback field is read
 * when the reply arrives, so setCallback has to run before then. Network errors are only logged.
 */
package com.rentavia.vwo.http;

import android.app.Activity;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.Map;

import org.json.JSONObject;

public class GetAppVersionVolleyHttp
{
    protected static final String TAG = "GetAppVersionVolleyHttp";
    
    private Activity activity;
    
    private RequestQueue queue;
    
    /**
     * May stay null: a successful reply then has no effect, but relogin dialogs are still shown
     * because they don't use it.
     */
    private GetAppVersionCallback callBack;
    
    private static final int METHOD = Method.GET;
    
    public GetAppVersionVolleyHttp(Activity activity, RequestQueue queue)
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
                    // optBoolean yields false when the key is absent or not a boolean, so a
                    // malformed reply takes the failure branch instead of throwing.
                    boolean isSuccess = json.optBoolean("success");
                    if (isSuccess)
                    {
                        // optJSONObject returns null when data is missing or is not an object, so
                        // the callback can receive null.
                        JSONObject data = json.optJSONObject("data");
                        if (callBack != null)
                        {
                            callBack.onSuccess(data);
                        }
                    }
                    else
                    {
                        // optInt gives 0 for a missing code, which matches neither branch below,
                        // so such a failure shows nothing.
                        int errorCode = json.optInt("code");
                        // token no longer valid
                        if (2205 == errorCode)
                        {
                            ReloginDialog reloginDialog = new ReloginDialog(activity);
                            // Builder is an inner class of ReloginDialog, so an outer instance is
                            // needed just to create it, and that outer instance is never shown
                            // itself.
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
                        
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // GetAppVersionCallback has no error method, so a caller learns nothing of
                    // network failures.
                    LogUtil.d(TAG, error.toString());
                }
            });
        if (queue != null)
        {
            queue.add(jsonObjectRequest);
        }
    }
    
    public void setCallback(GetAppVersionCallback callback)
    {
        this.callBack = callback;
    }
    
    public interface GetAppVersionCallback
    {
        public void onSuccess(JSONObject json);
    }
}
