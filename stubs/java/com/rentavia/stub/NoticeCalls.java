package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's family notices, notice switches and feedback (part of the stand-in for the
 * watch cloud server and its "oms" web server, which the app reaches at the same address).
 *
 * A user's family notices are kept in user.data "familyNotices": a list of maps shaped as the
 * app's modle.UserFamilyNotice reads them (pushId, userId = the receiver, status 1 pending /
 * 2 agreed / 3 refused, createDate, pushType, content, describe, ids{coutactId, deviceId,
 * deviceUserId, groupId, inviteId, userId = the other user}). Any area may add one with
 * {@link #add}. A join request (40001, see {@link #joinRequest}) goes to the family's manager and
 * is answered through hm/group/examine; an invitation (40006, {@link #invitation}) goes to the
 * invited user and is answered through hm/group/invite/{inviteId}/{status}. The answer is told to
 * the other side with a notice of its own (40002/40003, 40011/40012).
 * Read marks: user.data "familyNoticesSeen" (the highest pushId listed). Switches: user.data
 * "noticeSwitches" (push to status). Feedback: user.data "feedback" (the messages, each with its
 * replies in "childrens") and "feedbackSeen" (the highest reply id listed).
 */
public final class NoticeCalls {

	public static final int PENDING = 1;
	public static final int AGREED = 2;
	public static final int REFUSED = 3;

	private NoticeCalls() {
	}

	static void install(StandInServer s) {
		// hm/push/user/list/{userId}/{tz}: the user's family notices, newest first; they count as
		// read from now on.
		s.route("GET", "hm/push/user/list", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(1);
			}
			List<Map<String, Object>> list = new ArrayList<>(notices(user));
			list.sort((a, b) -> Integer.compare((int) b.get("pushId"), (int) a.get("pushId")));
			if (!list.isEmpty()) {
				user.data.put("familyNoticesSeen", list.get(0).get("pushId"));
			}
			return Reply.ok(0, list);
		});
		s.route("GET", "hm/push/unread/user", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(1);
			}
			int seen = (int) user.data.getOrDefault("familyNoticesSeen", 0);
			int unread = 0;
			for (Map<String, Object> notice : notices(user)) {
				unread += (int) notice.get("pushId") > seen ? 1 : 0;
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("unreadCount", unread);
			return Reply.ok(0, data);
		});
		// The family's manager answers a join request: coutactId, userId (the manager), groupId,
		// examineStatus 2 agree / 3 refuse. 23242: not the manager; 23241: no such pending request.
		s.route("POST", "hm/group/examine", call -> {
			User manager = s.users.get(StandInServer.intOf(call.param("userId")));
			Family family = s.families.get(StandInServer.intOf(call.param("groupId")));
			int status = StandInServer.intOf(call.param("examineStatus"));
			if (manager == null || family == null || family.managerUserId != manager.id) {
				return Reply.fail(23242);
			}
			Map<String, Object> request = find(manager, "40001", "coutactId", StandInServer.intOf(call.param("coutactId")));
			if (request == null || (int) request.get("status") != PENDING || (status != AGREED && status != REFUSED)) {
				return Reply.fail(23241);
			}
			User applicant = s.users.get(ids(request).get("userId"));
			request.put("status", status);
			if (applicant != null) {
				if (status == AGREED && !family.userIds.contains(applicant.id)) {
					FamilyMemberCalls.addMember(s, family, applicant);
				}
				add(s, applicant, status == AGREED ? "40002" : "40003", family.name, "",
						ids(family.groupId, 0, manager.id));
			}
			return Reply.ok(23240, null);
		});
		// hm/group/invite/{inviteId}/{examineStatus}: the invited user answers an invitation.
		// 24410: done as asked; 24413 / 24412: it was agreed / refused before; 24411: it can't be
		// answered any more (the family is gone), so it stays as it is.
		s.route("POST", "hm/group/invite", call -> {
			int inviteId = StandInServer.intOf(call.segments.get(0));
			int status = StandInServer.intOf(call.segments.get(1));
			for (User user : s.users.values()) {
				Map<String, Object> invitation = find(user, "40006", "inviteId", inviteId);
				if (invitation == null) {
					continue;
				}
				int now = (int) invitation.get("status");
				if (now == AGREED) {
					return new Reply(false, 24413, null);
				}
				if (now == REFUSED) {
					return new Reply(false, 24412, null);
				}
				Family family = s.families.get(ids(invitation).get("groupId"));
				if (family == null || (status != AGREED && status != REFUSED)) {
					return new Reply(false, 24411, null);
				}
				invitation.put("status", status);
				if (status == AGREED && !family.userIds.contains(user.id)) {
					FamilyMemberCalls.addMember(s, family, user);
				}
				User inviter = s.users.get(ids(invitation).get("userId"));
				if (inviter != null) {
					add(s, inviter, status == AGREED ? "40011" : "40012", user.name + ":" + family.name, "",
							ids(family.groupId, 0, user.id));
				}
				return Reply.ok(24410, null);
			}
			return new Reply(false, 24411, null);
		});
		// The three master switches (20000 chat, 30000 device, 40000 family), on (1) unless
		// switched off (2).
		s.route("GET", "hm/push/head/installed", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(1);
			}
			List<Object> list = new ArrayList<>();
			for (String push : new String[] {"20000", "30000", "40000"}) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("push", push);
				item.put("status", switches(user).getOrDefault(push, 1));
				list.add(item);
			}
			return Reply.ok(0, list);
		});
		s.route("POST", "hm/push/head/installed", call -> {
			User user = s.users.get(StandInServer.intOf(call.param("userId")));
			String push = call.param("push");
			int status = StandInServer.intOf(call.param("status"));
			if (user == null || !push.matches("[234]0000") || (status != 1 && status != 2)) {
				return Reply.fail(1);
			}
			switches(user).put(push, status);
			return Reply.ok(0, null);
		});
		// Feedback: a user's messages with the replies to each.
		s.route("POST", "oms/feedback/postMessage", call -> {
			User user = s.users.get(StandInServer.intOf(call.param("user_id")));
			String content = call.param("msg_content");
			if (user == null || content == null || content.trim().isEmpty()) {
				return Reply.fail(1);
			}
			Map<String, Object> message = new LinkedHashMap<>();
			message.put("id", s.newId());
			message.put("parent_id", StandInServer.intOf(call.param("parent_id")));
			message.put("user_id", user.id);
			message.put("user_name", call.param("user_name"));
			message.put("msg_title", "");
			message.put("msg_content", content);
			message.put("msg_type", call.param("msg_type"));
			message.put("msg_time", StandInServer.now());
			message.put("msg_area", "");
			message.put("msg_status", 0);
			message.put("msg_enable", 1);
			message.put("childrens", new CopyOnWriteArrayList<Object>());
			feedback(user).add(message);
			return Reply.ok(0, message.get("id"));
		});
		s.route("POST", "oms/feedback/getFeedbacks", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(1);
			}
			int newest = 0;
			for (Map<String, Object> message : feedback(user)) {
				for (Object reply : (List<?>) message.get("childrens")) {
					newest = Math.max(newest, (int) ((Map<?, ?>) reply).get("id"));
				}
			}
			user.data.put("feedbackSeen", newest);
			return Reply.ok(0, feedback(user));
		});
		// The replies to the user's feedback not listed yet.
		s.route("GET", "oms/feedback/getEnable", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(1);
			}
			int seen = (int) user.data.getOrDefault("feedbackSeen", 0);
			int unread = 0;
			for (Map<String, Object> message : feedback(user)) {
				for (Object reply : (List<?>) message.get("childrens")) {
					unread += (int) ((Map<?, ?>) reply).get("id") > seen ? 1 : 0;
				}
			}
			return Reply.ok(0, unread);
		});
	}

	/** A new notice for the user, pending, with a fresh pushId. */
	public static Map<String, Object> add(StandInServer s, User to, String pushType, String content, String describe,
			Map<String, Integer> ids) {
		Map<String, Object> notice = new ConcurrentHashMap<>();
		notice.put("pushId", s.newId());
		notice.put("userId", to.id);
		notice.put("deviceId", ids.getOrDefault("deviceId", 0));
		notice.put("status", PENDING);
		notice.put("createDate", StandInServer.now());
		notice.put("deviceName", "");
		notice.put("pushType", pushType);
		notice.put("content", content);
		notice.put("describe", describe == null ? "" : describe);
		notice.put("ids", ids);
		notices(to).add(notice);
		return notice;
	}

	/** The applicant asks to join the family (through the watch, when one is named): a notice for its manager. */
	public static Map<String, Object> joinRequest(StandInServer s, Family family, User applicant, Watch watch,
			String describe) {
		User manager = s.users.get(family.managerUserId);
		Map<String, Integer> ids = ids(family.groupId, watch == null ? 0 : watch.deviceId, applicant.id);
		ids.put("coutactId", s.newId());
		return add(s, manager, "40001", applicant.name + ":" + family.name, describe, ids);
	}

	/** The manager invites a user into the family: a notice for the invited user. */
	public static Map<String, Object> invitation(StandInServer s, Family family, User inviter, User invited,
			String describe) {
		Map<String, Integer> ids = ids(family.groupId, 0, inviter.id);
		ids.put("inviteId", s.newId());
		return add(s, invited, "40006", family.name + ":" + inviter.name, describe, ids);
	}

	/** The user's family notices, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> notices(User user) {
		return (List<Map<String, Object>>) user.data.computeIfAbsent("familyNotices",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	private static Map<String, Integer> ids(int groupId, int deviceId, int userId) {
		Map<String, Integer> ids = new ConcurrentHashMap<>();
		for (String key : new String[] {"coutactId", "deviceId", "deviceUserId", "groupId", "inviteId", "userId"}) {
			ids.put(key, 0);
		}
		ids.put("groupId", groupId);
		ids.put("deviceId", deviceId);
		ids.put("userId", userId);
		return ids;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> ids(Map<String, Object> notice) {
		return (Map<String, Integer>) notice.get("ids");
	}

	private static Map<String, Object> find(User user, String pushType, String idKey, int id) {
		for (Map<String, Object> notice : notices(user)) {
			if (pushType.equals(notice.get("pushType")) && ids(notice).get(idKey) == id) {
				return notice;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> switches(User user) {
		return (Map<String, Integer>) user.data.computeIfAbsent("noticeSwitches", k -> new ConcurrentHashMap<String, Integer>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> feedback(User user) {
		return (List<Map<String, Object>>) user.data.computeIfAbsent("feedback",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}
}
