/*
 * Holds one medicine reminder as strings and exposes repeatStatus through the Repeat interface's
 * getRepet and setRepeat. deviceId and medicineDate are filled at construction from
 * RentaviaCommonConstants and MyDate.getDateEN2, and repeatStatus starts as 1.
 */
package com.rentavia.vwo.modle;

import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.MyDate;

import java.io.Serializable;

public class MedicineRemind implements Serializable,Repeat {

	public String medicineId = "";
	public String remindStatus = "";
	public String syncStatus = "";
	public String deviceId = RentaviaCommonConstants.INTERACT_DEVICE_ID;
	public String content = "";
	public String dosis = "";
	public String repeatStatus = "1";
	public String medicineDate = MyDate.getDateEN2();
	public String medicineTime = "";


	@Override
	public String toString() {
		return "MedicineRemind [medicineId=" + medicineId + ", remindStatus="
				+ remindStatus + ", syncStatus=" + syncStatus + ", deviceId="
				+ deviceId + ", content=" + content + ", dosis=" + dosis
				+ ", repeatStatus=" + repeatStatus + ", medicineDate="
				+ medicineDate + ", medicineTime=" + medicineTime +"]";
	}
	/**
	 * Reads and writes the same repeatStatus field that toString prints, so code working through
	 * Repeat sees and changes this reminder's repeat setting.
	 */
	@Override
	public String getRepet() {
		return this.repeatStatus;
	}
	@Override
	public void setRepeat(String s) {
		this.repeatStatus = s;
	}
}
