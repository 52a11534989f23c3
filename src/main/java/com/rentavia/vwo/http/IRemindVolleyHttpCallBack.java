package com.rentavia.vwo.http;

/**
 * Result codes for reminder operations, kept apart from the contact codes. Each paired success and
 * failure code differs only in the last digit.
 */
public interface IRemindVolleyHttpCallBack extends IVolleyHttpCallBack{
    public int QUERY_SUCCESS = 31501;
    public int QUERY_FAIL = 31502;
    public int MODIFY_SUCCESS = 31511;
    public int MODIFY_FAIL = 31512;
    public int ADD_SUCCESS = 31521;
    public int ADD_FAIL = 31522;
    public int REMIND_NAME_REPEAT = 31523;
    public int DELETE_SUCCESS = 31531;
    public int DELETE_FAIL = 31532;
    public int UPDATE_SUCCESS = 31601;
    public int UPDATE_FAIL = 31602;
    public int REMIND_TO_MUCH = 31603;
    public int DEVICE_NOT_ONLINE = 31604;

}
