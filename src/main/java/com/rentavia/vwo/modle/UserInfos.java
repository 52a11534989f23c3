package com.rentavia.vwo.modle;

/**
 * A family contact of a watch (data.childWatchContacts[]); role 1 is the manager.
 */
public class UserInfos {

	private int sosSign;
	private int sosStatus;
	private int groupId;
	private String birthday;
	private String mobilePhone;
	private int status;
	private String remarkName;
	private int userId;
	private int role;
	private String userName;
	private int userType;

	public int getSosSign() {
		return sosSign;
	}

	public void setSosSign(int sosSign) {
		this.sosSign = sosSign;
	}

	public int getSosStatus() {
		return sosStatus;
	}

	public void setSosStatus(int sosStatus) {
		this.sosStatus = sosStatus;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
