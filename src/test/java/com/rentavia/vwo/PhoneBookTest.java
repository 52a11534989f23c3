package com.rentavia.vwo;

import static com.rentavia.vwo.AppTestSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.PhoneBookCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.stub.StandInServer.Family;
import com.rentavia.stub.StandInServer.User;
import com.rentavia.stub.StandInServer.Watch;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.SetContactActivity;
import com.rentavia.vwo.activity.lang.VoiceContactActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.interact.InteractFragment;
import com.rentavia.vwo.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A watch's phone book (lang/SetContactActivity) and its voice contacts (lang/VoiceContactActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private final Context context = MyApplication.getContext();
	private User ann;
	private User bob;
	private Family home;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		ann = user("Ann");
		bob = user("Bob");
		home = SERVER.addFamily("Home", ann);
		home.userIds.add(bob.id);
		AppTestSupport.saveLogin(context, ann);
	}

	@Test
	public void voiceContactsShowTheFamilySyncThemToTheWatchAndOpenTheFamily() {
		Watch watch = watch("w9");
		VoiceContactActivity voice = fromInteractTab(watch, R.string.voice_contact, VoiceContactActivity.class);
		ViewGroup grid = voice.findViewById(R.id.ll_famaly);
		AppTestSupport.waitFor(() -> hasText(grid, "Ann") && hasText(grid, "Bob"));
		assertEquals(context.getString(R.string.syn_alarm), sureText(voice));

		click(voice.findViewById(R.id.fl_title_sure));
		AppTestSupport.waitFor(() -> context.getString(R.string.already_update).equals(sureText(voice)));
		assertEquals(context.getString(R.string.babycare_set_Synchronize_contacts_success), ShadowToast.getTextOfLatestToast());
		assertEquals(home.userIds.size(), PhoneBookCalls.voiceContacts(watch).size());

		click(voice.findViewById(R.id.rl_2_famaly));
		Intent family = waitForStart(FamilyDetailActivity.class);
		assertEquals(home.groupId + "", family.getStringExtra("groupId"));
		assertEquals("Home", family.getStringExtra("familyName"));
	}

	@Test
	public void phoneBookAddsChangesAndDeletesAContactAndSyncsTheBook() {
		Watch watch = watch("w7");
		SetContactActivity book = fromInteractTab(watch, R.string.set_contacts, SetContactActivity.class);
		waitForRow(book, 1, "Bob");

		click(book.findViewById(R.id.fl_add_contact));
		type(book, R.id.tv_contact_name, "Grandma");
		type(book, R.id.et_contact_number, "13911112222");
		click(book.findViewById(R.id.fl_title_sure));
		waitForRow(book, 2, "Grandma");
		assertEquals(context.getString(R.string.update), sureText(book));

		click(row(book, 2).findViewById(R.id.ll_info));
		assertEquals("13911112222", text(book.findViewById(R.id.et_contact_number)));
		type(book, R.id.tv_contact_name, "Granny");
		click(book.findViewById(R.id.fl_title_sure));
		waitForRow(book, 2, "Granny");
		Map<String, Object> granny = PhoneBookCalls.contacts(watch).get(2);
		assertEquals("Granny", granny.get("name"));
		assertEquals("13911112222", granny.get("number"));

		click(book.findViewById(R.id.fl_title_sure));
		AppTestSupport.waitFor(() -> context.getString(R.string.already_update).equals(sureText(book)));
		assertEquals("0", granny.get("syncStatus"));

		click(row(book, 2).findViewById(R.id.ll_info));
		click(book.findViewById(R.id.tv_delete_contact));
		AppTestSupport.waitFor(() -> list(book) != null && list(book).getCount() == 2 && PhoneBookCalls.contacts(watch).size() == 2);
		assertEquals(context.getString(R.string.delete_succ), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBookRefusesAContactWithoutNameOrNumberAFiftyFirstContactAndSyncingMoreThanTen() {
		Watch watch = watch("w6");
		for (int i = 0; i < 9; i++) {
			PhoneBookCalls.add(SERVER, watch, Map.of("name", "Friend " + i, "number", "1390000000" + i));
		}
		SetContactActivity book = fromInteractTab(watch, R.string.set_contacts, SetContactActivity.class);
		waitForRow(book, 1, "Bob");
		click(book.findViewById(R.id.fl_title_sure));
		assertEquals(context.getString(R.string.only_sync_10), ShadowToast.getTextOfLatestToast());

		click(book.findViewById(R.id.fl_add_contact));
		type(book, R.id.et_contact_number, "13911112222");
		click(book.findViewById(R.id.fl_title_sure));
		assertEquals(context.getString(R.string.personal_set_nickname_notempty), ShadowToast.getTextOfLatestToast());
		type(book, R.id.tv_contact_name, "Grandma");
		type(book, R.id.et_contact_number, " ");
		click(book.findViewById(R.id.fl_title_sure));
		assertEquals(context.getString(R.string.number_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals(11, PhoneBookCalls.contacts(watch).size());

		for (int i = 11; i < 50; i++) {
			PhoneBookCalls.add(SERVER, watch, Map.of("name", "Friend " + i, "number", "139000000" + i));
		}
		type(book, R.id.et_contact_number, "13911112222");
		click(book.findViewById(R.id.fl_title_sure));
		String full = context.getString(R.string.max_50_contact);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && full.equals(
				text(ShadowDialog.getLatestDialog().findViewById(R.id.hint_text))));
		assertEquals(50, PhoneBookCalls.contacts(watch).size());
	}

	@Test
	public void familyMembersAreInTheBookWithTheirRemarkAndOpenTheFamily() {
		Watch watch = watch("w1s");
		SetContactActivity book = fromInteractTab(watch, R.string.set_contacts, SetContactActivity.class);
		waitForRow(book, 1, "Bob");
		assertEquals(context.getString(R.string.famaly_contact), text(row(book, 0).findViewById(R.id.tv_contact_type)));
		assertEquals(View.VISIBLE, row(book, 1).findViewById(R.id.ll).getVisibility());

		click(row(book, 1).findViewById(R.id.ll_info));
		EditText name = book.findViewById(R.id.tv_contact_name);
		assertEquals("Bob", text(name));
		assertFalse(name.isEnabled());
		assertEquals(View.INVISIBLE, book.findViewById(R.id.tv_delete_contact).getVisibility());
		type(book, R.id.et_contact_remark, "Dad");
		click(book.findViewById(R.id.fl_title_sure));
		waitForRow(book, 1, "Bob  (Dad)");
		assertEquals(bob.phone, PhoneBookCalls.contacts(watch).get(1).get("number"));

		click(row(book, 1).findViewById(R.id.rl_2_famaly));
		Intent family = waitForStart(FamilyDetailActivity.class);
		assertEquals(home.groupId + "", family.getStringExtra("groupId"));
	}

	@Test
	public void leavingUnsyncedContactsAsksToSyncAndAnOfflineWatchRefusesTheSync() {
		Watch w8 = watch("w8");
		w8.online = false;
		VoiceContactActivity voice = fromInteractTab(w8, R.string.voice_contact, VoiceContactActivity.class);
		AppTestSupport.waitFor(() -> hasText(voice.findViewById(R.id.ll_famaly), "Bob"));
		syncOnLeaving(voice, R.string.voice_contact_no_sync);
		assertTrue(PhoneBookCalls.voiceContacts(w8).isEmpty());

		Watch w7 = watch("w7");
		w7.online = false;
		SetContactActivity book = fromInteractTab(w7, R.string.set_contacts, SetContactActivity.class);
		waitForRow(book, 1, "Bob");
		syncOnLeaving(book, R.string.set_contact_no_sync);
		assertEquals("1", PhoneBookCalls.contacts(w7).get(0).get("syncStatus"));
	}

	// ---- helpers ----

	/** Back on the unsynced list asks to sync first; the sync goes to the offline watch and fails. */
	private void syncOnLeaving(Activity screen, int question) {
		click(screen.findViewById(R.id.ll_title_back));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(question), text(dialog.findViewById(R.id.two_text_two_button_info)));
		click(dialog.findViewById(R.id.two_text_two_button_right));
		String refused = context.getString(R.string.offine_syn_fail);
		AppTestSupport.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	private User user(String name) {
		return SERVER.addUser("1395" + String.format("%07d", SERVER.newId()), "123456", name);
	}

	/** A watch of this model that Ann manages, in her family. */
	private Watch watch(String model) {
		Watch watch = SERVER.addWatch("8614" + String.format("%011d", SERVER.newId()), "SN14-" + SERVER.newId(), model, "Lily");
		SERVER.bind(ann, watch);
		SERVER.join(home, watch);
		return watch;
	}

	/** Opens the main screen's interact tab, chooses the watch, taps its tile with this label and opens the screen it starts. */
	private <T extends Activity> T fromInteractTab(Watch watch, int label, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabSelected(1);
		View page = fragment(main, InteractFragment.class).getView();
		AdapterView<?> watches = page.findViewById(R.id.fancyCoverFlow);
		int position = SERVER.watchesOf(ann.id).indexOf(watch);
		AppTestSupport.waitFor(() -> watches.getCount() > position);
		watches.setSelection(position);
		View tiles = page.findViewById(R.id.ll_view_content);
		String text = context.getString(label);
		AppTestSupport.waitFor(() -> tile(tiles, text) != null
				&& (watch.deviceId + "").equals(SharedPreferencesUtils.get(context, "interact_device_id", "")));
		click(tile(tiles, text));
		return Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
	}

	private static Fragment fragment(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The clickable tile holding this label, or null. */
	private static View tile(View view, String text) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group.hasOnClickListeners() && hasText(group, text)) {
				return group;
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = tile(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListView list(Activity book) {
		return book.findViewById(R.id.lv_famaly_content);
	}

	private static View row(Activity book, int position) {
		return list(book).getChildAt(position);
	}

	/** Waits until the phone book shows this name in this row. */
	private static void waitForRow(Activity book, int position, String name) {
		AppTestSupport.waitFor(() -> list(book) != null && list(book).isShown() && list(book).getChildCount() > position
				&& name.equals(text(row(book, position).findViewById(R.id.tv_name))));
	}

	/** Waits until the app starts this screen (other starts, such as permission requests, are passed over). */
	private static Intent waitForStart(Class<? extends Activity> screen) {
		Intent[] started = new Intent[1];
		AppTestSupport.waitFor(() -> {
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	private static String sureText(Activity screen) {
		return text(screen.findViewById(R.id.tv_title_sure));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
