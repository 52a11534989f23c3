/*
 * A Serializable exercise reminder whose constructor fills every field, so none is null after
 * construction. deviceId comes from RentaviaCommonConstants, repeatStatus is "1", motionDate comes
 * from MyDate.getDateEN2(), and the rest are empty strings. Like OtherRemind, it implements Repeat
 * over repeatStatus.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class SportsRemind implements Serializable,Repeat{
    /**
     * 本地id
     */
    public String motionId = "";
    /**
     * 是否重复
     */
    public String repeatStatus;
    /**
     * 闹钟状态
     */
    public String remindStatus;
    /**
     *  设备id
     */
    public String deviceId ;
    /**
     * 运动提醒的内容
     */
    public String content;
    /**
     * 日期
     */
    public String motionDate;
    /**
     * 同步状态 -1:未同步
     */
    public String syncStatus;
    /**
     * 运动提醒时间
     */
    public String motionTime;

    /**
     * Runs after the field initializers, so a default written in a field declaration, such as
     * motionId's, is overwritten by the assignment here.
     */
    public SportsRemind() {
        super();

        this.deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;

        this.content = "";

        this.repeatStatus = "1";

        this.remindStatus = "";

        // The date is fixed at the moment the object is constructed.
        this.motionDate = MyDate.getDateEN2();

        this.syncStatus = "";

        this.motionId = "";

        this.motionTime = "";

    }

    @Override
    public String toString() {
        return "SportsRemind [motionId=" + motionId + ", syncStatus=" + syncStatus + ", remindStatus=" + remindStatus + ", deviceId=" + deviceId + ", content=" + content
            + ", repeatStatus=" + repeatStatus + ", motionDate=" + motionDate + ", motionTime=" + motionTime + "]";
    }

    @Override
    public String getRepet() {
        return repeatStatus;
    }

    @Override
    public void setRepeat(String repet) {
        this.repeatStatus = repet;
    }
}
