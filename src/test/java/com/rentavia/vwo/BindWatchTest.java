package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BindDeviceSetInfoActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.MySetDeviceListActivity;
import com.rentavia.vwo.activity.lang.NoCameraPermissionActivity;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.addwatch.AddWatchJoinFamilySuccFragment;
import com.rentavia.vwo.fragment.addwatch.AddWatchWriteImeiFragment;
import com.rentavia.vwo.fragment.addwatch.FindSnSuccFragment;
import com.rentavia.vwo.fragment.addwatch.FindSnWriteErrorFragment;
import com.rentavia.vwo.fragment.addwatch.FindSnWriteImeiFragment;
import com.rentavia.vwo.fragment.bind.BindDeviceSetInfoSuccFragment;
import com.rentavia.vwo.view.dialog.OneTextOneButtonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Binding a watch: scan or type its IMEI, bind it, join a family, list and unbind. */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger SERIAL = new AtomicInteger(1000);

	/** The screens a test opened; they end with it, as a closed app's would. */
	private static final List<ActivityController<?>> OPENED = new ArrayList<>();

	@After
	public void tearDown() {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			OPENED.get(i).close();
		}
		OPENED.clear();
	}

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void newUserScansBindsAndPutsAWatchInAFamilyFromTheInteractTab() throws Exception {
		StandInServer.User user = loggedIn();
		StandInServer.Family home = SERVER.addFamily("Home", user);
		StandInServer.Watch watch = factoryWatch();
		ActivityController<MainActivity> mainCtl = build(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.ll_no_device_content).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tv_bind_device).performClick();
		mainCtl.pause();

		Intent addIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AddWatchActivity.class.getName(), addIntent.getComponent().getClassName());
		AddWatchActivity add = scan(build(AddWatchActivity.class, addIntent).setup(), watch.imei);
		waitForFragment(add, "write_sn");
		type(add, "write_sn", watch.sn);
		AppTestSupport.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null
				&& shadowOf(add).peekNextStartedActivity().getComponent().getClassName()
						.equals(BindDeviceSetInfoActivity.class.getName()));

		ActivityController<BindDeviceSetInfoActivity> infoCtl = build(BindDeviceSetInfoActivity.class,
				shadowOf(add).getNextStartedActivity()).setup();
		BindDeviceSetInfoActivity info = infoCtl.get();
		info.findViewById(R.id.fl_title_sure).performClick(); // skip the profile
		String oneFamily = String.format(info.getString(R.string.you_hava_famaly), "1");
		AppTestSupport.waitFor(() -> oneFamily.equals(text(info, R.id.tv_info)));
		info.findViewById(R.id.tv_join_famaly).performClick();
		AppTestSupport.waitFor(() -> current(info).getView() instanceof ListView);
		shadowOf((ListView) current(info).getView()).performItemClick(0);
		// The join's answer comes while the app is in the background.
		Runnable joined = AppTestSupport.whenAnswered("hm/group/binding/device");
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		infoCtl.pause();
		joined.run();
		infoCtl.resume();
		AppTestSupport.waitFor(() -> current(info) instanceof BindDeviceSetInfoSuccFragment);
		info.findViewById(R.id.fl_title_sure).performClick();
		assertTrue(info.isFinishing());

		mainCtl.resume();
		AdapterView<?> watches = (AdapterView<?>) main.findViewById(R.id.fancyCoverFlow);
		AppTestSupport.waitFor(() -> watches.getAdapter() != null && watches.getAdapter().getCount() == 1);
		assertEquals(user.id, watch.managerUserId);
		assertEquals(home.groupId, watch.groupId);
	}

	@Test
	public void asksToJoinTheFamilyOfAWatchSomeoneElseBound() {
		StandInServer.User owner = SERVER.addUser(phone(), "123456", "Bob");
		StandInServer.Family family = SERVER.addFamily("Bob's", owner);
		StandInServer.Watch watch = factoryWatch();
		SERVER.bind(owner, watch);
		SERVER.join(family, watch);
		StandInServer.User user = loggedIn();

		AddWatchActivity add = askToJoin(watch.imei, "I am his son");
		AppTestSupport.waitFor(() -> current(add) instanceof AddWatchJoinFamilySuccFragment);
		// The family's manager gets a join request among the family notices.
		List<Map<String, Object>> notices = familyNotices(owner);
		assertEquals(1, notices.size());
		assertEquals("40001", notices.get(0).get("pushType"));
		assertEquals(user.id, ((Map<?, ?>) notices.get(0).get("ids")).get("userId"));
		assertEquals("I am his son", notices.get(0).get("describe"));
	}

	@Test
	public void askingTwiceToJoinGivesTheCodesMessage() {
		StandInServer.User owner = SERVER.addUser(phone(), "123456", "Bob");
		StandInServer.Family family = SERVER.addFamily("Bob's", owner);
		StandInServer.Watch watch = factoryWatch();
		SERVER.bind(owner, watch);
		SERVER.join(family, watch);
		loggedIn();

		askToJoin(watch.imei, "first");
		AddWatchActivity again = askToJoin(watch.imei, "again");
		AppTestSupport.waitFor(() -> again.getString(R.string.contacts_has_apply).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(current(again) instanceof AddWatchJoinFamilySuccFragment);
		assertEquals(1, familyNotices(owner).size());
	}

	@Test
	public void findsTheSnOfAWatchByItsImei() {
		loggedIn();
		StandInServer.Watch watch = factoryWatch();
		AddWatchActivity add = typeImei(startAddWatch(), watch.imei);
		waitForFragment(add, "write_sn");
		fragmentView(add, "write_sn").findViewById(R.id.tv_find_sn).performClick();
		AppTestSupport.waitFor(() -> current(add) instanceof FindSnWriteImeiFragment && current(add).isResumed());
		EditText imei = (EditText) current(add).getView().findViewById(R.id.et_imei);
		imei.setText(watch.imei);
		current(add).getView().findViewById(R.id.btn_next).performClick();
		AppTestSupport.waitFor(() -> current(add) instanceof FindSnSuccFragment && current(add).isResumed());
		assertEquals(watch.sn, ((TextView) current(add).getView().findViewById(R.id.sn)).getText().toString());
	}

	@Test
	public void theSnOfAWatchSomeoneElseBoundIsNotTold() {
		StandInServer.Watch bound = factoryWatch();
		SERVER.bind(SERVER.addUser(phone(), "123456", "Bob"), bound);
		loggedIn();
		AddWatchActivity add = typeImei(startAddWatch(), factoryWatch().imei);
		waitForFragment(add, "write_sn");
		fragmentView(add, "write_sn").findViewById(R.id.tv_find_sn).performClick();
		AppTestSupport.waitFor(() -> current(add) instanceof FindSnWriteImeiFragment && current(add).isResumed());
		((EditText) current(add).getView().findViewById(R.id.et_imei)).setText(bound.imei);
		current(add).getView().findViewById(R.id.btn_next).performClick();
		AppTestSupport.waitFor(() -> current(add) instanceof FindSnWriteErrorFragment);
	}

	@Test
	public void listsMyWatchesAndOpensOneOrAddsOne() {
		StandInServer.User user = loggedIn();
		StandInServer.Watch watch = factoryWatch();
		SERVER.bind(user, watch);
		MySetDeviceListActivity list = build(MySetDeviceListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySetDeviceListActivity.class)).setup().get();
		ListView rows = list.findViewById(R.id.lv_device_content);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(watch.name, ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());

		shadowOf(rows).performItemClick(0);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(DeviceActivity.class.getName(), page.getComponent().getClassName());
		list.findViewById(R.id.fl_title_sure).performClick();
		assertEquals(AddWatchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void powersOffResetsAndUnbindsAWatchFromItsPage() {
		StandInServer.User user = loggedIn();
		StandInServer.Family home = SERVER.addFamily("Home", user);
		StandInServer.Watch watch = factoryWatch();
		SERVER.bind(user, watch);
		SERVER.join(home, watch);
		MySetDeviceListActivity list = build(MySetDeviceListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lv_device_content);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		DeviceActivity page = build(DeviceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> page.findViewById(R.id.tv_unbind) != null);

		page.findViewById(R.id.tv_remote_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		AppTestSupport.waitFor(() -> page.getString(R.string.set_succ).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		page.findViewById(R.id.tv_reset).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		AppTestSupport.waitFor(() -> page.getString(R.string.set_succ).equals(ShadowToast.getTextOfLatestToast()));

		page.findViewById(R.id.tv_unbind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.two_text_two_button_right).performClick();
		AppTestSupport.waitFor(() -> page.getString(R.string.unbind_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.isFinishing());
		assertTrue(SERVER.watchesOf(user.id).isEmpty());
		assertFalse(home.deviceIds.contains(watch.deviceId));
	}

	@Test
	public void theImeiChecksAnswerShowsItsMessage() {
		StandInServer.User user = loggedIn();
		StandInServer.Watch mine = factoryWatch();
		SERVER.bind(user, mine);
		StandInServer.User other = SERVER.addUser(phone(), "123456", "Bob");
		StandInServer.Watch noFamily = factoryWatch();
		SERVER.bind(other, noFamily);
		StandInServer.Family ours = SERVER.addFamily("Ours", other);
		ours.userIds.add(user.id);
		StandInServer.Watch inOurFamily = factoryWatch();
		SERVER.bind(other, inOurFamily);
		SERVER.join(ours, inOurFamily);
		AddWatchActivity add = startAddWatch();

		assertEquals(add.getString(R.string.no_this_imei), dialogFor(add, "869999999999999"));
		assertEquals(add.getString(R.string.apply_join_bind_self), dialogFor(add, mine.imei));
		AddWatchActivity second = typeImei(startAddWatch(), noFamily.imei);
		AppTestSupport.waitFor(() -> add.getString(R.string.device_no_join_famaly).equals(text(second, R.id.tv_bind_info)));
		String found = String.format(add.getString(R.string.you_can_find_device), "Ours");
		AddWatchActivity third = typeImei(startAddWatch(), inOurFamily.imei);
		AppTestSupport.waitFor(() -> found.equals(text(third, R.id.tv_bind_info)));
	}

	@Test
	public void aWrongSnIsRefused() {
		StandInServer.User user = loggedIn();
		StandInServer.Watch watch = factoryWatch();
		AddWatchActivity add = typeImei(startAddWatch(), watch.imei);
		waitForFragment(add, "write_sn");
		type(add, "write_sn", "ZZ99");
		AppTestSupport.waitFor(BindWatchTest::messageShown);
		assertEquals(add.getString(R.string.sn_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.one_text_one_button_title)).getText().toString());
		assertEquals(0, watch.managerUserId);
		assertTrue(SERVER.watchesOf(user.id).isEmpty());
	}

	@Test
	public void theScannerWithoutTheCameraOpensThePermissionPageAndItsLinkLeadsToTyping() {
		loggedIn();
		Intent scanIntent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		ActivityController<CaptureActivity> denied = build(CaptureActivity.class, scanIntent);
		shadowOf(denied.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), AddWatchActivity.class));
		denied.setup();
		assertEquals(NoCameraPermissionActivity.class.getName(),
				shadowOf(denied.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(denied.get().isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<AddWatchActivity> addCtl = build(AddWatchActivity.class).setup();
		AddWatchActivity add = addCtl.get();
		add.findViewById(R.id.btn_start).performClick();
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		addCtl.pause();
		CaptureActivity capture = capture(started.intent);
		capture.findViewById(R.id.tv_capture_write_imei).performClick();
		shadowOf(add).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		addCtl.resume();
		AppTestSupport.waitFor(() -> current(add) instanceof AddWatchWriteImeiFragment && current(add).isResumed());
	}

	// ---- helpers ----

	private static <T extends Activity> ActivityController<T> build(Class<T> type) {
		return build(type, null);
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		OPENED.add(controller);
		return controller;
	}

	private static String phone() {
		return "1391100" + SERIAL.incrementAndGet();
	}

	private static StandInServer.User loggedIn() {
		StandInServer.User user = SERVER.addUser(phone(), "123456", "Ann");
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		return user;
	}

	/** A watch as the factory registers it: a 15-digit IMEI and a 4-character SN. */
	private static StandInServer.Watch factoryWatch() {
		int n = SERIAL.incrementAndGet();
		return SERVER.addWatch("8611000000" + (10000 + n), "S" + (100 + n % 900), "w8", "Grandpa" + n);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> familyNotices(StandInServer.User user) {
		return (List<Map<String, Object>>) user.data.get("familyNotices");
	}

	/** The add-watch screen as the interact tab and the watch list start it. */
	private static AddWatchActivity startAddWatch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWatchActivity.class);
		return build(AddWatchActivity.class, intent).setup().get();
	}

	/** Starts the scanner from the splash page with the camera allowed and shows it a QR code. */
	private static AddWatchActivity scan(ActivityController<AddWatchActivity> addCtl, String code) throws Exception {
		AddWatchActivity add = addCtl.get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		add.findViewById(R.id.btn_start).performClick();
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).clearNextStartedActivities();
		// The scanner covers the add-watch screen, which pauses.
		addCtl.pause();
		CaptureActivity capture = capture(started.intent);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
		AppTestSupport.waitFor(capture::isFinishing);
		shadowOf(add).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		addCtl.resume();
		return add;
	}

	private static CaptureActivity capture(Intent intent) {
		ActivityController<CaptureActivity> ctl = build(CaptureActivity.class, intent);
		shadowOf(ctl.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), AddWatchActivity.class));
		return ctl.setup().get();
	}

	/** An NV21 preview frame holding the QR code of the text. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		return frame;
	}

	/** Refuses the camera on the splash page, then types the IMEI on the page that opens. */
	private static AddWatchActivity typeImei(AddWatchActivity add, String imei) {
		if (!(current(add) instanceof AddWatchWriteImeiFragment)) {
			add.findViewById(R.id.btn_start).performClick();
			add.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
					new int[] {PackageManager.PERMISSION_DENIED});
			waitForFragment(add, "WRITERIMEI");
		}
		type(add, "WRITERIMEI", imei);
		return add;
	}

	private static String dialogFor(AddWatchActivity add, String imei) {
		Dialog before = ShadowDialog.getLatestDialog();
		typeImei(add, imei);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && messageShown());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.one_text_one_button_title)).getText().toString();
		dialog.findViewById(R.id.one_text_one_button_ok).performClick();
		return text;
	}

	/** A message dialog (one text, one button) is on screen. */
	private static boolean messageShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof OneTextOneButtonDialog && dialog.isShowing();
	}

	private AddWatchActivity askToJoin(String imei, String message) {
		AddWatchActivity add = typeImei(startAddWatch(), imei);
		AppTestSupport.waitFor(() -> add.getString(R.string.if_you_are_close_people).equals(text(add, R.id.tv_bind_info)));
		current(add).getView().findViewById(R.id.tv_join_famaly).performClick();
		AppTestSupport.waitFor(() -> current(add).isResumed() && current(add).getView().findViewById(R.id.et_msg) != null);
		((EditText) current(add).getView().findViewById(R.id.et_msg)).setText(message);
		current(add).getView().findViewById(R.id.tv_join).performClick();
		return add;
	}

	private static void type(AddWatchActivity add, String tag, String value) {
		View page = fragmentView(add, tag);
		((EditText) page.findViewById(R.id.et_imei)).setText(value);
		page.findViewById(R.id.btn_next).performClick();
	}

	private static void waitForFragment(AddWatchActivity add, String tag) {
		AppTestSupport.waitFor(() -> {
			Fragment f = add.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isResumed();
		});
	}

	private static View fragmentView(AddWatchActivity add, String tag) {
		return add.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The page shown in the activity's content frame. */
	private static Fragment current(android.support.v4.app.FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	private static String text(android.app.Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}
}
