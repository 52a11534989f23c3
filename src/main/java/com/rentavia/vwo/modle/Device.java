/*
 * Serializable record of one device, the profile of its user, the managing user and its group, all
 * as public fields filled directly. Two fields can hold the device type, and getModle picks
 * between them.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Device implements Serializable {
    /**
     * Known model codes as lower-case strings; nothing in this class checks model or deviceModel
     * against them.
     */
    public static final String[] DEVICE_MODILE = {"w7", "w7s", "w1s", "w6", "w8", "w9"};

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
    public int id;
    public String model;
    public String deviceUserId;
    public String groupId;
    public String groupName;

    /** The device type ("w6", "w8", ...): model, or deviceModel when model is not set. */
    public String getModle() {
        return model != null ? model : deviceModel;
    }
}
