package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** One stand-in server for the whole test run, and the app's session as its own login saves it. */
public final class AppTestSupport {

	public static final StandInServer SERVER;

	static {
		try {
			SERVER = StandInServer.start();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Read by util.Constats when it loads: every request of the app goes to the stand-in.
		System.setProperty("rentavia.server.url", SERVER.baseUrl());
		// Read by MySetDeviceInfoFragment: a w8 or w801 watch's recommended pictures, too.
		System.setProperty("rentavia.images.url", SERVER.baseUrl());
	}

	private AppTestSupport() {
	}

	/**
	 * A fresh process for the app's statics: Robolectric makes a new application for each test but
	 * keeps the classes loaded, so the session statics and EventBus's sticky events would carry over.
	 */
	public static void reset() {
		Context context = RuntimeEnvironment.getApplication();
		RentaviaCommonConstants.context = context;
		RentaviaCommonConstants.sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		RentaviaCommonConstants.clear();
		// The services' queue, read once when BaseService loads: this test's own. Robolectric drops
		// the answers that an earlier test left on the main looper, and the old queue would hold
		// back each later request to such an answer's URL until that answer was delivered.
		BaseService.mRequestQueue = MyApplication.mQueue;
		// A new default bus: the screens of earlier tests stay subscribed to the old one.
		try {
			java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves what UserService.loginSaveData saves after a login of this user. */
	public static void saveLogin(Context context, StandInServer.User user) {
		SharedPreferences.Editor edit = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE).edit();
		edit.putString("account_name", user.phone);
		edit.putString("userinfo_phone", user.phone);
		edit.putString("userid", user.id + "");
		edit.putString("token", user.token == null ? "token-" + user.id : user.token);
		edit.putBoolean("logining", true);
		edit.putString("LAST_ACCOUT", user.phone);
		edit.commit();
	}

	/**
	 * Runs the main looper, with the app's clock going on in 50 ms steps (delayed messages, frames),
	 * until the condition holds; the app's requests answer on other threads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 30 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first view of the type in the tree under view, depth first; null if none. */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a TextView in the tree under view shows exactly the text. */
	public static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Returns a wait for the end of the app's next request whose URL holds this path. */
	public static Runnable whenAnswered(String path) {
		return whenAnswered(path, 1);
	}

	/** Returns a wait until the app's queue has finished this many requests whose URL holds path. */
	public static Runnable whenAnswered(String path, int count) {
		AtomicInteger done = new AtomicInteger();
		RequestQueue.RequestFinishedListener<Object> listener = request -> {
			if (request.getUrl().contains(path)) {
				done.incrementAndGet();
			}
		};
		BaseService.mRequestQueue.addRequestFinishedListener(listener);
		return () -> {
			waitFor(() -> done.get() >= count);
			BaseService.mRequestQueue.removeRequestFinishedListener(listener);
			shadowOf(Looper.getMainLooper()).idle();
		};
	}

	/**
	 * Taps the page's picture row, waits for the recommended pictures listed at listPath, opens
	 * them and picks the cell once its image has loaded.
	 */
	public static void chooseRecommendedPicture(Activity page, String listPath, int image, int cell) {
		Runnable listArrived = whenAnswered(listPath);
		if (!page.findViewById(R.id.rl_set_icon).performClick()) {
			throw new AssertionError("the picture row takes no tap");
		}
		listArrived.run();
		ShadowDialog.getLatestDialog().findViewById(R.id.recommend_picture).performClick();
		Dialog pictures = ShadowDialog.getLatestDialog();
		waitFor(() -> ((ImageView) pictures.findViewById(image)).getDrawable() != null);
		pictures.findViewById(cell).performClick();
	}

	/**
	 * Taps the page's picture row, chooses the album and picks a photo there; the crop screen then
	 * writes a square of side pixels where the page told it to.
	 */
	public static void chooseAlbumPhoto(Activity page, int side) throws Exception {
		if (!page.findViewById(R.id.rl_set_icon).performClick()) {
			throw new AssertionError("the picture row takes no tap");
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(page.getCacheDir(), "photo.png");
		writePng(photo, 70);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		writePng(cropped, side);
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
	}

	public static int pictureWidth(byte[] png) {
		return png == null ? -1 : BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	public static int pictureWidth(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	public static void writePng(File file, int side) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
