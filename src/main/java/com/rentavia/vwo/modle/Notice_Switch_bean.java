/*
 * A Serializable holder of an int code, a success flag and a list of Notice_Switch entries. Each
 * entry is a non-static inner class, so it keeps a reference to its enclosing holder, and
 * serializing an entry also serializes that holder.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class Notice_Switch_bean  implements Serializable{
	public class Notice_Switch implements Serializable{
		public String deviceId;public long id;
		public String pushType;
		public int status;
		public String userId;
		@Override
		public String toString() {
			return "Notice_Switch [id=" + id + ", pushType=" + pushType
					+ ", status=" + status + ", deviceId=" + deviceId + ", userId="
					+ userId + "]";
		}
		
	}
	public int code;
	public boolean success;
	public List<Notice_Switch> data;
	public Notice_Switch_bean() {
		super();
	}
	@Override
	public String toString() {
		return "Notice_Switch_bean [code=" + code + ", success=" + success
				+ ", data=" + data + "]";
	}
	
}
