/*
 * A Serializable exercise reminder of eight string fields with no defaults, so each is null until
 * assigned; toString prints all eight. SportsRemind holds the same fields but fills them in its
 * constructor.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Remind_Sport implements Serializable{
	public String motionTime;//运动提醒时间
	public String deviceId;//设备id
	public String content;//运动提醒的内容
	public String repeatStatus;//是否重复
	public String remindStatus;//闹钟状态
	public String motionDate;//日期
	public String syncStatus;//同步状态
	public String motionId;//定时提醒的id
	@Override
	public String toString() {
		return "Remind_Sport [content=" + content + ", repeatStatus="
				+ repeatStatus + ", remindStatus=" + remindStatus
				+ ", motionDate=" + motionDate + ", syncStatus=" + syncStatus
				+ ", motionId=" + motionId + ", motionTime=" + motionTime
				+ ", deviceId=" + deviceId + "]";
	}
	
	
}
