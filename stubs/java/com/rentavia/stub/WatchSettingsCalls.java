package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Part;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.Watch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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

	private WatchSettingsCalls() {
	}

	static void install(StandInServer s) {
		// The daily step target: code 31100, data.instruction an int (0 when none was set).
		s.route("GET", "hm/device/steps/aim", call -> {
			Watch watch = s.watch(call.segments.get(0));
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
			Watch watch = s.watch(call.segments.get(0));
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


		// ---- greeting cards (api.md §6): multipart, part "greet" = [voice .amr,] card picture ----
		s.route("POST", "hm/device/cards", call -> {
			Watch watch = s.watch(call.param("deviceId"));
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

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cards(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("cards",
				k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	private static String or(String value, String otherwise) {
		return value == null ? otherwise : value;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
