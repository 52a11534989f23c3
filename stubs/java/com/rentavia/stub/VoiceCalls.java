package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Part;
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
 * The stand-in server's voice chat calls (part of the stand-in for the watch cloud server): a
 * family's group chat (its voices in Family.data) and the chat between a user and one watch (its
 * voices in Watch.data). Uploaded files are kept and served back at the voice's path. A voice is
 * "new" for a user until the user has fetched it; a user never gets his own uploads back.
 */
public final class VoiceCalls {

	/** Key of the voice list in Family.data and Watch.data. */
	static final String VOICES = "chat.voices";
	/** Voices handed out per fetch; the rest is reported as surplusCount. */
	static final int BATCH = 10;
	/** Fail codes: no such user, watch or family / not a member; no file in the upload. */
	static final int NOT_MEMBER = 30401;
	static final int NO_FILE = 30402;

	/** One voice message and what the stand-in keeps about it. */
	static final class Voice {
		final int id;
		final int source;
		final int userId;
		final int deviceId;
		final int deviceUserId;
		final int groupId;
		final int length;
		final String deviceModle;
		final String senderName;
		final String createTime = StandInServer.now();
		final byte[] data;
		final Set<Integer> fetchedBy = ConcurrentHashMap.newKeySet();

		Voice(int id, int source, int userId, int deviceId, int deviceUserId, int groupId, int length,
				String deviceModle, String senderName, byte[] data) {
			this.id = id;
			this.source = source;
			this.userId = userId;
			this.deviceId = deviceId;
			this.deviceUserId = deviceUserId;
			this.groupId = groupId;
			this.length = length;
			this.deviceModle = deviceModle;
			this.senderName = senderName;
			this.data = data;
		}

		/** As LiaoBaChatInfo.ChatInfo reads it; userId is the given one. */
		Map<String, Object> json(StandInServer s, int userId) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", id);
			item.put("recordId", id);
			item.put("deviceId", deviceId);
			item.put("deviceUserId", deviceUserId);
			item.put("userId", userId);
			item.put("groupId", groupId);
			item.put("source", source);
			item.put("length", length);
			item.put("status", 1);
			item.put("createTime", createTime);
			item.put("updateTime", createTime);
			item.put("path", s.baseUrl() + "hm/voice/file/" + id + ".amr");
			item.put("deviceModle", deviceModle);
			item.put("readstatus", 0);
			item.put("sendstatus", 0);
			return item;
		}
	}

	private VoiceCalls() {
	}

	static void install(StandInServer s) {
		// A user's voice to one watch: hm/user/voice/single/upload/{userId}/{deviceId}/{length}, file part "file1".
		s.route("POST", "hm/user/voice/single/upload", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			Watch watch = s.watches.get(StandInServer.intOf(call.segments.get(1)));
			if (user == null || watch == null || !watch.userIds.contains(user.id)) {
				return Reply.fail(NOT_MEMBER);
			}
			byte[] file = file(call);
			if (file == null) {
				return Reply.fail(NO_FILE);
			}
			Voice voice = new Voice(s.newId(), 1, user.id, watch.deviceId, watch.deviceUserId, 0,
					StandInServer.intOf(call.segments.get(2)), watch.model, user.name, file);
			voices(watch.data).add(voice);
			return Reply.ok(0, voice.json(s, user.id));
		});
		// A user's voice to a family's chat: hm/group/voice/upload/{groupId}/{userId}/{length}.
		s.route("POST", "hm/group/voice/upload", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			User user = s.users.get(StandInServer.intOf(call.segments.get(1)));
			if (family == null || user == null || !family.userIds.contains(user.id)) {
				return Reply.fail(NOT_MEMBER);
			}
			byte[] file = file(call);
			if (file == null) {
				return Reply.fail(NO_FILE);
			}
			Voice voice = new Voice(s.newId(), 1, user.id, 0, 0, family.groupId,
					StandInServer.intOf(call.segments.get(2)), null, user.name, file);
			voices(family.data).add(voice);
			return Reply.ok(0, voice.json(s, user.id));
		});
		// The watch's voices the user has not fetched: hm/user/voice/single/new/{userId}/{deviceId}.
		s.route("GET", "hm/user/voice/single/new", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			Watch watch = s.watches.get(StandInServer.intOf(call.segments.get(1)));
			if (watch == null || !watch.userIds.contains(userId)) {
				return Reply.fail(NOT_MEMBER);
			}
			return Reply.ok(0, fetch(s, voices(watch.data), userId, "singleVoices"));
		});
		// The family chat's voices the user has not fetched: hm/group/voice/new/{groupId}/{userId}.
		s.route("GET", "hm/group/voice/new", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			if (family == null || !family.userIds.contains(userId)) {
				return Reply.fail(NOT_MEMBER);
			}
			return Reply.ok(0, fetch(s, voices(family.data), userId, "voiceList"));
		});
		// A voice's file, at the path its JSON gives: hm/voice/file/{id}.amr.
		s.route("GET", "hm/voice/file", call -> {
			String name = call.segments.get(0);
			int id = StandInServer.intOf(name.substring(0, name.length() - ".amr".length()));
			List<Map<String, Object>> holders = new ArrayList<>();
			for (Family family : s.families.values()) {
				holders.add(family.data);
			}
			for (Watch watch : s.watches.values()) {
				holders.add(watch.data);
			}
			for (Map<String, Object> data : holders) {
				for (Voice voice : voices(data)) {
					if (voice.id == id) {
						return Reply.raw(200, "audio/amr", voice.data);
					}
				}
			}
			return Reply.raw(404, "text/plain", "no such voice".getBytes());
		});
		// The user's family chats, each with its last voice and the count waiting for the user.
		s.route("GET", "hm/user/voice/group/list", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			List<Object> list = new ArrayList<>();
			for (Family family : s.familiesOf(userId)) {
				List<Voice> voices = voices(family.data);
				Voice last = voices.isEmpty() ? null : voices.get(voices.size() - 1);
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("groupId", family.groupId + "");
				item.put("groupName", family.name);
				item.put("lastDate", last == null ? null : last.createTime);
				item.put("lastName", last == null ? null : last.senderName);
				item.put("nureadAudio", waiting(voices, userId).size());
				list.add(item);
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/user/voice/group/unread", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			List<Object> list = new ArrayList<>();
			for (Family family : s.familiesOf(userId)) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("groupId", family.groupId + "");
				item.put("unreadCount", waiting(voices(family.data), userId).size());
				list.add(item);
			}
			return Reply.ok(0, list);
		});
	}

	/** The watch says something to its users (the watch's side of a single chat). */
	public static void watchSends(StandInServer s, Watch watch, byte[] amr, int length) {
		voices(watch.data).add(new Voice(s.newId(), 2, 0, watch.deviceId, watch.deviceUserId, 0, length,
				watch.model, watch.name, amr));
	}

	/** The file a user sent to the watch, the watch's side of a single chat: its last voice from userId. */
	public static byte[] lastHeardByWatch(Watch watch, int userId) {
		byte[] last = null;
		for (Voice voice : voices(watch.data)) {
			if (voice.source == 1 && voice.userId == userId) {
				last = voice.data;
			}
		}
		return last;
	}

	@SuppressWarnings("unchecked")
	static List<Voice> voices(Map<String, Object> data) {
		return (List<Voice>) data.computeIfAbsent(VOICES, k -> new CopyOnWriteArrayList<Voice>());
	}

	/** Voices not from the user and not yet fetched by the user, oldest first. */
	private static List<Voice> waiting(List<Voice> voices, int userId) {
		List<Voice> list = new ArrayList<>();
		for (Voice voice : voices) {
			boolean own = voice.source == 1 && voice.userId == userId;
			if (!own && !voice.fetchedBy.contains(userId)) {
				list.add(voice);
			}
		}
		return list;
	}

	/** The next batch of waiting voices, marked fetched, under listName, with surplusCount. */
	private static Map<String, Object> fetch(StandInServer s, List<Voice> voices, int userId, String listName) {
		List<Object> batch = new ArrayList<>();
		int surplus;
		synchronized (voices) {
			List<Voice> waiting = waiting(voices, userId);
			for (Voice voice : waiting.subList(0, Math.min(BATCH, waiting.size()))) {
				voice.fetchedBy.add(userId);
				// In a single chat each user's copy is his own: userId is the user asking.
				batch.add(voice.json(s, listName.equals("singleVoices") ? userId : voice.userId));
			}
			surplus = Math.max(0, waiting.size() - BATCH);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("surplusCount", surplus);
		data.put(listName, batch);
		return data;
	}

	private static byte[] file(StandInServer.Call call) {
		List<Part> parts = call.files.get("file1");
		if (parts == null || parts.isEmpty() || parts.get(0).data.length == 0) {
			return null;
		}
		return parts.get(0).data;
	}
}
