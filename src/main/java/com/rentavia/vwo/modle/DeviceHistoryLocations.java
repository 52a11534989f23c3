/*
 * Response envelope listing reported device locations, each with ids, a type, a number, a loc
 * coordinate array, a report date and an address title.
 */
package com.rentavia.vwo.modle;

import java.util.List;

public class DeviceHistoryLocations {
	public boolean success;
	public int code;
	public List<LocationInfo> data;
	public class LocationInfo {
		public int deviceId;
		public String id;
		public String type;
		public int number;
		public double[] loc;
		public String reportedDate;
		public String addressTitle;
	}
}
