package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.NoticeCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.ContactsInfoActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailActivity;
import com.rentavia.vwo.activity.peng.FamilyMemberDetailActivity;
import com.rentavia.vwo.activity.peng.FamilyMobileUserListActivity;
import com.rentavia.vwo.activity.peng.InviteDeviceSurePageActivity;
import com.rentavia.vwo.activity.peng.InviteDeviceUserActivity;
import com.rentavia.vwo.activity.peng.InviteMobileUserActivity;
import com.rentavia.vwo.activity.peng.InviteMobileUserDetailActivity;
import com.rentavia.vwo.activity.peng.InviteMobileUserEditContentActivity;
import com.rentavia.vwo.activity.peng.InviteMobileUserUnregustActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.SetItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger NEXT = new AtomicInteger();

	private StandInServer.User ann;
	private StandInServer.User bob;
	private StandInServer.Family family;

	/** Ann manages the family Home, Bob is its other member; Ann is logged in and past the main screen. */
	@Before
	public void setUp() {
		AppTestSupport.reset();
		ann = user("Ann");
		bob = user("Bob");
		family = SERVER.addFamily("Home", ann);
		SERVER.join(family, bob);
		AppTestSupport.saveLogin(MyApplication.getContext(), ann);
		// The main screen reads the session into these statics when it starts.
		RentaviaCommonConstants.init(MyApplication.getContext());
	}

	private static StandInServer.User user(String name) {
		return SERVER.addUser(phone(), "123456", name);
	}

	private static String phone() {
		return "1391" + String.format("%07d", NEXT.incrementAndGet());
	}

	/** The screens of this test, the one in front last. */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Closes the screens, so that none of them stays subscribed to the events of the next test. */
	@After
	public void tearDown() {
		if (!screens.isEmpty()) {
			screens.get(screens.size() - 1).pause().stop();
		}
		screens.forEach(ActivityController::destroy);
	}

	private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent.setClass(MyApplication.getContext(), type)).setup();
		screens.add(screen);
		return screen;
	}

	/** The screen the activity started last, built from the intent it started it with; the caller goes to the back. */
	private <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		from.pause().stop();
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen;
	}

	/** FamilyDetailActivity once its members are in, then its phone users' list. */
	private ActivityController<FamilyMobileUserListActivity> membersList() {
		ActivityController<FamilyDetailActivity> detail = start(FamilyDetailActivity.class,
				new Intent().putExtra("groupId", family.groupId + "").putExtra("familyName", family.name));
		AppTestSupport.waitFor(() -> detail.get().childWatchContact != null);
		detail.get().findViewById(R.id.mobile_user_ll).performClick();
		ActivityController<FamilyMobileUserListActivity> list = next(detail, FamilyMobileUserListActivity.class);
		AppTestSupport.waitFor(() -> list.get().mylist != null);
		return list;
	}

	/** Bob's details, opened from his row of the members' list. */
	private ActivityController<FamilyMemberDetailActivity> bobsDetails() {
		ActivityController<FamilyMobileUserListActivity> list = membersList();
		ListView others = list.get().findViewById(R.id.family_mobile_user_list_lv);
		others.performItemClick(null, 0, 0);
		ActivityController<FamilyMemberDetailActivity> detail = next(list, FamilyMemberDetailActivity.class);
		SetItemView phone = detail.get().findViewById(R.id.family_member_detail_phoneNum);
		AppTestSupport.waitFor(() -> bob.phone.equals(phone.getInfo()));
		return detail;
	}

	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.two_text_two_button_right).performClick();
	}

	@Test
	public void membersListShowsTheManagerAndTheOtherMembers() {
		FamilyMobileUserListActivity list = membersList().get();
		assertEquals("Ann", ((TextView) list.findViewById(R.id.family_mobile_user_list_name)).getText().toString());
		ListView others = list.findViewById(R.id.family_mobile_user_list_lv);
		assertEquals(1, others.getAdapter().getCount());
		TextView row = others.getAdapter().getView(0, null, others).findViewById(R.id.family_chat_member_name);
		assertEquals("Bob", row.getText().toString());
	}

	@Test
	public void managerSeesAMembersDetailsAndRemovesThem() {
		FamilyMemberDetailActivity detail = bobsDetails().get();
		assertEquals("Bob", ((SetItemView) detail.findViewById(R.id.family_member_detail_nickname)).getInfo());

		detail.findViewById(R.id.family_member_detail_remove_out_family).performClick();
		confirm();
		AppTestSupport.waitFor(detail::isFinishing);
		assertFalse(family.userIds.contains(bob.id));
	}

	@Test
	public void managerHandsTheManagerRoleToAMember() {
		FamilyMemberDetailActivity detail = bobsDetails().get();
		detail.findViewById(R.id.family_member_detail_transfer_manager).performClick();
		confirm();
		AppTestSupport.waitFor(detail::isFinishing);
		assertEquals(bob.id, family.managerUserId);
	}

	@Test
	public void managerInvitesAUserWhoGetsTheInvitationAsANotice() {
		StandInServer.User cleo = user("Cleo");
		ActivityController<InviteMobileUserActivity> invite = start(InviteMobileUserActivity.class,
				new Intent().putExtra("groupId", family.groupId + ""));
		((EditText) invite.get().findViewById(R.id.invite_family_member_phonenum_edit)).setText(cleo.phone);
		invite.get().findViewById(R.id.invite_family_member_btn).performClick();
		AppTestSupport.waitFor(() -> shadowOf(invite.get()).peekNextStartedActivity() != null);

		ActivityController<InviteMobileUserDetailActivity> found = next(invite, InviteMobileUserDetailActivity.class);
		Button go = found.get().findViewById(R.id.invite_family_member_user_detail_btn);
		AppTestSupport.waitFor(go::isEnabled);
		assertEquals("Cleo", ((SetItemView) found.get().findViewById(R.id.invite_family_member_user_detail_name)).getInfo());
		go.performClick();

		ActivityController<InviteMobileUserEditContentActivity> edit = next(found, InviteMobileUserEditContentActivity.class);
		((EditText) edit.get().findViewById(R.id.invite_mobile_user_edit_content_edit)).setText("It's Ann");
		edit.get().findViewById(R.id.invite_mobile_user_edit_content_btn).performClick();
		AppTestSupport.waitFor(edit.get()::isFinishing);

		InviteMobileUserUnregustActivity sent = next(edit, InviteMobileUserUnregustActivity.class).get();
		assertEquals(sent.getString(R.string.invite_send_success),
				((TextView) sent.findViewById(R.id.invite_family_member_succ_tv)).getText().toString());
		Map<String, Object> notice = NoticeCalls.notices(cleo).get(0);
		assertEquals("40006", notice.get("pushType"));
		assertEquals("It's Ann", notice.get("describe"));
	}

	@Test
	public void aNumberWithoutAccountGetsAnSmsInvitation() {
		String number = phone();
		ActivityController<InviteMobileUserActivity> invite = start(InviteMobileUserActivity.class,
				new Intent().putExtra("groupId", family.groupId + ""));
		((EditText) invite.get().findViewById(R.id.invite_family_member_phonenum_edit)).setText(number);
		invite.get().findViewById(R.id.invite_family_member_btn).performClick();
		AppTestSupport.waitFor(() -> shadowOf(invite.get()).peekNextStartedActivity() != null);

		InviteMobileUserUnregustActivity sms = next(invite, InviteMobileUserUnregustActivity.class).get();
		TextView text = sms.findViewById(R.id.invite_family_member_succ_tv);
		assertTrue(text.getText().toString().contains(number));
		sms.findViewById(R.id.invite_family_member_succ_btn).performClick();
		AppTestSupport.waitFor(() -> sms.getString(R.string.send_invite_success).equals(text.getText().toString()));
		assertTrue(((List<?>) ann.data.get("smsInvites")).contains(number));
	}

	@Test
	public void anEmptyNumberOrAMemberIsNotInvited() {
		InviteMobileUserActivity invite = start(InviteMobileUserActivity.class,
				new Intent().putExtra("groupId", family.groupId + "")).get();
		EditText number = invite.findViewById(R.id.invite_family_member_phonenum_edit);
		Button button = invite.findViewById(R.id.invite_family_member_btn);
		assertFalse(button.isEnabled());
		number.setText("  ");
		assertFalse(button.isEnabled());

		number.setText(bob.phone);
		button.performClick();
		String message = invite.getString(R.string.mobile_user_aread_in_family);
		AppTestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(invite).peekNextStartedActivity() == null);
	}

	@Test
	public void aWatchOfTheUserIsInvitedIntoTheFamily() {
		StandInServer.Watch watch = SERVER.addWatch("8661" + String.format("%011d", NEXT.incrementAndGet()), "SN" + NEXT.get(), "w8", "Grandpa");
		SERVER.bind(ann, watch);
		ActivityController<InviteDeviceUserActivity> devices = start(InviteDeviceUserActivity.class,
				new Intent().putExtra("groupId", family.groupId + "").putExtra("familyName", family.name));
		ListView list = devices.get().findViewById(R.id.invite_device_user_lv);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);

		ActivityController<InviteDeviceSurePageActivity> sure = next(devices, InviteDeviceSurePageActivity.class);
		Button button = sure.get().findViewById(R.id.invite_device_sure_page_btn);
		button.performClick();
		String complete = sure.get().getString(R.string.complete);
		AppTestSupport.waitFor(() -> complete.equals(button.getText().toString()));
		assertTrue(family.deviceIds.contains(watch.deviceId));
		assertTrue(watch.userIds.contains(bob.id));
		button.performClick();
		assertEquals(4, shadowOf(sure.get()).getResultCode());
	}

	@Test
	public void aMembersInfoPageOutlivesARotation() {
		FamilyMember member = new FamilyMember();
		member.userId = bob.id + "";
		member.groupId = family.groupId + "";
		member.mobilePhone = bob.phone;
		member.remarkName = "Bob";
		member.userType = "2";
		ActivityController<ContactsInfoActivity> info = start(ContactsInfoActivity.class,
				new Intent().putExtra(ContactsInfoActivity.INTENT_MEMBER, member));
		info.recreate();
		assertEquals(1, info.get().getSupportFragmentManager().getFragments().size());
		TextView phone = info.get().findViewById(R.id.layout_phone).findViewById(R.id.tv_right_value);
		assertEquals(bob.phone, phone.getText().toString());
	}
}
