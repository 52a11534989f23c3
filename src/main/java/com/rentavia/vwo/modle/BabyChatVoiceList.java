/*
 * Holds a response envelope with a success flag, a numeric code and a list of VoiceInfo records,
 * each carrying a path, length, ids, status and creation time.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class BabyChatVoiceList implements Serializable{

	public boolean success;
	public int code;
	public List<VoiceInfo> data;

	public class VoiceInfo {

		public int id;
		public String path;
		public int deviceId;
		public int source;
		public int length;
		public int userId;
		public int status;
		public String createTime;

	}
}
