package com.rentavia.vwo.http;

import org.json.JSONObject;

public interface IVolleyHttpCallBack {
    void onSuccess(JSONObject response);

    /**
     * The error arrives as a plain Object, so implementers must check its type before using it.
     */
    void onError(Object error);

}
