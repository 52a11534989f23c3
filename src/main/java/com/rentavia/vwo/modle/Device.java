package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Device implements Serializable {
    public static final String[] DEVICE_MODILE = {"w7", "w7s", "w1s"};

    public String userId;
    public String userName;
    public String deviceInfoId;
    public String deviceCode;
    public String deviceId;
    public String mobilePhone;
    public String productCode;
    public String deviceVersion;
    public String deviceName;
    public String home;
    public String school;
    public String birthday;
    public String sex;
    public String managerUserId;
    public String managerUserName;
    public String deviceModel;
}
