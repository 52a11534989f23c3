/*
 * A Serializable family notice with int ids and a nested IdsBean of further int ids. The IdsBean
 * is created with each object, so ids starts non-null. getDescribe does not return the describe
 * field; it parses that field and extracts one entry.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

import org.json.JSONObject;

public class UserFamilyNotice implements Serializable {
    /*推送id*/
    public int pushId;
    /*用户id*/
    public int userId;
    /*设备id*/
    public int deviceId;
    /*状态 1：已读 ，0：未读*/
    public int status;
    /*时间*/
    public String createDate;
    /*设备名称*/
    public String deviceName;
    /*推送类型*/
    public String pushType;

    public String content;
    public String describe;

    public IdsBean ids = new IdsBean();

    /* describe 为 JSON 字符串，返回其中的 inviteDesc，解析失败时返回空串 */
    public String getDescribe() {
        // Starts empty, so every failure path below returns an empty string.
        String type= "";
        try {
            // Any parse failure, including a null or non-JSON describe, is caught below and leaves
            // the result empty. For example, describe {"inviteDesc":"x"} gives "x", while "abc"
            // gives "". optString also gives "" when the key is absent.
            JSONObject object = new JSONObject(describe);
            type= object.optString("inviteDesc");
        }catch (Exception e){
        }
        return type;
    }

    @Override
    public String toString() {
        return "UserFamilyNotice{" +
                "pushId=" + pushId +
                ", userId=" + userId +
                ", deviceId=" + deviceId +
                ", status=" + status +
                ", createDate='" + createDate + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", pushType='" + pushType + '\'' +
                ", content='" + content + '\'' +
                ", describe='" + describe + '\'' +
                ", ids=" + ids +
                '}';
    }

    /**
     * Static nested, so serializing it carries no reference to an outer UserFamilyNotice.
     */
    public static class IdsBean implements Serializable {
        public int coutactId;
        public int deviceId;
        public int deviceUserId;
        public int groupId;
        public int inviteId;
        public int userId;

        @Override
        public String toString() {
            return "IdsBean{" +
                    "coutactId=" + coutactId +
                    ", deviceId=" + deviceId +
                    ", deviceUserId=" + deviceUserId +
                    ", groupId=" + groupId +
                    ", inviteId=" + inviteId +
                    ", userId=" + userId +
                    '}';
        }
    }
}
