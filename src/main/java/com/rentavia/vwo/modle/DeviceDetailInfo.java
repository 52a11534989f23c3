/*
 * Response envelope for one device's details: a success flag, a code, and a DetailInfo with
 * device, user and group ids, names, phone fields and dates.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class DeviceDetailInfo implements Serializable {
	public boolean success;
	public int code;
	public DetailInfo data;
	/**
	 * Static nested and Serializable, so it can be created and serialized without an enclosing
	 * DeviceDetailInfo instance.
	 */
	public static class DetailInfo implements Serializable{
		public int deviceUserId;
		public int userId;
		public int groupId;
		public String groupName;
		public String mobilePhone;
		public int deviceInfoId;
		public int deviceId;
		public String deviceName;
		public String sex;
		public String userName;
		public String birthday;
		public String addGroupDate;
		public String productCode;
		public String moble;


	}
}
