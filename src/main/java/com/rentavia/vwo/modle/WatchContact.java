package com.rentavia.vwo.modle;

/**
 * Contact entry on the watch. tag picks one of the contact categories listed on it.
 */
public class WatchContact {

    public  int tag;//0admin 1 亲情联系人 2 非亲情联系人 3 sos
    public String name;//姓名
    public  int type;//编辑状态
    public String number;//电话号码
}
