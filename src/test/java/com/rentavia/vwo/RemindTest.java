package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.RemindCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.GolderYearChooseRemindTypeActivity;
import com.rentavia.vwo.activity.lang.GolderYearOtherRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSleepRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearSportsRemindActivity;
import com.rentavia.vwo.activity.lang.GolderYearTakeMedicineActivity;
import com.rentavia.vwo.activity.peng.RemindActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A watch's reminders: peng/RemindActivity and the screens it opens to add and edit them. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	private static int serial;
	private final StandInServer server = AppTestSupport.SERVER;
	private final Context context = MyApplication.getContext();
	private StandInServer.Watch watch;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		serial++;
		StandInServer.User user = server.addUser(String.format("1393%07d", serial), "123456", "Ann");
		watch = server.addWatch(String.format("8633%011d", serial), "SN3-" + serial, "w8", "Grandpa");
		server.bind(user, watch);
		AppTestSupport.saveLogin(context, user);
		// What InteractFragment saves for the chosen watch before it opens the reminders.
		SharedPreferencesUtils.put(context, "interact_device_id", watch.deviceId + "");
		SharedPreferencesUtils.put(context, "interact_device_modle", watch.model);
	}

	@Test
	public void listsTheWatchsRemindersOfEachKind() {
		RemindCalls.addRemind(server, watch, "medicine", "content", "Aspirin", "dosis", "1.0片", "repeatStatus", "2",
				"medicineTime", "08:00,20:00");
		RemindCalls.addRemind(server, watch, "alarm", "alarmType", "2", "sleepTime", "22:00", "getUpTime", "06:30");
		RemindCalls.addRemind(server, watch, "motion", "content", "Walk", "repeatStatus", "2", "motionTime", "17:00");
		RemindActivity list = open().get();

		assertRow(list, R.id.listv_remind_take_pills, R.id.name_golder_year_remind_text, "Aspirin/1.0片");
		assertRow(list, R.id.listv_remind_take_pills, R.id.time2_golder_year_remind_text, "20:00");
		assertRow(list, R.id.listv_remind_sleep, R.id.name_sleep_golder_year_remind_text, context.getString(R.string.sleep_night));
		assertRow(list, R.id.listv_remind_sport, R.id.name_golder_year_remind_text, "Walk");
		assertEquals(View.GONE, list.findViewById(R.id.ll_remind_other).getVisibility());
		assertEquals(context.getString(R.string.healthy_notify) + "(3/3)", title(list));
	}

	@Test
	public void addsAMedicineReminderThatShowsInTheList() {
		ActivityController<RemindActivity> list = open();
		GolderYearTakeMedicineActivity screen = chooseKind(list.get(), R.id.siv_take_medicine,
				GolderYearTakeMedicineActivity.class);
		everyDay(screen);
		((EditText) screen.findViewById(R.id.et_name)).setText("Aspirin");
		click(screen.findViewById(R.id.siv_dose));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
		addTime(screen);
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(screen::isFinishing);
		Map<String, String> saved = RemindCalls.reminds(watch, "medicine").get(0);
		assertEquals("0.1杯", saved.get("dosis"));
		assertEquals("08:00", saved.get("medicineTime"));
		assertEquals("2", saved.get("repeatStatus"));
		list.pause().resume();
		assertRow(list.get(), R.id.listv_remind_take_pills, R.id.name_golder_year_remind_text, "Aspirin/0.1杯");
	}

	@Test
	public void addsASleepReminderThatShowsInTheList() {
		ActivityController<RemindActivity> list = open();
		GolderYearSleepRemindActivity screen = chooseKind(list.get(), R.id.siv_sleep, GolderYearSleepRemindActivity.class);
		click(screen.findViewById(R.id.rb3));
		click(screen.findViewById(R.id.cb_get_up_alarm_clock));
		click(screen.findViewById(R.id.siv_get_up));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(screen::isFinishing);
		assertEquals("3", RemindCalls.reminds(watch, "alarm").get(0).get("alarmType"));
		list.pause().resume();
		assertRow(list.get(), R.id.listv_remind_sleep, R.id.name_sleep_golder_year_remind_text, context.getString(R.string.nap));
		assertRow(list.get(), R.id.listv_remind_sleep, R.id.time2_sleep_golder_year_remind_text, "00:00");
	}

	@Test
	public void addsASportsReminderThatShowsInTheList() {
		ActivityController<RemindActivity> list = open();
		GolderYearSportsRemindActivity screen = chooseKind(list.get(), R.id.siv_sports,
				GolderYearSportsRemindActivity.class);
		everyDay(screen);
		((EditText) screen.findViewById(R.id.et_name)).setText("Walk");
		addTime(screen);
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(screen::isFinishing);
		list.pause().resume();
		assertRow(list.get(), R.id.listv_remind_sport, R.id.name_golder_year_remind_text, "Walk");
		assertRow(list.get(), R.id.listv_remind_sport, R.id.time1_golder_year_remind_text, "08:00");
	}

	@Test
	public void addsAnOtherReminderThatShowsInTheList() {
		ActivityController<RemindActivity> list = open();
		GolderYearOtherRemindActivity screen = chooseKind(list.get(), R.id.siv_other, GolderYearOtherRemindActivity.class);
		everyDay(screen);
		((EditText) screen.findViewById(R.id.et_name)).setText("Call Tom");
		addTime(screen);
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(screen::isFinishing);
		list.pause().resume();
		assertRow(list.get(), R.id.listv_remind_other, R.id.name_golder_year_remind_text, "Call Tom");
	}

	@Test
	public void editsAReminderOpenedFromTheList() {
		RemindCalls.addRemind(server, watch, "medicine", "content", "Aspirin", "dosis", "1.0片", "repeatStatus", "2",
				"medicineTime", "08:00");
		ActivityController<RemindActivity> list = open();
		ListView pills = list.get().findViewById(R.id.listv_remind_take_pills);
		AppTestSupport.waitFor(() -> pills.getChildCount() > 0);
		pills.performItemClick(pills.getChildAt(0), 0, 0);
		GolderYearTakeMedicineActivity screen = next(list.get(), GolderYearTakeMedicineActivity.class);
		EditText name = screen.findViewById(R.id.et_name);
		assertEquals("Aspirin", name.getText().toString());
		name.setText("Vitamin C");
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(screen::isFinishing);
		assertEquals("1", RemindCalls.reminds(watch, "medicine").get(0).get("syncStatus"));
		list.pause().resume();
		assertRow(list.get(), R.id.listv_remind_take_pills, R.id.name_golder_year_remind_text, "Vitamin C/1.0片");
		assertEquals(context.getString(R.string.update), sureText(list.get()));
	}

	@Test
	public void deletesAReminderFromItsRowMenu() {
		RemindCalls.addRemind(server, watch, "other", "content", "Call Tom", "repeatStatus", "2", "otherTime", "09:00");
		RemindActivity list = open().get();
		assertRow(list, R.id.listv_remind_other, R.id.name_golder_year_remind_text, "Call Tom");
		clickMenu(list, R.id.listv_remind_other, 1);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_and_cancel_sure));

		AppTestSupport.waitFor(() -> list.findViewById(R.id.ll_remind_other).getVisibility() == View.GONE);
		assertTrue(RemindCalls.reminds(watch, "other").isEmpty());
		assertEquals(context.getString(R.string.delete_succ), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesAReminderOffFromItsRowMenu() {
		RemindCalls.addRemind(server, watch, "motion", "content", "Walk", "repeatStatus", "2", "motionTime", "17:00");
		RemindActivity list = open().get();
		assertRow(list, R.id.listv_remind_sport, R.id.name_golder_year_remind_text, "Walk");
		clickMenu(list, R.id.listv_remind_sport, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_and_cancel_sure));

		AppTestSupport.waitFor(() -> title(list).endsWith("(0/3)"));
		assertEquals("2", RemindCalls.reminds(watch, "motion").get(0).get("remindStatus"));
	}

	@Test
	public void syncsAllRemindersToTheWatch() {
		RemindCalls.addRemind(server, watch, "motion", "content", "Walk", "repeatStatus", "2", "motionTime", "17:00");
		RemindCalls.reminds(watch, "motion").get(0).put("syncStatus", "1");
		RemindActivity list = open().get();
		assertEquals(context.getString(R.string.update), sureText(list));
		click(list.findViewById(R.id.fl_title_sure));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn));

		AppTestSupport.waitFor(() -> context.getString(R.string.already_update).equals(sureText(list)));
		assertEquals("3", RemindCalls.reminds(watch, "motion").get(0).get("syncStatus"));
		assertEquals(context.getString(R.string.babycare_set_Synchronize_contacts_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncIsRefusedWithMoreThanThreeRemindersOnOrWhileTheWatchIsOffline() {
		for (String name : new String[] {"Walk", "Swim", "Run", "Bike"}) {
			RemindCalls.addRemind(server, watch, "motion", "content", name, "repeatStatus", "2", "motionTime", "17:00");
		}
		RemindActivity list = open().get();
		AppTestSupport.waitFor(() -> title(list).endsWith("(4/3)"));
		click(list.findViewById(R.id.fl_title_sure));
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.to_many_remind), text(hint.findViewById(R.id.hint_title_text)));

		RemindCalls.reminds(watch, "motion").remove(3);
		watch.online = false;
		RemindActivity again = open().get();
		AppTestSupport.waitFor(() -> title(again).endsWith("(3/3)"));
		click(again.findViewById(R.id.fl_title_sure));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn));
		AppTestSupport.waitFor(() -> context.getString(R.string.device_not_online).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", RemindCalls.reminds(watch, "motion").get(0).get("syncStatus"));
	}

	@Test
	public void medicineReminderNeedsANameADoseAndAFutureTime() {
		ActivityController<RemindActivity> list = open();
		GolderYearTakeMedicineActivity screen = chooseKind(list.get(), R.id.siv_take_medicine,
				GolderYearTakeMedicineActivity.class);
		View complete = screen.findViewById(R.id.fl_title_sure);
		click(complete);
		assertToast(R.string.input_remind_name_medicine);
		((EditText) screen.findViewById(R.id.et_name)).setText("Aspirin");
		click(complete);
		assertToast(R.string.input_remind_medicine_dose);
		click(screen.findViewById(R.id.siv_dose));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
		click(complete);
		assertToast(R.string.input_remind_time_medicine);

		// A reminder for today only, at 00:00, which has passed.
		click(screen.findViewById(R.id.iv_add_time));
		Dialog time = ShadowDialog.getLatestDialog();
		((com.rentavia.vwo.view.wheelview.WheelView) time.findViewById(R.id.hour)).setCurrentItem(0);
		click(time.findViewById(R.id.tv_sure));
		click(complete);
		assertEquals(context.getString(R.string.invalid_time) + "00:00",
				text(ShadowDialog.getLatestDialog().findViewById(R.id.hint_text)));
		idle();
		assertTrue(RemindCalls.reminds(watch, "medicine").isEmpty());
	}

	@Test
	public void sleepReminderNeedsATypeAndATime() {
		ActivityController<RemindActivity> list = open();
		GolderYearSleepRemindActivity screen = chooseKind(list.get(), R.id.siv_sleep, GolderYearSleepRemindActivity.class);
		View complete = screen.findViewById(R.id.fl_title_sure);
		click(complete);
		assertToast(R.string.choose_sleep_type);
		click(screen.findViewById(R.id.rb2));
		click(complete);
		assertToast(R.string.need_a_alarm);
		idle();
		assertTrue(RemindCalls.reminds(watch, "alarm").isEmpty());
	}

	@Test
	public void aSecondReminderOfTheSameNameIsRefused() {
		RemindCalls.addRemind(server, watch, "other", "content", "Call Tom", "repeatStatus", "2", "otherTime", "09:00");
		ActivityController<RemindActivity> list = open();
		GolderYearOtherRemindActivity screen = chooseKind(list.get(), R.id.siv_other, GolderYearOtherRemindActivity.class);
		everyDay(screen);
		((EditText) screen.findViewById(R.id.et_name)).setText("Call Tom");
		addTime(screen);
		click(screen.findViewById(R.id.fl_title_sure));

		AppTestSupport.waitFor(() -> context.getString(R.string.remind_name_repeat).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, RemindCalls.reminds(watch, "other").size());
		assertFalse(screen.isFinishing());
	}

	// ---- helpers ----

	/** RemindActivity as InteractFragment starts it, once its four lists have come in. */
	private ActivityController<RemindActivity> open() {
		ActivityController<RemindActivity> controller = Robolectric
				.buildActivity(RemindActivity.class, new Intent(context, RemindActivity.class)).setup();
		AppTestSupport.waitFor(() -> title(controller.get()).contains("/3)"));
		return controller;
	}

	/** The add button, then the kind's row in the chooser. */
	private <T extends Activity> T chooseKind(RemindActivity list, int kindRow, Class<T> screen) {
		click(list.findViewById(R.id.tv_add_remind));
		GolderYearChooseRemindTypeActivity chooser = next(list, GolderYearChooseRemindTypeActivity.class);
		click(chooser.findViewById(kindRow));
		return next(chooser, screen);
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Repeat: every day (ChangeRepeatFragment goes back by itself after half a second). */
	private void everyDay(Activity screen) {
		click(screen.findViewById(R.id.siv_repeat));
		idle();
		click(screen.findViewById(R.id.rl_girl));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Adds the time the time dialog offers first, 08:00. */
	private void addTime(Activity screen) {
		click(screen.findViewById(R.id.iv_add_time));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
	}

	/** Clicks a button of the first row's swipe menu (0 switch on/off, 1 delete). */
	private void clickMenu(RemindActivity list, int listId, int index) {
		ListView listView = list.findViewById(listId);
		ViewGroup row = (ViewGroup) listView.getChildAt(0);
		click(((ViewGroup) row.getChildAt(1)).getChildAt(index));
	}

	/** Waits until the list shows its first row with this text (the list reloads from the server). */
	private void assertRow(RemindActivity list, int listId, int textId, String expected) {
		ListView listView = list.findViewById(listId);
		AppTestSupport.waitFor(() -> listView.isShown() && listView.getChildCount() > 0
				&& expected.equals(text(listView.getChildAt(0).findViewById(textId))));
	}

	private static String title(RemindActivity list) {
		return text(list.findViewById(R.id.tv_title));
	}

	private static String sureText(Activity screen) {
		return text(screen.findViewById(R.id.tv_title_sure));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void assertToast(int resId) {
		idle();
		assertEquals(context.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
