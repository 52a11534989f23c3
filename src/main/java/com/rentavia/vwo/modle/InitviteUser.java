/*
 * Response envelope for one user's profile: Data holds sex as an integer, birthday, phone, user id
 * and user name. Both levels override toString, so printing the envelope includes every Data
 * field.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;

public class InitviteUser implements Serializable {

	public boolean success;
	public int code;
	public Data data;

	@Override
	public String toString() {
		return "InitviteUser{" +
				"code=" + code +
				", success=" + success +
				", data=" + data +
				'}';
	}

	public class Data implements Serializable{
		public int sex;
		public String birthday;
		public String mobilePhone;
		public int userId;
		public String userName;

		@Override
		public String toString() {
			return "Data{" +
					"sex=" + sex +
					", birthday='" + birthday + '\'' +
					", mobilePhone='" + mobilePhone + '\'' +
					", userId=" + userId +
					", userName='" + userName + '\'' +
					'}';
		}
	}
}
