/*
 * Holds a family group's name, creation date, group id, member count and manager user id behind
 * getters and setters, with a toString that prints all five.
 */
package com.rentavia.vwo.modle;

public class MyFamilygroupData {

	
	/**
	 * Stays null until setFamilyName is called, as createDate does until its setter runs; the
	 * three int fields start at 0.
	 */
	private String FamilyName;
	private String createDate;
	private int  groupId;
	private int  familyMemberNum;
	private int  managerUserId;
	
	
	public String getFamilyName() {
		return FamilyName;
	}
	public void setFamilyName(String familyName) {
		this.FamilyName = familyName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getFamilyMemberNum() {
		return familyMemberNum;
	}
	public void setFamilyMemberNum(int familyMemberNum) {
		this.familyMemberNum = familyMemberNum;
	}
	public int getManagerUserId() {
		return managerUserId;
	}
	public void setManagerUserId(int managerUserId) {
		this.managerUserId = managerUserId;
	}
	@Override
	public String toString() {
		return "MyFamilygroupData [FamilyName=" + FamilyName + ", createDate="
				+ createDate + ", groupId=" + groupId + ", familyMemberNum="
				+ familyMemberNum + ", managerUserId=" + managerUserId + "]";
	}
	
	
}
