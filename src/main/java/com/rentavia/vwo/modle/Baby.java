/*
 * Serializable child profile held as public strings, together with device identifiers and model
 * fields; sex uses the codes noted.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Baby implements Serializable {
    public String userId;
    public String userName;
    public String mobilePhone;
    public String birthday;
    public String sex;// 1 男  2 女
    public String deviceId;
    public String productCode;
    public String deviceInfoId;
    public String deviceModel;
    public String deviceName;
}
