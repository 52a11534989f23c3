/*
 * A result holder with an int code, a success flag and a list of FamilyNotice records. Each record
 * carries strings, an int status and an IDS of four string ids. The toString calls nest: the list
 * prints each FamilyNotice, and each FamilyNotice prints its IDS.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class Notice_Family_bean {
	public class FamilyNotice{
		public class IDS{
			public String groupId,coutactId,deviceId,userId;

			@Override
			public String toString() {
				return "IDS [groupId=" + groupId + ", coutactId=" + coutactId
						+ ", deviceId=" + deviceId + ", userId=" + userId + "]";
			}
		}
		public IDS ids ;
		public String createDate,userId,content,pushType,pishId;
		public int status;
		@Override
		public String toString() {
			return "FamilyNotice [content=" + content + ", pushType="
					+ pushType + ", pishId=" + pishId + ", createDate="
					+ createDate + ", status=" + status + ", ids=" + ids
					+ ", userId=" + userId + "]";
		}

	}

	public int code;
	public boolean success;
	public List<FamilyNotice> data ;
	@Override
	public String toString() {
		return "Notice_Family_bean [code=" + code + ", success=" + success
				+ ", data=" + data + "]";
	}

}
