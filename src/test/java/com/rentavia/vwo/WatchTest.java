package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rentavia.stub.StandInServer;
import com.rentavia.stub.WatchCalls;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.activity.peng.DynamicActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.view.SetItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	private static final AtomicInteger SEQ = new AtomicInteger();
	private static final StandInServer S = AppTestSupport.SERVER;

	private StandInServer.User user;
	private StandInServer.Watch watch;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		int n = SEQ.incrementAndGet();
		user = S.addUser("1391200" + String.format("%04d", n), "123456", "Ann");
		watch = S.addWatch("8612000000" + String.format("%05d", n), "SN12" + n, "w9", "Grandpa");
		S.bind(user, watch);
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
	}

	@Test
	public void watchPageShowsTheWatchAndTodaysStepsAndOpensItsProfile() {
		WatchCalls.reportSteps(watch, AndroidUtil.getCurrentDate(), 200, 34, 1000);
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, pageIntent()).setup().get();

		SetItemView steps = (SetItemView) page.findViewById(R.id.dynamic_step_number);
		AppTestSupport.waitFor(() -> steps.getInfo().startsWith("1234"));
		assertEquals("Grandpa", text(page, R.id.dynamic_tv_device_name));
		// The settings button opens the profile once the watch's details have arrived.
		AppTestSupport.waitFor(() -> {
			page.findViewById(R.id.fl_title_sure).performClick();
			return shadowOf(page).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
	}


	@Test
	public void profileChangesShowWhenThePageOpensAgain() {
		DeviceActivity page = openProfile();
		SetItemView name = (SetItemView) page.findViewById(R.id.siv_name);
		AppTestSupport.waitFor(() -> "Grandpa".equals(name.getInfo()));

		name.performClick();
		edit(page, R.id.et_change_nick_name, "Grandma");
		saveAndWaitForToast(page, R.string.change_success);

		page.findViewById(R.id.siv_sex).performClick();
		idle(0);
		page.findViewById(R.id.rl_girl).performClick();
		idle(500);
		waitForToast(R.string.change_success);

		page.findViewById(R.id.siv_birthday).performClick();
		idle(0);
		dragWheel(page.findViewById(R.id.year), 3);
		dragWheel(page.findViewById(R.id.day), 2);
		String birthday = text(page, R.id.tv_birthday);
		assertTrue(!"2000-01-01".equals(birthday));
		saveAndWaitForToast(page, R.string.change_success);

		page.findViewById(R.id.rl_phone_number).performClick();
		edit(page, R.id.et_change_nick_name, "13700001234");
		saveAndWaitForToast(page, R.string.change_success);

		DeviceActivity again = openProfile();
		AppTestSupport.waitFor(() -> "Grandma".equals(info(again, R.id.siv_name)));
		assertEquals(again.getString(R.string.female), info(again, R.id.siv_sex));
		assertEquals(birthday, info(again, R.id.siv_birthday));
		assertEquals("13700001234", info(again, R.id.rl_phone_number));
		assertEquals("13700001234", watch.mobilePhone);
	}



	@Test
	public void pictureChosenFromTheRecommendedOnesShowsWhenThePageOpensAgain() {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		Runnable listArrived = whenAnswered("oms/app/recommend_device_images");
		page.findViewById(R.id.rl_set_icon).performClick();
		listArrived.run();
		ShadowDialog.getLatestDialog().findViewById(R.id.recommend_picture).performClick();
		Dialog pictures = ShadowDialog.getLatestDialog();
		ImageView third = (ImageView) pictures.findViewById(R.id.iv_recommended_picture3);
		AppTestSupport.waitFor(() -> third.getDrawable() != null);
		pictures.findViewById(R.id.ll_picture3).performClick();

		// Recommended picture 3 is 43 pixels wide.
		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 43);
		DeviceActivity again = openProfile();
		AppTestSupport.waitFor(() -> pictureWidth(again) == 43);
	}

	@Test
	public void pictureTakenFromThePhotosShowsWhenThePageOpensAgain() throws Exception {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		page.findViewById(R.id.rl_set_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(page.getCacheDir(), "photo.png");
		writePng(photo, 70);
		shadowOf(page).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The crop screen writes its square where it was told to.
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		writePng(cropped, 66);
		shadowOf(page).receiveResult(crop, android.app.Activity.RESULT_OK, null);

		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 66);
		DeviceActivity again = openProfile();
		AppTestSupport.waitFor(() -> pictureWidth(again) == 66);
	}

	// ---- helpers ----

	/** Returns a wait for the end of the app's next request whose URL holds this path. */
	private static Runnable whenAnswered(String path) {
		AtomicBoolean done = new AtomicBoolean();
		BaseService.mRequestQueue.addRequestFinishedListener(request -> {
			if (request.getUrl().contains(path)) {
				done.set(true);
			}
		});
		return () -> {
			AppTestSupport.waitFor(done::get);
			idle(0);
		};
	}

	private static int pictureWidth(byte[] png) {
		return png == null ? -1 : BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	private static int pictureWidth(DeviceActivity page) {
		ImageView icon = (ImageView) page.findViewById(R.id.imagev_user_head_icon);
		return icon.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() : -1;
	}

	private static void writePng(File file, int side) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private DeviceActivity openProfile() {
		Intent intent = new Intent(MyApplication.getContext(), DeviceActivity.class);
		intent.putExtra("deviceContentInfo", watchOnMap());
		return Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
	}

	private static void edit(android.app.Activity a, int id, String value) {
		idle(0);
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void saveAndWaitForToast(android.app.Activity a, int toast) {
		ShadowToast.reset();
		a.findViewById(R.id.fl_title_sure).performClick();
		waitForToast(toast);
	}

	private static void waitForToast(int toast) {
		String expected = MyApplication.getContext().getString(toast);
		AppTestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Drags the wheel up by whole items, as a finger does, and lets go. */
	private static void dragWheel(View wheel, int items) {
		float density = wheel.getResources().getDisplayMetrics().density;
		int item = wheel.getHeight() > 0 ? Math.max(1, wheel.getHeight() / 7) : (int) (40 * density);
		float x = 10, y = 500;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		y -= 50;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		y -= items * item;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	private static String info(android.app.Activity a, int id) {
		return ((SetItemView) a.findViewById(id)).getInfo();
	}

	/** The intent the map's "more" builds for the watch, from the watch list the map reads. */
	private Intent pageIntent() {
		Intent intent = new Intent(MyApplication.getContext(), DynamicActivity.class);
		intent.putExtra("deviceContentInfo", watchOnMap());
		intent.putExtra("locationing", -1);
		return intent;
	}

	private DeviceContentInfoList.DeviceContentInfo watchOnMap() {
		try (InputStream in = new URL(S.baseUrl() + "hm/user/locationinfo/" + user.id + "/2/VVRD").openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return new Gson().fromJson(json, DeviceContentInfoList.class).data.get(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
