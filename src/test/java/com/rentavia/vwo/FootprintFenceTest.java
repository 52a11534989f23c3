package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.rentavia.stub.MapCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.BabyCareAddFenceActivity;
import com.rentavia.vwo.activity.BabyCareFootprintActivity;
import com.rentavia.vwo.activity.BabyCareFootprintActivityGoogle;
import com.rentavia.vwo.activity.POISearchActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.peng.DynamicActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.MainCareFragment;
import com.rentavia.vwo.fragment.main.RentaviaMapInfoWindowView;
import com.rentavia.vwo.view.calendar.CalendarCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** A watch's footprint of a chosen day and its fences, opened from the watch's page as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class FootprintFenceTest {

	private static final AtomicInteger NEXT = new AtomicInteger();
	private static final StandInServer SERVER = AppTestSupport.SERVER;

	private final List<ActivityController<?>> controllers = new ArrayList<>();
	private StandInServer.User user;
	private StandInServer.Watch watch;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		int n = NEXT.incrementAndGet();
		user = SERVER.addUser(String.format("1371030%04d", n), "123456", "Ann");
		watch = SERVER.addWatch(String.format("86710300000%04d", n), "SN" + n, "w9", "Grandpa");
		SERVER.bind(user, watch);
		MapCalls.report(watch, 39.90, 116.40, "Chang'an Avenue 1", "2020-01-01 08:00:00");
	}

	/** Screens leave EventBus when paused; one left resumed would take the next test's events. */
	@After
	public void tearDown() {
		for (ActivityController<?> controller : controllers) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void theFootprintOnAMapShowsTheChosenDaysTrack() {
		Calendar day = chosenDay();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
		MapCalls.report(watch, 39.91, 116.39, "A", today() + " 00:00:01");
		MapCalls.report(watch, 39.92, 116.38, "B", date + " 09:00:00");
		MapCalls.report(watch, 39.92, 116.38, "B", date + " 09:30:00");
		MapCalls.report(watch, 39.921, 116.381, "C", date + " 10:00:00");

		BabyCareFootprintActivity footprint = (BabyCareFootprintActivity) start(fromWatchPage(R.id.dynamic_track));
		com.amap.api.maps2d.AMap map = ((com.amap.api.maps2d.MapView) footprint.findViewById(R.id.foot_print_map)).getMap();
		SeekBar progress = (SeekBar) footprint.findViewById(R.id.seekb_foot_progress);
		AppTestSupport.waitFor(() -> map.getMapScreenMarkers().size() == 1);

		pickDay(footprint, day);
		assertEquals(date, ((TextView) footprint.findViewById(R.id.tv_calendar_date)).getText().toString());
		AppTestSupport.waitFor(() -> map.getMapScreenMarkers().size() == 3);
		assertEquals(2, progress.getMax());
		assertTrue(map.getMapScreenMarkers().get(0).getTitle().endsWith(date + " 09:00:00"));
	}

	@Test
	public void theFootprintOnGoogleMapsShowsTheChosenDaysTrack() {
		Calendar day = chosenDay();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
		MapCalls.report(watch, 51.50, -0.12, "A", today() + " 00:00:01");
		MapCalls.report(watch, 51.51, -0.13, "B", date + " 09:00:00");
		MapCalls.report(watch, 51.52, -0.14, "C", date + " 10:00:00");

		BabyCareFootprintActivityGoogle footprint = (BabyCareFootprintActivityGoogle) start(fromWatchPage(R.id.dynamic_track));
		GoogleMap map = googleMap(footprint);
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		pickDay(footprint, day);
		AppTestSupport.waitFor(() -> map.markers.size() == 2);
		assertEquals(new LatLng(51.51, -0.13), map.markers.get(0).getPosition());
		assertEquals(new LatLng(51.52, -0.14), map.markers.get(1).getPosition());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aDayWithoutATrackSaysSo() {
		start(fromWatchPage(R.id.dynamic_track));
		AppTestSupport.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.there_is_no_data)));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aFenceIsAddedOnAMapAroundAPlaceFoundBySearch() {
		BabyCareAddFenceActivity fences = (BabyCareAddFenceActivity) start(fromWatchPage(R.id.dynamic_safe_areas));
		GridView grid = (GridView) fences.findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		clickTile(grid, 2);
		((EditText) fences.findViewById(R.id.edit_edit_postion_name)).setText("Park");

		fences.findViewById(R.id.edit_edit_postion_search).performClick();
		Intent search = shadowOf(fences).getNextStartedActivity();
		assertEquals(POISearchActivity.class.getName(), search.getComponent().getClassName());
		// The place the user picks in the search screen (AMap's search server can't be reached here).
		ArrayList<PoiItem> chosen = new ArrayList<>();
		chosen.add(new PoiItem("B000A7BD6C", new LatLonPoint(39.95, 116.35), "Beihai Park", "Wenjin Street 1"));
		shadowOf(fences).receiveResult(search, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", chosen));
		fences.findViewById(R.id.fl_title_sure).performClick();

		AppTestSupport.waitFor(() -> MapCalls.geofences(watch).size() == 1);
		Map<String, Object> fence = MapCalls.geofences(watch).get(0);
		assertEquals("Park", fence.get("fenceName"));
		assertEquals("39.95", fence.get("lat"));
		assertEquals("116.35", fence.get("lng"));
		assertEquals("150.00", fence.get("radius"));
		AppTestSupport.waitFor(() -> ShadowToast.showedToast(fences.getString(R.string.save_fence_success)));
	}

	@Test
	public void aFenceIsAddedOnGoogleMapsAroundATappedPlace() {
		BabyCareAddFenceActivity fences = (BabyCareAddFenceActivity) start(fromWatchPage(R.id.dynamic_safe_areas));
		GridView grid = (GridView) fences.findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		clickTile(grid, 1);

		fences.findViewById(R.id.radio_distence_300m).performClick();
		GoogleMap map = googleMap(fences.getSupportFragmentManager().findFragmentByTag("editFenceFragmentGoogle"));
		map.onMapClickListener.onMapClick(new LatLng(51.5, -0.12));
		assertEquals(300.0, map.circles.get(0).getRadius(), 0);
		fences.findViewById(R.id.fl_title_sure).performClick();

		AppTestSupport.waitFor(() -> MapCalls.geofences(watch).size() == 1);
		Map<String, Object> fence = MapCalls.geofences(watch).get(0);
		assertEquals(fences.getString(R.string.school), fence.get("fenceName"));
		assertEquals("51.5", fence.get("lat"));
		assertEquals("-0.12", fence.get("lng"));
		assertEquals("300.00", fence.get("radius"));
	}

	@Test
	public void theFenceBeingEditedOutlivesARotation() {
		start(fromWatchPage(R.id.dynamic_safe_areas));
		ActivityController<? extends Activity> controller = controllers.get(controllers.size() - 1);
		GridView grid = (GridView) controller.get().findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		clickTile(grid, 1);

		BabyCareAddFenceActivity fences = (BabyCareAddFenceActivity) controller.recreate().get();
		assertEquals(fences.getString(R.string.school),
				((EditText) fences.findViewById(R.id.edit_edit_postion_name)).getText().toString());
		fences.findViewById(R.id.radio_distence_300m).performClick();
		googleMap(fences.getSupportFragmentManager().findFragmentByTag("editFenceFragmentGoogle"))
				.onMapClickListener.onMapClick(new LatLng(51.5, -0.12));
		fences.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> MapCalls.geofences(watch).size() == 1);
		assertEquals(fences.getString(R.string.school), MapCalls.geofences(watch).get(0).get("fenceName"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aFenceIsChangedAndDeleted() {
		String home = RuntimeEnvironment.getApplication().getString(R.string.home);
		MapCalls.addFence(SERVER, watch, home, "39.9", "116.4", "150.00");
		BabyCareAddFenceActivity fences = (BabyCareAddFenceActivity) start(fromWatchPage(R.id.dynamic_safe_areas));
		GridView grid = (GridView) fences.findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		clickTile(grid, 0);

		fences.findViewById(R.id.radio_distence_1km).performClick();
		fences.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> "1000.00".equals(MapCalls.geofences(watch).get(0).get("radius")));
		assertEquals(home, MapCalls.geofences(watch).get(0).get("fenceName"));

		fences.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		GridView list = (GridView) fences.findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		longPress(list, 0);
		layout(list);
		list.getChildAt(0).findViewById(R.id.image_fence_item_delete).performClick();
		AppTestSupport.waitFor(() -> MapCalls.geofences(watch).isEmpty());
		AppTestSupport.waitFor(() -> ShadowToast.showedToast(fences.getString(R.string.deletefence_success)));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aFenceWithoutACentreIsRefused() {
		BabyCareAddFenceActivity fences = (BabyCareAddFenceActivity) start(fromWatchPage(R.id.dynamic_safe_areas));
		GridView grid = (GridView) fences.findViewById(R.id.gridview_create_fence);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		clickTile(grid, 2);
		((EditText) fences.findViewById(R.id.edit_edit_postion_name)).setText("Park");

		fences.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> fences.getString(R.string.information_Incomplete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(MapCalls.geofences(watch).isEmpty());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aPlaceSearchWithoutAMapsServerSaysTheNetworkFailed() {
		Intent search = new Intent(RuntimeEnvironment.getApplication(), POISearchActivity.class).putExtra(POISearchActivity.INTENT_POI, "Beihai Park");
		POISearchActivity screen = (POISearchActivity) start(search);
		AppTestSupport.waitFor(() -> screen.getString(R.string.intenet_exception).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the map, the chosen watch's page from its info window, and taps the item viewId there;
	 * returns the intent of the screen that item starts.
	 */
	private Intent fromWatchPage(int viewId) {
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		MainCareFragment care = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainCareFragment) {
				care = (MainCareFragment) fragment;
			}
		}
		assertNotNull(care);
		View mapView = care.mapHelper.getMapView();
		RentaviaMapInfoWindowView[] window = new RentaviaMapInfoWindowView[1];
		AppTestSupport.waitFor(() -> (window[0] = infoWindow(mapView)) != null);
		window[0].findViewById(R.id.ll_more_info).performClick();
		DynamicActivity page = (DynamicActivity) start(shadowOf(main).getNextStartedActivity());
		page.findViewById(viewId).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	private Activity start(Intent intent) {
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		controllers.add(controller);
		return controller.setup().get();
	}

	private static RentaviaMapInfoWindowView infoWindow(View mapView) {
		if (mapView instanceof com.google.android.gms.maps.MapView) {
			GoogleMap[] map = new GoogleMap[1];
			((com.google.android.gms.maps.MapView) mapView).getMapAsync(m -> map[0] = m);
			shadowOf(Looper.getMainLooper()).idle();
			for (com.google.android.gms.maps.model.Marker marker : map[0].markers) {
				if (marker.isInfoWindowShown()) {
					return (RentaviaMapInfoWindowView) map[0].infoWindowAdapter.getInfoWindow(marker);
				}
			}
			return null;
		}
		ArrayDeque<View> views = new ArrayDeque<>();
		views.add(mapView);
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof RentaviaMapInfoWindowView) {
				return (RentaviaMapInfoWindowView) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		return null;
	}

	/** The Google map of a screen's or fragment's SupportMapFragment (R.id.map). */
	private static GoogleMap googleMap(Object host) {
		SupportMapFragment fragment = (SupportMapFragment) (host instanceof FragmentActivity
				? ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.map)
				: ((Fragment) host).getChildFragmentManager().findFragmentById(R.id.map));
		assertNotNull(fragment.getMap());
		return fragment.getMap();
	}

	/** A day of the month before this one: the calendar's "<" and then a tap on the day. */
	private static Calendar chosenDay() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		return day;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
	}

	/** Opens the calendar under the day bar, goes one month back and taps the day. */
	private static void pickDay(Activity screen, Calendar day) {
		screen.findViewById(R.id.ll_show_canlendar).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup header = (ViewGroup) ((ViewGroup) popup).getChildAt(0);
		header.getChildAt(0).performClick();
		CalendarCard card = (CalendarCard) ((ViewGroup) popup).getChildAt(1);
		layout(popup);
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		float cellWidth = card.getWidth() / 7f;
		float cellHeight = card.getHeight() / 7f;
		float x = (cell % 7 + 0.5f) * cellWidth;
		float y = (cell / 7 + 1.5f) * cellHeight;
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a tile of the fence grid once it has laid out its tiles. */
	private static void clickTile(GridView grid, int position) {
		layout(grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on a tile until the grid takes it as a long press. */
	private static void longPress(GridView grid, int position) {
		View tile = grid.getChildAt(position);
		float x = tile.getLeft() + tile.getWidth() / 2f;
		float y = tile.getTop() + tile.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long up = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a view out at the screen's size if the window hasn't yet. */
	private static void layout(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		if (view.getWidth() == 0 || (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0)) {
			int width = view.getResources().getDisplayMetrics().widthPixels;
			int height = view.getResources().getDisplayMetrics().heightPixels;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
	}
}
