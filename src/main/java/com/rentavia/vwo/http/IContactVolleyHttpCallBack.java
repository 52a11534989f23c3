package com.rentavia.vwo.http;

/**
 * Result codes for contact operations. Each paired success and failure code differs only in the
 * last digit.
 */
public interface IContactVolleyHttpCallBack extends IVolleyHttpCallBack{
    public int QUERY_SUCCESS = 31301;
    public int QUERY_FAIL = 31302;
    public int MODIFY_SUCCESS = 31311;
    public int MODIFY_FAIL = 31312;
    public int ADD_SUCCESS = 31321;
    public int ADD_FAIL = 31322;
    public int CONTACT_MAX_50 = 31323;
    public int DELETE_SUCCESS = 31331;
    public int DELETE_FAIL = 31332;
    public int UPDATE_SUCCESS = 31401;
    public int UPDATE_FAIL = 31402;
    public int DEVICE_NOT_ONLINE = 31403;
}
