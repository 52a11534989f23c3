/*
 * A result holder: a success flag, an int code and a list of Notice records.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class Notice_Device_bean {
	public boolean success;
	public int code;
	public List<Notice> data;
	public class Notice{
		public String createDate,userId,deviceId,content,pushType,pishId,deviceName;
		public int status;
	}
}
