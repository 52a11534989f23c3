/*
 * Response envelope for one family member. Data holds the user id, sex, birthday, phone, creation
 * date and remark name, plus a list of Device entries with a name and a string id. Each level
 * overrides toString, so printing the outer object also prints the nested Data and every Device.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyMemberDetail implements Serializable{


    public boolean success;
    public int code;
    public Data data;

    @Override
    public String toString() {
        return "FamilyMemberDetail{" +
                "code=" + code +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    public class Data implements Serializable{


        public int userId;
        public int sex;
        public String birthday;
        public String mobilePhone;
        public String createDate;
        public ArrayList<Device> device;
        public String remarkName;

        /**
         * Builds the text from every field except remarkName; the device list prints through each
         * Device's own toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "userId=" + userId +
                    ", sex=" + sex +
                    ", birthday='" + birthday + '\'' +
                    ", mobilePhone='" + mobilePhone + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", device=" + device +
                    '}';
        }

        /**
         * Inner rather than static, so each Device holds a reference to the Data instance that
         * created it.
         */
        public class Device implements Serializable{


            public String deviceName;
            public String deviceId;

            @Override
            public String toString() {
                return "Device{" +
                        "deviceName='" + deviceName + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        '}';
            }
        }
    }
}
