package com.rentavia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain stand-in for the watch cloud server the app talks to (Constats.RENTAVIA_HTTP_URL), with
 * all its data in memory. It runs on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free
 * port. Point the app at it by setting the system property "rentavia.server.url" to baseUrl()
 * before util.Constats is loaded.
 *
 * Calls are registered with route(method, pathPrefix, handler); the longest matching prefix wins.
 * Every reply is the app's envelope {"success":bool,"code":int,"data":...}. An unknown path gets
 * HTTP 404 with {"success":false,"code":404,"data":null}; a handler that throws gets HTTP 500 with
 * code 500. Request fields are read from the query, a JSON body, a form body or multipart parts.
 */
public class StandInServer {

	/** One server call. */
	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	/** What a handler gets from the request. */
	public static final class Call {
		public final String method;
		/** Path without the leading and trailing '/', e.g. "hm/user/login". */
		public final String path;
		/** Path segments after the route prefix, e.g. ["12", "3"] for prefix "hm/user/relieve". */
		public final List<String> segments;
		/** The path after the route prefix, '/' kept (for values such as a Base64 time zone). */
		public final String rest;
		public final Map<String, String> query;
		/** Query fields, overridden by the body's fields (JSON members as strings, form fields, multipart text parts). */
		public final Map<String, String> params;
		/** The parsed JSON body, or null when the body is not JSON. */
		public final JsonElement json;
		/** Multipart file parts by part name. */
		public final Map<String, List<Part>> files;
		/** Request headers, names in lower case. */
		public final Map<String, String> headers;

		Call(String method, String path, String rest, Map<String, String> query, Map<String, String> params,
				JsonElement json, Map<String, List<Part>> files, Map<String, String> headers) {
			this.method = method;
			this.path = path;
			this.rest = rest;
			List<String> segs = new ArrayList<>();
			if (!rest.isEmpty()) {
				Collections.addAll(segs, rest.split("/", -1));
			}
			this.segments = Collections.unmodifiableList(segs);
			this.query = query;
			this.params = params;
			this.json = json;
			this.files = files;
			this.headers = headers;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** A multipart file part. */
	public static final class Part {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** The envelope's values. */
	public static final class Reply {
		public final boolean success;
		public final int code;
		public final Object data;

		public Reply(boolean success, int code, Object data) {
			this.success = success;
			this.code = code;
			this.data = data;
		}

		public static Reply ok(int code, Object data) {
			return new Reply(true, code, data);
		}

		public static Reply fail(int code) {
			return new Reply(false, code, null);
		}

		/** Bytes sent as they are, without the envelope (pictures, files, plain text). */
		public static Reply raw(int status, String contentType, byte[] body) {
			Reply reply = new Reply(true, status, null);
			reply.contentType = contentType;
			reply.body = body;
			return reply;
		}

		String contentType;
		byte[] body;
	}

	/** An account. password is the plain text; token is the one handed out at the last login. */
	public static final class User {
		public final int id;
		public final String phone;
		public volatile String password;
		public volatile String name;
		public volatile String token;
		public volatile int sex = 1;
		public volatile String birthday = "1960-01-01";
		public final String createDate = now();
		public final Map<String, Object> data = new ConcurrentHashMap<>();

		User(int id, String phone, String password, String name) {
			this.id = id;
			this.phone = phone;
			this.password = password;
			this.name = name;
		}
	}

	private static final class Route {
		final String method;
		final String prefix;
		final Handler handler;

		Route(String method, String prefix, Handler handler) {
			this.method = method;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	/**
	 * A watch as a factory registers it (imei, sn), with the profile of its wearer and what it last
	 * reported. Areas of calls keep their own data of a watch in {@link #data}.
	 */
	public static final class Watch {
		public final int deviceId;
		public final int deviceInfoId;
		/** The wearer's user id, under which the watch's picture is kept. */
		public final int deviceUserId;
		public final String imei;
		public final String sn;
		public volatile String model;
		public volatile String name;
		public volatile String mobilePhone = "";
		public volatile int sex = 1;
		public volatile String birthday = "2000-01-01";
		/** The user who bound it, 0 while it is unbound. */
		public volatile int managerUserId;
		/** The users who see it in their watch lists. */
		public final List<Integer> userIds = new CopyOnWriteArrayList<>();
		public volatile int groupId;
		public volatile double lat;
		public volatile double lng;
		public volatile String address = "";
		public volatile boolean online = true;
		public volatile String reportedDate = "";
		public final Map<String, Object> data = new ConcurrentHashMap<>();

		Watch(int deviceId, int deviceInfoId, int deviceUserId, String imei, String sn, String model, String name) {
			this.deviceId = deviceId;
			this.deviceInfoId = deviceInfoId;
			this.deviceUserId = deviceUserId;
			this.imei = imei;
			this.sn = sn;
			this.model = model;
			this.name = name;
		}
	}

	/** A family: its manager, its app users and its watches. */
	public static final class Family {
		public final int groupId;
		public volatile String name;
		public volatile int managerUserId;
		public final String createDate;
		public final List<Integer> userIds = new CopyOnWriteArrayList<>();
		public final List<Integer> deviceIds = new CopyOnWriteArrayList<>();
		public final Map<String, Object> data = new ConcurrentHashMap<>();

		Family(int groupId, String name, int managerUserId, String createDate) {
			this.groupId = groupId;
			this.name = name;
			this.managerUserId = managerUserId;
			this.createDate = createDate;
		}
	}

	// In-memory store.
	public final Map<Integer, User> users = new ConcurrentHashMap<>();
	public final Map<Integer, Watch> watches = new ConcurrentHashMap<>();
	public final Map<Integer, Family> families = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1000);

	private final List<Route> routes = new CopyOnWriteArrayList<>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final HttpServer server;
	private final ExecutorService executor;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		// Each area of calls registers its routes here.
		MainScreenCalls.install(this);
		RemindCalls.install(this);
		VoiceCalls.install(this);
		AccountCalls.install(this);
		FamilyMemberCalls.install(this);
		NoticeCalls.install(this);
		WatchSettingsCalls.install(this);
		WatchCalls.install(this);
		DeviceNoticeCalls.install(this);
		ProfileCalls.install(this);
		BindCalls.install(this);
		FamilyCalls.install(this);
		MapCalls.install(this);
		LegacyCalls.install(this);
		PhoneBookCalls.install(this);
	}

	/** A running server on a free port of 127.0.0.1. */
	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Registers a call. method "*" matches any method; the prefix is matched on whole segments. */
	public void route(String method, String pathPrefix, Handler handler) {
		routes.add(new Route(method, trimSlashes(pathPrefix), handler));
	}

	public int newId() {
		return nextId.incrementAndGet();
	}

	public User addUser(String phone, String password, String name) {
		User user = new User(newId(), phone, password, name);
		users.put(user.id, user);
		return user;
	}

	/** A watch made by the factory: known by imei and sn, bound to nobody yet. */
	public Watch addWatch(String imei, String sn, String model, String name) {
		Watch watch = new Watch(newId(), newId(), newId(), imei, sn, model, name);
		watches.put(watch.deviceId, watch);
		return watch;
	}

	/** The user binds the watch: it shows in the user's lists and the user manages it. */
	public void bind(User user, Watch watch) {
		watch.managerUserId = user.id;
		if (!watch.userIds.contains(user.id)) {
			watch.userIds.add(user.id);
		}
	}

	/** A new family managed by the user, who is its first member. */
	public Family addFamily(String name, User manager) {
		Family family = new Family(newId(), name, manager.id, now());
		family.userIds.add(manager.id);
		families.put(family.groupId, family);
		return family;
	}

	/** The watch joins the family; the family's users see it. */
	public void join(Family family, Watch watch) {
		watch.groupId = family.groupId;
		if (!family.deviceIds.contains(watch.deviceId)) {
			family.deviceIds.add(watch.deviceId);
		}
		for (int userId : family.userIds) {
			if (!watch.userIds.contains(userId)) {
				watch.userIds.add(userId);
			}
		}
	}

	/** The user joins the family: a member who sees the family's watches. */
	public void join(Family family, User user) {
		if (!family.userIds.contains(user.id)) {
			family.userIds.add(user.id);
		}
		for (int deviceId : family.deviceIds) {
			Watch watch = watches.get(deviceId);
			if (watch != null && !watch.userIds.contains(user.id)) {
				watch.userIds.add(user.id);
			}
		}
	}

	/** The watch with this deviceId as the app sends it, or null for none or a value that is no number. */
	public Watch watch(String deviceId) {
		if (deviceId == null || !deviceId.trim().matches("\\d+")) {
			return null;
		}
		return watches.get(intOf(deviceId));
	}

	public Watch watchByImei(String imei) {
		for (Watch watch : watches.values()) {
			if (watch.imei.equals(imei)) {
				return watch;
			}
		}
		return null;
	}

	/** The watches in the user's lists, oldest first. */
	public List<Watch> watchesOf(int userId) {
		List<Watch> list = new ArrayList<>();
		for (Watch watch : watches.values()) {
			if (watch.userIds.contains(userId)) {
				list.add(watch);
			}
		}
		list.sort((a, b) -> Integer.compare(a.deviceId, b.deviceId));
		return list;
	}

	/** The families the user belongs to, oldest first. */
	public List<Family> familiesOf(int userId) {
		List<Family> list = new ArrayList<>();
		for (Family family : families.values()) {
			if (family.userIds.contains(userId)) {
				list.add(family);
			}
		}
		list.sort((a, b) -> Integer.compare(a.groupId, b.groupId));
		return list;
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
	}

	public static int intOf(String value) {
		return Integer.parseInt(value.trim());
	}

	public User userByPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public User userByToken(String token) {
		for (User user : users.values()) {
			if (token != null && token.equals(user.token)) {
				return user;
			}
		}
		return null;
	}

	// ---- HTTP plumbing ----

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
			String path = trimSlashes(exchange.getRequestURI().getPath());
			Route route = find(method, path);
			int status = 200;
			Reply reply;
			if (route == null) {
				status = 404;
				reply = Reply.fail(404);
			} else {
				String rest = trimSlashes(path.substring(route.prefix.length()));
				try {
					Call call = readCall(exchange, method, path, rest);
					// A request carrying the token of an ended session gets 2205/2204 instead.
					Reply ended = AccountCalls.endedSession(this, call);
					reply = ended != null ? ended : route.handler.handle(call);
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					reply = Reply.fail(500);
				}
			}
			byte[] body;
			if (reply.body != null) {
				status = reply.code;
				body = reply.body;
				exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			} else {
				Map<String, Object> envelope = new LinkedHashMap<>();
				envelope.put("success", reply.success);
				envelope.put("code", reply.code);
				envelope.put("data", reply.data);
				body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			}
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private Route find(String method, String path) {
		Route best = null;
		for (Route r : routes) {
			boolean methodOk = r.method.equals("*") || r.method.equalsIgnoreCase(method);
			boolean pathOk = path.equals(r.prefix) || r.prefix.isEmpty() || path.startsWith(r.prefix + "/");
			if (methodOk && pathOk && (best == null || r.prefix.length() > best.prefix.length())) {
				best = r;
			}
		}
		return best;
	}

	private Call readCall(HttpExchange exchange, String method, String path, String rest) throws IOException {
		Map<String, String> headers = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
			if (!h.getValue().isEmpty()) {
				headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
			}
		}
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		Map<String, String> params = new LinkedHashMap<>(query);
		Map<String, List<Part>> files = new LinkedHashMap<>();
		JsonElement json = null;

		byte[] body = readAll(exchange.getRequestBody());
		String contentType = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, headers.get("content-type"), params, files);
		} else if (contentType.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		} else if (body.length > 0) {
			json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (json.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					params.put(e.getKey(), v.isJsonNull() ? null
							: v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			}
		}
		return new Call(method, path, rest, query, params, json, files, headers);
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return fields;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** Text parts go to params, parts with a filename to files. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, List<Part>> files) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = p.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		// ISO-8859-1 maps bytes to chars one to one, so file bytes survive the round trip.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] chunks = all.split(java.util.regex.Pattern.quote("--" + boundary), -1);
		for (int i = 1; i < chunks.length; i++) {
			String chunk = chunks[i];
			if (chunk.startsWith("--")) {
				break;
			}
			int headerEnd = chunk.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String partHeaders = chunk.substring(0, headerEnd);
			String content = chunk.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = null;
			String fileName = null;
			String type = null;
			for (String line : partHeaders.split("\r\n")) {
				String lower = line.toLowerCase(Locale.ROOT);
				if (lower.startsWith("content-disposition:")) {
					name = headerParam(line, "name");
					fileName = headerParam(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					type = line.substring("content-type:".length()).trim();
				}
			}
			if (name == null) {
				continue;
			}
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(fileName, type, data));
			} else {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	/** The value of key="value" in a Content-Disposition line. */
	private static String headerParam(String line, String key) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String trimSlashes(String s) {
		int start = 0;
		int end = s.length();
		while (start < end && s.charAt(start) == '/') {
			start++;
		}
		while (end > start && s.charAt(end - 1) == '/') {
			end--;
		}
		return s.substring(start, end);
	}

	/** Starts a server for manual runs. Arguments, optional: phone password name, repeated, add users. */
	public static void main(String[] args) throws Exception {
		StandInServer s = start();
		for (int i = 0; i + 2 < args.length; i += 3) {
			s.addUser(args[i], args[i + 1], args[i + 2]);
		}
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}
}
