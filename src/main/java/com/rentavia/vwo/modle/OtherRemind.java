/*
 * A Serializable reminder record kept entirely as strings. Field initializers give each new object
 * a device id from RentaviaCommonConstants, repeat status "1" and a date from MyDate.getDateEN2()
 * read at construction; the other fields start null. It implements Repeat, so code that works on
 * that interface can read and change repeatStatus.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class OtherRemind implements Serializable, Repeat {
    /**
     * 本地id
     */
    public String otherId;
    /**
     * 设备ID
     */
    public String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
    /**
     * 提醒的内容
     */
    public String content;
    /**
     * 是否重复 0为重复；1为不重复
     */
    public String repeatStatus = "1";
    /**
     * 提醒日期
     */
    public String otherDate = MyDate.getDateEN2();
    /**
     * 提醒时间
     */
    public String otherTime;
    /**
     * 提醒状态 0:开  1:关
     */
    public String remindStatus;
    /**
     * 同步状态 0:不用同步 -1:删除数据同步服务器
     */
    public String syncStatus;

    /**
     * Returns the field itself, so a value set through setRepeat is what both this getter and
     * toString show.
     */
    @Override
    public String getRepet() {
        return repeatStatus;
    }

    @Override
    public void setRepeat(String repeat) {
        this.repeatStatus = repeat;
    }

    @Override
    public String toString() {
        return "OtherRemind [otherId=" + otherId + ", deviceId=" + deviceId + ", content=" + content + ", repeatStatus=" + repeatStatus + ", otherDate=" + otherDate
            + ", otherTime=" + otherTime + ", remindStatus=" + remindStatus + ", syncStatus=" + syncStatus + "]";
    }

}
