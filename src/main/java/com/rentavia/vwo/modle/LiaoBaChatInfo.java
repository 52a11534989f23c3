/*
 * Response envelope with a long code and a list of ChatInfo records carrying ids, send and read
 * status, a path, length, source, status, timestamps and deviceModle. In each record id,
 * deviceUserId and userId start at 0.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class LiaoBaChatInfo {
	public boolean success;
	public long code;
	public List<ChatInfo> data;


	public static class ChatInfo {

		public int id = 0;
		public int recordId;
		public int deviceId;
		public int deviceUserId = 0;
		public int userId = 0;
		public int groupId;
		public int sendstatus;
		public int readstatus;
		public String path;
		public int length;
		public int source;
		public int status;
		public String createTime;
		public String updateTime;

		public String deviceModle;


	}
}
