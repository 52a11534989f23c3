package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Part;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls of the user's own profile and the app itself (part of the stand-in
 * for the watch cloud server): change the name, sex or birthday, check and
 * change the password, the pictures recommended for a user, the app's newest version with its file
 * to download, the start-up promotion, and the web pages (about, help, agreement, ...) under hm/page/.
 *
 * The newest version and the promotion are what the server holds: publish() puts a version and its
 * file up, withdraw() takes it down; promote() starts a promotion page, endPromotion() ends it.
 * Without them, hm/version answers success false and hm/activity an empty "data".
 */
public final class ProfileCalls {

	/** The pages under hm/page/ by file name: their titles. */
	private static final Map<String, String> PAGES = new LinkedHashMap<>();

	static {
		PAGES.put("about.html", "About Rentavia");
		PAGES.put("help.html", "Help");
		PAGES.put("agreement.html", "User agreement");
		PAGES.put("account_problem.html", "Account problems");
		PAGES.put("home_introduce.html", "Families");
		PAGES.put("home_chat_introduce.html", "Family chat");
	}

	/** Per server: the published version, its file, the promotion. */
	private static final Map<StandInServer, ProfileCalls> STATE = new WeakHashMap<>();

	private volatile String version;
	private volatile String fileName;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private volatile String promotion;

	private ProfileCalls() {
	}

	static void install(StandInServer s) {
		ProfileCalls p = new ProfileCalls();
		synchronized (STATE) {
			STATE.put(s, p);
		}
		// Eight pictures a user may pick for themself (picture n is a square of 50 + n pixels).
		FamilyCalls.recommendedPictures(s, "person", 50);
		// Change one field of the profile: userId and one of userName, sex, birthday (yyyy-MM-dd).
		// 23110 done, 23111 not done.
		s.route("PUT", "hm/user/info", call -> {
			User user = user(s, call.param("userId"));
			if (user == null) {
				return Reply.fail(23111);
			}
			String name = call.param("userName");
			String sex = call.param("sex");
			String birthday = call.param("birthday");
			if (name != null) {
				user.name = name;
			} else if (sex != null) {
				user.sex = StandInServer.intOf(sex);
			} else if (birthday != null) {
				user.birthday = birthday;
			} else {
				return Reply.fail(23111);
			}
			return Reply.ok(23110, null);
		});
		// Is this the password? mobilePhone, passWord (AES). 23114 yes, 23113 no.
		s.route("POST", "hm/user/checkpassword", call -> {
			User user = s.userByPhone(call.param("mobilePhone"));
			String password = AccountCalls.decrypt(call.param("passWord"));
			return user != null && user.password.equals(password) ? Reply.ok(23114, null) : Reply.fail(23113);
		});
		// New password: userId, originalPassWord and revisePassWord (AES). 23113 the old one is wrong,
		// 23111 no such user or no new password.
		s.route("POST", "hm/user/revise", call -> {
			User user = user(s, call.param("userId"));
			String original = AccountCalls.decrypt(call.param("originalPassWord"));
			String revised = AccountCalls.decrypt(call.param("revisePassWord"));
			if (user == null || revised == null || revised.isEmpty()) {
				return Reply.fail(23111);
			}
			if (!user.password.equals(original)) {
				return Reply.fail(23113);
			}
			user.password = revised;
			return Reply.ok(23110, null);
		});
		// The newest version of the app: data {version, url of its file}.
		s.route("GET", "hm/version", call -> {
			if (p.version == null) {
				return Reply.fail(0);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("version", p.version);
			data.put("url", s.baseUrl() + "hm/download/" + p.fileName);
			return Reply.ok(0, data);
		});
		// A published file: hm/download/{name}.
		s.route("GET", "hm/download", call -> {
			byte[] file = p.files.get(call.rest);
			return file == null ? Reply.raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8))
					: Reply.raw(200, "application/vnd.android.package-archive", file);
		});
		// The promotion running now: data = its page's URL, or "" when there is none.
		s.route("GET", "hm/activity", call -> Reply.ok(0,
				p.promotion == null ? "" : s.baseUrl() + "hm/page/promotion/" + p.promotion + ".html"));
		// The pages: hm/page/{name}.html (the query, e.g. the language, is not read) and the
		// promotion's page hm/page/promotion/{name}.html.
		s.route("GET", "hm/page", call -> {
			String title = PAGES.get(call.rest);
			if (title == null && p.promotion != null && call.rest.equals("promotion/" + p.promotion + ".html")) {
				title = p.promotion;
			}
			if (title == null) {
				return Reply.raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
			}
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1></body></html>";
			return Reply.raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Puts up a new version of the app with its file; hm/version offers it from now on. */
	public static void publish(StandInServer s, String version, String fileName, byte[] file) {
		ProfileCalls p = of(s);
		p.files.put(fileName, file);
		p.fileName = fileName;
		p.version = version;
	}

	/** Takes the published version down; its file stays downloadable. */
	public static void withdraw(StandInServer s) {
		of(s).version = null;
	}

	/** Starts a promotion: hm/activity names its page hm/page/promotion/{name}.html. */
	public static void promote(StandInServer s, String name) {
		of(s).promotion = name;
	}

	public static void endPromotion(StandInServer s) {
		of(s).promotion = null;
	}

	private static ProfileCalls of(StandInServer s) {
		synchronized (STATE) {
			return STATE.get(s);
		}
	}

	private static User user(StandInServer s, String id) {
		try {
			return id == null ? null : s.users.get(StandInServer.intOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
