package com.rentavia.vwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.stub.NoticeCalls;
import com.rentavia.stub.StandInServer;
import com.rentavia.vwo.activity.lang.FamilyNoticeActivity;
import com.rentavia.vwo.activity.lang.FeedbackActivity;
import com.rentavia.vwo.activity.lang.SystemNoticeSetActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.refreshlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	private static final StandInServer SERVER = AppTestSupport.SERVER;
	private static final AtomicInteger NEXT = new AtomicInteger();

	private StandInServer.User ann;
	private ActivityController<?> screen;

	/** Ann is logged in and past the main screen. */
	@Before
	public void setUp() {
		AppTestSupport.reset();
		ann = user("Ann");
		AppTestSupport.saveLogin(MyApplication.getContext(), ann);
		// The main screen reads the session into these statics when it starts.
		RentaviaCommonConstants.init(MyApplication.getContext());
	}

	/** Closes the screen, so that it doesn't stay subscribed to the events of the next test. */
	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private static StandInServer.User user(String name) {
		return SERVER.addUser("1392" + String.format("%07d", NEXT.incrementAndGet()), "123456", name);
	}

	/** The screen as MainMyFragment and SystemSetActivity start it: an intent without extras. */
	private <T extends Activity> T start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(MyApplication.getContext(), type)).setup();
		screen = controller;
		return controller.get();
	}

	/** Row i of the list as the adapter shows it now. */
	private static View row(ListAdapter adapter, ViewGroup parent, int i) {
		return adapter.getView(i, null, parent);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void familyNoticesListARequestAndAnInvitationThatTheUserAnswers() {
		StandInServer.User cleo = user("Cleo");
		StandInServer.User dan = user("Dan");
		StandInServer.Family home = SERVER.addFamily("Home", ann);
		StandInServer.Family dans = SERVER.addFamily("Dan's", dan);
		NoticeCalls.joinRequest(SERVER, home, cleo, null, "Cleo here");
		NoticeCalls.invitation(SERVER, dans, dan, ann, "Join us");

		FamilyNoticeActivity notices = start(FamilyNoticeActivity.class);
		XListView list = (XListView) ((ViewGroup) notices.findViewById(R.id.fl_content)).getChildAt(0);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Newest first: Dan's invitation, then Cleo's request.
		assertEquals("Dan", text(row(adapter, list, 0), R.id.tv_info1));
		assertEquals("Cleo", text(row(adapter, list, 1), R.id.tv_info1));

		row(adapter, list, 0).findViewById(R.id.rl_handle_refuse).performClick();
		row(adapter, list, 1).findViewById(R.id.rl_handle_agree).performClick();
		String refused = notices.getString(R.string.refused);
		String agreed = notices.getString(R.string.agreed);
		AppTestSupport.waitFor(() -> refused.equals(text(row(adapter, list, 0), R.id.rl_handle_res))
				&& agreed.equals(text(row(adapter, list, 1), R.id.rl_handle_res)));
		assertTrue(home.userIds.contains(cleo.id));
		assertFalse(dans.userIds.contains(ann.id));
		assertEquals("40012", NoticeCalls.notices(dan).get(0).get("pushType"));
	}

	@Test
	public void noticeSwitchesShowAndChangeTheServersSettings() {
		// Ann switched family notices off before.
		ann.data.put("noticeSwitches", new ConcurrentHashMap<>(Map.of("40000", 2)));
		SystemNoticeSetActivity set = start(SystemNoticeSetActivity.class);
		CheckBox chat = set.findViewById(R.id.cb_chat);
		CheckBox family = set.findViewById(R.id.cb_family);
		AppTestSupport.waitFor(chat::isChecked);
		assertTrue(((CheckBox) set.findViewById(R.id.cb_device)).isChecked());
		assertFalse(family.isChecked());

		family.performClick();
		chat.performClick();
		Map<?, ?> switches = (Map<?, ?>) ann.data.get("noticeSwitches");
		AppTestSupport.waitFor(() -> Integer.valueOf(1).equals(switches.get("40000")) && Integer.valueOf(2).equals(switches.get("20000")));
	}

	@Test
	public void aSentFeedbackMessageShowsInTheConversation() {
		FeedbackActivity feedback = start(FeedbackActivity.class);
		TextView none = feedback.findViewById(R.id.tv_def_info);
		AppTestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);

		feedback.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> feedback.findViewById(R.id.et_feedback_info) != null);
		((EditText) feedback.findViewById(R.id.et_feedback_info)).setText("The map is slow");
		feedback.findViewById(R.id.fl_title_sure).performClick();

		ListView conversation = feedback.findViewById(R.id.lv_feedback_info);
		AppTestSupport.waitFor(() -> conversation.getAdapter() != null && conversation.getAdapter().getCount() == 1);
		assertEquals("The map is slow", text(row(conversation.getAdapter(), conversation, 0), R.id.tv_feedback_content));
	}

	@Test
	public void anEmptyFeedbackMessageIsNotSent() {
		FeedbackActivity feedback = start(FeedbackActivity.class);
		feedback.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> feedback.findViewById(R.id.et_feedback_info) != null);
		((EditText) feedback.findViewById(R.id.et_feedback_info)).setText("   ");
		feedback.findViewById(R.id.fl_title_sure).performClick();
		AppTestSupport.waitFor(() -> true);

		assertTrue(feedback.findViewById(R.id.et_feedback_info).isShown());
		assertTrue(((List<?>) ann.data.getOrDefault("feedback", List.of())).isEmpty());
	}
}
