/*
 * A Serializable reminder record of eight strings with no defaults, so every field is null until
 * set; toString prints all eight. Unlike OtherRemind, it does not implement Repeat.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

/*非对讲联系人*/
public class Remind_Other implements Serializable{
	public String otherId,deviceId,content,repeatStatus;
	public String otherDate,otherTime;
	public String remindStatus,syncStatus;
	@Override
	public String toString() {
		return "Remind_Other [content=" + content + ", otherTime=" + otherTime
				+ ", repeatStatus=" + repeatStatus + ", remindStatus="
				+ remindStatus + ", syncStatus=" + syncStatus + ", otherId="
				+ otherId + ", otherDate=" + otherDate + ", deviceId="
				+ deviceId + "]";
	}
	
}
