package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's calls for binding a watch (part of the stand-in for the watch cloud
 * server): the IMEI check, binding with the SN, finding a lost SN, putting a watch in a family,
 * asking to join a watch's family, unbinding, and the watch's instructions.
 *
 * A request to join a family becomes a family notice of the family's manager: user.data
 * "familyNotices", a list of maps shaped as the app's modle.UserFamilyNotice reads them (pushType
 * "40001", content "applicant:family", describe, status 1 waiting / 2 agreed / 3 refused, ids
 * {coutactId, deviceId, deviceUserId, groupId, inviteId, userId = the applicant}). A watch keeps
 * the instructions it took in its data "instructions" (NAME to value).
 */
final class BindCalls {

	/** Members a family may hold (the code's message for 23223 says ten). */
	static final int MAX_MEMBERS = 10;

	private BindCalls() {
	}

	static void install(StandInServer s) {
		// What the IMEI means to this user (api.md §2): 23324 unknown, 23326 nobody bound it,
		// 23323 the user bound it, 23327 bound by another and in no family, 23401 in one of the
		// user's families (data.name), 23400 in another family (data.id = its groupId).
		// GET hm/user/check/IMEI/{imei} (no user) answers only 23324, 23323 (bound) or 23326.
		s.route("*", "hm/user/check/IMEI", call -> {
			boolean byPath = !call.segments.isEmpty();
			Watch watch = s.watchByImei(byPath ? call.segments.get(0) : call.param("deviceCode"));
			if (watch == null) {
				return Reply.fail(23324);
			}
			if (watch.managerUserId == 0) {
				return Reply.ok(23326, null);
			}
			if (byPath || String.valueOf(watch.managerUserId).equals(call.param("userId"))) {
				return Reply.ok(23323, null);
			}
			Family family = s.families.get(watch.groupId);
			if (family == null) {
				return Reply.ok(23327, null);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("id", family.groupId);
			data.put("name", family.name);
			if (family.userIds.contains(StandInServer.intOf(call.param("userId")))) {
				return Reply.ok(23401, data);
			}
			return Reply.ok(23400, data);
		});
		// hm/user/binding/{userId}/{imei}/{sn}: binds a watch nobody bound, given its SN.
		// 23320 with the watch; 23324 unknown IMEI, 23323 already bound, 23325 wrong SN.
		s.route("PUT", "hm/user/binding", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			Watch watch = s.watchByImei(call.segments.get(1));
			if (user == null) {
				return Reply.fail(23321);
			}
			if (watch == null) {
				return Reply.fail(23324);
			}
			if (watch.managerUserId != 0) {
				return Reply.fail(23323);
			}
			if (call.segments.size() < 3 || !watch.sn.equalsIgnoreCase(call.segments.get(2))) {
				return Reply.fail(23325);
			}
			s.bind(user, watch);
			return Reply.ok(23320, MainScreenCalls.device(s, watch));
		});
		// hm/user/seek/sn/{imei}/{phone}: the SN of a watch, told to a registered user when nobody
		// else bound the watch. No SN (data null) otherwise.
		s.route("GET", "hm/user/seek/sn", call -> {
			Watch watch = s.watchByImei(call.segments.get(0));
			User user = call.segments.size() < 2 ? null : s.userByPhone(call.segments.get(1));
			if (watch == null || user == null
					|| (watch.managerUserId != 0 && watch.managerUserId != user.id)) {
				return Reply.fail(23341);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("sn", watch.sn);
			return Reply.ok(23340, data);
		});
		// Asking to join the family of a watch (userId, groupId, deviceCode, describe): a join request
		// (40001) among the family notices of the family's manager. 23224 already a member, 23225
		// already asked, 23223 the family is full.
		s.route("POST", "hm/group/cwatch/contactList/active", call -> {
			Family family = s.families.get(StandInServer.intOf(call.param("groupId")));
			User user = s.users.get(StandInServer.intOf(call.param("userId")));
			User manager = family == null ? null : s.users.get(family.managerUserId);
			if (manager == null || user == null) {
				return Reply.fail(23220);
			}
			if (family.userIds.contains(user.id)) {
				return Reply.fail(23224);
			}
			for (Map<String, Object> notice : NoticeCalls.notices(manager)) {
				Map<?, ?> ids = (Map<?, ?>) notice.get("ids");
				if ("40001".equals(notice.get("pushType")) && ids.get("userId").equals(user.id)
						&& ids.get("groupId").equals(family.groupId) && notice.get("status").equals(1)) {
					return Reply.fail(23225);
				}
			}
			if (family.userIds.size() >= MAX_MEMBERS) {
				return Reply.fail(23223);
			}
			String describe = call.param("describe");
			NoticeCalls.joinRequest(s, family, user, s.watchByImei(call.param("deviceCode")), describe == null ? "" : describe);
			return Reply.ok(23221, null);
		});
		// hm/user/relieve/{userId}/{deviceId}: the user who bound the watch unbinds it; it leaves its
		// family and every list. 23332 when the user did not bind it.
		s.route("DELETE", "hm/user/relieve", call -> {
			int userId = StandInServer.intOf(call.segments.get(0));
			Watch watch = s.watches.get(StandInServer.intOf(call.segments.get(1)));
			if (watch == null || watch.managerUserId != userId) {
				return Reply.fail(23332);
			}
			Family family = s.families.get(watch.groupId);
			if (family != null) {
				family.deviceIds.remove(Integer.valueOf(watch.deviceId));
			}
			watch.groupId = 0;
			watch.managerUserId = 0;
			watch.userIds.clear();
			return Reply.ok(23330, null);
		});
	}
}
