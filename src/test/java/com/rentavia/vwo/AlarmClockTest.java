package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.RemindCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.peng.AlarmClockEditActivity;
import com.rentavia.vwo.activity.peng.AlarmClockListActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch's alarm clocks: peng/AlarmClockListActivity and AlarmClockEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

	private static int serial;
	private final StandInServer server = AppTestSupport.SERVER;
	private final Context context = MyApplication.getContext();
	private StandInServer.Watch watch;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		serial++;
		StandInServer.User user = server.addUser(String.format("1394%07d", serial), "123456", "Ann");
		watch = server.addWatch(String.format("8634%011d", serial), "SN4-" + serial, "w9", "Lily");
		server.bind(user, watch);
		AppTestSupport.saveLogin(context, user);
		SharedPreferencesUtils.put(context, "interact_device_id", watch.deviceId + "");
		SharedPreferencesUtils.put(context, "interact_device_modle", watch.model);
	}

	@Test
	public void setsANewAlarmAndSyncsItToTheWatch() {
		AlarmClockListActivity list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.alarm_hint1).getVisibility());
		click(list.findViewById(R.id.tv_add_alarm_clock));
		AlarmClockEditActivity edit = edit(list);
		((PickerView) edit.findViewById(R.id.alarm_edit_hour)).setSelected(7);
		click(edit.findViewById(R.id.weekday_1));
		click(edit.findViewById(R.id.weekday_5));
		TextView save = edit.findViewById(R.id.tv_title_sure);
		assertTrue(save.isShown() && save.getWidth() > 0);
		assertEquals(context.getString(R.string.my_set_sure), text(save));
		click(edit.findViewById(R.id.fl_title_sure));
		backWithResult(list, edit);

		assertRow(list, 0, "07:00", context.getString(R.string.monday) + "\t" + context.getString(R.string.friday) + "\t");
		click(list.findViewById(R.id.fl_title_sure));
		AppTestSupport.waitFor(list::isFinishing);
		assertEquals("07:00-1-3-0100010", RemindCalls.instructions(watch).get("REMIND"));
		assertEquals(context.getString(R.string.babycare_set_Synchronize_contacts_success),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesAndSwitchesTheWatchsAlarmsAndSyncsThemOnLeaving() {
		RemindCalls.instructions(watch).put("REMIND", "07:30-1-3-0111110,21:00-1-1-0000000");
		AlarmClockListActivity list = open();
		assertRow(list, 1, "21:00", context.getString(R.string.no_repeat));
		ListView alarms = list.findViewById(R.id.alarm_clock_list_view);
		alarms.performItemClick(alarms.getChildAt(0), 0, 0);
		AlarmClockEditActivity edit = edit(list);
		((PickerView) edit.findViewById(R.id.alarm_edit_hour)).setSelected(6);
		click(edit.findViewById(R.id.fl_title_sure));
		backWithResult(list, edit);
		assertRow(list, 0, "06:30", null);
		click(alarms.getChildAt(1).findViewById(R.id.alarm_right_button));

		list.onBackPressed();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sureand_btn));
		AppTestSupport.waitFor(list::isFinishing);
		assertEquals("06:30-1-3-0111110,21:00-0-1-0000000", RemindCalls.instructions(watch).get("REMIND"));
	}

	@Test
	public void aFourthAlarmIsRefusedAndAnOfflineWatchKeepsItsAlarms() {
		String stored = "07:00-1-1-0000000,12:00-1-1-0000000,18:00-1-1-0000000";
		RemindCalls.instructions(watch).put("REMIND", stored);
		AlarmClockListActivity list = open();
		click(list.findViewById(R.id.tv_add_alarm_clock));
		assertEquals(context.getString(R.string.babycare_setalarm_accountlim), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		watch.online = false;
		ListView alarms = list.findViewById(R.id.alarm_clock_list_view);
		assertRow(list, 2, "18:00", null);
		click(alarms.getChildAt(2).findViewById(R.id.alarm_right_button));
		click(list.findViewById(R.id.fl_title_sure));
		AppTestSupport.waitFor(() -> context.getString(R.string.device_outline).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(stored, RemindCalls.instructions(watch).get("REMIND"));
	}

	// ---- helpers ----

	/** AlarmClockListActivity as InteractFragment starts it: the watch's stored REMIND value as "clock". */
	private AlarmClockListActivity open() {
		Intent intent = new Intent(context, AlarmClockListActivity.class);
		String stored = RemindCalls.instructions(watch).get("REMIND");
		if (stored != null) {
			intent.putExtra("clock", stored);
		}
		return Robolectric.buildActivity(AlarmClockListActivity.class, intent).setup().get();
	}

	private AlarmClockEditActivity edit(AlarmClockListActivity list) {
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		assertEquals(AlarmClockEditActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmClockEditActivity.class, parceled(intent)).setup().get();
	}

	/** The edit screen has finished: its result goes back to the list. */
	private void backWithResult(AlarmClockListActivity list, AlarmClockEditActivity edit) {
		ShadowActivity shadowEdit = shadowOf(edit);
		assertEquals(true, edit.isFinishing());
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(started.intent, shadowEdit.getResultCode(), parceled(shadowEdit.getResultIntent()));
		idle();
	}

	/** The intent as another activity gets it: its extras copied through a parcel, as Android does. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Waits until the list shows this row with this time (and these days, unless null). */
	private void assertRow(AlarmClockListActivity list, int row, String time, String days) {
		ListView alarms = list.findViewById(R.id.alarm_clock_list_view);
		AppTestSupport.waitFor(() -> alarms.isShown() && alarms.getChildCount() > row
				&& time.equals(text(alarms.getChildAt(row).findViewById(R.id.alarm_time)))
				&& (days == null || days.equals(text(alarms.getChildAt(row).findViewById(R.id.alarm_memo)))));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
