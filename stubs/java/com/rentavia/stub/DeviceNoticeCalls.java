package com.rentavia.stub;

import com.google.gson.Gson;
import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import org.androidpn.client.ServiceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's watch notices and their switches (part of the stand-in for the watch cloud
 * server). When a watch reports something ({@link #lowBattery}, {@link #leftFence}), each user who
 * sees the watch and has not switched that notice off gets a notice of it, which is pushed to the
 * user's running push client (org.androidpn.client.ServiceManager.push) unless the user switched
 * off all device pushes (NoticeCalls' master switch "30000" in user.data "noticeSwitches").
 *
 * Kept in watch.data: "deviceNotices", the notices, each a map shaped as the app's
 * DeviceContentInfoList.PushRecordVo reads it (pushId, userId = the receiver, deviceId, deviceName,
 * pushType, content, describe = {"lng","lat","type","address"} as JSON text, createDate, status
 * 2 unread / 1 read: a notice counts as read once its user has listed it); "deviceNoticeSwitches",
 * per user id the switches "master" and "30001_1", "30002_1" (fences), "30005_1", "30006_1",
 * "30007_1", each 1 on (the default) or 2 off. SOS (30004) can't be switched off but by "master".
 */
public final class DeviceNoticeCalls {

	static final String NOTICES = "deviceNotices";
	static final String SWITCHES = "deviceNoticeSwitches";
	static final String[] TYPES = {"30001_1", "30002_1", "30005_1", "30006_1", "30007_1"};
	static final int ON = 1;
	static final int OFF = 2;
	static final int READ = 1;
	static final int UNREAD = 2;

	private DeviceNoticeCalls() {
	}

	static void install(StandInServer s) {
		// hm/push/device/list/{userId}/{tz}: the notices of the user's watches, newest first; from
		// now on they count as read.
		s.route("GET", "hm/push/device/list", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> notice : noticesOf(s, userId)) {
				list.add(new LinkedHashMap<>(notice));
				notice.put("status", READ);
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/push/unread/device", call -> {
			int unread = 0;
			for (Map<String, Object> notice : noticesOf(s, StandInServer.intOf(call.segments.get(0)))) {
				unread += (int) notice.get("status") == UNREAD ? 1 : 0;
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("unreadCount", unread);
			return Reply.ok(0, data);
		});
		// hm/push/installed/list/{userId}: the switches of each watch the user sees, as
		// modle.DeviceNoticeSetState; personal = the user manages the watch.
		s.route("GET", "hm/push/installed/list", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			List<Object> list = new ArrayList<>();
			for (Watch watch : s.watchesOf(userId)) {
				Map<String, Integer> switches = switches(watch, userId);
				User manager = s.users.get(watch.managerUserId);
				Family family = s.families.get(watch.groupId);
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("deviceUserId", watch.deviceUserId);
				item.put("deviceId", watch.deviceId);
				item.put("groupId", watch.groupId);
				item.put("groupName", family == null ? "" : family.name);
				item.put("deviceName", watch.name);
				item.put("model", watch.model);
				item.put("managerUserId", watch.managerUserId);
				item.put("managerUserName", manager == null ? "" : manager.name);
				item.put("masterStatus", switches.get("master"));
				item.put("personal", watch.managerUserId == userId);
				List<Object> views = new ArrayList<>();
				for (String type : TYPES) {
					Map<String, Object> view = new LinkedHashMap<>();
					view.put("type", type);
					view.put("status", switches.get(type));
					views.add(view);
				}
				item.put("deviceSetupViews", views);
				list.add(item);
			}
			return Reply.ok(0, list);
		});
		// A user switches a watch's notice: userId, deviceId, and type ("30001_1"...) with status,
		// or masterStatus; 1 on, 2 off.
		s.route("POST", "hm/push/installed", call -> {
			int userId = StandInServer.intOf(call.param("userId"));
			Watch watch = s.watches.get(StandInServer.intOf(call.param("deviceId")));
			if (watch == null || !watch.userIds.contains(userId)) {
				return Reply.fail(1);
			}
			Map<String, Integer> switches = switches(watch, userId);
			String type = call.param("type");
			if (type != null && switches.containsKey(type) && !"master".equals(type)) {
				switches.put(type, onOff(call.param("status")));
			}
			if (call.param("masterStatus") != null) {
				switches.put("master", onOff(call.param("masterStatus")));
			}
			return Reply.ok(0, null);
		});
	}

	/** The watch reports a low battery (30001) where it is. */
	public static void lowBattery(StandInServer s, Watch watch) {
		report(s, watch, "30001", watch.name);
	}

	/** The watch reports leaving the named fence (30002) at the given place, where it now is. */
	public static void leftFence(StandInServer s, Watch watch, String fence, double lat, double lng, String address) {
		watch.lat = lat;
		watch.lng = lng;
		watch.address = address;
		watch.reportedDate = StandInServer.now();
		report(s, watch, "30002", fence);
	}

	/** The user's switch of the watch ("master", "30001_1"...): 1 on, 2 off. */
	public static int switchOf(Watch watch, int userId, String type) {
		return switches(watch, userId).get(type);
	}

	/** A notice of the type for each user of the watch who lets it through, pushed to that user. */
	static void report(StandInServer s, Watch watch, String pushType, String content) {
		Map<String, Object> place = new LinkedHashMap<>();
		place.put("lng", watch.lng + "");
		place.put("lat", watch.lat + "");
		place.put("type", watch.model);
		place.put("address", watch.address);
		String describe = new Gson().toJson(place);
		for (int userId : watch.userIds) {
			Map<String, Integer> switches = switches(watch, userId);
			String type = ("30003".equals(pushType) ? "30002" : pushType) + "_1";
			if (switches.get("master") == OFF || switches.getOrDefault(type, ON) == OFF) {
				continue;
			}
			Map<String, Object> notice = new LinkedHashMap<>();
			notice.put("pushId", s.newId());
			notice.put("userId", userId);
			notice.put("deviceId", watch.deviceId);
			notice.put("deviceName", watch.name);
			notice.put("pushType", pushType);
			notice.put("content", content);
			notice.put("describe", describe);
			notice.put("createDate", StandInServer.now());
			notice.put("status", UNREAD);
			notices(watch).add(new ConcurrentHashMap<>(notice));
			if (!pushOff(s.users.get(userId))) {
				ServiceManager.push(userId, pushType, watch.deviceId);
			}
		}
	}

	/** The notices of every watch the user sees, newest first. */
	private static List<Map<String, Object>> noticesOf(StandInServer s, int userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Watch watch : s.watchesOf(userId)) {
			for (Map<String, Object> notice : notices(watch)) {
				if ((int) notice.get("userId") == userId) {
					list.add(notice);
				}
			}
		}
		list.sort((a, b) -> Integer.compare((int) b.get("pushId"), (int) a.get("pushId")));
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> notices(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent(NOTICES, k -> new CopyOnWriteArrayList<>());
	}

	/** The user's switches of the watch, all on until switched. */
	@SuppressWarnings("unchecked")
	private static Map<String, Integer> switches(Watch watch, int userId) {
		Map<Integer, Map<String, Integer>> all = (Map<Integer, Map<String, Integer>>) watch.data
				.computeIfAbsent(SWITCHES, k -> new ConcurrentHashMap<Integer, Map<String, Integer>>());
		return all.computeIfAbsent(userId, k -> {
			Map<String, Integer> on = new ConcurrentHashMap<>();
			on.put("master", ON);
			for (String type : TYPES) {
				on.put(type, ON);
			}
			return on;
		});
	}

	/** The user switched off every device push (hm/push/head/installed, push "30000"). */
	@SuppressWarnings("unchecked")
	private static boolean pushOff(User user) {
		Object heads = user == null ? null : user.data.get("noticeSwitches");
		return heads instanceof Map && Integer.valueOf(OFF).equals(((Map<String, Object>) heads).get("30000"));
	}

	private static int onOff(String status) {
		return StandInServer.intOf(status) == OFF ? OFF : ON;
	}
}
