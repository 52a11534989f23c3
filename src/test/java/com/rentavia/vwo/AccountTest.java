package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.stub.AccountCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.StartActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.PasswordFindBackActivity;
import com.rentavia.vwo.activity.lang.RegistActivity;
import com.rentavia.vwo.activity.lang.ReloadActivity;
import com.rentavia.vwo.activity.lang.SystemSetActivity;
import com.rentavia.vwo.application.MyApplication;

import org.androidpn.client.ServiceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 10);

	@Before
	public void setUp() {
		AppTestSupport.reset();
		// A fresh start: the push client runs only once the app starts it.
		ServiceManager.running = false;
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void newUserRegistersByPhoneFromTheLauncher() {
		String phone = newPhone();
		Activity regist = open(RegistActivity.class, launcher(), R.id.tv_regiest);

		type(regist, R.id.editt_regiest_number, phone);
		click(regist, R.id.tv_get_sms_code);
		enterSmsCode(regist, phone, 1);
		type(regist, R.id.et_psw, "abc123");
		click(regist, R.id.btn_sure);
		AppTestSupport.waitFor(() -> regist.findViewById(R.id.btn_start) != null);
		click(regist, R.id.btn_start);

		started(MainActivity.class);
		StandInServer.User user = SERVER.userByPhone(phone);
		assertEquals("abc123", user.password);
		assertEquals(user.id + "", prefs().getString("userid", null));
		assertTrue(prefs().getBoolean("logining", false));
		assertTrue(ServiceManager.running);
	}

	@Test
	public void newUserRegistersByEmailFromTheLauncher() {
		String phone = newPhone();
		Activity regist = open(RegistActivity.class, launcher(), R.id.tv_regiest);

		type(regist, R.id.et_phone_number, phone);
		type(regist, R.id.et_email, phone + "@mail.example");
		type(regist, R.id.et_psw, "abc123");
		click(regist, R.id.bt_sign_up);
		AppTestSupport.waitFor(() -> regist.findViewById(R.id.btn_start) != null);
		click(regist, R.id.btn_start);

		assertTrue(regist.isFinishing());
		StandInServer.User user = SERVER.userByPhone(phone);
		assertEquals("abc123", user.password);
		assertEquals(phone + "@mail.example", user.data.get("email"));
	}

	@Test
	public void userLogsInFromTheLauncher() {
		StandInServer.User user = SERVER.addUser(newPhone(), "abc123", "Ann");
		Activity login = open(LoginActivity.class, launcher(), R.id.tv_login);

		logIn(login, user.phone, "abc123");

		started(MainActivity.class);
		assertEquals(user.id + "", prefs().getString("userid", null));
		assertEquals(user.token, prefs().getString("token", null));
		assertTrue(prefs().getBoolean("logining", false));
		assertTrue(ServiceManager.running);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void userRecoversThePasswordByPhoneFromTheLoginScreen() {
		StandInServer.User user = SERVER.addUser(newPhone(), "old123", "Ann");
		Activity login = open(LoginActivity.class, launcher(), R.id.tv_login);
		Activity findBack = open(PasswordFindBackActivity.class, login, R.id.tv_forget_password);

		type(findBack, R.id.editt_find_password_number, user.phone);
		click(findBack, R.id.bt_phone);
		enterSmsCode(findBack, user.phone, 2);
		type(findBack, R.id.et_psw, "new456");
		click(findBack, R.id.btn_sure);
		AppTestSupport.waitFor(() -> "new456".equals(user.password) && text(R.string.succ_psw_reset).equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_center_sure).performClick();

		started(MainActivity.class);
		assertEquals(user.id + "", prefs().getString("userid", null));
		assertEquals(user.token, prefs().getString("token", null));
	}

	@Test
	public void userRecoversThePasswordByEmailFromTheLoginScreen() {
		String phone = newPhone();
		StandInServer.User user = SERVER.addUser(phone, "old123", "Ann");
		user.data.put("email", phone + "@mail.example");
		Activity login = open(LoginActivity.class, launcher(), R.id.tv_login);
		Activity findBack = open(PasswordFindBackActivity.class, login, R.id.tv_forget_password);

		type(findBack, R.id.et_email, phone + "@mail.example");
		click(findBack, R.id.bt_sign_up);
		AppTestSupport.waitFor(() -> findBack.findViewById(R.id.btn_send_email_succ) != null);
		assertEquals(text(R.string.reset_email_sent),
				((TextView) findBack.findViewById(R.id.tv_send_email_succ_info)).getText().toString());
		assertEquals(1, user.data.get("resetMailsSent"));
		click(findBack, R.id.btn_send_email_succ);
		assertTrue(findBack.isFinishing());
	}

	@Test
	public void expiredSessionIsShownAndClearedWhenTheAppStarts() {
		StandInServer.User user = loggedIn();
		AccountCalls.expireToken(SERVER, user);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();

		Intent reload = started(ReloadActivity.class);
		assertEquals(text(R.string.relogin_token_fail), reload.getStringExtra("msg"));
		Activity shown = Robolectric.buildActivity(ReloadActivity.class, reload).setup().get();
		assertEquals(text(R.string.relogin_token_fail), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_center_sure).performClick();

		assertTrue(shown.isFinishing());
		assertFalse(prefs().getBoolean("logining", true));
		assertNull(prefs().getString("token", null));
		assertNull(prefs().getString("userid", null));
	}

	@Test
	public void userLogsOutFromTheSettingsAndTheLauncherOffersLogInAgain() {
		StandInServer.User user = loggedIn();
		ServiceManager.running = true;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity settings = open(SystemSetActivity.class, main, R.id.system_set);

		click(settings, R.id.system_set_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		AppTestSupport.waitFor(() -> !prefs().getBoolean("logining", true));

		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(ServiceManager.running);
		assertNull(user.token);
		assertEquals(View.VISIBLE, launcher().findViewById(R.id.ll_regiest_login).getVisibility());
	}

	// ---- rules and error paths ----

	@Test
	public void loginRefusesShortInputAndTellsWhatIsWrong() {
		StandInServer.User user = SERVER.addUser(newPhone(), "abc123", "Ann");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editt_account, "139");
		type(login, R.id.editt_login_password, "abc123");
		assertFalse(login.findViewById(R.id.tv_login_sure).isEnabled());
		type(login, R.id.editt_account, user.phone);
		type(login, R.id.editt_login_password, "abc12");
		assertFalse(login.findViewById(R.id.tv_login_sure).isEnabled());

		logIn(login, user.phone, "wrong1");
		AppTestSupport.waitFor(() -> text(R.string.login_accout_password_error).equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, newPhone(), "abc123");
		AppTestSupport.waitFor(() -> text(R.string.login_accout_no_exist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().getBoolean("logining", false));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRegistrationRefusesAShortOrRegisteredNumber() {
		StandInServer.User user = SERVER.addUser(newPhone(), "abc123", "Ann");
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.editt_regiest_number, "139123");
		assertFalse(regist.findViewById(R.id.tv_get_sms_code).isEnabled());

		type(regist, R.id.editt_regiest_number, user.phone);
		click(regist, R.id.tv_get_sms_code);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& text(R.string.account_exist).equals(dialogText()));
		assertNull(regist.findViewById(R.id.et_code));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRegistrationRefusesAWrongCodeAndABadPassword() {
		String phone = newPhone();
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.editt_regiest_number, phone);
		click(regist, R.id.tv_get_sms_code);
		AppTestSupport.waitFor(() -> regist.findViewById(R.id.et_code) != null
				&& AccountCalls.smsCode(SERVER, phone, 1) != null);
		String code = AccountCalls.smsCode(SERVER, phone, 1);
		type(regist, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		click(regist, R.id.btn_next);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& text(R.string.sms_code_fail).equals(dialogText()));

		enterSmsCode(regist, phone, 1);
		type(regist, R.id.et_psw, "abc12");
		assertFalse(regist.findViewById(R.id.btn_sure).isEnabled());
		type(regist, R.id.et_psw, "abc_123");
		click(regist, R.id.btn_sure);
		assertEquals(text(R.string.hava_ill_code), dialogText());
		assertNull(SERVER.userByPhone(phone));
	}

	@Test
	public void emailRegistrationRefusesAShortPasswordAndAUsedNumberOrEmail() {
		String phone = newPhone();
		StandInServer.User user = SERVER.addUser(phone, "abc123", "Ann");
		user.data.put("email", phone + "@mail.example");
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.et_phone_number, newPhone());
		type(regist, R.id.et_email, phone + "@mail.example");
		type(regist, R.id.et_psw, "abc12");
		assertFalse(regist.findViewById(R.id.bt_sign_up).isEnabled());

		type(regist, R.id.et_psw, "abc123");
		click(regist, R.id.bt_sign_up);
		AppTestSupport.waitFor(() -> text(R.string.email_registed).equals(dialogText()));
		type(regist, R.id.et_phone_number, phone);
		type(regist, R.id.et_email, "other" + phone + "@mail.example");
		click(regist, R.id.bt_sign_up);
		AppTestSupport.waitFor(() -> text(R.string.phone_registed).equals(dialogText()));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRecoveryRefusesAnUnknownNumber() {
		Activity findBack = Robolectric.buildActivity(PasswordFindBackActivity.class).setup().get();
		type(findBack, R.id.editt_find_password_number, newPhone());
		click(findBack, R.id.bt_phone);
		AppTestSupport.waitFor(() -> text(R.string.phone_no_regist).equals(dialogText()));
	}

	@Test
	public void emailRecoveryRefusesAnUnknownEmail() {
		Activity findBack = Robolectric.buildActivity(PasswordFindBackActivity.class).setup().get();
		type(findBack, R.id.et_email, newPhone() + "@mail.example");
		click(findBack, R.id.bt_sign_up);
		AppTestSupport.waitFor(() -> text(R.string.email_no_regist).equals(dialogText()));
	}

	@Test
	public void sessionTakenByAnotherLoginIsShownOnce() {
		StandInServer.User user = loggedIn();
		AccountCalls.loginElsewhere(SERVER, user);
		Robolectric.buildActivity(MainActivity.class).setup();

		Intent reload = started(ReloadActivity.class);
		assertEquals(text(R.string.relogin_other_login), reload.getStringExtra("msg"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent again;
		while ((again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(again.getComponent() != null
					&& ReloadActivity.class.getName().equals(again.getComponent().getClassName()));
		}
	}

	// ---- helpers ----

	private static String newPhone() {
		return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** A user of the stand-in whose session (token from a login) the app holds. */
	private static StandInServer.User loggedIn() {
		StandInServer.User user = SERVER.addUser(newPhone(), "abc123", "Ann");
		AccountCalls.loginElsewhere(SERVER, user);
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		return user;
	}

	private static StartActivity launcher() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Clicks the view and opens the screen it starts, with the intent the app built. */
	private static <T extends Activity> T open(Class<T> screen, Activity from, int id) {
		click(from, id);
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Waits for the SMS-code step, types the code the stand-in sent, and waits for the password step. */
	private static void enterSmsCode(Activity activity, String phone, int type) {
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.et_code) != null
				&& AccountCalls.smsCode(SERVER, phone, type) != null);
		type(activity, R.id.et_code, AccountCalls.smsCode(SERVER, phone, type));
		click(activity, R.id.btn_next);
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.et_psw) != null);
	}

	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.editt_account, phone);
		type(login, R.id.editt_login_password, password);
		click(login, R.id.tv_login_sure);
	}

	/** The next activity of this class that the app started, waiting for it. */
	private static Intent started(Class<?> screen) {
		Intent[] found = new Intent[1];
		AppTestSupport.waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static SharedPreferences prefs() {
		return MyApplication.getContext().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
	}

	private static String text(int id) {
		return MyApplication.getContext().getString(id);
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView hint = dialog == null ? null : (TextView) dialog.findViewById(R.id.hint_text);
		return hint == null ? null : hint.getText().toString();
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.isEnabled());
		assertTrue(view.performClick());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
