package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's calls for a watch's reminders (medicine, sleep, sports and other; api.md §6)
 * and for the instructions sent to a watch, with the setting each one leaves on the watch (api.md §2).
 * A watch keeps its reminders in data "reminds" (kind → list of reminders, each a map of the fields
 * the app reads) and its settings in data "instructions" (businessName → value).
 */
public final class RemindCalls {

	/** The reminder kinds as the paths name them, with the name of each kind's id field. */
	private static final Map<String, String> ID_FIELDS = Map.of("medicine", "medicineId", "alarm", "alarmId",
			"motion", "motionId", "other", "otherId");

	/** The fields of each kind that the app writes. */
	private static final Map<String, List<String>> FIELDS = Map.of(
			"medicine", List.of("content", "dosis", "repeatStatus", "medicineDate", "medicineTime"),
			"alarm", List.of("alarmType", "sleepTime", "getUpTime"),
			"motion", List.of("content", "repeatStatus", "motionDate", "motionTime"),
			"other", List.of("content", "repeatStatus", "otherDate", "otherTime"));

	/** syncStatus of a reminder the watch holds as it stands; any other value means not yet synced. */
	private static final String SYNCED = "3";
	private static final String NOT_SYNCED = "1";
	/** The watch takes at most this many reminders that are switched on. */
	private static final int MAX_ACTIVE = 3;

	private RemindCalls() {
	}

	static void install(StandInServer s) {
		// Add (PUT) and edit or switch (POST, with the kind's id field) a reminder.
		s.route("PUT", "hm/device/remind", call -> {
			String kind = kind(call);
			Watch watch = s.watch(call.param("deviceId"));
			if (kind == null || watch == null || call.segments.size() != 1) {
				return Reply.fail(31522);
			}
			Map<String, String> remind = new ConcurrentHashMap<>();
			for (String field : FIELDS.get(kind)) {
				remind.put(field, value(call.param(field)));
			}
			if (duplicate(watch, kind, remind.get("content"), null)) {
				return Reply.fail(31523);
			}
			remind.put(ID_FIELDS.get(kind), s.newId() + "");
			remind.put("deviceId", watch.deviceId + "");
			remind.put("remindStatus", "1");
			remind.put("syncStatus", NOT_SYNCED);
			reminds(watch, kind).add(remind);
			return Reply.ok(31521, null);
		});
		s.route("POST", "hm/device/remind", call -> {
			String kind = kind(call);
			Map<String, String> remind = kind == null ? null : find(s, kind, call.param(ID_FIELDS.get(kind)));
			if (remind == null || call.segments.size() != 1) {
				return Reply.fail(31512);
			}
			Watch watch = s.watches.get(StandInServer.intOf(remind.get("deviceId")));
			if (call.param("content") != null && duplicate(watch, kind, call.param("content"), remind)) {
				return Reply.fail(31523);
			}
			for (String field : FIELDS.get(kind)) {
				if (call.param(field) != null) {
					remind.put(field, call.param(field));
				}
			}
			if (call.param("remindStatus") != null) {
				remind.put("remindStatus", call.param("remindStatus"));
			}
			remind.put("syncStatus", NOT_SYNCED);
			return Reply.ok(31511, null);
		});
		// A watch's reminders of one kind: hm/device/remind/{kind}/{deviceId}.
		s.route("GET", "hm/device/remind", call -> {
			String kind = kind(call);
			Watch watch = call.segments.size() == 2 ? s.watch(call.segments.get(1)) : null;
			if (kind == null || watch == null) {
				return Reply.fail(0);
			}
			return Reply.ok(0, new ArrayList<>(reminds(watch, kind)));
		});
		// Delete one reminder: hm/device/remind/{kind}/{id}.
		s.route("DELETE", "hm/device/remind", call -> {
			String kind = kind(call);
			Map<String, String> remind = kind == null || call.segments.size() != 2 ? null
					: find(s, kind, call.segments.get(1));
			if (remind == null) {
				return Reply.fail(31532);
			}
			reminds(s.watches.get(StandInServer.intOf(remind.get("deviceId"))), kind).remove(remind);
			return Reply.ok(31531, null);
		});
		// Send every reminder to the watch: refused while it is offline or holds too many switched on.
		s.route("POST", "hm/device/remind/sync", call -> {
			Watch watch = s.watch(call.segments.isEmpty() ? null : call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31602);
			}
			if (!watch.online) {
				return Reply.fail(31604);
			}
			int active = 0;
			for (String kind : ID_FIELDS.keySet()) {
				for (Map<String, String> remind : reminds(watch, kind)) {
					if ("1".equals(remind.get("remindStatus"))) {
						active++;
					}
				}
			}
			if (active > MAX_ACTIVE) {
				return Reply.fail(31603);
			}
			for (String kind : ID_FIELDS.keySet()) {
				for (Map<String, String> remind : reminds(watch, kind)) {
					remind.put("syncStatus", SYNCED);
				}
			}
			return Reply.ok(31601, null);
		});
		// All four kinds at once.
		s.route("GET", "hm/device/remind/list", call -> {
			Watch watch = s.watch(call.segments.isEmpty() ? null : call.segments.get(0));
			if (watch == null) {
				return Reply.fail(0);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("alarmViews", new ArrayList<>(reminds(watch, "alarm")));
			data.put("medicineViews", new ArrayList<>(reminds(watch, "medicine")));
			data.put("motionViews", new ArrayList<>(reminds(watch, "motion")));
			data.put("otherViews", new ArrayList<>(reminds(watch, "other")));
			return Reply.ok(0, data);
		});

		// An instruction to a watch: "NAME" or "NAME,value". A watch that is offline doesn't take it;
		// one that takes it keeps the value as its setting NAME.
		s.route("POST", "hm/device/cwatch/instruction", call -> {
			Watch watch = s.watch(call.param("deviceId"));
			String instruction = call.param("instruction");
			if (watch == null || !watch.online || instruction == null) {
				return Reply.fail(31111);
			}
			int comma = instruction.indexOf(',');
			if (comma > 0) {
				instructions(watch).put(instruction.substring(0, comma), instruction.substring(comma + 1));
			}
			// What the watch does on it (locate now, call back).
			MapCalls.instruction(watch, instruction);
			return Reply.ok(31110, null);
		});
		// The watch's settings: {id, deviceId, businessName, switchType, instruction}. FORBIDDON's value
		// starts with its switch ("1" on, "0" off); the others are on while set.
		s.route("GET", "hm/device/cwatch/instruction", call -> {
			Watch watch = s.watch(call.segments.isEmpty() ? null : call.segments.get(0));
			if (watch == null) {
				return Reply.fail(0);
			}
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> e : instructions(watch).entrySet()) {
				String value = e.getValue();
				int switchType = 1;
				if ("FORBIDDON".equals(e.getKey())) {
					int comma = value.indexOf(',');
					switchType = "1".equals(comma < 0 ? value : value.substring(0, comma)) ? 1 : 0;
					value = comma < 0 ? "" : value.substring(comma + 1);
				}
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", list.size() + 1);
				item.put("deviceId", watch.deviceId);
				item.put("businessName", e.getKey());
				item.put("switchType", switchType);
				item.put("instruction", value);
				list.add(item);
			}
			return Reply.ok(0, list);
		});
	}

	/** The watch's reminders of one kind ("medicine", "alarm", "motion", "other"), oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> reminds(Watch watch, String kind) {
		Map<String, List<Map<String, String>>> all = (Map<String, List<Map<String, String>>>) watch.data
				.computeIfAbsent("reminds", k -> new ConcurrentHashMap<String, List<Map<String, String>>>());
		return all.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
	}

	/** The watch's settings, businessName → value, as the instructions it took left them. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> instructions(Watch watch) {
		return (Map<String, String>) watch.data.computeIfAbsent("instructions",
				k -> new ConcurrentHashMap<String, String>());
	}

	/**
	 * A reminder the watch already holds, synced and switched on, as an app added it earlier:
	 * fields are name, value pairs of the kind's fields.
	 */
	public static Map<String, String> addRemind(StandInServer s, Watch watch, String kind, String... fields) {
		Map<String, String> remind = new ConcurrentHashMap<>();
		for (String field : FIELDS.get(kind)) {
			remind.put(field, "");
		}
		for (int i = 0; i + 1 < fields.length; i += 2) {
			remind.put(fields[i], fields[i + 1]);
		}
		remind.put(ID_FIELDS.get(kind), s.newId() + "");
		remind.put("deviceId", watch.deviceId + "");
		remind.put("remindStatus", "1");
		remind.put("syncStatus", SYNCED);
		reminds(watch, kind).add(remind);
		return remind;
	}

	private static String kind(StandInServer.Call call) {
		String kind = call.segments.isEmpty() ? null : call.segments.get(0);
		return ID_FIELDS.containsKey(kind) ? kind : null;
	}

	private static Map<String, String> find(StandInServer s, String kind, String id) {
		for (Watch watch : s.watches.values()) {
			for (Map<String, String> remind : reminds(watch, kind)) {
				if (remind.get(ID_FIELDS.get(kind)).equals(id)) {
					return remind;
				}
			}
		}
		return null;
	}

	/** Another reminder of the kind on the watch already has this name (sleep reminders have none). */
	private static boolean duplicate(Watch watch, String kind, String content, Map<String, String> self) {
		if (content == null || content.isEmpty()) {
			return false;
		}
		for (Map<String, String> remind : reminds(watch, kind)) {
			if (remind != self && content.equals(remind.get("content"))) {
				return true;
			}
		}
		return false;
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
