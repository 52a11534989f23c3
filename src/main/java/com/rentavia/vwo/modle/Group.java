package com.rentavia.vwo.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A family group the user belongs to (Gson-mapped from the group list reply).
 */
public class Group implements Parcelable {

	public String groupId;
	public String groupName;

	public Group() {
	}

	protected Group(Parcel in) {
		groupId = in.readString();
		groupName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(groupName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel in) {
			return new Group(in);
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
