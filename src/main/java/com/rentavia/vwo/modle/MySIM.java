package com.rentavia.vwo.modle;

/**
 * Event posted after a device's SIM number was changed.
 */
public class MySIM {

	public String mobilePhone;
	public String deviceInfoId;
}
