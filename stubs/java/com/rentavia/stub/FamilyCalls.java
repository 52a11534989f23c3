package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.Part;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in server's calls for family groups (part of the stand-in for the watch cloud server
 * and its "oms" web server, which the app reaches at the same address): create a family (with a
 * watch, from the bind flow) and edit it, its picture, its members and watches, dissolving it,
 * handing the manager role on, leaving it, taking a watch out of it, and the recommended
 * pictures (a family's here; a watch's and a user's for WatchCalls and ProfileCalls). A family's
 * picture (the bytes of the "familyHead" part) is kept in family.data "picture".
 */
final class FamilyCalls {

	/** How many recommended pictures the picture dialog shows. */
	static final int RECOMMENDED = 8;

	private FamilyCalls() {
	}

	static void install(StandInServer s) {
		// hm/group/create/{userId}/{deviceId}, multipart: groupName and the picture (familyHead).
		// The user manages the new family; a watch in the user's list (deviceId not 0) moves into it.
		// 23320 with the new groupId; 23324 no name or no such user.
		s.route("*", "hm/group/create", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			String name = call.param("groupName");
			if (user == null || name == null || name.trim().isEmpty()) {
				return Reply.fail(23324);
			}
			Family family = s.addFamily(name.trim(), user);
			keepPicture(family, call.files.get("familyHead"));
			Watch watch = call.segments.size() < 2 ? null : s.watches.get(StandInServer.intOf(call.segments.get(1)));
			if (watch != null && watch.userIds.contains(user.id)) {
				moveInto(s, family, watch);
			}
			return Reply.ok(23320, family.groupId);
		});
		// hm/group/update/{groupId}/{userId}, multipart: the manager renames the family; a picture
		// with bytes replaces the old one. 23324 not the manager or no name.
		s.route("*", "hm/group/update", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			String name = call.param("groupName");
			if (family == null || family.managerUserId != userId || name == null || name.trim().isEmpty()) {
				return Reply.fail(23324);
			}
			family.name = name.trim();
			keepPicture(family, call.files.get("familyHead"));
			return Reply.ok(23320, null);
		});
		// hm/group/faceimg/{groupId}/{1 small | 2 big}: the family's picture, HTTP 201 with the
		// bytes; 404 when it has none.
		s.route("GET", "hm/group/faceimg", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			byte[] picture = family == null ? null : (byte[]) family.data.get("picture");
			return picture == null ? Reply.raw(404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8))
					: Reply.raw(201, "image/jpeg", picture);
		});
		// hm/group/dissolution/{groupId}/{userId}: the manager dissolves the family; its watches
		// belong to no family and its members no longer see the watches they did not bind.
		s.route("DELETE", "hm/group/dissolution", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			if (family == null || family.managerUserId != userId) {
				return Reply.fail(23521);
			}
			for (int deviceId : family.deviceIds) {
				Watch watch = s.watches.get(deviceId);
				if (watch != null) {
					watch.groupId = 0;
					watch.userIds.removeIf(id -> id != watch.managerUserId);
				}
			}
			s.families.remove(family.groupId);
			return Reply.ok(23520, null);
		});
		// hm/group/out/{groupId}/{userId}/{deviceId}: the watch leaves the family, asked for by the
		// user who bound it or the family's manager. 23330 done, 23331 refused.
		s.route("DELETE", "hm/group/out", call -> {
			Family family = s.families.get(StandInServer.intOf(call.segments.get(0)));
			int userId = StandInServer.intOf(call.segments.get(1));
			Watch watch = s.watches.get(StandInServer.intOf(call.segments.get(2)));
			if (family == null || watch == null || !family.deviceIds.contains(watch.deviceId)
					|| (userId != watch.managerUserId && userId != family.managerUserId)) {
				return Reply.fail(23331);
			}
			family.deviceIds.remove(Integer.valueOf(watch.deviceId));
			watch.groupId = 0;
			watch.userIds.removeIf(id -> id != watch.managerUserId);
			return Reply.ok(23330, null);
		});
		recommendedPictures(s, "home", 60);
	}

	/**
	 * The recommended pictures of one kind (home, device, person): oms/app/recommend_{kind}_images
	 * lists eight as absolute URLs of this server, oms/app/images/{kind}/{n}.png serves picture n,
	 * a square of side + n pixels, each in its own colour.
	 */
	static void recommendedPictures(StandInServer s, String kind, int side) {
		s.route("GET", "oms/app/recommend_" + kind + "_images", call -> {
			List<Object> urls = new ArrayList<>();
			for (int i = 1; i <= RECOMMENDED; i++) {
				urls.add(s.baseUrl() + "oms/app/images/" + kind + "/" + i + ".png");
			}
			return Reply.ok(0, urls);
		});
		s.route("GET", "oms/app/images/" + kind, call -> {
			int n = StandInServer.intOf(call.segments.get(0).replace(".png", ""));
			if (n < 1 || n > RECOMMENDED) {
				return Reply.raw(404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
			}
			return Reply.raw(200, "image/png", png(side + n, 0xff000000 | (n * 0x1f3a57 & 0xffffff)));
		});
	}

	/** A file part with bytes becomes the family's picture. */
	private static void keepPicture(Family family, List<Part> parts) {
		if (parts != null && !parts.isEmpty() && parts.get(0).data.length > 0) {
			family.data.put("picture", parts.get(0).data);
		}
	}

	/** The watch leaves its family, if any, for this one. */
	static void moveInto(StandInServer s, Family family, Watch watch) {
		Family former = s.families.get(watch.groupId);
		if (former != null && former != family) {
			former.deviceIds.remove(Integer.valueOf(watch.deviceId));
		}
		s.join(family, watch);
	}

	/** A square PNG of one colour (ARGB), written without any image library. */
	static byte[] png(int size, int argb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < size; x++) {
				raw.write(argb >> 16 & 0xff);
				raw.write(argb >> 8 & 0xff);
				raw.write(argb & 0xff);
			}
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
			raw.writeTo(out);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, size);
		writeInt(header, size);
		header.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", deflated.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		writeInt(png, data.length);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		png.write(typeBytes);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16 & 0xff);
		out.write(value >>> 8 & 0xff);
		out.write(value & 0xff);
	}
}
