/*
 * Lists the members and devices of one family chat group, chosen by the groupId intent extra. On
 * each resume it requests the group's member data from UserService and registers a sticky EventBus
 * subscriber. The reply fills a device list and a member list, with role-1 contacts moved to the
 * top. The subscriber is unregistered when the screen pauses or finishes.
 */
package com.rentavia.vwo.activity.peng;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyChatMemberList;
import com.rentavia.vwo.adapter.AdapterFamilyChatdeviceList;
import com.rentavia.vwo.modle.Family_Chat_Member_list.Data;
import com.rentavia.vwo.modle.Family_Chat_Member_list.Data.Contact;
import com.rentavia.vwo.modle.Family_Chat_Member_list.Data.Devices;
import com.rentavia.vwo.service.UserService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyChat_MemberListActivity extends BaseActivity {
	private ViewTitleBar family_member_title;
	private ListView family_member_list_lv;
	private ListView family_device_list_lv;
	public List<Contact> childWatchContact;
	public List<Devices> deviceInfoVos;
	private UserService userService;
	private TextView family_device_tv;
	private TextView family_membe_tv;
	private AdapterFamilyChatMemberList madAdapterFamilyChatMemberList;
	private AdapterFamilyChatdeviceList madAdapterFamilyChatdeviceList;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_chat__member_list);
		// Passed unchanged to getFamilyChatMemberData on each resume, and a missing extra gives
		// null.
		groupId = getIntent().getStringExtra("groupId");
		userService = new UserService(null);
		initView();
	}

	private void initView() {
		family_member_title = (ViewTitleBar) findViewById(R.id.family_member_title);
		family_member_list_lv = (ListView) findViewById(R.id.family_member_list_lv);
		family_device_list_lv = (ListView) findViewById(R.id.family_device_list_lv);
		family_device_tv = (TextView) findViewById(R.id.family_device_tv);
		family_membe_tv = (TextView) findViewById(R.id.family_membe_tv);
		family_member_title.setBackllListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request goes out before registering. The sticky subscription still gets a reply
		// posted in between, because EventBus hands stored sticky events to a subscriber when it
		// registers.
		userService.getFamilyChatMemberData(groupId);
		EventBus.getDefault().register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getData(Message msg) {
		// Removed at once so that a later registration, such as after the next resume, does not
		// replay this same Message.
		EventBus.getDefault().removeStickyEvent(msg);
		switch (msg.what) {
		case UserService.MESSAGE_FAMILCHAT_MEMBER_LIST:
			Data data = (Data) msg.obj;
			childWatchContact = data.childWatchContact;
			deviceInfoVos = data.deviceInfoVos;
			// The device list is shown as received, and only the member list is reordered.
			madAdapterFamilyChatdeviceList = new AdapterFamilyChatdeviceList(this,deviceInfoVos);
			family_device_list_lv.setAdapter(madAdapterFamilyChatdeviceList);
			// Move contacts with role 1 to the top of the list
			Contact contact;
			// remove(i) followed by add(0, ...) shifts earlier entries up by one, so index i+1
			// still holds the next unchecked contact. Role-1 contacts end up in reverse order:
			// roles [2,1,3,1] become [1,1,2,3], with the second role-1 contact first.
			for (int i = 0; i < childWatchContact.size(); i++) {
				contact = childWatchContact.get(i);
				if (contact.role==1) {
					childWatchContact.remove(i);
					childWatchContact.add(0, contact);
				}
			}
			madAdapterFamilyChatMemberList = new AdapterFamilyChatMemberList(this,childWatchContact);
			family_member_list_lv.setAdapter(madAdapterFamilyChatMemberList);
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}
}
