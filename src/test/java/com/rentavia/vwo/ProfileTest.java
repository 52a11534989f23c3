package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.chooseAlbumPhoto;
import static com.rentavia.vwo.AppTestSupport.chooseRecommendedPicture;
import static com.rentavia.vwo.AppTestSupport.pictureWidth;
import static com.rentavia.vwo.AppTestSupport.whenAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.stub.ProfileCalls;
import com.rentavia.stub.WatchCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.MySetPersonDataActivity;
import com.rentavia.vwo.activity.lang.SystemSetActivity;
import com.rentavia.vwo.activity.peng.AboutWebViewActivity;
import com.rentavia.vwo.activity.peng.ModifyPasswordActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.MainMyFragment;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.sqlite.dao.VoiceDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.InputAndHint;
import com.rentavia.vwo.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger PHONES = new AtomicInteger();

	private StandInServer.User user;
	private ActivityController<MainActivity> mainController;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		user = SERVER.addUser("1371600" + String.format("%04d", PHONES.incrementAndGet()), "abc123", "Ann");
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
	}

	@After
	public void tearDown() {
		// The server's version and promotion are seen by every later start of the main screen.
		ProfileCalls.withdraw(SERVER);
		ProfileCalls.endPromotion(SERVER);
	}

	@Test
	public void nameSexAndBirthdayChangedInTheProfileShowOnTheMineTab() {
		View mine = mineTab();
		MySetPersonDataActivity profile = open(MySetPersonDataActivity.class, mine, R.id.presonal_data);
		assertEquals("Ann", info(profile, R.id.siv_name));

		click(profile, R.id.siv_name);
		type(profile, R.id.et_change_nick_name, "Bea");
		click(profile, R.id.fl_title_sure);
		AppTestSupport.waitFor(() -> "Bea".equals(user.name));

		click(profile, R.id.siv_sex);
		click(profile, R.id.rl_girl);
		AppTestSupport.waitFor(() -> user.sex == 0);

		click(profile, R.id.siv_birthday);
		turn((WheelView) profile.findViewById(R.id.year), 10);
		click(profile, R.id.fl_title_sure);
		AppTestSupport.waitFor(() -> "1970-01-01".equals(user.birthday));
		assertEquals(profile.getString(R.string.female), info(profile, R.id.siv_sex));

		backToTheMainScreen(profile);
		AppTestSupport.waitFor(() -> "Bea".contentEquals(((TextView) mine.findViewById(R.id.my_name)).getText()));
		MySetPersonDataActivity again = open(MySetPersonDataActivity.class, mine, R.id.presonal_data);
		assertEquals("Bea", info(again, R.id.siv_name));
		assertEquals(profile.getString(R.string.female), info(again, R.id.siv_sex));
		assertEquals("1970-01-01", info(again, R.id.siv_birthday));
	}

	@Test
	public void pictureFromThePhotosShowsOnTheMineTab() throws Exception {
		View mine = mineTab();
		MySetPersonDataActivity profile = open(MySetPersonDataActivity.class, mine, R.id.presonal_data);

		chooseAlbumPhoto(profile, 66);

		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(AppTestSupport.SERVER, user.id)) == 66);
		ImageView icon = (ImageView) profile.findViewById(R.id.imagev_user_head_icon);
		AppTestSupport.waitFor(() -> pictureWidth(icon) == 66);
		backToTheMainScreen(profile);
		ImageView head = (ImageView) mine.findViewById(R.id.my_head_img_background);
		AppTestSupport.waitFor(() -> pictureWidth(head) == 66);
	}

	@Test
	public void recommendedPictureChosenInTheProfileShowsOnTheMineTab() {
		View mine = mineTab();
		MySetPersonDataActivity profile = open(MySetPersonDataActivity.class, mine, R.id.presonal_data);
		chooseRecommendedPicture(profile, "oms/app/recommend_person_images", R.id.iv_recommended_picture2, R.id.ll_picture2);

		// The stand-in's recommended picture 2 for a user is 52 pixels wide.
		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(SERVER, user.id)) == 52);
		ImageView icon = (ImageView) profile.findViewById(R.id.imagev_user_head_icon);
		AppTestSupport.waitFor(() -> pictureWidth(icon) == 52);
		backToTheMainScreen(profile);
		ImageView head = (ImageView) mine.findViewById(R.id.my_head_img_background);
		AppTestSupport.waitFor(() -> pictureWidth(head) == 52);
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLongerDoes() {
		SystemSetActivity settings = open(SystemSetActivity.class, mineTab(), R.id.system_set);
		checkOldPassword(settings, "abc123");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				started(ModifyPasswordActivity.class)).setup().get();
		assertEquals(user.phone, ((TextView) modify.findViewById(R.id.modify_password_count_context)).getText().toString());

		type(modify, R.id.modify_password_password_edittext, "new456");
		click(modify, R.id.fl_title_sure);
		AppTestSupport.waitFor(modify::isFinishing);
		assertEquals(modify.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "abc123");
		waitForToast(R.string.login_accout_password_error);
		logIn(login, "new456");
		started(MainActivity.class);
	}

	@Test
	public void wrongOldPasswordOrABadNewOneIsRefusedWithItsMessage() {
		SystemSetActivity settings = open(SystemSetActivity.class, mineTab(), R.id.system_set);
		checkOldPassword(settings, "wrong1");
		waitForToast(R.string.old_password_error);
		assertFalse(startedAny(ModifyPasswordActivity.class));

		checkOldPassword(settings, "abc123");
		Intent intent = started(ModifyPasswordActivity.class);
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
		for (String refused : new String[] {"", "abc12", "abcdefghij1234567"}) {
			ShadowToast.reset();
			type(modify, R.id.modify_password_password_edittext, refused);
			click(modify, R.id.fl_title_sure);
			assertEquals(modify.getString(R.string.password_must_six_sixteen), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(modify.isFinishing());

		// The password changed elsewhere meanwhile: the server refuses the old one.
		user.password = "other1";
		type(modify, R.id.modify_password_password_edittext, "new456");
		click(modify, R.id.fl_title_sure);
		waitForToast(R.string.old_password_error);
		assertFalse(modify.isFinishing());
		assertEquals("other1", user.password);
	}

	@Test
	public void helpAndAboutPagesShowWhatTheServerServes() throws Exception {
		View mine = mineTab();
		mine.findViewById(R.id.mine_help).performClick();
		WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup().get();
		String helpUrl = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(Constats.HELP_LIST_W8, helpUrl);
		assertTrue(helpUrl.startsWith(SERVER.baseUrl()));
		assertTrue(fetch(helpUrl).contains("<title>Help</title>"));

		SystemSetActivity settings = open(SystemSetActivity.class, mine, R.id.system_set);
		AboutWebViewActivity about = open(AboutWebViewActivity.class, settings, R.id.system_set_about_rentavia);
		String aboutUrl = shadowOf((WebView) about.findViewById(R.id.about_web_view)).getLastLoadedUrl();
		assertEquals(Constats.ABOUT_APP_W8 + "zh-EN", aboutUrl);
		assertTrue(fetch(aboutUrl).contains("<title>About Rentavia</title>"));
	}

	@Test
	public void clearingTheCacheDeletesTheReadVoicesAndTheVoiceFiles() throws Exception {
		Context context = MyApplication.getContext();
		VoiceDao voices = VoiceDao.getInstants(context);
		SQLiteDatabase db = voices.beginTransaction();
		voices.addVoice(db, voice(1, 1));
		voices.addVoice(db, voice(2, 0));
		voices.commitTransaction(db);
		GroupVoiceDao groupVoices = GroupVoiceDao.getInstants(context);
		db = groupVoices.beginTransaction();
		groupVoices.addVoice(db, voice(3, 1));
		groupVoices.addVoice(db, voice(4, 0));
		groupVoices.commitTransaction(db);
		File record = new File(context.getFilesDir(), "TestRecord/2.amr");
		record.getParentFile().mkdirs();
		Files.write(record.toPath(), new byte[2048]);

		SystemSetActivity settings = open(SystemSetActivity.class, mineTab(), R.id.system_set);
		assertEquals("2.0KB", info(settings, R.id.cls_cache));
		click(settings, R.id.cls_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		waitForToast(R.string.cls_catch_succ);

		assertEquals("0.0B", info(settings, R.id.cls_cache));
		assertFalse(record.exists());
		assertEquals(1, voices.findAllNotic("7", user.id + "").size());
		assertEquals(0, voices.findAllNotic("7", user.id + "").get(0).readstatus);
		assertEquals(1, groupVoices.findAllNotic("9").size());
		assertEquals(0, groupVoices.findAllNotic("9").get(0).readstatus);
	}

	@Test
	public void newerVersionOfferedAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = new byte[300 * 1024];
		new Random(16).nextBytes(apk);
		ProfileCalls.publish(SERVER, "9.9", "app_v9.9.apk", apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File target = new File(Environment.getExternalStorageDirectory(), "appvendor/app_v9.9.apk");
		// The package installer reads the file as the next version of this app, signed with its key.
		Signature key = new Signature("0a0b0c0d");
		PackageInfo next = new PackageInfo();
		next.packageName = RuntimeEnvironment.getApplication().getPackageName();
		next.signatures = new Signature[] {key};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(target.getPath(), next);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(next.packageName).signatures = new Signature[] {key};

		Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.waitFor(() -> dialogShowing(R.id.two_text_two_button_right));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.app_update2), ((TextView) offer.findViewById(R.id.two_text_two_button_title)).getText().toString());
		offer.findViewById(R.id.two_text_two_button_right).performClick();
		runUpdateService();

		waitForToast(R.string.app_download_success);
		Intent install = started(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(target), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(target.toPath())));
	}

	@Test
	public void settingsCheckSaysTheAppIsLatestOrOffersTheNewVersion() {
		String current = AndroidUtil.getVersion(MyApplication.getContext());
		ProfileCalls.publish(SERVER, current, "app_v" + current + ".apk", new byte[16]);
		SystemSetActivity settings = open(SystemSetActivity.class, mineTab(), R.id.system_set);
		assertEquals("V" + current, info(settings, R.id.system_set_check_update));
		click(settings, R.id.system_set_check_update);
		AppTestSupport.waitFor(() -> dialogShowing(R.id.hint_center_sure));
		assertEquals(text(R.string.current_latest),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.hint_center_sure).performClick();

		ProfileCalls.publish(SERVER, "9.9", "app_v9.9.apk", new byte[16]);
		click(settings, R.id.system_set_check_update);
		AppTestSupport.waitFor(() -> dialogShowing(R.id.one_text_two_button_right));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_title))
				.getText().toString().contains("9.9"));
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		Intent service = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
		assertEquals(SERVER.baseUrl() + "hm/download/app_v9.9.apk", service.getStringExtra(UpdateVersionService.DOWNLOADURL));
	}

	@Test
	public void promotionPageShowsOnceAtStart() throws Exception {
		ProfileCalls.promote(SERVER, "spring");
		Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.waitFor(() -> dialogShowing(R.id.webv_show_activity));
		Dialog promotion = ShadowDialog.getLatestDialog();
		String url = shadowOf((WebView) promotion.findViewById(R.id.webv_show_activity)).getLastLoadedUrl();
		assertEquals(SERVER.baseUrl() + "hm/page/promotion/spring.html", url);
		assertTrue(fetch(url).contains("<title>spring</title>"));
		promotion.findViewById(R.id.iv_activity_delete).performClick();
		assertFalse(promotion.isShowing());

		// The next start asks again and gets the same page: nothing shows.
		Runnable answered = whenAnswered("hm/activity");
		Robolectric.buildActivity(MainActivity.class).setup();
		answered.run();
		assertFalse(dialogShowing(R.id.webv_show_activity));
	}

	@Test
	public void changeOfTheSystemLanguageClosesTheAppsScreens() {
		View mine = mineTab();
		SystemSetActivity settings = open(SystemSetActivity.class, mine, R.id.system_set);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		assertTrue(mainController.get().isFinishing());
	}

	// ---- helpers ----

	/** The main screen as a logged-in user starts it, on the mine tab once it shows the user. */
	private View mineTab() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.onTabSelected(2);
		View mine = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainMyFragment) {
				mine = f.getView();
			}
		}
		TextView name = (TextView) mine.findViewById(R.id.my_name);
		AppTestSupport.waitFor(() -> user.name.contentEquals(name.getText()));
		return mine;
	}

	/** Leaves the screen and comes back to the main screen, which resumes. */
	private void backToTheMainScreen(Activity screen) {
		screen.finish();
		mainController.pause().resume();
	}

	/** Clicks the view and opens the screen it starts, with the intent the app built. */
	private static <T extends Activity> T open(Class<T> screen, View parent, int id) {
		View view = parent.findViewById(id);
		assertNotNull(view);
		assertTrue(view.performClick());
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen, Activity from, int id) {
		return open(screen, from.getWindow().getDecorView(), id);
	}

	/** The password dialog of the settings, answered. */
	private static void checkOldPassword(SystemSetActivity settings, String password) {
		click(settings, R.id.system_set_modif_password);
		InputAndHint dialog = (InputAndHint) ShadowDialog.getLatestDialog();
		dialog.input.setText(password);
		dialog.findViewById(R.id.dialog_input_and_hint_sure).performClick();
	}

	private void logIn(LoginActivity login, String password) {
		type(login, R.id.editt_account, user.phone);
		type(login, R.id.editt_login_password, password);
		click(login, R.id.tv_login_sure);
	}

	/** The update service as the app started it, run. */
	private static void runUpdateService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(UpdateVersionService.class, intent).create().startCommand(0, 1);
	}

	/** The next activity of this class (any class when null) that the app started, waiting for it. */
	private static Intent started(Class<?> screen) {
		Intent[] found = new Intent[1];
		AppTestSupport.waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (screen == null || intent.getComponent() != null
						&& screen.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Whether the app has started an activity of this class since the last look. */
	private static boolean startedAny(Class<?> screen) {
		boolean found = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			found |= intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
		}
		return found;
	}

	/** Drags the wheel up by this many items, slowly, and lets it go. */
	private static void turn(WheelView wheel, int items) {
		int itemHeight = Math.max(1, wheel.getHeight() / 7);
		float x = wheel.getWidth() / 2f;
		float y = itemHeight * 3.5f;
		float start = y - ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() - 1;
		float end = start - items * itemHeight;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, start, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, end, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2010, MotionEvent.ACTION_UP, x, end, 0));
	}

	private LiaoBaChatInfo.ChatInfo voice(int id, int read) {
		LiaoBaChatInfo.ChatInfo voice = new LiaoBaChatInfo.ChatInfo();
		voice.id = id;
		voice.recordId = id;
		voice.userId = user.id;
		voice.deviceId = 7;
		voice.groupId = 9;
		voice.path = SERVER.baseUrl() + "voice/" + id + ".amr";
		voice.length = 3;
		voice.createTime = "2026-12-16 08:00:00";
		voice.updateTime = voice.createTime;
		voice.readstatus = read;
		voice.deviceModle = "w8";
		return voice;
	}

	private static boolean dialogShowing(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
	}

	private static void waitForToast(int id) {
		AppTestSupport.waitFor(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	private static String info(Activity activity, int id) {
		return ((SetItemView) activity.findViewById(id)).getInfo();
	}

	private static String text(int id) {
		return MyApplication.getContext().getString(id);
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
