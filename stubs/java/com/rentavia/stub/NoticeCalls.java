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
