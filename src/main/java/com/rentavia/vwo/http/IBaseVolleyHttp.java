package com.rentavia.vwo.http;

import com.android.volley.Request;

import java.util.Map;

public interface IBaseVolleyHttp {

    /**
     * Interface fields are implicitly public static final, so this GET value is fixed.
     */
    int METHOD = Request.Method.GET;

    void setCallBack(IVolleyHttpCallBack callBack);

    void addObjectRequest(String url, Map<String, String> params);

}
