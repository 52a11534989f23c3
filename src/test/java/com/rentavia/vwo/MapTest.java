package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.rentavia.stub.MapCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.SetPhoneNumberActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.MainCareFragment;
import com.rentavia.vwo.fragment.main.RentaviaMapInfoWindowView;
import com.rentavia.vwo.fragment.main.RentaviaMapSingleDeviceView;
import com.rentavia.vwo.modle.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The care tab's map: the watches on it, locating one, calling it and listening to it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static final AtomicInteger NEXT = new AtomicInteger();
	private static final StandInServer SERVER = AppTestSupport.SERVER;

	private StandInServer.User user;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private MainCareFragment care;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		int n = NEXT.incrementAndGet();
		user = SERVER.addUser(String.format("1371010%04d", n), "123456", "Ann");
	}

	/** The screen leaves EventBus when paused; one left resumed would take the next test's events. */
	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void theWatchesShowOnTheGoogleMapAndSwitchingMovesTheMap() {
		watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		StandInServer.Watch grandma = watch("Grandma", 31.23, 121.47, "Nanjing Road 2");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 2);
		assertEquals(new LatLng(39.90, 116.40), map.markers.get(0).getPosition());
		assertEquals(new LatLng(31.23, 121.47), map.markers.get(1).getPosition());
		assertEquals("Chang'an Avenue 1", text(infoWindow(), R.id.tv_location_address));
		assertEquals(main.getString(R.string.movement), text(infoWindow(), R.id.tv_device_state_info));

		markerPicturesAnswered(2);
		switchTo(1);
		assertEquals("Nanjing Road 2", text(infoWindow(), R.id.tv_location_address));
		LatLng target = map.getCameraPosition().target;
		assertEquals(grandma.lng, target.longitude, 0.01);
		assertEquals(grandma.lat, target.latitude, 0.01);
	}

	@Test
	public void afterTheChosenLastWatchIsUnboundTheOthersShowAndCanBePicked() {
		watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		watch("Grandma", 31.23, 121.47, "Nanjing Road 2");
		StandInServer.Watch aunt = watch("Aunt", 22.54, 114.06, "Shennan Road 3");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 3);
		markerPicturesAnswered(3);
		switchTo(2);
		assertEquals("Shennan Road 3", text(infoWindow(), R.id.tv_location_address));

		// Unbound on "My watches" (BindWatchTest), as the server's relieve route leaves it; then back on the map.
		aunt.userIds.clear();
		controller.pause().resume();
		AppTestSupport.waitFor(() -> map.markers.size() == 2);
		// EventBus logs an exception of the screen's list handler as an error.
		assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == android.util.Log.ERROR));
		// Three before, one for the watch put on top when chosen, two for the new list.
		markerPicturesAnswered(6);
		switchTo(1);
		assertEquals("Nanjing Road 2", text(infoWindow(), R.id.tv_location_address));
	}

	@Test
	public void afterAWatchListedBeforeTheChosenOneIsUnboundTheChosenOneStaysAndEachMarkerKeepsItsPlace() {
		watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		StandInServer.Watch grandma = watch("Grandma", 31.23, 121.47, "Nanjing Road 2");
		watch("Aunt", 22.54, 114.06, "Shennan Road 3");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 3);
		markerPicturesAnswered(3);
		// Grandma, chosen in the list, is the watch kept on top (her marker, made anew, now last on the
		// map); then Aunt is chosen by her marker.
		switchTo(1);
		markerPicturesAnswered(4);
		map.onMarkerClickListener.onMarkerClick(map.markers.get(1));

		grandma.userIds.clear();
		controller.pause().resume();
		AppTestSupport.waitFor(() -> map.markers.size() == 2);
		markerPicturesAnswered(6);
		assertEquals("Shennan Road 3", text(infoWindow(), R.id.tv_location_address));
		assertEquals(List.of(new LatLng(39.90, 116.40), new LatLng(22.54, 114.06)),
				map.markers.stream().map(Marker::getPosition).collect(Collectors.toList()));
	}

	@Test
	public void positioningAWatchThatIsThenUnboundClosesThePositioning() {
		watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		watch("Grandma", 31.23, 121.47, "Nanjing Road 2");
		StandInServer.Watch aunt = watch("Aunt", 22.54, 114.06, "Shennan Road 3");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 3);
		markerPicturesAnswered(3);
		switchTo(2);
		infoWindow().findViewById(R.id.ll_loation).performClick();
		View positioning = care.getView().findViewById(R.id.ll_locationing);
		assertEquals(View.VISIBLE, positioning.getVisibility());
		// The first answer to "where is it now" comes while the watch is still the user's.
		AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("MainCareFragment").stream()
				.anyMatch(log -> log.msg.equals("MainCareFragment.onDeviceDataChange")));

		aunt.userIds.clear();
		controller.pause().resume();
		AppTestSupport.waitFor(() -> map.markers.size() == 2);
		// The location of the positioned watch is asked again every 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == android.util.Log.ERROR));
		assertNotEquals(View.VISIBLE, positioning.getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void theWatchesShowOnTheAMapAndSwitchingMovesTheMap() {
		StandInServer.Watch grandma = watch("Grandma", 39.9000, 116.4000, "长安街1号");
		watch("Grandpa", 39.9010, 116.4010, "长安街9号");
		com.amap.api.maps2d.AMap map = amap(startMain());
		AppTestSupport.waitFor(() -> map.getMapScreenMarkers().size() == 2);
		assertEquals("长安街1号", text(infoWindow(), R.id.tv_location_address));

		markerPicturesAnswered(2);
		switchTo(1);
		assertEquals("长安街9号", text(infoWindow(), R.id.tv_location_address));
		assertEquals(116.4010, map.getCameraPosition().target.longitude, 0.001);
		assertEquals(grandma.lat, map.getCameraPosition().target.latitude, 0.01);
	}

	@Test
	public void locatingMovesTheWatchOnTheGoogleMap() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);
		MapCalls.moveWearer(w, 31.23, 121.47, "People's Square");

		locate(w);
		AppTestSupport.waitFor(() -> "People's Square".equals(text(infoWindow(), R.id.tv_location_address)));
		Marker marker = map.markers.get(0);
		assertEquals(new LatLng(31.23, 121.47), marker.getPosition());
		assertEquals(2, MapCalls.track(w).size());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void locatingMovesTheWatchOnTheAMap() {
		StandInServer.Watch w = watch("Grandpa", 39.9000, 116.4000, "长安街1号");
		com.amap.api.maps2d.AMap map = amap(startMain());
		AppTestSupport.waitFor(() -> map.getMapScreenMarkers().size() == 1);
		MapCalls.moveWearer(w, 39.9020, 116.4020, "天安门广场");

		locate(w);
		AppTestSupport.waitFor(() -> "天安门广场".equals(text(infoWindow(), R.id.tv_location_address)));
		assertEquals(new com.amap.api.maps2d.model.LatLng(39.9020, 116.4020), map.getMapScreenMarkers().get(0).getPosition());
	}

	@Test
	public void anOfflineWatchIsNotLocated() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		w.online = false;
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_loation).performClick();
		AppTestSupport.waitFor(() -> main.getString(R.string.device_offline_no_positin).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, MapCalls.track(w).size());
	}

	@Test
	public void callingAWatchDialsItsNumber() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		w.mobilePhone = "13512345678";
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13512345678", dial.getDataString());
	}

	@Test
	public void callingAWatchWithoutANumberOffersItsManagerToSetOne() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.two_text_two_button_right).performClick();
		Intent set = shadowOf(main).getNextStartedActivity();
		assertEquals(SetPhoneNumberActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(w.deviceInfoId + "", ((Device) set.getSerializableExtra(SetPhoneNumberActivity.DEVICE_INFO)).deviceInfoId);
	}

	@Test
	public void aMemberWhoIsNotTheManagerIsOnlyToldTheWatchHasNoNumber() {
		StandInServer.User manager = SERVER.addUser(String.format("1371020%04d", NEXT.incrementAndGet()), "123456", "Bob");
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		SERVER.bind(manager, w);
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_call).performClick();
		assertEquals(main.getString(R.string.no_phone),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.two_text_one_button_info)).getText().toString());
	}

	@Test
	public void listeningMakesTheWatchCallTheUserOnceIn30Seconds() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_listen).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.two_text_two_button_right).performClick();
		AppTestSupport.waitFor(() -> main.getString(R.string.monitor_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user.phone, w.data.get("monitor"));

		infoWindow().findViewById(R.id.ll_listen).performClick();
		AppTestSupport.waitFor(() -> main.getString(R.string.too_much_monitor).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anOfflineWatchIsNotListenedTo() {
		StandInServer.Watch w = watch("Grandpa", 39.90, 116.40, "Chang'an Avenue 1");
		w.online = false;
		GoogleMap map = googleMap(startMain());
		AppTestSupport.waitFor(() -> map.markers.size() == 1);

		infoWindow().findViewById(R.id.ll_listen).performClick();
		AppTestSupport.waitFor(() -> main.getString(R.string.device_off_cant_monitor).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, w.data.get("monitor"));
	}

	/** A w9 watch of the user, which last reported this position. */
	private StandInServer.Watch watch(String name, double lat, double lng, String address) {
		int n = NEXT.incrementAndGet();
		StandInServer.Watch w = SERVER.addWatch(String.format("86710100000%04d", n), "SN" + n, "w9", name);
		SERVER.bind(user, w);
		MapCalls.report(w, lat, lng, address, "2020-01-01 08:00:00");
		return w;
	}

	private MainCareFragment startMain() {
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainCareFragment) {
				care = (MainCareFragment) fragment;
			}
		}
		assertNotNull(care);
		return care;
	}

	private static GoogleMap googleMap(MainCareFragment care) {
		GoogleMap[] map = new GoogleMap[1];
		((com.google.android.gms.maps.MapView) care.mapHelper.getMapView()).getMapAsync(m -> map[0] = m);
		AppTestSupport.waitFor(() -> map[0] != null);
		return map[0];
	}

	private static com.amap.api.maps2d.AMap amap(MainCareFragment care) {
		return ((com.amap.api.maps2d.MapView) care.mapHelper.getMapView()).getMap();
	}

	/** The info window of the chosen watch: on AMap it sits in the map's views, Google's gives it by its adapter. */
	private RentaviaMapInfoWindowView infoWindow() {
		View mapView = care.mapHelper.getMapView();
		if (mapView instanceof com.google.android.gms.maps.MapView) {
			GoogleMap map = googleMap(care);
			for (Marker marker : map.markers) {
				if (marker.isInfoWindowShown()) {
					return (RentaviaMapInfoWindowView) map.infoWindowAdapter.getInfoWindow(marker);
				}
			}
		}
		RentaviaMapInfoWindowView window = find(mapView, RentaviaMapInfoWindowView.class);
		assertNotNull(window);
		return window;
	}

	/**
	 * Waits for the server's answers to the markers' pictures: an answer that comes late shows again
	 * the window that its marker had when the picture was asked, which a tap in between would not see.
	 */
	private static void markerPicturesAnswered(int answers) {
		AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("RentaviaMapMarkerView").size() >= answers);
	}

	/** Taps "switch watch" and the watch at index in the list it opens. */
	private void switchTo(int index) {
		care.getView().findViewById(R.id.rl_switch_device).performClick();
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayDeque<View> views = new ArrayDeque<>();
		views.add(list);
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof RentaviaMapSingleDeviceView && ((RentaviaMapSingleDeviceView) v).getIndex() == index) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no watch " + index + " in the list");
	}

	/** Taps "locate" in the info window; the screen asks the watch again after 5 s. */
	private void locate(StandInServer.Watch w) {
		infoWindow().findViewById(R.id.ll_loation).performClick();
		List<?> track = MapCalls.track(w);
		AppTestSupport.waitFor(() -> track.size() == 2);
		// Lets the answer to the ask sent with the CR arrive before the one 5 s later.
		long settled = System.currentTimeMillis() + 300;
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
