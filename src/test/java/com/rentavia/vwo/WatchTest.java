package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.chooseAlbumPhoto;
import static com.rentavia.vwo.AppTestSupport.chooseRecommendedPicture;
import static com.rentavia.vwo.AppTestSupport.pictureWidth;
import static com.rentavia.vwo.AppTestSupport.whenAnswered;
import static com.rentavia.vwo.AppTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.Gson;
import com.rentavia.stub.StandInServer;
import com.rentavia.stub.RemindCalls;
import com.rentavia.stub.WatchCalls;
import com.rentavia.vwo.activity.BabyCareStepActivity;
import com.rentavia.vwo.activity.BabyEduSearchActivity;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.activity.lang.DesktopSetActivity;
import com.rentavia.vwo.activity.lang.HealthyActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.peng.DeviceActivity;
import com.rentavia.vwo.activity.peng.DynamicActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.photopick.imageloader.PhotoPickActivity;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.view.DeviceManagerItemView;
import com.rentavia.vwo.view.MonthArc;
import com.rentavia.vwo.view.MyStepView;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.WeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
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
	public void sexTappedTwiceIsStillSaved() {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		page.findViewById(R.id.siv_sex).performClick();
		idle(0);
		page.findViewById(R.id.rl_girl).performClick();
		page.findViewById(R.id.rl_girl).performClick();
		idle(500);
		waitForToast(R.string.change_success);
		assertEquals(0, watch.sex);
	}

	@Test
	public void pictureChosenFromTheRecommendedOnesShowsWhenThePageOpensAgain() {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		chooseRecommendedPicture(page, "oms/app/recommend_device_images", R.id.iv_recommended_picture3, R.id.ll_picture3);

		// Recommended picture 3 is 43 pixels wide.
		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 43);
		DeviceActivity again = openProfile();
		AppTestSupport.waitFor(() -> iconWidth(again) == 43);
	}

	@Test
	public void w8WatchsRecommendedPicturesComeFromItsOwnHostAndOneBecomesItsPicture() {
		// w8 and w801 watches ask their own host, which rentavia.images.url points at the stand-in.
		watch.model = "w8";
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		chooseRecommendedPicture(page, "oms/app/recommend_device_images", R.id.iv_recommended_picture5, R.id.ll_picture5);

		// Recommended picture 5 is 45 pixels wide.
		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 45);
		AppTestSupport.waitFor(() -> iconWidth(page) == 45);
	}

	@Test
	public void pictureTakenFromThePhotosShowsWhenThePageOpensAgain() throws Exception {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		chooseAlbumPhoto(page, 66);

		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 66);
		DeviceActivity again = openProfile();
		AppTestSupport.waitFor(() -> iconWidth(again) == 66);
	}

	@Test
	public void recommendedPictureChosenAfterAnAlbumPhotoIsTheOneUploaded() throws Exception {
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));
		chooseAlbumPhoto(page, 66);
		AppTestSupport.waitFor(() -> pictureWidth(WatchCalls.picture(S, watch.deviceUserId)) == 66);
		byte[] album = WatchCalls.picture(S, watch.deviceUserId);

		chooseRecommendedPicture(page, "oms/app/recommend_device_images", R.id.iv_recommended_picture5, R.id.ll_picture5);
		AppTestSupport.waitFor(() -> WatchCalls.picture(S, watch.deviceUserId) != album);
		// Recommended picture 5 is 45 pixels wide.
		assertEquals(45, pictureWidth(WatchCalls.picture(S, watch.deviceUserId)));
	}

	@Test
	public void refusedNameOrNumberGivesItsMessage() {
		StandInServer.Watch other = S.addWatch("86129" + watch.imei.substring(5), "SNO" + watch.sn, "w9", "Other");
		other.mobilePhone = "135" + watch.imei.substring(7);
		DeviceActivity page = openProfile();
		AppTestSupport.waitFor(() -> "Grandpa".equals(info(page, R.id.siv_name)));

		page.findViewById(R.id.siv_name).performClick();
		edit(page, R.id.et_change_nick_name, "O'Neil");
		saveAndWaitForToast(page, R.string.my_set_change_nick_name_error_style);
		page.onBackPressed();

		page.findViewById(R.id.rl_phone_number).performClick();
		edit(page, R.id.et_change_nick_name, "12");
		saveAndWaitForToast(page, R.string.error_phone_number);
		edit(page, R.id.et_change_nick_name, other.mobilePhone);
		saveAndWaitForToast(page, R.string.myset_updateinfo_fale_tel);
		assertEquals("Grandpa", watch.name);
		assertEquals("", watch.mobilePhone);
	}

	@Test
	public void quickSettingsSendTheirInstructionsAndShowTheStateReadBack() {
		watch.model = "w7";
		MainActivity main = interactTab();
		tile(main, R.string.update_time).performClick();
		waitForToast(R.string.babycare_set_Synchronize_contacts_success);
		assertTrue(RemindCalls.instructions(watch).get("DT").matches("\\d{10}"));

		tile(main, R.string.babyset_positionmode).performClick();
		Dialog modes = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, modes.findViewById(R.id.standard_icon).getVisibility());
		modes.findViewById(R.id.immediate_location).performClick();
		modes.findViewById(R.id.sure).performClick();
		waitForToast(R.string.succ_set);
		assertEquals("2", RemindCalls.instructions(watch).get("LBS_MODE"));

		MainActivity again = interactTab();
		tile(again, R.string.babyset_positionmode).performClick();
		Dialog reopened = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.immediate_icon).getVisibility());
		assertEquals(View.INVISIBLE, reopened.findViewById(R.id.standard_icon).getVisibility());
	}

	@Test
	public void healthPageShowsTodaysStepsAgainstTheTarget() {
		watch.model = "w8";
		RemindCalls.instructions(watch).put("PEDO_AIM", "8000");
		WatchCalls.reportSteps(watch, AndroidUtil.getCurrentDate(), 1000, 234);
		MainActivity main = interactTab();
		tile(main, R.string.check_move).performClick();
		HealthyActivity health = Robolectric.buildActivity(HealthyActivity.class, next(main)).setup().get();

		AppTestSupport.waitFor(() -> "1234".equals(text(health, R.id.health_steps_text))
				&& "8000".equals(text(health, R.id.health_target_steps_text)));
		assertEquals("617.0m", text(health, R.id.health_distance_text));
	}

	@Test
	public void stepPagesShowTodayThisWeekAndThisMonth() {
		String today = AndroidUtil.getCurrentDate();
		WatchCalls.reportSteps(watch, today, 1000, 234);
		WatchCalls.reportSteps(watch, LocalDate.parse(today).minusDays(40).toString(), 5000);
		DynamicActivity page = Robolectric.buildActivity(DynamicActivity.class, pageIntent()).setup().get();
		AppTestSupport.waitFor(() -> info(page, R.id.dynamic_step_number).startsWith("1234"));
		page.findViewById(R.id.dynamic_step_number).performClick();
		BabyCareStepActivity steps = Robolectric.buildActivity(BabyCareStepActivity.class, next(page)).setup().get();

		AppTestSupport.waitFor(() -> drawnTexts(steps, MyStepView.class).contains("1234"));
		AppTestSupport.waitFor(() -> drawnTexts(steps, WeekArc.class).contains("1234"));
		steps.findViewById(R.id.radio_month).performClick();
		AppTestSupport.waitFor(() -> drawnTexts(steps, MonthArc.class).contains("1234"));
	}

	@Test
	public void stepTileOpensTheDayPageOnTodaysStepsFromTheServer() {
		WatchCalls.reportSteps(watch, AndroidUtil.getCurrentDate(), 1000, 852);
		MainActivity main = interactTab();
		tile(main, R.string.baby_step).performClick();
		BabyCareStepActivity steps = Robolectric.buildActivity(BabyCareStepActivity.class, next(main)).setup().get();

		AppTestSupport.waitFor(() -> drawnTexts(steps, MyStepView.class).contains("1852"));
		assertTrue(drawnTexts(steps, MyStepView.class).contains(steps.getString(R.string.run_target) + ": 5000"));
	}

	@Test
	public void wallpaperCardIsSentToTheWatch() {
		DesktopSetActivity desktop = openWallpaper();
		desktop.findViewById(R.id.iv_card_3).performClick();
		saveAndWaitForToast(desktop, R.string.succ_set);
		assertTrue(desktop.isFinishing());
		assertEquals(240, pictureWidth((byte[]) watch.data.get("wallpaper")));
	}

	@Test
	public void wallpaperPhotoIsSentToTheWatch() throws Exception {
		File photo = new File(MyApplication.getContext().getCacheDir(), "garden.png");
		writePng(photo, 300);
		GalleryProvider.photo = photo.getPath();
		Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
		shadowOf(MyApplication.getApp()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
		DesktopSetActivity desktop = openWallpaper();
		desktop.findViewById(R.id.tv_custom).performClick();
		PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class,
				shadowOf(desktop).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) pick.findViewById(R.id.gv_photo_pick);
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(pick.isFinishing());
		ImageView shown = (ImageView) desktop.findViewById(R.id.iv_bg);
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		saveAndWaitForToast(desktop, R.string.succ_set);
		assertEquals(240, pictureWidth((byte[]) watch.data.get("wallpaper")));
	}

	@Test
	public void songsOfTheWatchAreListedPlayedStoppedAndSearched() {
		watch.model = "w7";
		WatchCalls.addSong(S, watch, WatchCalls.WORD, "Apple");
		WatchCalls.addSong(S, watch, WatchCalls.MUSIC, "Twinkle star");
		WatchCalls.addSong(S, watch, WatchCalls.STORY, "Three bears");
		BabyEducateActivity songs = openSongs();
		assertEquals(List.of("Apple"), names((ListView) songs.findViewById(R.id.elist)));

		songs.findViewById(R.id.childedu_health_music_tv).performClick();
		ListView music = (ListView) songs.findViewById(R.id.elist2);
		assertEquals(List.of("Twinkle star"), names(music));
		music.getAdapter().getView(0, null, music).findViewById(R.id.word_paly_btn).performClick();
		waitForToast(R.string.play);
		assertEquals("PLAY,0,Twinkle star", RemindCalls.instructions(watch).get("MUSIC"));
		songs.findViewById(R.id.edu_stop_btn).performClick();
		waitForToast(R.string.pause);
		assertTrue(RemindCalls.instructions(watch).get("WORD").startsWith("STOP,0,"));

		songs.findViewById(R.id.fl_title_sure).performClick();
		BabyEduSearchActivity search = Robolectric.buildActivity(BabyEduSearchActivity.class, next(songs)).setup().get();
		((EditText) search.findViewById(R.id.childedu_search_edit)).setText("bears");
		assertEquals(List.of("Three bears"), names((ListView) search.findViewById(R.id.song_search)));
	}

	@Test
	public void reloadedSongListReplacesTheStoredOne() {
		watch.model = "w7";
		WatchCalls.addSong(S, watch, WatchCalls.WORD, "Apple");
		openSongs();
		WatchCalls.addSong(S, watch, WatchCalls.WORD, "Banana");
		BabyEducateActivity songs = openSongs();
		assertEquals(List.of("Apple", "Banana"), names((ListView) songs.findViewById(R.id.elist)));
	}

	@Test
	public void anOfflineWatchRefusesEachSettingAndSaysSo() {
		watch.model = "w6";
		watch.online = false;
		MainActivity main = interactTab();
		tile(main, R.string.update_time).performClick();
		waitForToast(R.string.offine_syn_fail);
		tile(main, R.string.babyset_positionmode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitForToast(R.string.offine_set_fail);
		tile(main, R.string.bg_set).performClick();
		DesktopSetActivity desktop = Robolectric.buildActivity(DesktopSetActivity.class, next(main)).setup().get();
		saveAndWaitForToast(desktop, R.string.offine_set_fail);
		assertTrue(RemindCalls.instructions(watch).isEmpty());
		assertEquals(null, watch.data.get("wallpaper"));
	}

	// ---- helpers ----

	private DesktopSetActivity openWallpaper() {
		MainActivity main = interactTab();
		tile(main, R.string.bg_set).performClick();
		return Robolectric.buildActivity(DesktopSetActivity.class, next(main)).setup().get();
	}

	/** The education screen from the interact tab, once the tab has stored the watch's lists. */
	private BabyEducateActivity openSongs() {
		Runnable listsArrived = whenAnswered("hm/device/cwatch/watchsongslist/" + watch.deviceId + "/", 3);
		MainActivity main = interactTab();
		listsArrived.run();
		tile(main, R.string.baby_educate).performClick();
		return Robolectric.buildActivity(BabyEducateActivity.class, next(main)).setup().get();
	}

	private static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The song names a list shows, row by row. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.word_name)).getText().toString());
		}
		return names;
	}

	/** The texts the screen's views of this type draw. */
	private static List<String> drawnTexts(android.app.Activity a, Class<? extends View> type) {
		List<String> texts = new ArrayList<>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		drawAll(a.getWindow().getDecorView(), type, canvas);
		return texts;
	}

	private static void drawAll(View view, Class<? extends View> type, Canvas canvas) {
		if (type.isInstance(view)) {
			view.draw(canvas);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				drawAll(((ViewGroup) view).getChildAt(i), type, canvas);
			}
		}
	}

	/** The phone's gallery: one photo. */
	public static class GalleryProvider extends ContentProvider {
		static String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {photo});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The main screen on its interact tab, with the watch chosen and its tiles shown. */
	private MainActivity interactTab() {
		Runnable stateArrived = whenAnswered("hm/device/cwatch/instruction/" + watch.deviceId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((BottomNavigationBar) main.findViewById(R.id.bnb_bottom_tab)).selectTab(1);
		AppTestSupport.waitFor(() -> {
			idle(300);
			return tileOrNull(main.findViewById(R.id.vp_content), null) != null;
		});
		stateArrived.run();
		return main;
	}

	private static View tile(MainActivity main, int text) {
		View tile = tileOrNull(main.findViewById(R.id.vp_content), main.getString(text));
		assertTrue("no tile " + main.getString(text), tile != null);
		return tile;
	}

	private static View tileOrNull(View view, String text) {
		if (view instanceof DeviceManagerItemView && view.getParent() != null
				&& (text == null || text.equals(((TextView) view.findViewById(R.id.tv_info)).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tileOrNull(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int iconWidth(DeviceActivity page) {
		return pictureWidth((ImageView) page.findViewById(R.id.imagev_user_head_icon));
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
