package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Part;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's calls behind a watch's settings screens (part of the stand-in for the watch
 * cloud server): the instructions sent to a watch and the settings they leave on it (api.md §2), the
 * watch's phone book with its SOS slots (§4), and greeting cards sent to it (§6).
 *
 * A watch's state, in Watch.data:
 * "instructions": Map businessName → value, the part of an instruction after its name
 * ("LONGSEAT_PERIOD,60" keeps "LONGSEAT_PERIOD" → "60"; "FORBIDDON,1,0800-1200,1400-1630,1111100"
 * keeps "FORBIDDON" → "1,0800-1200,1400-1630,1111100", its switch first), as RemindCalls keeps it;
 * "contacts": List of contacts, each a Map as modle.GolderYearContact reads it;
 * "cards": List of the greeting cards received, each a Map {userId, content, files}.
 */
final class WatchSettingsCalls {

	private static final int MAX_CONTACTS = 50;

	private WatchSettingsCalls() {
	}

	static void install(StandInServer s) {
		// The daily step target: code 31100, data.instruction an int (0 when none was set).
		s.route("GET", "hm/device/steps/aim", call -> {
			Watch watch = watch(s, call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31101);
			}
			String aim = RemindCalls.instructions(watch).get("PEDO_AIM");
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("instruction", aim == null || aim.isEmpty() ? 0 : StandInServer.intOf(aim));
			return Reply.ok(31100, data);
		});
		// The sedentary period in minutes as data.instruction (a string); no instruction when unset.
		s.route("GET", "hm/device/longseat", call -> {
			Watch watch = watch(s, call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31101);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			String period = RemindCalls.instructions(watch).get("LONGSEAT_PERIOD");
			if (period != null) {
				data.put("instruction", period);
			}
			return Reply.ok(31100, data);
		});

		// ---- the watch's phone book (api.md §4) ----
		s.route("GET", "hm/device/contacts", call -> {
			Watch watch = watch(s, call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31302);
			}
			return Reply.ok(31301, new ArrayList<>(contacts(watch)));
		});
		// PUT adds (31321, 31322 failed, 31323 the book is full), POST edits by contactsId (31311 / 31312).
		s.route("PUT", "hm/device/contacts", call -> {
			Watch watch = watch(s, call.param("deviceId"));
			if (watch == null || blank(call.param("name")) || blank(call.param("number"))) {
				return Reply.fail(31322);
			}
			List<Map<String, Object>> contacts = contacts(watch);
			if (contacts.size() >= MAX_CONTACTS) {
				return Reply.fail(31323);
			}
			Map<String, Object> contact = new ConcurrentHashMap<>();
			contact.put("contactsId", s.newId() + "");
			contact.put("deviceId", watch.deviceId + "");
			contact.put("createDate", StandInServer.now());
			contact.put("source", "2");
			contact.put("userName", "");
			fill(watch, contact, call.params);
			contacts.add(contact);
			return Reply.ok(31321, null);
		});
		s.route("POST", "hm/device/contacts", call -> {
			Watch watch = watch(s, call.param("deviceId"));
			Map<String, Object> contact = watch == null ? null : contact(watch, call.param("contactsId"));
			if (contact == null || blank(call.param("name")) || blank(call.param("number"))) {
				return Reply.fail(31312);
			}
			fill(watch, contact, call.params);
			return Reply.ok(31311, null);
		});
		// DELETE hm/device/contacts/{contactsId}: 31331 deleted, 31332 no such contact.
		s.route("DELETE", "hm/device/contacts", call -> {
			String contactsId = call.segments.isEmpty() ? null : call.segments.get(0);
			for (Watch watch : s.watches.values()) {
				Map<String, Object> contact = contact(watch, contactsId);
				if (contact != null) {
					contacts(watch).remove(contact);
					return Reply.ok(31331, null);
				}
			}
			return Reply.fail(31332);
		});
		// The phone book goes to the watch: 31401 synced, 31402 no such watch, 31403 watch offline.
		s.route("POST", "hm/device/sync/contacts", call -> {
			Watch watch = watch(s, call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31402);
			}
			if (!watch.online) {
				return Reply.fail(31403);
			}
			for (Map<String, Object> contact : contacts(watch)) {
				contact.put("syncStatus", "0");
			}
			return Reply.ok(31401, null);
		});

		// ---- greeting cards (api.md §6): multipart, part "greet" = [voice .amr,] card picture ----
		s.route("POST", "hm/device/cards", call -> {
			Watch watch = watch(s, call.param("deviceId"));
			List<Part> parts = call.files.getOrDefault("greet", new ArrayList<>());
			boolean picture = false;
			for (Part part : parts) {
				picture |= part.fileName.endsWith(".jpg") && part.data.length > 0;
			}
			if (watch == null || !watch.online || !picture || blank(call.param("content"))) {
				return Reply.fail(32242);
			}
			Map<String, Object> card = new LinkedHashMap<>();
			card.put("userId", or(call.param("userId"), ""));
			card.put("content", call.param("content"));
			card.put("files", parts);
			cards(watch).add(card);
			return Reply.ok(32241, null);
		});
	}

	/** The watch with this deviceId, or null. */
	private static Watch watch(StandInServer s, String deviceId) {
		try {
			return deviceId == null ? null : s.watches.get(StandInServer.intOf(deviceId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The watch's settings, businessName → value, as the instructions it took left them. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> contacts(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("contacts",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cards(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("cards",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	private static Map<String, Object> contact(Watch watch, String contactsId) {
		for (Map<String, Object> contact : contacts(watch)) {
			if (contact.get("contactsId").equals(contactsId)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Writes what the app sent into the contact, which then waits for a sync. An SOS slot (urgent 1-3)
	 * holds one contact: another contact in the same slot leaves it.
	 */
	private static void fill(Watch watch, Map<String, Object> contact, Map<String, String> params) {
		contact.put("name", params.get("name"));
		contact.put("number", params.get("number"));
		contact.put("type", or(params.get("type"), "2"));
		String urgent = or(params.get("urgent"), "0");
		contact.put("urgent", urgent);
		if (!"0".equals(urgent)) {
			for (Map<String, Object> other : contacts(watch)) {
				if (other != contact && urgent.equals(other.get("urgent"))) {
					other.put("urgent", "0");
					other.put("syncStatus", "1");
				}
			}
		}
		contact.put("syncStatus", "1");
		contact.put("updateDate", StandInServer.now());
	}

	private static String or(String value, String otherwise) {
		return value == null ? otherwise : value;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
