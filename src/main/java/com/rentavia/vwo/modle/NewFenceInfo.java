/*
 * Describes one fence with string ids, name, location and type, an Integer radius that can be
 * null, and flags for status and for enter and leave notices. toString covers the fields up to
 * enableLeaveNotice but not id, createBy or createDate.
 */
package com.rentavia.vwo.modle;

public class NewFenceInfo {
	public String deviceId;
	public String userId;
	public String name;
	public String location;
	public Integer radius;
	public String type;
	public String description;
	public boolean status;
	public boolean enableEnterNotice;
	public boolean enableLeaveNotice;
	public int id;
	public int createBy;
	public String createDate;

	@Override
	public String toString() {
		return "NewFenceInfo [deviceId=" + deviceId + ", userId=" + userId
				+ ", name=" + name + ", location=" + location + ", radius="
				+ radius + ", type=" + type + ", description=" + description
				+ ", status=" + status + ", enableEnterNotice="
				+ enableEnterNotice + ", enableLeaveNotice="
				+ enableLeaveNotice + "]";
	}
}
