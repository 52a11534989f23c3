/*
 * Response envelope with a long code and a list of OnLineUserInfo entries holding long ids and
 * string name, address, sex and distance. The outer toString embeds the list, which prints each
 * entry through OnLineUserInfo's own toString.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class LiaoBaOnlineInfos implements Serializable {

    public long code;
    public boolean success;
    public List<OnLineUserInfo> data;

    public static class OnLineUserInfo implements Serializable {
        public long deviceId;
        public long deviceUserId;
        public String deviceName;
        public String address;
        public String sex;
        public String distance;

    @Override
    public String toString() {
        return "OnLineUserInfo [deviceId=" + deviceId + ", deviceUserId="
                + deviceUserId + ", deviceName=" + deviceName + ", address="
                + address + ", sex=" + sex + ", distance=" + distance + "]";
    }

    }

    public LiaoBaOnlineInfos() {
    }

    @Override
    public String toString() {
        return "LiaoBaOnlineInfos [code=" + code + ", success=" + success
                + ", data=" + data + "]";
    }

}
