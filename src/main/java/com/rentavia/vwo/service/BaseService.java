/*
 * Base for services that send Volley requests. All instances share one static queue and one
 * background Handler; each instance keeps its own context, params map, Gson and a Handler on the
 * thread that built it.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.util.Base64Util;
import com.rentavia.vwo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class BaseService {
    public String TAG = getClass().getSimpleName();
    public static RequestQueue mRequestQueue = MyApplication.mQueue;

    protected Context context;
    protected HashMap<String, String> params;
    protected Gson gson;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so instances must be
     * built on a thread that has one.
     */
    protected Handler serviceHandler = new Handler();
    public static Handler newThreadHandler;

    static {
        // Started once when the class loads, giving every instance the same background thread
        // behind newThreadHandler.
        HandlerThread handlerThread = new HandlerThread("BaseService");
        handlerThread.start();
        newThreadHandler = new Handler(handlerThread.getLooper());
    }

    public BaseService(Context context) {
        this.context = context;
        params = new HashMap<String, String>();
        gson = new Gson();
    }


    public String getTimeZone() {
        // The default zone id, such as "Asia/Shanghai", is converted to bytes in the platform
        // charset and passed to Base64Util.
        String id = TimeZone.getDefault().getID();
        return Base64Util.getBase64(id.getBytes());
    }

    public void connect(String url, Map<String, String> params, int mothd, IVolleyHttpCallBack callBack) {
        LogUtil.i(TAG, "url:" + url);
        CommonVolleyHttp commonVolley = new CommonVolleyHttp(context, mRequestQueue, mothd);
        commonVolley.setCallBack(callBack);
        commonVolley.addObjectRequest(url, params);
    }

    public void connect(String url,int mothd, IVolleyHttpCallBack callBack) {
        // Reuses this instance's params map, so entries put there by earlier calls are sent again.
        connect(url,params,mothd,callBack);
    }

    /**volly的资源释放 */
    public static void clearRequest(){
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }



}
