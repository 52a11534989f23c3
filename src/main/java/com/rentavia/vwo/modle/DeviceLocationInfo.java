/*
 * Response envelope for a single device location whose coordinates, region names, online flag and
 * address are all kept as strings.
 */
package com.rentavia.vwo.modle;

public class DeviceLocationInfo {
	public boolean success;
	public int code;
	public DeviceLocation data;

	public class DeviceLocation {
		public String lng;
		public String lat;
		public String type;
		public String reportedDate;
		public String province;
		public String city;
		public String district;
		public String country;
		public String online;
		public String addressTitle;
	}
}
