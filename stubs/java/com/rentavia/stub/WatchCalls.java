package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Part;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's calls about one watch (part of the stand-in for the watch cloud server):
 * its profile and picture, the steps it reports, its step target, its desktop wallpaper, its songs
 * and the instructions sent to it with the state they leave.
 *
 * Kept in Watch.data: "instructions" (businessName → value, e.g. "LBS_MODE" → "1"), "steps"
 * (day "yyyy-MM-dd" → 24 hourly counts), "songs" (the watch's song list), "wallpaper" (the bytes
 * of the last desktop picture). Pictures are kept in the owner's data (User or Watch) as "picture".
 */
public final class WatchCalls {

	/** Song types as the app names them: 1 word, 2 music, 3 story. */
	public static final String WORD = "1";
	public static final String MUSIC = "2";
	public static final String STORY = "3";

	private WatchCalls() {
	}

	// ---- what a watch reports or holds (for tests) ----

	/** The watch reports a day's steps, one count per hour from 0:00 (fewer counts: the rest are 0). */
	public static void reportSteps(Watch watch, String day, int... hourly) {
		int[] hours = new int[24];
		System.arraycopy(hourly, 0, hours, 0, Math.min(24, hourly.length));
		steps(watch).put(day, hours);
	}

	/** A song on the watch; type WORD, MUSIC or STORY. */
	public static void addSong(StandInServer s, Watch watch, String type, String name) {
		Map<String, Object> song = new LinkedHashMap<>();
		song.put("id", s.newId());
		song.put("deviceId", watch.deviceId);
		song.put("name", name);
		song.put("createDate", StandInServer.now());
		song.put("type", type);
		songs(watch).add(song);
	}

	/** The picture stored for a user or a watch's wearer (by the id the app uses), or null. */
	public static byte[] picture(StandInServer s, int id) {
		Map<String, Object> data = pictureOwner(s, id);
		return data == null ? null : (byte[]) data.get("picture");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, int[]> steps(Watch watch) {
		return (Map<String, int[]>) watch.data.computeIfAbsent("steps", k -> new ConcurrentHashMap<String, int[]>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> songs(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("songs", k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	// ---- calls ----

	static void install(StandInServer s) {
		profileCalls(s);
		stepCalls(s);
		pictureCalls(s);
		// The watch's desktop picture (multipart, part "desktopBg"): 32241 set, 31111 watch offline.
		s.route("POST", "hm/device/backimg", call -> {
			Watch watch = s.watch(call.segments.get(0));
			List<Part> parts = call.files.get("desktopBg");
			if (watch == null || parts == null || parts.get(0).data.length == 0) {
				return Reply.fail(32242);
			}
			if (!watch.online) {
				return Reply.fail(31111);
			}
			watch.data.put("wallpaper", parts.get(0).data);
			return Reply.ok(32241, null);
		});
		// The watch's songs of one type: hm/device/cwatch/watchsongslist/{deviceId}/{type}.
		s.route("GET", "hm/device/cwatch/watchsongslist", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31201);
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> song : songs(watch)) {
				if (song.get("type").equals(call.segments.get(1))) {
					list.add(song);
				}
			}
			return Reply.ok(31200, list);
		});
	}

	private static void profileCalls(StandInServer s) {
		// A watch by its wearer's user id, as modle.Device.
		s.route("GET", "hm/user/device/info", call -> {
			Watch watch = byDeviceUserId(s, StandInServer.intOf(call.segments.get(0)));
			return watch == null ? Reply.fail(23101) : Reply.ok(23100, MainScreenCalls.device(s, watch));
		});
		// One change of the wearer's profile: deviceInfoId + userName | sex | birthday | mobilePhone.
		// 23111 no such watch, 23112 the number belongs to another watch.
		s.route("PUT", "hm/user/device/info", call -> {
			Watch watch = null;
			for (Watch w : s.watches.values()) {
				if ((w.deviceInfoId + "").equals(call.param("deviceInfoId"))) {
					watch = w;
				}
			}
			if (watch == null) {
				return Reply.fail(23111);
			}
			String phone = call.param("mobilePhone");
			if (phone != null) {
				for (Watch other : s.watches.values()) {
					if (other != watch && phone.equals(other.mobilePhone)) {
						return Reply.fail(23112);
					}
				}
				watch.mobilePhone = phone;
			}
			if (call.param("userName") != null) {
				watch.name = call.param("userName");
			}
			if (call.param("sex") != null) {
				watch.sex = StandInServer.intOf(call.param("sex"));
			}
			if (call.param("birthday") != null) {
				watch.birthday = call.param("birthday");
			}
			return Reply.ok(23110, null);
		});
		// A watch's details as modle.DeviceDetailInfo.DetailInfo: userName is the user who bound it.
		s.route("GET", "hm/device/info", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(23101);
			}
			User manager = s.users.get(watch.managerUserId);
			Family family = s.families.get(watch.groupId);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("deviceUserId", watch.deviceUserId);
			data.put("userId", watch.managerUserId);
			data.put("groupId", watch.groupId);
			data.put("groupName", family == null ? "" : family.name);
			data.put("mobilePhone", watch.mobilePhone);
			data.put("deviceInfoId", watch.deviceInfoId);
			data.put("deviceId", watch.deviceId);
			data.put("deviceName", watch.name);
			data.put("sex", watch.sex + "");
			data.put("userName", manager == null ? "" : manager.name);
			data.put("birthday", watch.birthday);
			data.put("addGroupDate", "");
			data.put("productCode", watch.imei);
			data.put("moble", watch.model);
			return Reply.ok(23100, data);
		});
	}

	private static void stepCalls(StandInServer s) {
		// One day: deviceId, day. data[0] has the hourly counts under "H:00:00"; no report, no entry.
		s.route("POST", "hm/device/steps/day", call -> {
			Watch watch = s.watch(call.param("deviceId"));
			List<Object> list = new ArrayList<>();
			int[] hours = watch == null ? null : steps(watch).get(call.param("day"));
			if (hours != null) {
				Map<String, Object> day = day(watch, call.param("day"), hours);
				Map<String, Object> details = new LinkedHashMap<>();
				for (int h = 0; h < 24; h++) {
					details.put(h + ":00:00", hours[h]);
				}
				day.put("detailsJson", details);
				list.add(day);
			}
			return Reply.ok(31000, list);
		});
		// The reported days from startDay to endDay, both included.
		s.route("POST", "hm/device/steps/week", call -> {
			LocalDate start = LocalDate.parse(call.param("startDay"));
			LocalDate end = LocalDate.parse(call.param("endDay"));
			return Reply.ok(31000, days(s, call.param("deviceId"), d -> !d.isBefore(start) && !d.isAfter(end)));
		});
		// The reported days of a month "yyyy-MM".
		s.route("POST", "hm/device/steps/month", call -> {
			String month = call.param("month");
			return Reply.ok(31000, days(s, call.param("deviceId"), d -> d.toString().startsWith(month + "-")));
		});
	}

	private static List<Object> days(StandInServer s, String deviceId, java.util.function.Predicate<LocalDate> within) {
		List<Object> list = new ArrayList<>();
		Watch watch = s.watch(deviceId);
		if (watch != null) {
			for (Map.Entry<String, int[]> e : new TreeMap<>(steps(watch)).entrySet()) {
				if (within.test(LocalDate.parse(e.getKey()))) {
					list.add(day(watch, e.getKey(), e.getValue()));
				}
			}
		}
		return list;
	}

	private static Map<String, Object> day(Watch watch, String day, int[] hours) {
		int total = 0;
		for (int h : hours) {
			total += h;
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("stepsDate", day + " 00:00:00");
		item.put("steps", total);
		item.put("deviceId", watch.deviceId);
		return item;
	}

	private static void pictureCalls(StandInServer s) {
		// A user's or a wearer's picture: hm/user/faceimg/{id}/{1 small | 2 big}, HTTP 201 with the
		// bytes; 404 when none was uploaded.
		s.route("GET", "hm/user/faceimg", call -> {
			byte[] picture = picture(s, StandInServer.intOf(call.segments.get(0)));
			return picture == null ? Reply.raw(404, "text/plain", "no picture".getBytes())
					: Reply.raw(201, "image/png", picture);
		});
		// Upload (multipart, part "file1"): hm/user/uploadimg/{id}.
		s.route("POST", "hm/user/uploadimg", call -> {
			Map<String, Object> owner = pictureOwner(s, StandInServer.intOf(call.segments.get(0)));
			List<Part> parts = call.files.get("file1");
			if (owner == null || parts == null) {
				return Reply.fail(23121);
			}
			owner.put("picture", parts.get(0).data);
			return Reply.ok(23120, null);
		});
		// Eight pictures a user may pick for a watch (picture n is a square of 40 + n pixels).
		FamilyCalls.recommendedPictures(s, "device", 40);
	}

	// ---- helpers ----

	private static Watch byDeviceUserId(StandInServer s, int deviceUserId) {
		for (Watch watch : s.watches.values()) {
			if (watch.deviceUserId == deviceUserId) {
				return watch;
			}
		}
		return null;
	}

	/** The data map of the user with this id, or of the watch whose wearer has it. */
	private static Map<String, Object> pictureOwner(StandInServer s, int id) {
		User user = s.users.get(id);
		if (user != null) {
			return user.data;
		}
		Watch watch = byDeviceUserId(s, id);
		return watch == null ? null : watch.data;
	}
}
