/*
 * Holds one contact entry as strings: ids, name, number, type, urgent, sync status, dates, source
 * and user name, with defaults set at construction. getSosDescribe turns the urgent value into a
 * short label whose wording depends on the current device model constant, and toString prints
 * every field.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.Serializable;

public class GolderYearContact implements Serializable {


    public String contactsId = "";
    /**
     * Read from RentaviaCommonConstants when the object is constructed, so a later change to that
     * constant does not reach contacts that already exist.
     */
    public String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;

    public String name = "";
    public String number = "";

    public String type = "2";
    public String urgent = "0";

    public String syncStatus;

    public String createDate;
    public String updateDate;


    public String source = "2";

    public String userName = "";


    /**
     * Returns a single space unless a label applies. For model w7, urgent 1 gives DAD and urgent 2
     * gives MOM; for w1s and w6, urgent 1 or 2 gives SOS; any other model or urgent value keeps
     * the space. A null model constant makes the string switch throw NullPointerException.
     */
    public String getSosDescribe() {
        String sosDescribe = " ";

        switch (RentaviaCommonConstants.INTERACT_DEVICE_MODLE) {
            case "w7":
                if ("1".equals(urgent)) {
                    sosDescribe = "DAD";
                } else if ("2".equals(urgent)) {
                    sosDescribe = "MOM";
                }
                break;
            case "w1s":
            case "w6":
                if ("1".equals(urgent) || "2".equals(urgent)) {
                    sosDescribe = "SOS";
                }


                break;
            default:

                break;
        }

        return sosDescribe;
    }


    @Override
    public String toString() {
        return "GolderYearContact{" +
                "contactsId='" + contactsId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                ", urgent='" + urgent + '\'' +
                ", syncStatus='" + syncStatus + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", source='" + source + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
