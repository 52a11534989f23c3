/*
 * A Serializable medicine reminder of nine string fields, dosis among them, with no defaults, so
 * each is null until assigned. toString prints all nine in declaration order.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class Remind_TakePills implements Serializable{
	public String medicineDate,content,medicineId,repeatStatus,remindStatus,medicineTime,syncStatus;
	public String dosis,deviceId;
	@Override
	public String toString() {
		return "Remind_TakePills [medicineDate=" + medicineDate + ", content="
				+ content + ", medicineId=" + medicineId + ", repeatStatus="
				+ repeatStatus + ", remindStatus=" + remindStatus
				+ ", medicineTime=" + medicineTime + ", syncStatus="
				+ syncStatus + ", dosis=" + dosis + ", deviceId=" + deviceId
				+ "]";
	}
	
	
}
