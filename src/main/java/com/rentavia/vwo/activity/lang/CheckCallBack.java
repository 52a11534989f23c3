/*
 * Lets input fragments pass an IMEI or SN to their host; AddWatchActivity implements it to start
 * the server checks.
 */
package com.rentavia.vwo.activity.lang;

public interface CheckCallBack {

	public void checkImei(String imei);
	
	public void checkSn(String sn);
	
}
