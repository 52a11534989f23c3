/*
 * Shows the user's family group chats in a list and opens a group chat when one is tapped. The
 * chat list and the unread data come in as intent extras. Each time the screen resumes, it
 * registers on EventBus and asks UserService for fresh unread data. The reply reorders the list
 * and builds a new adapter for it. Registering in onResume and unregistering in onPause means
 * replies arrive only while the screen is in front.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyChatList;
import com.rentavia.vwo.modle.FamilyVoiceUnread.FamilyUnread;
import com.rentavia.vwo.modle.Family_Caht_List_bean.Family;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyChatListActivity extends BaseActivity {
	private ViewTitleBar family_chat_list_title;
	private ListView family_chat_list_lv;
	private List<Family> familyChatList;
	private AdapterFamilyChatList myAdapter;
	UserService userService = new UserService(null);
	private ArrayList<FamilyUnread> familyVoiceUnread;
	private List<Family> familyChatList1;
	private List<Family> familyChatList2;
	/**
	 * Holds the latest timeComper result and is read only inside the sorting loop.
	 */
	private boolean comper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_chat_list);
		// Both extras are read without null checks, so the starting intent must carry extras, and
		// familyChatList must be present because the unread handler iterates over it.
		familyChatList = (List<Family>) getIntent().getExtras().getSerializable("familyChatList");
		familyVoiceUnread = (ArrayList<FamilyUnread>) getIntent().getExtras().getSerializable("familyVoiceUnread");
		initView();
	}

	private void initView() {
		family_chat_list_title = (ViewTitleBar) findViewById(R.id.family_chat_list_title);
		family_chat_list_lv = (ListView) findViewById(R.id.family_chat_list_lv);
		family_chat_list_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("chatMode", 2);
				// Positions index familyChatList directly. This works because the adapter is built
				// over this same list after it is reordered. Before the first reply no adapter is
				// set, so no taps arrive.
				intent.putExtra("groupId", familyChatList.get(position).groupId);
				intent.putExtra("groupName", familyChatList.get(position).groupName);
				intent.setClass(FamilyChatListActivity.this, ChatActivity.class);
				startActivityX(intent);
			}
		});
		family_chat_list_title.setBackllListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering before the request lets the reply reach this subscriber, which is not sticky
		// and would miss a post made before registration.
		EventBus.getDefault().register(this);
		userService.getFamilyChatUnread(RentaviaCommonConstants.USER_ID);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onServiceRequest(Message msg) {
		LogUtil.i(TAG, "MainCareFragment.onServiceRequest");
		switch (msg.what) {
		case UserService.FAMILY_VOICE_UNREAD:
			// The unread list from the reply replaces the one from the intent and is passed to the
			// adapter below.
			familyVoiceUnread = (ArrayList<FamilyUnread>) msg.obj;
			familyChatList1 = new ArrayList<Family>();
			familyChatList2 = new ArrayList<Family>();
			// Splits chats into those with a non-empty lastDate and those without, keeping the
			// original relative order within each group.
			for (Family family : familyChatList) {
				if (!TextUtils.isEmpty(family.lastDate)) {
					familyChatList1.add(family);
				} else {
					familyChatList2.add(family);
				}
			}
			// Order chats with a last date by time; chats without one follow them
			Family tempfamily;
			for (int i = 0; i < familyChatList1.size(); i++) {
				for (int j = i + 1; j < familyChatList1.size(); j++) {
					try {
						comper = RentaviaUtils.timeComper(familyChatList1.get(i).lastDate, familyChatList1.get(j).lastDate);
						// A false result swaps the pair, so after each outer pass index i holds
						// the entry that timeComper ranks first against all later ones. A
						// comparison that throws is printed and leaves the pair in place.
						if (!comper) {
							tempfamily = familyChatList1.get(i);
							familyChatList1.set(i, familyChatList1.get(j));
							familyChatList1.set(j, tempfamily);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The list is refilled in place rather than replaced, so the click listener and the
			// adapter read the same list.
			familyChatList.clear();
			familyChatList.addAll(familyChatList1);
			familyChatList.addAll(familyChatList2);
			// A new adapter is created and set on every reply instead of updating the old one.
			myAdapter = new AdapterFamilyChatList(this, familyChatList, familyVoiceUnread);
			family_chat_list_lv.setAdapter(myAdapter);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

}
