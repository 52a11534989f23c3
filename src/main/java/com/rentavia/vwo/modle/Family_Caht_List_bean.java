/*
 * Response envelope listing families, each with a string group id and name, the last date and last
 * name, and an integer nureadAudio count. The outer toString prints each Family through that
 * Family's own toString.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class Family_Caht_List_bean implements Serializable{
	public boolean success;
	public int code;
	public List<Family> data;



	@Override
	public String toString() {
		return "Family_Caht_List_bean{" +
				"code=" + code +
				", success=" + success +
				", data=" + data +
				'}';
	}

	/**
	 * Inner class, so each Family instance is tied to an enclosing Family_Caht_List_bean.
	 */
	public class Family implements Serializable{
		public String groupId;
		public String groupName;
		public String lastDate;
		public String lastName;
		public int nureadAudio;

		@Override
		public String toString() {
			return "Family{" +
					"groupId='" + groupId + '\'' +
					", groupName='" + groupName + '\'' +
					", lastDate='" + lastDate + '\'' +
					", lastName='" + lastName + '\'' +
					", nureadAudio=" + nureadAudio +
					'}';
		}
	}
}
