package com.rentavia.vwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.StandInServer;
import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;
import com.rentavia.stub.VoiceCalls;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.peng.ChatActivity;
import com.rentavia.vwo.activity.peng.FamilyChatListActivity;
import com.rentavia.vwo.activity.peng.FamilyChat_MemberListActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.record.MyAudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger NUMBERS = new AtomicInteger();
	private final Context context = MyApplication.getContext();

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void familyChatVoiceSentByOneMemberShowsWithItsFileForAnother() throws Exception {
		User ann = user("Ann");
		User bob = user("Bob");
		Family home = SERVER.addFamily("Home", ann);
		home.userIds.add(bob.id);
		byte[] amr = sendInFamilyChat(ann, home, 3);

		login(bob);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(home)).setup().get();
		ListView list = chat.findViewById(R.id.chat_info_lv);
		AppTestSupport.waitFor(() -> list.getCount() == 1);
		LiaoBaChatInfo.ChatInfo got = item(list, 0);
		assertEquals(ann.id, got.userId);
		assertEquals("3″", text(row(list, 0), R.id.tv_item_chat_other_time));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread_mark).getVisibility());
		assertArrayEquals(amr, Files.readAllBytes(downloaded(got).toPath()));
	}

	@Test
	public void watchChatSendsTheVoiceToTheWatchAndShowsTheWatchsVoiceWithItsFile() throws Exception {
		User ann = user("Ann");
		Watch watch = watch(ann, "Grandpa");
		SERVER.join(SERVER.addFamily("Home", ann), watch);
		byte[] fromWatch = ("#!AMR\nwatch " + System.nanoTime()).getBytes();
		VoiceCalls.watchSends(SERVER, watch, fromWatch, 5);

		login(ann);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, watchChat(watch)).setup().get();
		ListView list = chat.findViewById(R.id.chat_info_lv);
		AppTestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals("5″", text(row(list, 0), R.id.tv_item_chat_other_time));
		assertArrayEquals(fromWatch, Files.readAllBytes(downloaded(item(list, 0)).toPath()));

		byte[] amr = record(chat, 2);
		AppTestSupport.waitFor(() -> list.getCount() == 2 && item(list, 1).sendstatus == 0);
		assertEquals("2″", text(row(list, 1), R.id.tv_item_chat_self_time));
		assertArrayEquals(amr, VoiceCalls.lastHeardByWatch(watch, ann.id));
	}

	@Test
	public void tappingAReceivedVoicePlaysItsFileAndMarksItRead() throws Exception {
		User ann = user("Ann");
		Family home = SERVER.addFamily("Home", ann);
		ListView list = openedByAnotherMember(ann, home);
		List<DataSource> played = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(2000, 0);
		});
		String file = downloaded(item(list, 0)).getAbsolutePath();
		row(list, 0).findViewById(R.id.rl_item_other_chat).performClick();

		AppTestSupport.waitFor(() -> played.contains(DataSource.toDataSource(file)));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.unread_mark).getVisibility());
		assertEquals(1, GroupVoiceDao.getInstants(context).findAllNotic(home.groupId + "").get(0).readstatus);
	}

	@Test
	public void tappingAReceivedVoiceThatCannotBePlayedSaysSo() throws Exception {
		User ann = user("Ann");
		ListView list = openedByAnotherMember(ann, SERVER.addFamily("Home", ann));
		ShadowMediaPlayer.addException(DataSource.toDataSource(downloaded(item(list, 0)).getAbsolutePath()), new IOException("corrupt"));
		row(list, 0).findViewById(R.id.rl_item_other_chat).performClick();

		AppTestSupport.waitFor(() -> context.getString(R.string.voice_play_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void familyChatButtonListsTheFamiliesWithTheirUnreadCounts() throws Exception {
		User ann = user("Ann");
		User bob = user("Bob");
		Family home = SERVER.addFamily("Home", ann);
		home.userIds.add(bob.id);
		Family cabin = SERVER.addFamily("Cabin", bob);
		sendInFamilyChat(ann, home, 2);

		login(bob);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.tvGroupNoticeCount);
		AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		Intent[] next = new Intent[1];
		AppTestSupport.waitFor(() -> {
			main.findViewById(R.id.rl_family_chat).performClick();
			next[0] = shadowOf(main).getNextStartedActivity();
			return next[0].getComponent().getClassName().equals(FamilyChatListActivity.class.getName());
		});

		FamilyChatListActivity chats = Robolectric.buildActivity(FamilyChatListActivity.class, next[0]).setup().get();
		ListView list = chats.findViewById(R.id.family_chat_list_lv);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		View homeRow = row(list, 0);
		assertEquals("Home", text(homeRow, R.id.family_chat_name));
		assertEquals("Ann" + chats.getString(R.string.voicess), text(homeRow, R.id.family_chat_voice));
		assertEquals("1", text(homeRow, R.id.family_chat_list_red_point_tv));
		View cabinRow = row(list, 1);
		assertEquals("Cabin", text(cabinRow, R.id.family_chat_name));
		assertEquals(chats.getString(R.string.no_voice), text(cabinRow, R.id.family_chat_voice));
		assertEquals(View.GONE, cabinRow.findViewById(R.id.family_chat_list_red_point_tv).getVisibility());

		list.performItemClick(homeRow, 0, 0);
		Intent open = shadowOf(chats).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(home.groupId + "", open.getStringExtra("groupId"));
		assertEquals(2, open.getIntExtra("chatMode", 0));
	}

	@Test
	public void memberButtonOfAFamilyChatListsItsUsersAndWatches() {
		User ann = user("Ann");
		User bob = user("Bob");
		Family home = SERVER.addFamily("Home", ann);
		home.userIds.add(0, bob.id);
		Watch watch = watch(ann, "Grandpa");
		SERVER.join(home, watch);

		login(bob);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(home)).setup().get();
		chat.findViewById(R.id.fl_title_sure).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		FamilyChat_MemberListActivity members = Robolectric.buildActivity(FamilyChat_MemberListActivity.class, next).setup().get();
		ListView users = members.findViewById(R.id.family_member_list_lv);
		ListView watches = members.findViewById(R.id.family_device_list_lv);
		AppTestSupport.waitFor(() -> users.getAdapter() != null);

		assertEquals(2, users.getCount());
		assertEquals("Ann", text(row(users, 0), R.id.family_chat_member_name));
		assertEquals(View.GONE, row(users, 0).findViewById(R.id.me).getVisibility());
		assertEquals("Bob", text(row(users, 1), R.id.family_chat_member_name));
		assertEquals(View.VISIBLE, row(users, 1).findViewById(R.id.me).getVisibility());
		assertEquals(1, watches.getCount());
		assertEquals("Grandpa", text(row(watches, 0), R.id.family_chat_device_name));
		assertEquals(members.getString(R.string.bunder) + "Ann", text(row(watches, 0), R.id.family_chat_device_bung));
	}

	@Test
	public void aRefusedUploadShowsTheResendMarkAndResendingSendsIt() throws Exception {
		User ann = user("Ann");
		Family home = SERVER.addFamily("Home", ann);
		login(ann);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(home)).setup().get();
		ListView list = chat.findViewById(R.id.chat_info_lv);
		home.userIds.remove(Integer.valueOf(ann.id));

		record(chat, 2);
		AppTestSupport.waitFor(() -> list.getCount() == 1 && item(list, 0).sendstatus == 2);
		View failMark = row(list, 0).findViewById(R.id.send_fail_mark);
		assertEquals(View.VISIBLE, failMark.getVisibility());

		home.userIds.add(ann.id);
		// A resent copy's id is the clock's second (AndroidUtil.getNowTime); one in the same second would reuse the failed copy's.
		Thread.sleep(1100);
		failMark.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_btn1).performClick();
		AppTestSupport.waitFor(() -> list.getCount() == 1 && item(list, 0).sendstatus == 0);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.send_fail_mark).getVisibility());
	}

	@Test
	public void aPressShorterThanASecondSendsNothing() throws Exception {
		User ann = user("Ann");
		Family home = SERVER.addFamily("Home", ann);
		login(ann);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(home)).setup().get();

		record(chat, 0);
		assertEquals(chat.getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(MyAudioRecorder.getInstance().getFilePath()).exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_info_lv)).getCount());
	}

	@Test
	public void aRecordingTheMicrophoneNeverStartedSendsNothing() {
		User ann = user("Ann");
		Family home = SERVER.addFamily("Home", ann);
		login(ann);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(home)).setup().get();

		// The microphone is busy: it writes no file while the button is held.
		View button = chat.findViewById(R.id.record_bt);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(chat.getString(R.string.record_failed), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_info_lv)).getCount());
	}

	// ---- helpers ----

	private static User user(String name) {
		return SERVER.addUser("1390" + String.format("%07d", NUMBERS.incrementAndGet()), "123456", name);
	}

	private static Watch watch(User manager, String name) {
		int n = NUMBERS.incrementAndGet();
		Watch watch = SERVER.addWatch("8650" + String.format("%011d", n), "SNV" + n, "w8", name);
		SERVER.bind(manager, watch);
		return watch;
	}

	/** The session the app's login saves, loaded as the main screen loads it. */
	private void login(User user) {
		AppTestSupport.saveLogin(context, user);
		RentaviaCommonConstants.init(context);
	}

	/** The intent MainCareFragment builds for the family chat button when the user has one family. */
	private Intent groupChat(Family family) {
		return new Intent(context, ChatActivity.class).putExtra("chatMode", 2)
				.putExtra("groupId", family.groupId + "").putExtra("groupName", family.name);
	}

	/** The intent MainCareFragment builds for a w8 watch's chat item. */
	private Intent watchChat(Watch watch) {
		return new Intent(context, ChatActivity.class).putExtra("chatMode", 1)
				.putExtra("deviceId", watch.deviceId + "").putExtra("deviceName", watch.name)
				.putExtra("privatedeviceModle", watch.model);
	}

	/** The member sends a voice in the family chat from his phone; this phone keeps none of it. */
	private byte[] sendInFamilyChat(User member, Family family, int seconds) throws Exception {
		login(member);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, groupChat(family)).setup();
		ListView list = chat.get().findViewById(R.id.chat_info_lv);
		byte[] amr = record(chat.get(), seconds);
		AppTestSupport.waitFor(() -> list.getCount() == 1 && item(list, 0).sendstatus == 0);
		assertEquals(seconds + "″", text(row(list, 0), R.id.tv_item_chat_self_time));
		chat.pause().stop().destroy();
		GroupVoiceDao.getInstants(context).deleteReadedVoice();
		return amr;
	}

	/** The sender sends a 2-second voice in the family chat; Bob, a new member, opens the chat and sees it. */
	private ListView openedByAnotherMember(User sender, Family family) throws Exception {
		User bob = user("Bob");
		family.userIds.add(bob.id);
		sendInFamilyChat(sender, family, 2);
		login(bob);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, groupChat(family)).setup().get();
		ListView list = chat.findViewById(R.id.chat_info_lv);
		AppTestSupport.waitFor(() -> list.getCount() == 1);
		return list;
	}

	/** Holds the talk button for the given seconds; the microphone's file gets a few bytes. */
	private byte[] record(Activity chat, int seconds) throws Exception {
		View button = chat.findViewById(R.id.record_bt);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		byte[] amr = ("#!AMR\n" + System.nanoTime()).getBytes();
		Files.write(new File(MyAudioRecorder.getInstance().getFilePath()).toPath(), amr);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
		now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		return amr;
	}

	/** Where the app keeps a received voice's file: the last part of its path under TestRecord. */
	private File downloaded(LiaoBaChatInfo.ChatInfo voice) {
		assertTrue(voice.path, voice.path.startsWith(SERVER.baseUrl()));
		return new File(context.getFilesDir(), "TestRecord/" + voice.path.substring(voice.path.lastIndexOf('/') + 1));
	}

	private static LiaoBaChatInfo.ChatInfo item(ListView list, int position) {
		return (LiaoBaChatInfo.ChatInfo) list.getAdapter().getItem(position);
	}

	/** The row the list shows for the position, after the screen's pending layout. */
	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
