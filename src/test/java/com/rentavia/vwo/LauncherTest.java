package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.StartActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void loggedInUserGoesToTheMainScreenAfterTheSplash() {
		StandInServer.User user = AppTestSupport.SERVER.addUser("13800000001", "123456", "Ann");
		for (String name : new String[] {"Grandpa", "Grandma"}) {
			StandInServer.Watch w = AppTestSupport.SERVER.addWatch("86000000000000" + name.length(), "SN" + name, "w8", name);
			AppTestSupport.SERVER.bind(user, w);
			w.lat = 39.9 + name.length() / 100.0;
			w.lng = 116.4;
			w.address = name + "'s street";
			w.reportedDate = "2026-12-16 08:00:00";
		}
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
