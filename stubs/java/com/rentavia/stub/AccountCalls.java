package com.rentavia.stub;

import com.rentavia.stub.StandInServer.Call;
import com.rentavia.stub.StandInServer.Reply;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.vwo.util.AESOperator;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's account calls (part of the stand-in for the watch cloud server): register
 * by phone (with an SMS code) or by e-mail, log in, recover a password by phone or by e-mail, log
 * out, and the end of a session. Passwords arrive AES-encrypted (util.AESOperator) and are kept in
 * plain text on the User.
 *
 * The server "sends" an SMS code by making it and keeping it; smsCode() tells a test the code the
 * user would read on the phone. A session is the token handed out at login: a new login of the
 * same account ends the old one (2204, logged in elsewhere), expireToken() ends it as expired
 * (2205). A request carrying an ended token gets that code, except the account calls themselves,
 * which need no session.
 */
public final class AccountCalls {

	/** User.data keys: the e-mail given at registration, the number of reset mails sent, ended tokens. */
	static final String EMAIL = "email";
	static final String RESET_MAILS = "resetMailsSent";
	static final String ENDED_TOKENS = "endedTokens";

	/** Per server: SMS codes by "phone/type", the account calls' path prefixes. */
	private static final Map<StandInServer, AccountCalls> STATE = new WeakHashMap<>();

	private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	private final List<String> openPrefixes = new CopyOnWriteArrayList<>();
	private final SecureRandom random = new SecureRandom();

	private AccountCalls() {
	}

	static void install(StandInServer s) {
		AccountCalls a = new AccountCalls();
		synchronized (STATE) {
			STATE.put(s, a);
		}
		// Login: mobilePhone + AES password. 2202 no such account, 2203 wrong password. A new login
		// replaces the user's token; the old one then answers 2204.
		a.open(s, "POST", "hm/user/login", call -> {
			User user = s.userByPhone(call.param("mobilePhone"));
			if (user == null) {
				return Reply.fail(2202);
			}
			String password = decrypt(call.param("password"));
			if (password == null || !user.password.equals(password)) {
				return Reply.fail(2203);
			}
			newSession(user);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userId", user.id);
			data.put("token", user.token);
			data.put("mobilePhone", user.phone);
			return Reply.ok(2200, data);
		});
		// Is the number registered? code 1 yes, 0 no.
		a.open(s, "GET", "hm/user/logincheck", call ->
				Reply.ok(s.userByPhone(call.segments.get(0)) != null ? 1 : 0, null));
		// Send an SMS code: hm/user/SMS/{phone}/{type}, type 1 register (the number must be new),
		// 2 find back (the number must be registered). The code is kept until it is used.
		a.open(s, "POST", "hm/user/SMS", call -> {
			String phone = call.segments.get(0);
			String type = call.segments.get(1);
			boolean registered = s.userByPhone(phone) != null;
			if ("1".equals(type) == registered) {
				return Reply.fail(2221);
			}
			String code = String.format("%06d", a.random.nextInt(1000000));
			a.smsCodes.put(phone + "/" + type, code);
			return Reply.ok(2220, null);
		});
		// Check a code the user typed: mobilePhone, type, randomCode.
		a.open(s, "POST", "hm/user/SMS/check", call -> a.codeMatches(call, call.param("type"))
				? Reply.ok(2220, null) : Reply.fail(2223));
		// Register by phone: mobilePhone, randomCode, passWord (AES), type 1. 2212 registered already,
		// 2213 wrong code, 2211 cannot create.
		a.open(s, "POST", "hm/user/register", call -> {
			String phone = call.param("mobilePhone");
			if (s.userByPhone(phone) != null) {
				return Reply.fail(2212);
			}
			if (!a.codeMatches(call, "1")) {
				return Reply.fail(2213);
			}
			String password = decrypt(call.param("passWord"));
			if (password == null || password.isEmpty()) {
				return Reply.fail(2211);
			}
			a.smsCodes.remove(phone + "/1");
			User user = s.addUser(phone, password, phone);
			return Reply.ok(2210, user.id);
		});
		// Register by e-mail: mobilePhone, email, passWord (AES). The reply's code alone tells:
		// 2210 done, 2214 phone registered, 2215 e-mail registered, 2211 cannot create.
		a.open(s, "POST", "hm/user/register/email/code", call -> {
			String phone = call.param("mobilePhone");
			String email = call.param("email");
			String password = decrypt(call.param("passWord"));
			if (phone == null || phone.isEmpty() || email == null || email.isEmpty() || password == null) {
				return Reply.fail(2211);
			}
			if (s.userByPhone(phone) != null) {
				return Reply.fail(2214);
			}
			if (userByEmail(s, email) != null) {
				return Reply.fail(2215);
			}
			User user = s.addUser(phone, password, phone);
			user.data.put(EMAIL, email);
			return Reply.ok(2210, user.id);
		});
		// New password after an SMS code: mobilePhone, randomCode, passWord (AES), type 2.
		// 2231 no such account, 2233 wrong code.
		a.open(s, "POST", "hm/user/forgetpassword", call -> {
			String phone = call.param("mobilePhone");
			User user = s.userByPhone(phone);
			String password = decrypt(call.param("passWord"));
			if (user == null || password == null || password.isEmpty()) {
				return Reply.fail(2231);
			}
			if (!a.codeMatches(call, "2")) {
				return Reply.fail(2233);
			}
			a.smsCodes.remove(phone + "/2");
			user.password = password;
			return Reply.ok(2230, null);
		});
		// Send a password-reset mail: hm/user/revise/email/{email}/. Counts the mails sent to the user.
		a.open(s, "POST", "hm/user/revise/email", call -> {
			User user = userByEmail(s, call.segments.get(0));
			if (user == null) {
				return Reply.fail(2202);
			}
			user.data.merge(RESET_MAILS, 1, (x, y) -> (Integer) x + (Integer) y);
			return Reply.ok(2230, null);
		});
		// Log out: hm/user/outLogin/{userId}. The user's session ends (the app reads no code).
		a.open(s, "POST", "hm/user/outLogin", call -> {
			User user = s.users.get(StandInServer.intOf(call.segments.get(0)));
			if (user == null) {
				return Reply.fail(2202);
			}
			user.token = null;
			return Reply.ok(2200, null);
		});
	}

	/** The SMS code last sent to the phone for type 1 (register) or 2 (find back), or null. */
	public static String smsCode(StandInServer s, String phone, int type) {
		return of(s).smsCodes.get(phone + "/" + type);
	}

	/** The user's current token expires: requests that carry it get 2205. */
	public static void expireToken(StandInServer s, User user) {
		endSession(user, 2205);
	}

	/** The account logs in on another phone: a new token, and the old one gets 2204. */
	public static void loginElsewhere(StandInServer s, User user) {
		newSession(user);
	}

	/**
	 * The reply to a request that carries an ended token (2205 expired, 2204 logged in elsewhere),
	 * or null when the request may go on. The account calls need no session and always go on.
	 */
	static Reply endedSession(StandInServer s, Call call) {
		String token = call.headers.get("authorization");
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (String prefix : of(s).openPrefixes) {
			if (call.path.equals(prefix) || call.path.startsWith(prefix + "/")) {
				return null;
			}
		}
		for (User user : s.users.values()) {
			Integer code = endedTokens(user).get(token);
			if (code != null) {
				return Reply.fail(code);
			}
		}
		return null;
	}

	private void open(StandInServer s, String method, String prefix, StandInServer.Handler handler) {
		openPrefixes.add(prefix);
		s.route(method, prefix, handler);
	}

	private boolean codeMatches(Call call, String type) {
		String kept = smsCodes.get(call.param("mobilePhone") + "/" + type);
		return kept != null && kept.equals(call.param("randomCode"));
	}

	private static AccountCalls of(StandInServer s) {
		synchronized (STATE) {
			return STATE.get(s);
		}
	}

	private static void newSession(User user) {
		endSession(user, 2204);
		user.token = UUID.randomUUID().toString().replace("-", "");
	}

	private static void endSession(User user, int code) {
		if (user.token != null) {
			endedTokens(user).put(user.token, code);
			user.token = null;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> endedTokens(User user) {
		return (Map<String, Integer>) user.data.computeIfAbsent(ENDED_TOKENS, k -> new ConcurrentHashMap<String, Integer>());
	}

	private static User userByEmail(StandInServer s, String email) {
		for (User user : s.users.values()) {
			if (email.equalsIgnoreCase((String) user.data.get(EMAIL))) {
				return user;
			}
		}
		return null;
	}

	/** The plain text of an AES password, or null when it is missing or not the app's cipher text. */
	static String decrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			return AESOperator.getInstance().decrypt(cipherText);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
