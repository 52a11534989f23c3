/*
 * Response envelope listing ChatRecorder entries. Each has device name, address, sex, creation
 * date and online as strings, plus integer device and device-user ids.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class LiaoBaChatRecorder {
    public boolean success;
    public int code;

    public List<ChatRecorder> data;

    public static class ChatRecorder {
        public String deviceName;
        public String address;
        public String sex;
        public String createDate;
        public String online;

        public int deviceId;
        public int deviceUserId;

    }
}
