/*
 * Describes a device's group, manager and personal flag, plus a list of setup entries that each
 * pair a type string with an integer status.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class DeviceNoticeSetState implements Serializable{

    public int deviceUserId;
    public int deviceId;
    public int groupId;
    public String groupName;
    public String deviceName;
    public String model;
    public int managerUserId;
    public String managerUserName;
    public int masterStatus;
    public boolean personal;
    public List<DeviceSetupViewsBean> deviceSetupViews;

    /**
     * Static nested, so entries in deviceSetupViews need no enclosing DeviceNoticeSetState; unlike
     * the outer class it does not implement Serializable.
     */
    public static class DeviceSetupViewsBean {
        public String type;
        public int status;
    }

}
