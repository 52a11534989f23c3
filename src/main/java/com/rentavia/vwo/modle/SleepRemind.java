/*
 * A Serializable sleep reminder whose seven string fields all start non-null: empty strings,
 * except deviceId. toString prints all seven.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.Serializable;

/*睡眠提醒：就寝时间 起床时间*/
public class SleepRemind implements Serializable{
    /** 本地id */
    public String alarmId = "";
    /** 闹钟状态 0：非开启状态 1：开启状态 */
    public String remindStatus =  "";
    /** 同步状态 0：已经同步,-1:未同步 */
    public String syncStatus = "";
    /**
     * Read from RentaviaCommonConstants.INTERACT_DEVICE_ID once per object at construction, so a
     * later change to that constant does not reach objects that already exist.
     */
    public String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
    //alarmType 闹钟类型:9999:康辅服务器闹钟;9998:腕表闹钟(不用同步服务器)
    public String alarmType = "";
    /** 就寝时间 */
    public String sleepTime = "";
    /**  起床时间 */
	public String getUpTime = "";
    @Override
    public String toString() {
        return "SleepRemind [alarmId=" + alarmId + ", remindStatus=" + remindStatus + ", syncStatus=" + syncStatus + ", deviceId=" + deviceId + ", alarmType=" + alarmType
            + ", sleepTime=" + sleepTime + ", getUpTime=" + getUpTime + "]";
    }
    
	
}
