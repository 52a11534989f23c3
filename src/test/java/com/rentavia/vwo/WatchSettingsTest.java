package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.DisableUseDeviceActivity;
import com.rentavia.vwo.activity.lang.GolderYearChangeTargetActivity;
import com.rentavia.vwo.activity.lang.GreetCardActivity;
import com.rentavia.vwo.activity.lang.HealthyActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.WatchContactActivity;
import com.rentavia.vwo.activity.peng.Golderyear_Sedentary_Set_Activity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.record.AudioRecorder;
import com.rentavia.vwo.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The watch's settings screens, opened from the interact tab as InteractFragment opens them. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

	private static int serial;
	private StandInServer.Watch watch;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void contactAddedOnTheWatchContactScreenIsListedAndSyncedToTheWatch() {
		Activity screen = open(WatchContactActivity.class, tile("w8", R.string.watch_contact, i -> true));
		waitUntil(() -> shown(screen, R.id.rl_no_data));

		screen.findViewById(R.id.tv_add_contact).performClick();
		idle();
		((EditText) screen.findViewById(R.id.tv_contact_name)).setText("Doctor Li");
		((EditText) screen.findViewById(R.id.et_contact_number)).setText("13912345678");
		screen.findViewById(R.id.cb_emergency_check1_rl).performClick();
		screen.findViewById(R.id.tv_save_contact).performClick();
		waitUntil(() -> contactRows(screen) == 1);
		ListView list = screen.findViewById(R.id.ll_contact);
		assertEquals("Doctor Li", ((TextView) list.getChildAt(0).findViewById(R.id.tv_contact_name)).getText().toString());
		assertEquals(screen.getString(R.string.watch_contact) + "(1/50)", title(screen));

		screen.findViewById(R.id.fl_title_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn).performClick();
		waitUntil(() -> screen.getString(R.string.already_update).equals(
				((TextView) screen.findViewById(R.id.tv_title_sure)).getText().toString()));
		Map<String, Object> onWatch = contacts().get(0);
		assertEquals("13912345678", onWatch.get("number"));
		assertEquals("1", onWatch.get("urgent"));
		assertEquals("0", onWatch.get("syncStatus"));
	}

	@Test
	public void contactDeletedOnTheWatchContactScreenLeavesTheList() {
		Intent intent = tile("w8", R.string.watch_contact, i -> true);
		contacts().add(commonContact("Neighbour"));
		Activity screen = open(WatchContactActivity.class, intent);
		waitUntil(() -> contactRows(screen) == 1);
		ListView list = screen.findViewById(R.id.ll_contact);

		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertEquals("Neighbour", ((EditText) screen.findViewById(R.id.tv_contact_name)).getText().toString());
		screen.findViewById(R.id.tv_delete_contact).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_and_cancel_sure).performClick();
		waitUntil(() -> shown(screen, R.id.rl_no_data));
		assertTrue(contacts().isEmpty());
	}

	@Test
	public void contactsOfOneTypeShareOneTypeHeader() {
		Intent intent = tile("w8", R.string.watch_contact, i -> true);
		contacts().add(commonContact("Neighbour"));
		contacts().add(commonContact("Teacher"));
		Activity screen = open(WatchContactActivity.class, intent);
		waitUntil(() -> contactRows(screen) == 2);
		ListView list = screen.findViewById(R.id.ll_contact);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_contact_type).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_contact_type).getVisibility());
	}

	@Test
	public void contactWithoutNameOrNumberIsRefused() {
		Activity screen = open(WatchContactActivity.class, tile("w8", R.string.watch_contact, i -> true));
		screen.findViewById(R.id.tv_add_contact).performClick();
		idle();
		EditText name = screen.findViewById(R.id.tv_contact_name);
		EditText number = screen.findViewById(R.id.et_contact_number);

		number.setText("13912345678");
		screen.findViewById(R.id.tv_save_contact).performClick();
		idle();
		assertEquals(screen.getString(R.string.personal_set_nickname_notempty), ShadowToast.getTextOfLatestToast());

		name.setText("Doctor Li");
		number.setText("");
		screen.findViewById(R.id.tv_save_contact).performClick();
		idle();
		assertEquals(screen.getString(R.string.number_is_null), ShadowToast.getTextOfLatestToast());

		number.setText("12");
		screen.findViewById(R.id.tv_save_contact).performClick();
		idle();
		assertEquals(screen.getString(R.string.error_phone_number), ShadowToast.getTextOfLatestToast());
		assertTrue(contacts().isEmpty());
	}

	@Test
	public void stepTargetIsSentToTheWatchAndReadBack() {
		Activity screen = open(GolderYearChangeTargetActivity.class, tile("w8", R.string.run_target, i -> true));
		WheelView wheel = screen.findViewById(R.id.target);
		drag(wheel, 2);
		assertEquals("6000", ((TextView) screen.findViewById(R.id.tv_target)).getText().toString());
		screen.findViewById(R.id.fl_title_sure).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("6000", instructions().get("PEDO_AIM"));

		Activity healthy = open(HealthyActivity.class, tile(R.string.check_move, i -> true));
		TextView target = healthy.findViewById(R.id.health_target_steps_text);
		waitUntil(() -> "6000".equals(target.getText().toString()));
	}

	@Test
	public void sedentaryPeriodIsSetAndShownWhenTheScreenOpensAgain() {
		Intent first = tile("w8", R.string.sedentary_remind, i -> true);
		assertEquals("120", first.getStringExtra("sedentaryTime"));
		Activity screen = open(Golderyear_Sedentary_Set_Activity.class, first);
		SeekBar seekBar = screen.findViewById(R.id.seekbar_sedentary);
		assertEquals(2, seekBar.getProgress());
		seekBar.setProgress(4);
		screen.findViewById(R.id.fl_title_sure).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("180", instructions().get("LONGSEAT_PERIOD"));

		main.pause().resume();
		Intent again = tile(R.string.sedentary_remind, i -> "180".equals(i.getStringExtra("sedentaryTime")));
		Activity reopened = open(Golderyear_Sedentary_Set_Activity.class, again);
		assertEquals(4, ((SeekBar) reopened.findViewById(R.id.seekbar_sedentary)).getProgress());
	}

	@Test
	public void sedentaryPeriodForAnOfflineWatchIsNotKept() {
		Intent intent = tile("w8", R.string.sedentary_remind, i -> true);
		watch.online = false;
		Activity screen = open(Golderyear_Sedentary_Set_Activity.class, intent);
		((SeekBar) screen.findViewById(R.id.seekbar_sedentary)).setProgress(0);
		screen.findViewById(R.id.fl_title_sure).performClick();
		waitUntil(() -> screen.getString(R.string.device_outline).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertFalse(instructions().containsKey("LONGSEAT_PERIOD"));
	}

	@Test
	public void classTimeDisableIsSetAndShownWhenTheScreenOpensAgain() {
		loggedInWithWatch("w9");
		instructions().put("FORBIDDON", "1,0730-1130,1330-1700,1111100");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The tile reads the watch's settings, so it is tapped once they are shown on it.
		String opened = main.get().getString(R.string.forbidden_opened);
		waitUntil(() -> find(main.get().getWindow().getDecorView(), opened) != null);
		Intent intent = tile(R.string.open_disable, i -> i.getSerializableExtra("FORBIDDON") != null);
		Activity screen = open(DisableUseDeviceActivity.class, intent);
		drawn(screen);
		CheckBox open = screen.findViewById(R.id.cb_open);
		assertTrue(open.isChecked());
		assertTrue(((CheckedTextView) screen.findViewById(R.id.weekday_5)).isChecked());
		assertFalse(((CheckedTextView) screen.findViewById(R.id.weekday_6)).isChecked());

		screen.findViewById(R.id.weekday_5).performClick();
		screen.findViewById(R.id.weekday_6).performClick();
		screen.findViewById(R.id.fl_title_sure).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("1,0730-1130,1330-1700,1111010", instructions().get("FORBIDDON"));

		main.pause().resume();
		Intent again = tile(R.string.open_disable, i -> i.getSerializableExtra("FORBIDDON") != null
				&& "0730-1130,1330-1700,1111010".equals(((com.rentavia.vwo.modle.BabyCareSetState) i
						.getSerializableExtra("FORBIDDON")).getInstruction()));
		Activity reopened = open(DisableUseDeviceActivity.class, again);
		assertFalse(((CheckedTextView) reopened.findViewById(R.id.weekday_5)).isChecked());
		assertTrue(((CheckedTextView) reopened.findViewById(R.id.weekday_6)).isChecked());
	}

	@Test
	public void classTimeDisableTileOpensItsScreenWhenTheWatchSettingsFailToLoad() {
		loggedInWithWatch("w9");
		String settings = "hm/device/cwatch/instruction/" + watch.deviceId;
		AppTestSupport.SERVER.route("GET", settings, call -> StandInServer.Reply.fail(0));
		Runnable failed = AppTestSupport.whenAnswered(settings);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		failed.run();
		Intent intent = tile(R.string.open_disable, i -> true);
		assertNull(intent.getSerializableExtra("FORBIDDON"));
		Activity screen = open(DisableUseDeviceActivity.class, intent);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void greetingCardWithVoiceIsSentToTheWatch() throws Exception {
		Activity screen = open(GreetCardActivity.class, tile("w8", R.string.greet_card, i -> true));
		((EditText) screen.findViewById(R.id.et_greet_info)).setText("Happy birthday");
		((EditText) screen.findViewById(R.id.et_name)).setText("Ann");
		screen.findViewById(R.id.iv_card_2).performClick();

		View record = screen.findViewById(R.id.arb_record);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
		// The microphone's recording, as MediaRecorder leaves it in its output file.
		Files.write(new File(AudioRecorder.getInstance().getFilePath()).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
		File greetVoice = new File(screen.getFilesDir(), "TestRecord/GreetVoices.amr");
		waitUntil(() -> greetVoice.length() == 9);
		assertEquals("3\"", ((TextView) screen.findViewById(R.id.tv_voice_length)).getText().toString());

		screen.findViewById(R.id.fl_title_sure).performClick();
		waitUntil(() -> ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentByTag("succ_fragment") != null);
		assertTrue(shown(screen, R.id.tv_greet_card_sent));
		List<Map<String, Object>> cards = list("cards");
		assertEquals(1, cards.size());
		assertEquals("Happy birthday,Ann", cards.get(0).get("content"));
		List<?> files = (List<?>) cards.get(0).get("files");
		assertEquals("GreetVoices.amr", ((StandInServer.Part) files.get(0)).fileName);
		assertEquals(9, ((StandInServer.Part) files.get(0)).data.length);
		assertEquals("greedCard.jpg", ((StandInServer.Part) files.get(1)).fileName);
	}

	@Test
	public void greetingCardWithoutTextOrWithTooLongTextIsRefused() {
		Activity screen = open(GreetCardActivity.class, tile("w8", R.string.greet_card, i -> true));
		EditText info = screen.findViewById(R.id.et_greet_info);
		EditText name = screen.findViewById(R.id.et_name);
		info.setText("Happy birthday");
		screen.findViewById(R.id.fl_title_sure).performClick();
		idle();
		assertEquals(screen.getString(R.string.greet_card_no_empty), ShadowToast.getTextOfLatestToast());

		info.setText("Happy birthday to you");
		name.setText("Ann");
		screen.findViewById(R.id.fl_title_sure).performClick();
		idle();
		assertEquals(screen.getString(R.string.too_long_greet_theme), ShadowToast.getTextOfLatestToast());
		assertTrue(list("cards").isEmpty());
	}

	@Test
	public void oneInstructionGoesToAWatchOnceWithinItsOffsetAndListeningCountsDown() {
		loggedInWithWatch("w8");
		StandInServer.Watch first = watch;
		loggedInWithWatch("w8");
		// The service tells its handler of each instruction that the server took.
		int[] sent = {0};
		UserService service = new UserService(new android.os.Handler(Looper.getMainLooper(), m -> ++sent[0] > 0));
		service.instruction(first.deviceId + "", "MONITOR,1");
		waitUntil(() -> sent[0] == 1);
		assertEquals(30, service.checkMonitorOffset());

		service.instruction(first.deviceId + "", "MONITOR,2");
		service.instruction(watch.deviceId + "", "MONITOR,2");
		waitUntil(() -> sent[0] >= 2);
		assertEquals("2", watch.data.get("monitor"));
		assertEquals("1", first.data.get("monitor"));
		// The offset and listening's countdown go by the wall clock: 3 s of it counts down to 27.
		waitUntil(() -> service.checkMonitorOffset() == 27);
		service.instruction(first.deviceId + "", "MONITOR,3");
		waitUntil(() -> sent[0] == 3);
		assertEquals("3", first.data.get("monitor"));
	}

	// ---- helpers ----

	/** A logged-in user who manages a new watch of this model. */
	private void loggedInWithWatch(String model) {
		serial++;
		String n = String.format("%05d%03d", System.nanoTime() % 100000, serial);
		StandInServer.User user = AppTestSupport.SERVER.addUser("139" + n, "123456", "Ann");
		watch = AppTestSupport.SERVER.addWatch("8612" + n, "SN" + n, model, "Grandpa");
		AppTestSupport.SERVER.bind(user, watch);
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
	}

	/** Opens the main screen for a new watch of this model and taps a tile of the interact tab. */
	private Intent tile(String model, int textId, Predicate<Intent> ready) {
		loggedInWithWatch(model);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return tile(textId, ready);
	}

	/** Taps the interact tab's tile until the screen it starts gets the intent that is awaited. */
	private Intent tile(int textId, Predicate<Intent> ready) {
		String text = main.get().getString(textId);
		Intent[] started = new Intent[1];
		waitUntil(() -> {
			View tile = find(main.get().getWindow().getDecorView(), text);
			if (tile == null) {
				return false;
			}
			tile.performClick();
			started[0] = shadowOf(main.get()).getNextStartedActivity();
			return started[0] != null && ready.test(started[0]);
		});
		return started[0];
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The clickable tile that shows this text. */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			View p = v;
			while (p.getParent() instanceof View && !p.hasOnClickListeners()) {
				p = (View) p.getParent();
			}
			return p;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the screen as the device's display would (Robolectric only lays it out). */
	private static void drawn(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	private static boolean shown(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view != null && view.isShown();
	}

	/** The rows of the watch contact list, 0 while another page covers it. */
	private static int contactRows(Activity screen) {
		ListView list = screen.findViewById(R.id.ll_contact);
		return list != null && list.isShown() ? list.getChildCount() : 0;
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}

	/** Drags the wheel up by whole items, slowly enough not to fling. */
	private static void drag(WheelView wheel, int items) {
		int slop = android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
		int itemHeight = wheel.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() - 1;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		y -= slop + 1;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, 10, y, 0));
		y -= items * itemHeight;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30000, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}

	private static MotionEvent touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 10, y, 0);
	}

	/** Runs the main looper, its delayed messages included, until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) {
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A watch contact of the common type (2), as the server lists it. */
	private Map<String, Object> commonContact(String name) {
		Map<String, Object> contact = new java.util.concurrent.ConcurrentHashMap<>();
		contact.put("contactsId", AppTestSupport.SERVER.newId() + "");
		contact.put("deviceId", watch.deviceId + "");
		contact.put("name", name);
		contact.put("number", "021555");
		contact.put("type", "2");
		contact.put("urgent", "0");
		contact.put("syncStatus", "0");
		contact.put("source", "2");
		return contact;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> contacts() {
		return (List<Map<String, Object>>) watch.data.computeIfAbsent("contacts", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) watch.data.getOrDefault(key, new java.util.ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> instructions() {
		return (Map<String, String>) watch.data.computeIfAbsent("instructions", k -> new java.util.concurrent.ConcurrentHashMap<>());
	}

}
