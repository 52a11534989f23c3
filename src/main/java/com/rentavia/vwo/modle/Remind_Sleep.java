/*
 * A Serializable sleep reminder of seven string fields. The constructor only calls super, so all
 * fields start null, unlike SleepRemind, which starts them non-null. toString prints all seven.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

// 睡眠提醒：就寝时间 起床时间
public class Remind_Sleep implements Serializable{
	//alarmType 闹钟类型:9999:康辅服务器闹钟;9998:腕表闹钟(不用同步服务器)
	//syncStatus 闹钟同步的时间
	public String getUpTime;//起床时间
	public String syncStatus;//同步时间
	public String alarmId,alarmType,sleepTime,deviceId,remindStatus;
	public Remind_Sleep() {
		super();
	}
	@Override
	public String toString() {
		return "Remind_Sleep [getUpTime=" + getUpTime + ", syncStatus="
				+ syncStatus + ", alarmId=" + alarmId + ", alarmType="
				+ alarmType + ", sleepTime=" + sleepTime + ", deviceId="
				+ deviceId + ", remindStatus=" + remindStatus + "]";
	}

	
}
