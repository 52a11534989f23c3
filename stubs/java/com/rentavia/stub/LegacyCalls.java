package com.rentavia.stub;

import com.google.gson.Gson;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.Watch;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls behind the oldest settings screen (activity.Setting and the screens
 * it opens; part of the stand-in for the watch cloud server): a watch's settings, a command sent to
 * it and the watch's answer, on the legacy service (POST OpenAPIV3.asmx/&lt;Method&gt;, form fields,
 * the bare result string as the reply).
 *
 * A watch's settings are data "legacySettings" (name to text); the commands sent to it are data
 * "legacyCommands" (command id to command). An online watch takes a command at once, so its setting
 * changes and the watch's answer is there when the app asks for it.
 */
public final class LegacyCalls {

	private static final int STATE_OK = 0;
	private static final int STATE_NO_DATA = 2002;
	private static final Gson GSON = new Gson();

	/** The settings GetDeviceSetInfo returns, with a new watch's values. */
	private static final String[][] DEFAULTS = {{"bmd", ""}, {"sos1", ""}, {"sos2", ""}, {"sos3", ""},
			{"dhb", ""}, {"centerPhone", ""}, {"uploadTime", "60"}, {"workTime", "10"}, {"remove", "1"}};

	/** The setting each command type writes its parameter to. */
	private static final Map<String, String> COMMAND_SETTING = new HashMap<>();

	static {
		COMMAND_SETTING.put("UPLOAD", "uploadTime");
		COMMAND_SETTING.put("D1", "uploadTime");
		COMMAND_SETTING.put("WORKTIME", "workTime");
		COMMAND_SETTING.put("CENTER", "centerPhone");
		COMMAND_SETTING.put("S2", "centerPhone");
		COMMAND_SETTING.put("WHITELIST1", "bmd");
		COMMAND_SETTING.put("PHB", "dhb");
		COMMAND_SETTING.put("REMOVE", "remove");
		COMMAND_SETTING.put("MONITOR", "monitorPhone");
		COMMAND_SETTING.put("LZ", "languageAndTimeZone");
		COMMAND_SETTING.put("POWERON", "bootTime");
		COMMAND_SETTING.put("PASSWORD", "password");
	}

	private LegacyCalls() {
	}

	static void install(StandInServer s) {
		// The watch's settings: DeviceID -> {state, bmd, sos1..3, dhb, centerPhone, uploadTime, workTime, remove}.
		legacy(s, "GetDeviceSetInfo", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			Map<String, Object> result = new LinkedHashMap<>();
			if (watch == null) {
				result.put("state", STATE_NO_DATA);
				return text(GSON.toJson(result));
			}
			result.put("state", STATE_OK);
			for (String[] setting : DEFAULTS) {
				result.put(setting[0], setting(watch, setting[0]));
			}
			return text(GSON.toJson(result));
		});
		// A command: DeviceID, CommandType, Paramter -> the command id, or -1 no such watch, -2 watch
		// offline, -4 a command the watch doesn't know.
		legacy(s, "SendCommandByAPP", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			if (watch == null) {
				return text("-1");
			}
			if (!watch.online) {
				return text("-2");
			}
			String type = call.param("CommandType");
			String param = call.param("Paramter") == null ? "" : call.param("Paramter");
			if (type == null) {
				return text("-4");
			}
			if (type.equals("SOS") || type.equals("S8")) {
				String[] numbers = (param + ",,").split(",", -1);
				settings(watch).put("sos1", numbers[0]);
				settings(watch).put("sos2", numbers[1]);
				settings(watch).put("sos3", numbers[2]);
			} else if (type.equals("POWEROFF") || type.equals("S81")) {
				watch.online = false;
			} else if (COMMAND_SETTING.containsKey(type)) {
				settings(watch).put(COMMAND_SETTING.get(type), param);
			} else {
				return text("-4");
			}
			int id = s.newId();
			Map<String, Object> command = new LinkedHashMap<>();
			command.put("type", type);
			command.put("param", param);
			commands(watch).put(id, command);
			return text(id + "");
		});
		// The watch's answer to a command: CommandID -> {state, isResponse (1 answered), response}.
		legacy(s, "GetResponse", call -> {
			int id = StandInServer.intOf(call.param("CommandID"));
			Map<String, Object> result = new LinkedHashMap<>();
			for (Watch watch : s.watches.values()) {
				Map<String, Object> command = commands(watch).get(id);
				if (command != null) {
					result.put("state", STATE_OK);
					// Taken at once by an online watch; a watch switched off by it answered before it went.
					boolean answered = watch.online || "POWEROFF".equals(command.get("type"))
							|| "S81".equals(command.get("type"));
					result.put("isResponse", answered ? 1 : 0);
					result.put("response", answered ? command.get("type") + ",OK" : "");
					return text(GSON.toJson(result));
				}
			}
			result.put("state", STATE_NO_DATA);
			return text(GSON.toJson(result));
		});
	}

	/** A setting of the watch as GetDeviceSetInfo returns it (e.g. "dhb", "centerPhone"). */
	public static String setting(Watch watch, String name) {
		String value = settings(watch).get(name);
		if (value != null) {
			return value;
		}
		for (String[] setting : DEFAULTS) {
			if (setting[0].equals(name)) {
				return setting[1];
			}
		}
		return "";
	}

	/** What the watch holds as a setting, as if set on the watch itself. */
	public static void setSetting(Watch watch, String name, String value) {
		settings(watch).put(name, value);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> settings(Watch watch) {
		return (Map<String, String>) watch.data.computeIfAbsent("legacySettings", k -> new ConcurrentHashMap<String, String>());
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, Map<String, Object>> commands(Watch watch) {
		return (Map<Integer, Map<String, Object>>) watch.data.computeIfAbsent("legacyCommands",
				k -> new ConcurrentHashMap<Integer, Map<String, Object>>());
	}

	private static void legacy(StandInServer s, String method, StandInServer.Handler handler) {
		s.route("POST", "OpenAPIV3.asmx/" + method, handler);
	}

	private static Reply text(String result) {
		return Reply.raw(200, "text/plain;charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
	}
}
