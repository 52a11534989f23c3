package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.rentavia.stub.DeviceNoticeCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;
import com.rentavia.vwo.activity.lang.DeviceNoticeDetailActivity;
import com.rentavia.vwo.activity.lang.DeviceNoticeSetActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.NoticeActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.MainCareFragment;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.androidpn.client.ServiceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DeviceNoticeTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger NUMBERS = new AtomicInteger();
	private final Context context = MyApplication.getContext();

	@Before
	public void setUp() {
		AppTestSupport.reset();
		new ServiceManager(context).stopService();
	}

	@Test
	public void careTabBellCountsTheUnreadNoticesAndOpensTheListOfThem() {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		DeviceNoticeCalls.lowBattery(SERVER, watch);
		DeviceNoticeCalls.leftFence(SERVER, watch, "School", 39.91, 116.41, "School street");

		login(ann);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View care = careTab(main);
		TextView bell = care.findViewById(R.id.tv_title_notice_count);
		TextView tabBadge = main.findViewById(com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge);
		AppTestSupport.waitFor(() -> bell.getVisibility() == View.VISIBLE && "2".contentEquals(bell.getText()));
		assertEquals("2", tabBadge.getText().toString());

		care.findViewById(R.id.fl_title_sure).performClick();
		NoticeActivity notices = open(main, NoticeActivity.class);
		ListView list = noticeList(notices);
		AppTestSupport.waitFor(() -> noticeCount(list) == 2);
		assertEquals(notices.getString(R.string.notify_the_leave_area), text(row(list, 0), R.id.tv_notice_type));
		assertEquals(" Left the safe zone \"School\"", text(row(list, 0), R.id.tv_info));
		assertEquals("“Grandpa”", text(row(list, 0), R.id.tv_device_name));
		assertEquals(notices.getString(R.string.low_ele), text(row(list, 1), R.id.tv_notice_type));

		controller.pause().resume();
		AppTestSupport.waitFor(() -> bell.getVisibility() == View.GONE);
	}

	@Test
	public void fenceNoticeShowsOnTheMapWhereTheWatchLeftTheFence() {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		DeviceNoticeCalls.leftFence(SERVER, watch, "Park", 22.54, 114.05, "Park gate");
		watch.lat = 22.60;

		login(ann);
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = noticeList(notices);
		AppTestSupport.waitFor(() -> noticeCount(list) == 1);
		list.performItemClick(row(list, 0), 1, 0);
		DeviceNoticeDetailActivity detail = open(notices, DeviceNoticeDetailActivity.class);

		assertEquals(" Left the safe zone \"Park\"", ((TextView) detail.findViewById(R.id.tv_notice_info)).getText().toString());
		GoogleMap[] map = new GoogleMap[1];
		find(detail.findViewById(R.id.fl_map_content), MapView.class).getMapAsync(m -> map[0] = m);
		AppTestSupport.waitFor(() -> map[0] != null && map[0].markers.size() == 1);
		Marker marker = map[0].markers.get(0);
		assertEquals(22.54, marker.getPosition().latitude, 1e-9);
		assertEquals(114.05, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void aSwitchedOffNoticeShowsOffWhenTheSwitchesOpenAgain() {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		login(ann);
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		notices.findViewById(R.id.fl_title_sure).performClick();
		Intent settings = shadowOf(notices).getNextStartedActivity();
		ListView list = switchList(Robolectric.buildActivity(DeviceNoticeSetActivity.class, settings).setup().get());
		CheckBox lowBattery = row(list, 0).findViewById(R.id.tcv_low_ele).findViewById(R.id.cb_switch);
		assertTrue(lowBattery.isChecked());

		lowBattery.performClick();
		AppTestSupport.waitFor(() -> DeviceNoticeCalls.switchOf(watch, ann.id, "30001_1") == 2);
		ListView again = switchList(Robolectric.buildActivity(DeviceNoticeSetActivity.class, settings).setup().get());
		View row = row(again, 0);
		assertFalse(((CheckBox) row.findViewById(R.id.tcv_low_ele).findViewById(R.id.cb_switch)).isChecked());
		assertTrue(((CheckBox) row.findViewById(R.id.tcv_safe).findViewById(R.id.cb_switch)).isChecked());
		assertEquals("Grandpa", text(row, R.id.tv_name));
	}

	@Test
	public void aWatchSwitchedOffSendsNoNoticesAndItsSwitchesHide() {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		login(ann);
		ListView list = switchList(Robolectric.buildActivity(DeviceNoticeSetActivity.class).setup().get());
		((CheckBox) row(list, 0).findViewById(R.id.cb_open)).performClick();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_switch_content).getVisibility());
		AppTestSupport.waitFor(() -> DeviceNoticeCalls.switchOf(watch, ann.id, "master") == 2);

		DeviceNoticeCalls.lowBattery(SERVER, watch);
		DeviceNoticeCalls.leftFence(SERVER, watch, "School", 39.91, 116.41, "School street");
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		View empty = ((FrameLayout) notices.findViewById(R.id.fl_content)).getChildAt(1);
		AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(notices.getString(R.string.no_device_notice), text(empty, R.id.tv_info));
	}

	@Test
	public void aNoticePushedAfterBootRaisesTheOpenBellCount() {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		DeviceNoticeCalls.lowBattery(SERVER, watch);
		login(ann);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServiceManager.running);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView bell = careTab(main).findViewById(R.id.tv_title_notice_count);
		AppTestSupport.waitFor(() -> "1".contentEquals(bell.getText()));
		DeviceNoticeCalls.leftFence(SERVER, watch, "School", 39.91, 116.41, "School street");
		AppTestSupport.waitFor(() -> "2".contentEquals(bell.getText()));
	}

	// ---- helpers ----

	private static User user(String name) {
		return SERVER.addUser("1370" + String.format("%07d", NUMBERS.incrementAndGet()), "123456", name);
	}

	private static Watch watch(User manager, String name) {
		int n = NUMBERS.incrementAndGet();
		Watch watch = SERVER.addWatch("8670" + String.format("%011d", n), "SNN" + n, "w8", name);
		SERVER.bind(manager, watch);
		return watch;
	}

	/** The session the app's login saves, loaded as the main screen loads it. */
	private void login(User user) {
		AppTestSupport.saveLogin(context, user);
		RentaviaCommonConstants.init(context);
	}

	private static View careTab(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainCareFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no care tab");
	}

	/** The screen the activity started last, built from the intent it started it with. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** NoticeActivity's list: the first child it adds to fl_content. */
	private static ListView noticeList(NoticeActivity notices) {
		return (ListView) ((FrameLayout) notices.findViewById(R.id.fl_content)).getChildAt(0);
	}

	/** The notices listed, without the list's header and footer. */
	private static int noticeCount(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
	}

	/** DeviceNoticeSetActivity's list once it shows the switches. */
	private static ListView switchList(DeviceNoticeSetActivity settings) {
		ListView list = settings.findViewById(R.id.lv);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/** The row of the item at the position, after the screen's pending layout (headers counted). */
	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
