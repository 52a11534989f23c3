package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.peng.AddFamilyActivity;
import com.rentavia.vwo.activity.peng.ChatActivity;
import com.rentavia.vwo.activity.peng.ChatGuideActivity;
import com.rentavia.vwo.activity.peng.ChatGuideNoGroupActivty;
import com.rentavia.vwo.activity.peng.CreateFamilyActivity;
import com.rentavia.vwo.activity.peng.ExitFamilyActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailPersonalActivity;
import com.rentavia.vwo.activity.peng.FamilyDeviceUserListActivity;
import com.rentavia.vwo.activity.peng.FamilyDeviceUserListDeviceDetailActivity;
import com.rentavia.vwo.activity.peng.InviteDeviceSurePageActivity;
import com.rentavia.vwo.activity.peng.InviteDeviceUserActivity;
import com.rentavia.vwo.activity.peng.MyFamilyListActivity;
import com.rentavia.vwo.activity.peng.TransferManagerActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.SetItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Family groups: list, create, edit, see, leave or dissolve, hand over, a family's watches. */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger SERIAL = new AtomicInteger(5000);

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
	public void listsMyFamiliesFromTheMineTabAndOpensOne() {
		StandInServer.User user = loggedIn();
		StandInServer.Family home = SERVER.addFamily("Home", user);
		SERVER.addFamily("Parents", SERVER.addUser(phone(), "123456", "Bob")).userIds.add(user.id);
		ActivityController<MainActivity> mainCtl = build(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.mine_family) != null);
		main.findViewById(R.id.mine_family).performClick();
		Intent listIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFamilyListActivity.class.getName(), listIntent.getComponent().getClassName());
		mainCtl.pause();

		MyFamilyListActivity list = build(MyFamilyListActivity.class, listIntent).setup().get();
		ListView rows = list.findViewById(R.id.myfamily_list_lv);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Home", text(first, R.id.myfamily_name));
		assertEquals(list.getString(R.string.total) + 1 + list.getString(R.string.people_unit), text(first, R.id.family_members));
		assertEquals("Parents", text(rows.getAdapter().getView(1, null, rows), R.id.myfamily_name));

		shadowOf(rows).performItemClick(0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(FamilyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(home.groupId + "", detail.getStringExtra("groupId"));
		// The title's plus opens the menu: join a family, create one.
		list.findViewById(R.id.fl_title_sure).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_menu_first).performClick();
		Intent join = shadowOf(list).getNextStartedActivity();
		assertEquals(AddFamilyActivity.class.getName(), join.getComponent().getClassName());
		AddFamilyActivity add = build(AddFamilyActivity.class, join).setup().get();
		add.findViewById(R.id.ll_title_back).performClick();
		assertTrue(add.isFinishing());
	}

	@Test
	public void createsAFamilyWithARecommendedPicture() {
		StandInServer.User user = loggedIn();
		MyFamilyListActivity list = build(MyFamilyListActivity.class).setup().get();
		AppTestSupport.waitFor(() -> list.findViewById(R.id.no_family).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.create_family_btn).performClick();
		CreateFamilyActivity create = build(CreateFamilyActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();

		pickRecommendedPicture(create, R.id.create_family_head_btn, 3);
		((EditText) create.findViewById(R.id.create_family_name_ed)).setText("Sunny home");
		create.findViewById(R.id.create_family_btn).performClick();
		AppTestSupport.waitFor(create::isFinishing);
		StandInServer.Family family = SERVER.familiesOf(user.id).get(0);
		assertEquals("Sunny home", family.name);
		assertEquals(user.id, family.managerUserId);

		FamilyDetailActivity detail = build(FamilyDetailActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		assertEquals(detail.getString(R.string.create_familys_success), text(detail, R.id.tv_title));
		assertEquals("Sunny home", text(detail, R.id.family_detail_name));
		waitForPicture(detail.findViewById(R.id.family_detail_head), 63);
	}

	@Test
	public void editsAFamilysNameAndPicture() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		ActivityController<FamilyDetailActivity> detailCtl = build(FamilyDetailActivity.class,
				familyIntent(family)).setup();
		FamilyDetailActivity detail = detailCtl.get();
		AppTestSupport.waitFor(() -> text(detail, R.id.mobile_user).contains("1"));
		detail.findViewById(R.id.family_edit_ll).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		detailCtl.pause();

		CreateFamilyActivity edit = build(CreateFamilyActivity.class, started.intent).setup().get();
		assertEquals("Home", ((EditText) edit.findViewById(R.id.create_family_name_ed)).getText().toString());
		pickRecommendedPicture(edit, R.id.createfamily_havehead_rl, 5);
		((EditText) edit.findViewById(R.id.create_family_name_ed)).setText("Our home");
		edit.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(edit::isFinishing);

		shadowOf(detail).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		detailCtl.resume();
		assertEquals("Our home", text(detail, R.id.family_detail_name));
		assertEquals("Our home", family.name);
		waitForPicture(detail.findViewById(R.id.family_detail_head), 65);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRenameKeepsThePictureWhenItLoadsSlowly() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CountDownLatch slow = new CountDownLatch(1);
		SERVER.route("GET", "hm/group/faceimg/" + family.groupId, call -> {
			slow.await(30, TimeUnit.SECONDS);
			return StandInServer.Reply.raw(201, "image/png", picture(70));
		});
		CreateFamilyActivity edit = build(CreateFamilyActivity.class, editIntent(family)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		slow.countDown();
		waitForPicture(edit.findViewById(R.id.create_family_head_img), 70);
		((EditText) edit.findViewById(R.id.create_family_name_ed)).setText("Our home");
		edit.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(edit::isFinishing);
		byte[] sent = (byte[]) family.data.get("picture");
		Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		int middle = uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
		assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60 && Color.green(middle) < 60);
	}

	@Test
	public void anEmptyFamilyNameIsRefused() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		CreateFamilyActivity create = build(CreateFamilyActivity.class).setup().get();
		pickRecommendedPicture(create, R.id.create_family_head_btn, 1);
		EditText name = create.findViewById(R.id.create_family_name_ed);
		name.setText("Home");
		assertTrue(create.findViewById(R.id.create_family_btn).isEnabled());
		name.setText("");
		assertFalse(create.findViewById(R.id.create_family_btn).isEnabled());

		CreateFamilyActivity edit = build(CreateFamilyActivity.class, editIntent(family)).setup().get();
		((EditText) edit.findViewById(R.id.create_family_name_ed)).setText("");
		edit.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> edit.getString(R.string.no_family_name).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("Home", family.name);
	}

	@Test
	public void aFamilyCreatedWhileBindingTakesTheWatchIn() {
		StandInServer.User user = loggedIn();
		StandInServer.Watch watch = boundWatch(user);
		// As BindDeviceSetInfoAddGroupFragment starts it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class);
		intent.putExtra("deviceId", watch.deviceId);
		CreateFamilyActivity create = build(CreateFamilyActivity.class, intent).setup().get();
		pickRecommendedPicture(create, R.id.create_family_head_btn, 2);
		((EditText) create.findViewById(R.id.create_family_name_ed)).setText("Grandpa's");
		create.findViewById(R.id.create_family_btn).performClick();
		AppTestSupport.waitFor(create::isFinishing);
		StandInServer.Family family = SERVER.familiesOf(user.id).get(0);
		assertEquals(family.groupId, watch.groupId);
		assertTrue(family.deviceIds.contains(watch.deviceId));
	}

	@Test
	public void seesAFamilysMembersWatchesPictureAndOwnPlace() {
		StandInServer.User user = loggedIn();
		StandInServer.User bob = SERVER.addUser(phone(), "123456", "Bob");
		StandInServer.Family family = SERVER.addFamily("Home", bob);
		family.userIds.add(user.id);
		family.data.put("picture", picture(70));
		StandInServer.Watch watch = boundWatch(user);
		SERVER.join(family, watch);

		FamilyDetailActivity detail = build(FamilyDetailActivity.class, familyIntent(family)).setup().get();
		String members = detail.getString(R.string.mobile_user) + "(2" + detail.getString(R.string.people_unit) + ")";
		AppTestSupport.waitFor(() -> members.equals(text(detail, R.id.mobile_user)));
		assertEquals(detail.getString(R.string.device_suer) + "(1" + detail.getString(R.string.people_unit) + ")",
				text(detail, R.id.device_user));
		assertEquals(watch.name, text(((android.view.ViewGroup) detail.findViewById(R.id.device_user_ll)).getChildAt(0), R.id.name_of_device));
		// Only the manager may edit the family.
		assertEquals(View.GONE, detail.findViewById(R.id.family_edit_ll).getVisibility());
		waitForPicture(detail.findViewById(R.id.family_detail_head), 70);

		detail.findViewById(R.id.family_detail_persoonal_set).performClick();
		FamilyDetailPersonalActivity personal = build(FamilyDetailPersonalActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		SetItemView bound = personal.findViewById(R.id.family_detail_personalset_bung);
		AppTestSupport.waitFor(() -> bound.getInfo() != null && !bound.getInfo().isEmpty());
		assertEquals(personal.getString(R.string.total) + 1 + personal.getString(R.string.tai), bound.getInfo());
		assertEquals(personal.getString(R.string.parents),
				((SetItemView) personal.findViewById(R.id.family_detail_personalset_roly)).getInfo());
		assertEquals(family.createDate,
				((SetItemView) personal.findViewById(R.id.family_detail_personalset_into_time)).getInfo());
	}

	@Test
	public void theManagerHandsTheFamilyOnAndLeaves() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		StandInServer.User bob = SERVER.addUser(phone(), "123456", "Bob");
		family.userIds.add(bob.id);
		FamilyDetailPersonalActivity personal = personalPage(family, user);
		personal.findViewById(R.id.family_detail_personalset_exit).performClick();
		ExitFamilyActivity exit = build(ExitFamilyActivity.class,
				shadowOf(personal).getNextStartedActivity()).setup().get();
		exit.findViewById(R.id.exit_family_transfer_btn).performClick();

		TransferManagerActivity transfer = build(TransferManagerActivity.class,
				shadowOf(exit).getNextStartedActivity()).setup().get();
		ListView members = transfer.findViewById(R.id.transfer_manager_ls);
		AppTestSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
		shadowOf(members).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.two_text_two_button_right).performClick();
		AppTestSupport.waitFor(transfer::isFinishing);
		assertEquals(4, shadowOf(transfer).getResultCode());
		assertEquals(MyFamilyListActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
		assertEquals(bob.id, family.managerUserId);
		assertFalse(family.userIds.contains(user.id));
	}

	@Test
	public void theManagerDissolvesTheFamily() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		StandInServer.Watch watch = boundWatch(user);
		SERVER.join(family, watch);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExitFamilyActivity.class);
		intent.putExtra("groupId", family.groupId + "");
		intent.putExtra("familyName", family.name);
		ExitFamilyActivity exit = build(ExitFamilyActivity.class, intent).setup().get();
		exit.findViewById(R.id.exit_family_dissolution_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		AppTestSupport.waitFor(exit::isFinishing);
		assertEquals(4, shadowOf(exit).getResultCode());
		assertNull(SERVER.families.get(family.groupId));
		assertEquals(0, watch.groupId);
	}

	@Test
	public void aMemberLeavesTheFamily() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", SERVER.addUser(phone(), "123456", "Bob"));
		family.userIds.add(user.id);
		FamilyDetailPersonalActivity personal = personalPage(family, SERVER.users.get(family.managerUserId));
		personal.findViewById(R.id.family_detail_personalset_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one_text_two_button_right).performClick();
		AppTestSupport.waitFor(personal::isFinishing);
		assertEquals(4, shadowOf(personal).getResultCode());
		AppTestSupport.waitFor(() -> personal.getString(R.string.exit_family_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(family.userIds.contains(user.id));
	}

	@Test
	public void removesAWatchFromTheFamily() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		StandInServer.Watch watch = boundWatch(user);
		SERVER.join(family, watch);
		FamilyDetailActivity detail = build(FamilyDetailActivity.class, familyIntent(family)).setup().get();
		AppTestSupport.waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.device_user_ll)).getChildCount() == 1);
		detail.findViewById(R.id.device_user_ll).performClick();

		FamilyDeviceUserListActivity watches = build(FamilyDeviceUserListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView rows = watches.findViewById(R.id.family_device_user_list_lv);
		AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
				&& watches.findViewById(R.id.family_device_user_list_tv).getVisibility() == View.GONE);
		assertEquals(watch.name, text(rows.getAdapter().getView(0, null, rows), R.id.family_device_user_list_name));
		shadowOf(rows).performItemClick(0);

		FamilyDeviceUserListDeviceDetailActivity page = build(FamilyDeviceUserListDeviceDetailActivity.class,
				shadowOf(watches).getNextStartedActivity()).setup().get();
		View remove = page.findViewById(R.id.family_device_user_list_device_detail_remove_btn);
		AppTestSupport.waitFor(() -> "Home".equals(((SetItemView) page.findViewById(R.id.family_device_user_list_device_detail_infamily)).getInfo()));
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.two_text_two_button_right).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		assertFalse(family.deviceIds.contains(watch.deviceId));
		assertEquals(0, watch.groupId);
	}

	@Test
	public void invitingAWatchOffersMyOtherWatchesOrBindingANewOne() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		StandInServer.Watch inside = boundWatch(user);
		SERVER.join(family, inside);
		StandInServer.Watch outside = boundWatch(user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDeviceUserListActivity.class);
		intent.putExtra("groupId", family.groupId + "");
		intent.putExtra("familyName", family.name);
		intent.putExtra("managerUserId", user.id + "");
		FamilyDeviceUserListActivity watches = build(FamilyDeviceUserListActivity.class, intent).setup().get();
		watches.findViewById(R.id.fl_title_sure).performClick();

		InviteDeviceUserActivity invite = build(InviteDeviceUserActivity.class,
				shadowOf(watches).getNextStartedActivityForResult().intent).setup().get();
		ListView mine = invite.findViewById(R.id.invite_device_user_lv);
		AppTestSupport.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
		shadowOf(mine).performItemClick(0);
		AppTestSupport.waitFor(() -> invite.getString(R.string.zhe_device_aread_infamily).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(mine).performItemClick(1);
		Intent sure = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(InviteDeviceSurePageActivity.class.getName(), sure.getComponent().getClassName());
		assertEquals(outside.deviceId + "", sure.getStringExtra("deviceId"));
		invite.findViewById(R.id.invite_device_user_btn).performClick();
		assertEquals(AddWatchActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFamilyChatButtonOfAUserWithoutFamilyLeadsToTheFamilies() {
		loggedIn();
		MainActivity main = build(MainActivity.class).setup().get();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.rl_family_chat) != null);
		main.findViewById(R.id.rl_family_chat).performClick();
		Intent guideIntent = shadowOf(main).getNextStartedActivity();
		ChatGuideActivity guide = build(ChatGuideActivity.class, guideIntent).setup().get();
		assertEquals(guide.getString(R.string.you_noin_anyfamily), text(guide, R.id.chat_guide_tv1));
		guide.findViewById(R.id.chat_guide_tv3).performClick();
		assertEquals(MyFamilyListActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theChatGuidesLeadToTheWatchsFamilyChatOrToTheFamilies() {
		StandInServer.User user = loggedIn();
		StandInServer.Family family = SERVER.addFamily("Home", user);
		// The map's chat item for a watch (not w8/w9) in a family.
		DeviceContentInfoList.DeviceContentInfo inFamily = new DeviceContentInfoList.DeviceContentInfo();
		inFamily.groupId = family.groupId;
		inFamily.groupName = family.name;
		inFamily.model = "w7";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGuideActivity.class);
		intent.putExtra("deviceContentInfo", inFamily);
		ChatGuideActivity guide = build(ChatGuideActivity.class, intent).setup().get();
		guide.findViewById(R.id.chat_guide_tv3).performClick();
		Intent chat = shadowOf(guide).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(family.groupId + "", chat.getStringExtra("groupId"));

		// The map's chat item for a watch in no family.
		ChatGuideNoGroupActivty noGroup = build(ChatGuideNoGroupActivty.class).setup().get();
		noGroup.findViewById(R.id.chat_guide_no_group_btn).performClick();
		assertEquals(MyFamilyListActivity.class.getName(), shadowOf(noGroup).getNextStartedActivity().getComponent().getClassName());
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
		return "1381300" + SERIAL.incrementAndGet();
	}

	/** A user logged in, with the session the main screen loads. */
	private static StandInServer.User loggedIn() {
		StandInServer.User user = SERVER.addUser(phone(), "123456", "Ann");
		AppTestSupport.saveLogin(MyApplication.getContext(), user);
		RentaviaCommonConstants.init(MyApplication.getContext());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return user;
	}

	private static StandInServer.Watch boundWatch(StandInServer.User user) {
		int n = SERIAL.incrementAndGet();
		StandInServer.Watch watch = SERVER.addWatch("8613000000" + (10000 + n), "S" + n % 1000, "w8", "Grandpa" + n);
		SERVER.bind(user, watch);
		return watch;
	}

	/** The family page as the family list opens it. */
	/** The family's edit screen, as the family page opens it. */
	private static Intent editIntent(StandInServer.Family family) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class);
		intent.putExtra("groupId", family.groupId + "");
		intent.putExtra("familyName", family.name);
		return intent;
	}

	private static Intent familyIntent(StandInServer.Family family) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailActivity.class);
		intent.putExtra("groupId", "" + family.groupId);
		intent.putExtra("managerUserId", "" + family.managerUserId);
		intent.putExtra("familyName", "" + family.name);
		return intent;
	}

	/** The user's own page in the family, as the family page opens it once its members are known. */
	private static FamilyDetailPersonalActivity personalPage(StandInServer.Family family, StandInServer.User manager) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailPersonalActivity.class);
		intent.putExtra("groupId", family.groupId + "");
		intent.putExtra("managerUserId", manager.id + "");
		intent.putExtra("familyName", family.name);
		return build(FamilyDetailPersonalActivity.class, intent).setup().get();
	}

	/** Opens the picture menu with the view, chooses "recommended" and picks picture n of eight. */
	private static void pickRecommendedPicture(CreateFamilyActivity screen, int pictureView, int n) {
		screen.findViewById(pictureView).performClick();
		// The list of recommended pictures is asked for when the menu opens.
		AppTestSupport.waitFor(() -> ReflectionHelpers.getField(screen, "headurl") != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.recommend_picture).performClick();
		Dialog pictures = ShadowDialog.getLatestDialog();
		int image = screen.getResources().getIdentifier("iv_recommended_picture" + n, "id", screen.getPackageName());
		int cell = screen.getResources().getIdentifier("ll_picture" + n, "id", screen.getPackageName());
		AppTestSupport.waitFor(() -> ((ImageView) pictures.findViewById(image)).getDrawable() != null);
		pictures.findViewById(cell).performClick();
		assertFalse(pictures.isShowing());
	}

	/** Waits until the view shows a picture of this width (the stand-in's pictures are squares). */
	private static void waitForPicture(ImageView view, int width) {
		AppTestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
	}

	/** A square picture of this width, as a phone would upload it. */
	private static byte[] picture(int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
