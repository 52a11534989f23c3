package com.rentavia.vwo.modle;

import java.io.Serializable;

/**
 * State of one device setting (keyed by businessName). switchType 1 means on; instruction holds
 * the setting's value, e.g. "0800-1200,1400-1630,1111100" for the class-time disable.
 */
public class BabyCareSetState implements Serializable {

	public int id;
	public int deviceId;
	public String businessName;
	public int switchType;
	public String instruction;

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public int getSwitchType() {
		return switchType;
	}
}
