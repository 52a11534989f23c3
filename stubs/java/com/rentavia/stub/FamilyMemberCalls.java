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
 * The stand-in server's calls for a family's members (part of the stand-in for the watch cloud
 * server): the member list, a member's details, removing a member, handing the manager role on,
 * inviting an app user (the invitation becomes a notice of the invited user, see NoticeCalls),
 * an SMS invitation for a number without an account, and putting a watch into a family.
 * A member's join date is kept in family.data "joinDates" (userId to date); SMS invitations in
 * the inviter's user.data "smsInvites" (the numbers).
 */
final class FamilyMemberCalls {

	static final int ROLE_MANAGER = 1;
	static final int ROLE_MEMBER = 2;

	private FamilyMemberCalls() {
	}

	static void install(StandInServer s) {
		// The family's app users (the manager has role 1) and its watches.
		s.route("GET", "hm/group/binding/info", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			if (family == null) {
				return Reply.fail(1);
			}
			List<Object> contacts = new ArrayList<>();
			for (int userId : family.userIds) {
				User user = s.users.get(userId);
				if (user != null) {
					contacts.add(contact(s, family, user));
				}
			}
			List<Object> devices = new ArrayList<>();
			for (int deviceId : family.deviceIds) {
				Watch watch = s.watches.get(deviceId);
				if (watch != null) {
					devices.add(deviceOfFamily(s, watch));
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("childWatchContact", contacts);
			data.put("deviceInfoVos", devices);
			return Reply.ok(0, data);
		});
		// hm/group/user/info/{groupId}/{userId}: a member's profile, join date and the family's
		// watches the member manages.
		s.route("GET", "hm/group/user/info", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			User user = s.users.get(StandInServer.intOf(call.segments.get(1)));
			if (family == null || user == null || !family.userIds.contains(user.id)) {
				return Reply.fail(1);
			}
			List<Object> devices = new ArrayList<>();
			for (int deviceId : family.deviceIds) {
				Watch watch = s.watches.get(deviceId);
				if (watch != null && watch.managerUserId == user.id) {
					Map<String, Object> device = new LinkedHashMap<>();
					device.put("deviceName", watch.name);
					device.put("deviceId", watch.deviceId + "");
					devices.add(device);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userId", user.id);
			data.put("sex", user.sex);
			data.put("birthday", user.birthday);
			data.put("mobilePhone", user.phone);
			data.put("createDate", joinDate(family, user.id));
			data.put("device", devices);
			data.put("remarkName", user.name);
			return Reply.ok(0, data);
		});
		// hm/group/transfer/powers/{groupId}/{userId}/{transferUserId}: the manager hands the role
		// to another member.
		s.route("POST", "hm/group/transfer/powers", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			int to = StandInServer.intOf(call.segments.get(2));
			if (family == null || family.managerUserId != userId || to == userId || !family.userIds.contains(to)) {
				return Reply.fail(1);
			}
			family.managerUserId = to;
			return Reply.ok(0, null);
		});
		// hm/user/cwatch/contactList/{managerUserId}/{groupId}/{userId}: the manager removes a
		// member, or a member leaves (both ids the same). The manager can't leave this way.
		s.route("DELETE", "hm/user/cwatch/contactList", call -> {
			int by = StandInServer.intOf(call.segments.get(0));
			Family family = s.families.get(StandInServer.intOf(call.segments.get(1)));
			int userId = StandInServer.intOf(call.segments.get(2));
			if (family == null || !family.userIds.contains(userId) || userId == family.managerUserId
					|| (by != family.managerUserId && by != userId)) {
				return Reply.fail(1);
			}
			leave(s, family, userId);
			return Reply.ok(0, null);
		});
		// hm/group/check/{groupId}/{mobilePhone}: the account behind a number that may be invited;
		// fails when the number has no account or is already in the family.
		s.route("GET", "hm/group/check", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			User user = s.userByPhone(call.segments.get(1));
			if (family == null || user == null || family.userIds.contains(user.id)) {
				return Reply.fail(1);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("sex", user.sex);
			data.put("birthday", user.birthday);
			data.put("mobilePhone", user.phone);
			data.put("userId", user.id);
			data.put("userName", user.name);
			return Reply.ok(0, data);
		});
		// PUT hm/group/invite/{groupId}/{userId} with inviteUserId and inviteDesc: the manager
		// invites a user, who finds the invitation in the family notices.
		s.route("PUT", "hm/group/invite", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			User inviter = s.users.get(StandInServer.intOf(call.segments.get(1)));
			String invited = call.param("inviteUserId");
			User user = invited == null || invited.isEmpty() ? null : s.users.get(StandInServer.intOf(invited));
			if (family == null || inviter == null || user == null || family.managerUserId != inviter.id
					|| family.userIds.contains(user.id)) {
				return Reply.fail(1);
			}
			NoticeCalls.invitation(s, family, inviter, user, call.param("inviteDesc"));
			return Reply.ok(0, null);
		});
		// hm/user/sms/invite/{userId}/{mobilePhone}: an SMS asking the number's owner to use the app.
		s.route("POST", "hm/user/sms/invite", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			String phone = call.segments.get(1);
			if (user == null || !phone.matches("\\+?[0-9]{3,20}")) {
				return Reply.fail(1);
			}
			smsInvites(user).add(phone);
			return Reply.ok(0, null);
		});
		// hm/group/binding/device/{groupId}/{userId}/{deviceId}: a member puts a watch they see into
		// the family; it leaves its former family.
		s.route("POST", "hm/group/binding/device", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			Watch watch = s.watches.get(StandInServer.intOf(call.segments.get(2)));
			if (family == null || watch == null || !family.userIds.contains(userId) || !watch.userIds.contains(userId)) {
				return Reply.fail(1);
			}
			Family former = s.families.get(watch.groupId);
			if (former != null && former != family) {
				former.deviceIds.remove((Integer) watch.deviceId);
			}
			s.join(family, watch);
			return Reply.ok(0, null);
		});
	}

	/** A member as Family_Chat_Member_list.Data.Contact reads it. */
	static Map<String, Object> contact(StandInServer s, Family family, User user) {
		boolean managesWatch = false;
		for (int deviceId : family.deviceIds) {
			Watch watch = s.watches.get(deviceId);
			managesWatch |= watch != null && watch.managerUserId == user.id;
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("groupId", family.groupId);
		item.put("mobilePhone", user.phone);
		item.put("remarkName", user.name);
		item.put("role", family.managerUserId == user.id ? ROLE_MANAGER : ROLE_MEMBER);
		item.put("sosSign", 0);
		item.put("sosStatus", 0);
		item.put("status", 2);
		item.put("userId", user.id);
		item.put("userName", user.name);
		item.put("userType", managesWatch ? 1 : 2);
		return item;
	}

	/** A family's watch as Family_Chat_Member_list.Data.Devices reads it. */
	static Map<String, Object> deviceOfFamily(StandInServer s, Watch watch) {
		User manager = s.users.get(watch.managerUserId);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("deviceCode", watch.imei);
		item.put("deviceId", watch.deviceId);
		item.put("deviceInfoId", watch.deviceInfoId);
		item.put("deviceModel", watch.model);
		item.put("deviceName", watch.name);
		item.put("managerUserId", watch.managerUserId);
		item.put("managerUserName", manager == null ? "" : manager.name);
		item.put("mobilePhone", watch.mobilePhone);
		item.put("userId", watch.deviceUserId);
		item.put("deviceUserId", watch.deviceUserId);
		return item;
	}

	/** The user joins the family now: a member from today, who sees its watches. */
	static void addMember(StandInServer s, Family family, User user) {
		s.join(family, user);
		joinDates(family).put(user.id, StandInServer.now());
	}

	/** The user leaves the family and stops seeing its watches (but those the user manages). */
	static void leave(StandInServer s, Family family, int userId) {
		family.userIds.remove((Integer) userId);
		for (int deviceId : family.deviceIds) {
			Watch watch = s.watches.get(deviceId);
			if (watch != null && watch.managerUserId != userId) {
				watch.userIds.remove((Integer) userId);
			}
		}
	}

	private static String joinDate(Family family, int userId) {
		String date = joinDates(family).get(userId);
		return date == null ? family.createDate : date;
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, String> joinDates(Family family) {
		return (Map<Integer, String>) family.data.computeIfAbsent("joinDates",
				k -> new java.util.concurrent.ConcurrentHashMap<Integer, String>());
	}

	@SuppressWarnings("unchecked")
	static List<String> smsInvites(User user) {
		return (List<String>) user.data.computeIfAbsent("smsInvites",
				k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
	}
}
