package com.rentavia.stub;

import com.google.gson.Gson;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.Watch;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's calls behind the map (part of the stand-in for the watch cloud server): where
 * a watch has been, a locate request, and a watch's fences.
 *
 * A watch keeps every position it reported in data "track" (oldest first; {@link #report}); its last
 * one is also its lat/lng/address/reportedDate. Where its wearer is now, which the watch reports when
 * asked to locate (instruction "CR"), is data "wearer" ({@link #moveWearer}). Its fences are data
 * "geofences".
 *
 * The legacy calls of webService.WebService come as POST OpenAPIV3.asmx/&lt;Method&gt; with form fields,
 * and are answered with the bare result string (no envelope): JSON with an int "state" (0 ok, 2002
 * no data) or a plain number.
 */
public final class MapCalls {

	/** The legacy service's path under the server's base URL (Constats.HTTP_URL). */
	static final String ASMX = "OpenAPIV3.asmx";
	private static final int STATE_OK = 0;
	private static final int STATE_NO_DATA = 2002;
	private static final Gson GSON = new Gson();

	private MapCalls() {
	}

	static void install(StandInServer s) {
		// One watch's positions in a time range: DeviceID, StartTime, EndTime ("yyyy/M/d H:mm:ss"),
		// ShowLBS (0 = satellite fixes only), SelectCount (at most this many, the first ones).
		legacy(s, "GetDevicesHistory", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			Date start = parse(call.param("StartTime"));
			Date end = parse(call.param("EndTime"));
			if (watch == null || start == null || end == null) {
				return state(STATE_NO_DATA);
			}
			boolean lbs = !"0".equals(call.param("ShowLBS"));
			int max = call.param("SelectCount") == null ? Integer.MAX_VALUE : StandInServer.intOf(call.param("SelectCount"));
			List<Map<String, Object>> track = track(watch);
			List<Object> devices = new ArrayList<>();
			for (int i = 0; i < track.size() && devices.size() < max; i++) {
				Map<String, Object> point = track.get(i);
				Date time = parse((String) point.get("time"));
				if (time.before(start) || time.after(end) || (!lbs && (Integer) point.get("g") == 0)) {
					continue;
				}
				devices.add(historyPoint(track, i));
			}
			if (devices.isEmpty()) {
				return state(STATE_NO_DATA);
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("state", STATE_OK);
			result.put("devices", devices);
			return json(result);
		});

		// Adds a fence (GeofenceID 0) or changes one: DeviceID, GeofenceName, Lat, Lng, Radius. The
		// result is the fence's id; "0" when the fence to change isn't the watch's, "-1" for no watch
		// or a fence without a name, centre or radius.
		legacy(s, "SaveGeofence", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			String name = call.param("GeofenceName");
			if (watch == null || empty(name) || !number(call.param("Lat")) || !number(call.param("Lng"))
					|| !number(call.param("Radius"))) {
				return text("-1");
			}
			int id = call.param("GeofenceID") == null ? 0 : StandInServer.intOf(call.param("GeofenceID"));
			if (id <= 0) {
				return text(addFence(s, watch, name.trim(), call.param("Lat"), call.param("Lng"), call.param("Radius")) + "");
			}
			Map<String, Object> fence = fence(watch, id);
			if (fence == null) {
				return text("0");
			}
			fence.put("fenceName", name.trim());
			fence.put("lat", call.param("Lat"));
			fence.put("lng", call.param("Lng"));
			fence.put("radius", call.param("Radius"));
			return text(id + "");
		});

		// The watch's fences, oldest first: {geofenceID, fenceName, lng, lat, radius, createTime}.
		legacy(s, "GetGeofence", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			if (watch == null || geofences(watch).isEmpty()) {
				return state(STATE_NO_DATA);
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> fence : geofences(watch)) {
				list.add(new LinkedHashMap<>(fence));
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("state", STATE_OK);
			result.put("geofences", list);
			return json(result);
		});

		// Removes one of the watch's fences: "1" removed, "0" no such fence of this watch.
		legacy(s, "DelGeofence", call -> {
			Watch watch = s.watch(call.param("DeviceID"));
			Map<String, Object> fence = watch == null || call.param("GeofenceID") == null ? null
					: fence(watch, StandInServer.intOf(call.param("GeofenceID")));
			if (fence == null) {
				return text("0");
			}
			geofences(watch).remove(fence);
			return text("1");
		});
	}

	/** A new fence of the watch; returns its id. */
	public static int addFence(StandInServer s, Watch watch, String name, String lat, String lng, String radius) {
		Map<String, Object> fence = new ConcurrentHashMap<>();
		fence.put("geofenceID", s.newId());
		fence.put("fenceName", name);
		fence.put("lat", lat);
		fence.put("lng", lng);
		fence.put("radius", radius);
		fence.put("createTime", StandInServer.now());
		geofences(watch).add(fence);
		return (Integer) fence.get("geofenceID");
	}

	/**
	 * What a watch that took an instruction does for the map: "CR" (locate now) makes it report where
	 * its wearer is; "MONITOR,&lt;phone&gt;" makes it call that phone (kept as data "monitor"). Call it
	 * from the instruction route once the watch took the instruction.
	 */
	public static void instruction(Watch watch, String instruction) {
		if ("CR".equals(instruction)) {
			double[] wearer = (double[]) watch.data.get("wearer");
			String address = (String) watch.data.get("wearerAddress");
			if (wearer == null) {
				report(watch, watch.lat, watch.lng, watch.address, StandInServer.now());
			} else {
				report(watch, wearer[0], wearer[1], address, StandInServer.now());
			}
		} else if (instruction.startsWith("MONITOR,")) {
			watch.data.put("monitor", instruction.substring("MONITOR,".length()));
		}
	}

	/** The wearer is now at this place; the watch reports it when asked to locate. */
	public static void moveWearer(Watch watch, double lat, double lng, String address) {
		watch.data.put("wearer", new double[] {lat, lng});
		watch.data.put("wearerAddress", address);
	}

	/**
	 * The watch reports a satellite fix at time ("yyyy-MM-dd HH:mm:ss"): it joins the track in time
	 * order, and becomes the watch's last position unless an older one.
	 */
	public static void report(Watch watch, double lat, double lng, String address, String time) {
		Map<String, Object> point = new LinkedHashMap<>();
		point.put("lat", lat);
		point.put("lng", lng);
		point.put("address", address);
		point.put("time", time);
		point.put("g", 1);
		List<Map<String, Object>> track = track(watch);
		synchronized (track) {
			int at = track.size();
			while (at > 0 && ((String) track.get(at - 1).get("time")).compareTo(time) > 0) {
				at--;
			}
			track.add(at, point);
			if (at == track.size() - 1) {
				watch.lat = lat;
				watch.lng = lng;
				watch.address = address;
				watch.reportedDate = time;
			}
		}
	}

	/** The watch's reported positions, oldest first: {lat, lng, address, time, g (0 LBS, 1 GPS, 2 WIFI)}. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> track(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("track", k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	/** The watch's fences, oldest first: {geofenceID, fenceName, lat, lng, radius, createTime}. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> geofences(Watch watch) {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("geofences", k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	/**
	 * A track point as the footprint screens read it: pt time, lat/lng, s speed (km/h) and c course
	 * (degrees) from the point before, g fix kind, stop 1 when the watch stayed there until the next
	 * report, stm the minutes it stayed.
	 */
	private static Map<String, Object> historyPoint(List<Map<String, Object>> track, int i) {
		Map<String, Object> point = track.get(i);
		double lat = (Double) point.get("lat");
		double lng = (Double) point.get("lng");
		Date time = parse((String) point.get("time"));
		double speed = 0;
		double course = 0;
		if (i > 0) {
			Map<String, Object> before = track.get(i - 1);
			double hours = (time.getTime() - parse((String) before.get("time")).getTime()) / 3600000.0;
			double km = distanceKm((Double) before.get("lat"), (Double) before.get("lng"), lat, lng);
			speed = hours > 0 ? km / hours : 0;
			course = bearing((Double) before.get("lat"), (Double) before.get("lng"), lat, lng);
		}
		long stayedMinutes = 0;
		for (int j = i + 1; j < track.size(); j++) {
			Map<String, Object> next = track.get(j);
			if ((Double) next.get("lat") != lat || (Double) next.get("lng") != lng) {
				break;
			}
			stayedMinutes = (parse((String) next.get("time")).getTime() - time.getTime()) / 60000;
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("pt", point.get("time"));
		item.put("lat", lat + "");
		item.put("lng", lng + "");
		item.put("c", Math.round(course) + "");
		item.put("s", String.format(Locale.ROOT, "%.1f", speed));
		item.put("stop", stayedMinutes > 0 ? 1 : 0);
		item.put("g", point.get("g"));
		item.put("stm", stayedMinutes + "");
		return item;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double bearing(double lat1, double lng1, double lat2, double lng2) {
		double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
		double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
				- Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	private static Map<String, Object> fence(Watch watch, int geofenceId) {
		for (Map<String, Object> fence : geofences(watch)) {
			if (((Integer) fence.get("geofenceID")) == geofenceId) {
				return fence;
			}
		}
		return null;
	}

	private static void legacy(StandInServer s, String method, StandInServer.Handler handler) {
		s.route("POST", ASMX + "/" + method, handler);
	}

	/** A time as the app sends it ("yyyy/M/d H:mm:ss", fields maybe unpadded) or as kept ("yyyy-MM-dd HH:mm:ss"). */
	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d H:m:s", Locale.ROOT);
		format.setLenient(false);
		try {
			return format.parse(text.trim().replace('-', '/'));
		} catch (ParseException e) {
			return null;
		}
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static boolean number(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static Reply state(int state) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("state", state);
		return json(result);
	}

	private static Reply json(Object result) {
		return text(GSON.toJson(result));
	}

	private static Reply text(String result) {
		return Reply.raw(200, "text/plain;charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
	}
}
