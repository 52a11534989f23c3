package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's calls behind a watch's phone book and its voice contacts (part of the
 * stand-in for the watch cloud server; api.md §4).
 *
 * A watch's state, in Watch.data:
 * "contacts": the phone book, a List of contacts, each a Map as modle.GolderYearContact reads it.
 * The members of the watch's family are in it as family contacts (source "1", number = their phone,
 * name = a remark the app may set); the app adds, edits and deletes the others (source "2").
 * syncStatus is "1" until the book is synced to the watch.
 * "voiceContacts": the user ids of the family members the watch holds as voice contacts.
 */
public final class PhoneBookCalls {

	private static final int MAX_CONTACTS = 50;

	private PhoneBookCalls() {
	}

	static void install(StandInServer s) {
		// ---- voice contacts: the family members the watch can call and talk to ----
		// hm/user/cwatch/contactList/{deviceId}: {childWatchContact[], deviceInfoVos[]} of its family.
		s.route("GET", "hm/user/cwatch/contactList", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(23101);
			}
			Family family = s.families.get(watch.groupId);
			List<Object> members = new ArrayList<>();
			List<Object> devices = new ArrayList<>();
			if (family != null) {
				for (int userId : family.userIds) {
					User user = s.users.get(userId);
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("userId", user.id + "");
					item.put("userName", user.name);
					item.put("remarkName", user.name);
					item.put("mobilePhone", user.phone);
					item.put("groupId", family.groupId + "");
					item.put("role", user.id == family.managerUserId ? "1" : "2");
					item.put("userType", user.id == watch.managerUserId ? "1" : "0");
					// "1": not on the watch yet.
					item.put("status", voiceContacts(watch).contains(user.id) ? "2" : "1");
					item.put("sosStatus", "0");
					members.add(item);
				}
				for (int deviceId : family.deviceIds) {
					devices.add(MainScreenCalls.device(s, s.watches.get(deviceId)));
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("childWatchContact", members);
			data.put("deviceInfoVos", devices);
			return Reply.ok(0, data);
		});
		// The family's members go to the watch: hm/group/sync/contacts/{groupId}/{deviceId} (w8, w9,
		// w801) and hm/device/cwatch/synchrocontact/{deviceId} (the other models).
		s.route("POST", "hm/group/sync/contacts", call -> {
			Watch watch = s.watch(call.segments.get(1));
			if (watch == null || !call.segments.get(0).equals(watch.groupId + "")) {
				return Reply.fail(31402);
			}
			return syncVoiceContacts(s, watch);
		});
		s.route("POST", "hm/device/cwatch/synchrocontact", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31402);
			}
			return syncVoiceContacts(s, watch);
		});

		// ---- the watch's phone book ----
		s.route("GET", "hm/device/contacts", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31302);
			}
			return Reply.ok(31301, new ArrayList<>(book(s, watch)));
		});
		// PUT adds (31321; 31322 failed; 31323 the book holds 50), POST edits by contactsId (31311 / 31312).
		s.route("PUT", "hm/device/contacts", call -> {
			Watch watch = s.watch(call.param("deviceId"));
			if (watch == null || blank(call.param("name")) || blank(call.param("number"))) {
				return Reply.fail(31322);
			}
			List<Map<String, Object>> contacts = book(s, watch);
			if (contacts.size() >= MAX_CONTACTS) {
				return Reply.fail(31323);
			}
			add(s, watch, call.params);
			return Reply.ok(31321, null);
		});
		s.route("POST", "hm/device/contacts", call -> {
			Watch watch = s.watch(call.param("deviceId"));
			Map<String, Object> contact = watch == null ? null : find(contacts(watch), call.param("contactsId"));
			if (contact == null || blank(call.param("name")) || blank(call.param("number"))) {
				return Reply.fail(31312);
			}
			fill(watch, contact, call.params);
			return Reply.ok(31311, null);
		});
		// DELETE hm/device/contacts/{contactsId}: 31331 deleted; 31332 no such contact, or a family
		// member (who leaves the book only by leaving the family).
		s.route("DELETE", "hm/device/contacts", call -> {
			String contactsId = call.segments.isEmpty() ? null : call.segments.get(0);
			for (Watch watch : s.watches.values()) {
				Map<String, Object> contact = find(contacts(watch), contactsId);
				if (contact != null && !"1".equals(contact.get("source"))) {
					contacts(watch).remove(contact);
					return Reply.ok(31331, null);
				}
			}
			return Reply.fail(31332);
		});
		// The phone book goes to the watch: 31401 synced, 31402 no such watch, 31403 watch offline.
		s.route("POST", "hm/device/sync/contacts", call -> {
			Watch watch = s.watch(call.segments.get(0));
			if (watch == null) {
				return Reply.fail(31402);
			}
			if (!watch.online) {
				return Reply.fail(31403);
			}
			for (Map<String, Object> contact : book(s, watch)) {
				contact.put("syncStatus", "0");
			}
			return Reply.ok(31401, null);
		});

	}

	/** The watch takes its family's members as voice contacts; an offline watch takes nothing. */
	private static Reply syncVoiceContacts(StandInServer s, Watch watch) {
		Family family = s.families.get(watch.groupId);
		if (family == null || !watch.online) {
			return Reply.fail(31403);
		}
		Set<Integer> held = voiceContacts(watch);
		held.clear();
		held.addAll(family.userIds);
		return Reply.ok(31401, null);
	}

	/** The phone book with the family's members as they are now, family contacts first. */
	static List<Map<String, Object>> book(StandInServer s, Watch watch) {
		List<Map<String, Object>> contacts = contacts(watch);
		Family family = s.families.get(watch.groupId);
		List<Integer> members = family == null ? new ArrayList<>() : family.userIds;
		for (Map<String, Object> contact : contacts) {
			if ("1".equals(contact.get("source")) && !members.contains(contact.get("userId"))) {
				contacts.remove(contact);
			}
		}
		int at = 0;
		for (int userId : members) {
			Map<String, Object> contact = null;
			for (Map<String, Object> c : contacts) {
				if ("1".equals(c.get("source")) && Integer.valueOf(userId).equals(c.get("userId"))) {
					contact = c;
				}
			}
			if (contact == null) {
				User user = s.users.get(userId);
				contact = newContact(s, watch, "1");
				contact.put("userId", userId);
				contact.put("userName", user.name);
				contact.put("name", "");
				contact.put("number", user.phone);
				contact.put("type", "1");
				contact.put("urgent", "0");
				contact.put("syncStatus", "1");
				contacts.add(at, contact);
			}
			at++;
		}
		return contacts;
	}

	/** A contact added to the watch's phone book (as the app adds one): name, number[, type, urgent]. */
	public static Map<String, Object> add(StandInServer s, Watch watch, Map<String, String> fields) {
		Map<String, Object> contact = newContact(s, watch, "2");
		fill(watch, contact, fields);
		contacts(watch).add(contact);
		return contact;
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> contacts(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("contacts",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	@SuppressWarnings("unchecked")
	public static Set<Integer> voiceContacts(Watch watch) {
		return (Set<Integer>) watch.data.computeIfAbsent("voiceContacts", k -> ConcurrentHashMap.newKeySet());
	}

	private static Map<String, Object> newContact(StandInServer s, Watch watch, String source) {
		Map<String, Object> contact = new ConcurrentHashMap<>();
		contact.put("contactsId", s.newId() + "");
		contact.put("deviceId", watch.deviceId + "");
		contact.put("createDate", StandInServer.now());
		contact.put("updateDate", StandInServer.now());
		contact.put("source", source);
		contact.put("userName", "");
		return contact;
	}

	private static Map<String, Object> find(List<Map<String, Object>> contacts, String contactsId) {
		for (Map<String, Object> contact : contacts) {
			if (contact.get("contactsId").equals(contactsId)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Writes what the app sent into the contact, which then waits for a sync. An SOS slot (urgent
	 * "1" or "2") holds one contact: another contact put in the same slot leaves it.
	 */
	private static void fill(Watch watch, Map<String, Object> contact, Map<String, String> params) {
		contact.put("name", params.get("name").trim());
		contact.put("number", params.get("number").trim());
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
