/*
 * Response envelope for a family chat's members. Data carries one list of Contact entries, with
 * phone, remark name, role, SOS and status integers, and one list of Devices entries, with codes,
 * model, names, manager and user ids. toString is overridden at every level, so printing the outer
 * object walks both lists.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class Family_Chat_Member_list implements Serializable{





	public boolean success;
	public int code;
	public Data data;

	@Override
	public String toString() {
		return "Family_Chat_Member_list{" +
				"code=" + code +
				", success=" + success +
				", data=" + data +
				'}';
	}

	/**
	 * Its toString labels itself in lower case as data and prints each list through the element
	 * types' own toString.
	 */
	public class Data implements Serializable{

		public List<Contact> childWatchContact;
		public List<Devices> deviceInfoVos;

		@Override
		public String toString() {
			return "data{" +
					"childWatchContact=" + childWatchContact +
					", deviceInfoVos=" + deviceInfoVos +
					'}';
		}

		/**
		 * Inner class of Data, so each Contact holds a reference to its enclosing Data instance.
		 */
		public class Contact implements Serializable{
			public int groupId;
			public String mobilePhone;
			public String remarkName;
			public int role;
			public int sosSign;
			public int sosStatus;
			public int status;
			public int userId;
			public String userName;
			public int userType;

			@Override
			public String toString() {
				return "Contact{" +
						"groupId=" + groupId +
						", mobilePhone='" + mobilePhone + '\'' +
						", remarkName='" + remarkName + '\'' +
						", role=" + role +
						", sosSign=" + sosSign +
						", sosStatus=" + sosStatus +
						", status=" + status +
						", userId=" + userId +
						", userName='" + userName + '\'' +
						", userType=" + userType +
						'}';
			}
		}


		/**
		 * Inner class of Data like Contact, so creating one needs an enclosing Data instance.
		 */
		public class Devices implements Serializable{
			public String deviceCode;
			public int deviceId;
			public int deviceInfoId;
			public String deviceModel;
			public String deviceName;
			public int managerUserId ;
			public String managerUserName;
			public String mobilePhone;
			public int userId;
			public int deviceUserId;

			/**
			 * deviceUserId is the one field of Devices left out of this text.
			 */
			@Override
			public String toString() {
				return "Devices{" +
						"deviceCode='" + deviceCode + '\'' +
						", deviceId=" + deviceId +
						", deviceInfoId=" + deviceInfoId +
						", deviceModel='" + deviceModel + '\'' +
						", deviceName='" + deviceName + '\'' +
						", managerUserId=" + managerUserId +
						", managerUserName='" + managerUserName + '\'' +
						", mobilePhone='" + mobilePhone + '\'' +
						", userId=" + userId +
						'}';
			}
		}
	}
}
