package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentavia.stub.LegacyCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.PhoneBook;
import com.rentavia.vwo.activity.Setting;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.sqlite.dao.DeviceDetailDao;
import com.rentavia.vwo.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The oldest settings screen, activity/Setting, against the legacy calls of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingTest {

	private static int serial;
	private final StandInServer server = AppTestSupport.SERVER;
	private final Context context = MyApplication.getContext();
	private StandInServer.User user;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		serial++;
		user = server.addUser(String.format("1397%07d", serial), "123456", "Ann");
		AppTestSupport.saveLogin(context, user);
	}

	@Test
	public void showsTheWatchsSettings() {
		StandInServer.Watch watch = chosenWatch("w8");
		LegacyCalls.setSetting(watch, "centerPhone", "13900001111");
		// A watch whose removal alarm was never set answers an empty value.
		LegacyCalls.setSetting(watch, "remove", "");
		Setting setting = open();

		// A "w8" watch has no numeric model code, so the screen keeps its default list (model 71).
		ListView list = (ListView) setting.findViewById(R.id.listView);
		assertEquals(7, list.getAdapter().getCount());
		click(list, context.getString(R.string.centernumber));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText centerPhone = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("13900001111", centerPhone.getText().toString());
	}

	@Test
	public void sendsTheEditedPhoneBookAndReadsTheWatchsAnswer() {
		StandInServer.Watch watch = chosenWatch("156");
		LegacyCalls.setSetting(watch, "dhb", "Mum,13800000001");
		Setting setting = open();

		click((ListView) setting.findViewById(R.id.listView), context.getString(R.string.phonebook));
		ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(PhoneBook.class.getName(), started.intent.getComponent().getClassName());
		PhoneBook book = Robolectric.buildActivity(PhoneBook.class, started.intent).setup().get();
		ViewGroup rows = (ViewGroup) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0);
		rows = (ViewGroup) rows.getChildAt(0);
		assertEquals("13800000001", ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).setText("Dad");
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText("13800000002");
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());

		shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		String success = context.getString(R.string.commandsendsuccess);
		AppTestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Mum,13800000001,Dad,13800000002", LegacyCalls.setting(watch, "dhb"));
	}

	@Test
	public void aCustomIntervalThatIsNoNumberIsNotSent() {
		StandInServer.Watch watch = chosenWatch("151");
		Setting setting = open();
		click((ListView) setting.findViewById(R.id.listView), context.getString(R.string.work_pattern));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((Spinner) fields.getChildAt(0)).setSelection(3);
		((EditText) fields.getChildAt(1)).setText("12#");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.invalid_seconds), ShadowToast.getTextOfLatestToast());
		assertEquals("60", LegacyCalls.setting(watch, "uploadTime"));
	}

	/** A watch of the user, chosen on the care map and kept in the app's device list. */
	private StandInServer.Watch chosenWatch(String model) {
		StandInServer.Watch watch = server.addWatch(String.format("8637%011d", serial), "SN17-" + serial, model, "Tom");
		server.bind(user, watch);
		Device device = new Device();
		device.deviceId = watch.deviceId + "";
		device.deviceModel = watch.model;
		device.deviceName = watch.name;
		DeviceDetailDao.getInstants(context).saveGroup(Collections.singletonList(device));
		SharedPreferencesUtils.put(context, "last_device_id", watch.deviceId + "");
		return watch;
	}

	/** Setting, once its settings have loaded (the loading dialog has closed). */
	private Setting open() {
		Setting setting = Robolectric.buildActivity(Setting.class, new Intent(context, Setting.class)).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		AppTestSupport.waitFor(() -> !loading.isShowing());
		return setting;
	}

	/** Clicks the row with this title. */
	private static void click(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.textView_name)).getText().toString())) {
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}
}
