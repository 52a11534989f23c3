package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.find;
import static com.rentavia.vwo.AppTestSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.StartActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.interact.InteractFragment;
import com.rentavia.vwo.fragment.main.MainCareFragment;
import com.rentavia.vwo.fragment.main.MainMyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private StandInServer.User user;
	private final List<StandInServer.Watch> watches = new ArrayList<>();

	@Before
	public void setUp() {
		AppTestSupport.reset();
		StandInServer s = AppTestSupport.SERVER;
		user = s.addUser("1380000" + s.newId(), "123456", "Ann");
		String[] names = {"Grandpa", "Grandma"};
		for (int i = 0; i < names.length; i++) {
			StandInServer.Watch watch = s.addWatch("8600000000" + s.newId(), "SN" + i, "w8", names[i]);
			s.bind(user, watch);
			watch.lat = 39.900 + i / 1000.0;
			watch.lng = 116.400 + i / 1000.0;
			watch.address = names[i] + "'s street";
			watch.reportedDate = "2026-12-16 08:00:00";
			watches.add(watch);
		}
	}

	@Test
	public void loggedInUserGoesToTheMainScreenAfterTheSplash() {
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(View.GONE, start.findViewById(R.id.ll_regiest_login).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void loggedOutUserSeesTheIntroPagesAndTheRegisterAndLoginBar() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.ll_regiest_login).getVisibility());
		android.support.v4.view.ViewPager pager = start.findViewById(R.id.viewpager_start_activity);
		assertEquals(3, pager.getAdapter().getCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void careTabShowsBothWatchesOnTheGoogleMap() {
		MainActivity main = startMainScreen();
		com.google.android.gms.maps.MapView mapView = find(fragment(main, MainCareFragment.class).getView(),
				com.google.android.gms.maps.MapView.class);
		final com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
		mapView.getMapAsync(googleMap -> map[0] = googleMap);
		AppTestSupport.waitFor(() -> map[0] != null && map[0].markers.size() >= 2);

		List<Double> latitudes = new ArrayList<>();
		for (com.google.android.gms.maps.model.Marker marker : map[0].markers) {
			latitudes.add(marker.getPosition().latitude);
		}
		assertShowsEveryWatch(latitudes);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void careTabShowsBothWatchesOnTheAMapInChinese() {
		MainActivity main = startMainScreen();
		com.amap.api.maps2d.MapView mapView = find(fragment(main, MainCareFragment.class).getView(),
				com.amap.api.maps2d.MapView.class);
		AppTestSupport.waitFor(() -> mapView.getMap().getMapScreenMarkers().size() >= 2);

		List<Double> latitudes = new ArrayList<>();
		for (com.amap.api.maps2d.model.Marker marker : mapView.getMap().getMapScreenMarkers()) {
			latitudes.add(marker.getPosition().latitude);
		}
		assertShowsEveryWatch(latitudes);
	}

	@Test
	public void interactTabShowsTheChosenWatchsTiles() {
		MainActivity main = startMainScreen();
		main.onTabSelected(1);
		View content = fragment(main, InteractFragment.class).getView().findViewById(R.id.ll_view_content);
		String voiceContact = main.getString(R.string.voice_contact);
		AppTestSupport.waitFor(() -> hasText(content, voiceContact));
		assertTrue(hasText(content, main.getString(R.string.watch_contact)));
	}

	@Test
	public void mineTabShowsTheUsersName() {
		MainActivity main = startMainScreen();
		main.onTabSelected(2);
		TextView name = fragment(main, MainMyFragment.class).getView().findViewById(R.id.my_name);
		AppTestSupport.waitFor(() -> "Ann".contentEquals(name.getText()));
		assertEquals(user.phone, ((TextView) fragment(main, MainMyFragment.class).getView()
				.findViewById(R.id.my_count)).getText().toString());
	}

	private void assertShowsEveryWatch(List<Double> latitudes) {
		for (StandInServer.Watch watch : watches) {
			boolean shown = false;
			for (double latitude : latitudes) {
				shown |= Math.abs(latitude - watch.lat) < 1e-6;
			}
			assertTrue("watch at " + watch.lat + " not among " + latitudes, shown);
		}
	}

	private MainActivity startMainScreen() {
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
