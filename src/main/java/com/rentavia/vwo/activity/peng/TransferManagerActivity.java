/*
 * Lets the current user pick another member of a family group to transfer it to, then removes the
 * user from that group. onCreate asks UserService for the group's members; the member list and the
 * transfer result come back as sticky EventBus Messages, handled on the main thread in getData
 * while the activity is registered between onResume and onPause. Members with role 1 are dropped
 * before listing, tapping a row opens a confirm dialog that calls transferFamily, and
 * TRANSFER_SUCCESS triggers a delete request whose success sets result 4, closes this screen and
 * opens the family list.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterFamilyMobileUserList;
import com.rentavia.vwo.http.DeleteContactsVolleyHttp;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TransferManagerActivity extends BaseActivity {
	private ViewTitleBar transfer_manager_title;
	private ListView transfer_manager_ls;
	/**
	 * Filtered member list; row positions in the ListView match indexes here because the adapter
	 * is built from this same list.
	 */
	public List<Family_Chat_Member_list.Data.Contact> childWatchContact;
	private UserService userService;
	private String groupId;
	private TextView haveno_member_tv;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_manager);
		Intent intent = getIntent();
		// groupId comes from the "groupId" extra and is used for the member fetch, the transfer
		// and the delete URL.
		groupId = intent.getStringExtra("groupId");
		userService = new UserService(null);
		// Sent before registration; because results are posted sticky, a reply that arrives before
		// onResume is still delivered when register runs.
		userService.getFamilyChatMemberData(groupId);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void getData(Message message) {
		// Removing the sticky event stops it being delivered again when the activity re-registers
		// on its next resume.
		EventBus.getDefault().removeStickyEvent(message);
		switch (message.what) {
		case UserService.MESSAGE_FAMILCHAT_MEMBER_LIST:
			Family_Chat_Member_list.Data data = (Family_Chat_Member_list.Data) message.obj;
			
			childWatchContact = data.childWatchContact;
			for (int i = 0; i < childWatchContact.size(); i++) {
				if(childWatchContact.get(i).role == 1){
					// The i-- keeps the index on the same slot so the element that shifts down is
					// checked too; for roles [1, 1, 2], i=0 removes the first, drops back to -1,
					// then i=0 removes the second, leaving [2].
					childWatchContact.remove(i);
					i--;
				}
			}
			
			// If nothing is left after filtering, the no-member text replaces the list.
			if(childWatchContact.size() == 0){
				haveno_member_tv.setVisibility(View.VISIBLE);
				transfer_manager_ls.setVisibility(View.GONE);
			}else{
				haveno_member_tv.setVisibility(View.GONE);
				transfer_manager_ls.setVisibility(View.VISIBLE);
			}
			
			transfer_manager_ls.setAdapter(new AdapterFamilyMobileUserList(
					TransferManagerActivity.this,
					(ArrayList<Family_Chat_Member_list.Data.Contact>) childWatchContact));
			transfer_manager_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(
							TransferManagerActivity.this);
					twoTextTwoButtonDialog.show();
					twoTextTwoButtonDialog.setTitleText(getString(R.string.sure_tranfer));
					twoTextTwoButtonDialog.setInfoText(getString(R.string.exit_and_tranfer));
					twoTextTwoButtonDialog
							.setRightButtonClick(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The chosen member's numeric userId is turned into a string
									// by appending "" before it is sent.
									userService.transferFamily(
											RentaviaCommonConstants.USER_ID,
											groupId,
											childWatchContact.get(position).userId+"");
									twoTextTwoButtonDialog.dismiss();
								}
							});
				}
			});
			break;
		case UserService.TRANSFER_SUCCESS:
			// 终端退群
			DeleteContactsVolleyHttp mDeleteContactsVolleyHttp = new DeleteContactsVolleyHttp(
					this, BaseService.mRequestQueue);
			mDeleteContactsVolleyHttp
					.setCallback(new DeleteContactsVolleyHttp.DeleteContactsCallBack() {
						@Override
						public void deleteSuccess(JSONObject response) {
							// Result code 4 tells the caller the user has left; the toast and the
							// family-list launch still run after finish is called.
							setResult(4);
							finish();
							ToastUtil.showToast(TransferManagerActivity.this,
									R.string.exit_family_succ,
									3000);
							Intent intent = new Intent(
									TransferManagerActivity.this,
									MyFamilyListActivity.class);
							startActivityX(intent);
						}
					});
			// Path ends with user id, group id, user id, and the request carries an empty
			// parameter map.
			String url = Constats.RENTAVIA_HTTP_URL + "hm/user/cwatch/contactList/"
					+ RentaviaCommonConstants.USER_ID + "/" + groupId + "/"
					+ RentaviaCommonConstants.USER_ID;
			Map<String, String> params = new HashMap<String, String>();
			mDeleteContactsVolleyHttp.addJsonObjectRequest(url, params);
			break;
		}
	}

	private void initView() {
		transfer_manager_title = (ViewTitleBar) findViewById(R.id.transfer_manager_title);
		transfer_manager_ls = (ListView) findViewById(R.id.transfer_manager_ls);
		haveno_member_tv = (TextView) findViewById(R.id.haveno_member_tv);
		transfer_manager_title.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Overridden so every exit, including the title back button and the delete success
		// callback, also runs BaseActivity's finishWithX.
		super.finish();
		finishWithX();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the register in onResume, so the activity is registered
		// exactly while it is resumed.
		EventBus.getDefault().unregister(this);
	}
}
