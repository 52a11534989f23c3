/*
 * A result holder of an int code, a success flag and a list of PushInfo entries, each with strings
 * and an Ids pair.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class PushList {
	public class Ids{
		public String groupId;
		public String  deviceId;
	}

	public class PushInfo{
		public String userId;
		public String content;
		public String deviceId;
		public String createDate;
		public String deviceName;
		public String pushType;
		public Ids ids;
	}
	public List<PushInfo> data;
	public int code;
	public boolean success;
}
