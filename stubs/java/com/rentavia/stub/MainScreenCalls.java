package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's calls behind the main screen (part of the stand-in for the watch cloud
 * server): the user's watches with their last positions, the user's families and profile.
 */
final class MainScreenCalls {

	private MainScreenCalls() {
	}

	static void install(StandInServer s) {
		// Every watch of the user with its last position: hm/user/locationinfo/{userId}/{mapType}/{tz};
		// one watch: hm/user/locationinfo/{userId}/{deviceId}/{mapType}/{tz}. The time zone may hold '/'.
		s.route("GET", "hm/user/locationinfo", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			Watch one = s.watches.get(StandInServer.intOf(call.segments.get(1)));
			if (one != null && one.userIds.contains(userId)) {
				return Reply.ok(0, location(s, one));
			}
			List<Object> list = new ArrayList<>();
			for (Watch watch : s.watchesOf(userId)) {
				list.add(location(s, watch));
			}
			return Reply.ok(0, list);
		});
		// The watches the user manages, and every watch the user sees.
		s.route("GET", "hm/user/deviceList", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			List<Object> list = new ArrayList<>();
			for (Watch watch : s.watchesOf(userId)) {
				if (watch.managerUserId == userId) {
					list.add(device(s, watch));
				}
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/user/all/deviceList", call -> {
			List<Object> list = new ArrayList<>();
			for (Watch watch : s.watchesOf(StandInServer.intOf(call.segments.get(0)))) {
				list.add(device(s, watch));
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/group/list", call -> {
			List<Object> list = new ArrayList<>();
			for (Family family : s.familiesOf(StandInServer.intOf(call.segments.get(0)))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("createDate", family.createDate);
				item.put("groupId", family.groupId);
				item.put("groupName", family.name);
				item.put("number", family.userIds.size());
				item.put("managerUserId", family.managerUserId);
				list.add(item);
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/user/personal/info", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(23101);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("id", user.id + "");
			data.put("name", user.name);
			data.put("sex", user.sex);
			data.put("birthday", user.birthday);
			data.put("mobilePhone", user.phone);
			data.put("createDate", user.createDate);
			data.put("registerDate", user.createDate);
			return Reply.ok(23100, data);
		});
	}

	/** A watch as the app's modle.Device reads it. */
	static Map<String, Object> device(StandInServer s, Watch watch) {
		Map<String, Object> item = new LinkedHashMap<>();
		User manager = s.users.get(watch.managerUserId);
		Family family = s.families.get(watch.groupId);
		item.put("id", watch.deviceId);
		item.put("deviceId", watch.deviceId + "");
		item.put("deviceInfoId", watch.deviceInfoId + "");
		item.put("userId", watch.deviceUserId + "");
		item.put("deviceUserId", watch.deviceUserId + "");
		item.put("userName", watch.name);
		item.put("deviceName", watch.name);
		item.put("deviceCode", watch.imei);
		item.put("mobilePhone", watch.mobilePhone);
		item.put("sex", watch.sex + "");
		item.put("birthday", watch.birthday);
		item.put("deviceModel", watch.model);
		item.put("model", watch.model);
		item.put("managerUserId", watch.managerUserId + "");
		item.put("managerUserName", manager == null ? "" : manager.name);
		item.put("groupId", watch.groupId + "");
		item.put("groupName", family == null ? "" : family.name);
		return item;
	}

	/** A watch's last position as fragment.main.DeviceContentInfoList.DeviceContentInfo reads it. */
	static Map<String, Object> location(StandInServer s, Watch watch) {
		Map<String, Object> item = new LinkedHashMap<>();
		User manager = s.users.get(watch.managerUserId);
		Family family = s.families.get(watch.groupId);
		item.put("deviceId", watch.deviceId);
		item.put("deviceInfoId", watch.deviceInfoId);
		item.put("deviceUserId", watch.deviceUserId);
		item.put("deviceName", watch.name);
		item.put("deviceMobilePhone", watch.mobilePhone);
		item.put("managerUserId", watch.managerUserId);
		item.put("bindingUserId", watch.managerUserId);
		item.put("bindingName", manager == null ? "" : manager.name);
		item.put("groupId", watch.groupId);
		item.put("groupName", family == null ? "" : family.name);
		item.put("lat", watch.lat + "");
		item.put("lng", watch.lng + "");
		item.put("addressTitle", watch.address);
		item.put("online", watch.online ? "1" : "0");
		item.put("reportedDate", watch.reportedDate);
		item.put("lastReportedDate", watch.reportedDate);
		item.put("model", watch.model);
		return item;
	}
}
