/*
 * Screen that lists the members of one family group and lets the user either add parents (if they
 * are the group manager) or leave the group. onCreate runs init, which reads the group id from the
 * launching intent, wires the views and creates the Volley queue. Each onResume then refetches the
 * group, rebuilds the member list, finds the member with role 1 and switches the bottom action and
 * the apply-record row depending on whether the stored user id matches that manager. Clicks use
 * the shared preferences and the current groupId to open the apply list or the contact editor, or
 * to send a delete request that closes the screen once it succeeds.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.AdapterFamilyMemberList;
import com.rentavia.vwo.http.DeleteContactsVolleyHttp;
import com.rentavia.vwo.http.GetMyFamilyMembersListVolleyHttp;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMembersActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as the intent's GroupId and is overwritten by the server's groupId after every
	 * successful fetch, so later clicks use the server value.
	 */
	private String groupId = "";
	private RequestQueue mRequestQueue;
	private ViewTitleBar viewtitle_family_member;
	private ListView family_member_listview;
	private TextView family_members_addordelete_text;
	private List<UserInfos> userInfoslist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_family_members_layout);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list each time the user returns from
		// the apply list or the contact editor.
		getFamilyMembers();
	}
	@Override
	protected void onDestroy() {
		// Null only if init failed before creating the queue; stopping it halts its dispatchers as
		// the screen goes away.
		if(mRequestQueue != null){
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Requests the group info for the current groupId and, in the callback, rebuilds the adapter
	 * and the manager-dependent controls from scratch.
	 */
	private void getFamilyMembers() {
		Map<String, String> params = new HashMap<String, String>();
		String url = Constats.RENTAVIA_HTTP_URL
				+ "hm/group/info/"+groupId;
		
		GetMyFamilyMembersListVolleyHttp getmyfamilymemberslistvolleyhttp = new GetMyFamilyMembersListVolleyHttp(this, mRequestQueue);
		getmyfamilymemberslistvolleyhttp
		.setCallback(new GetMyFamilyMembersListVolleyHttp.MyFamilyMemberListCallBack() {
			

			@Override
			public void getMyfamilyMemberCallback(JSONObject response) {
				try{
				int code = response.optInt("code");
				boolean success = response.optBoolean("success");
				// When success is false nothing on screen changes and no message is shown.
				if(success){
				JSONObject data = response.getJSONObject("data");
				// optInt defaults to 0, so a response without groupId turns groupId into "0".
				groupId = ""+data.optInt("groupId");
				// optJSONArray gives null when the key is absent; the array.length() call below
				// then throws, and the catch shows the failure toast.
				JSONArray array = data.optJSONArray("childWatchContacts");
				userInfoslist = new ArrayList<UserInfos>();
				for (int i = 0; i < array.length(); i++) {
					UserInfos user = new UserInfos();
					JSONObject jsonobject = array.getJSONObject(i);
					user.setSosSign(jsonobject.optInt("sosSign"));
					user.setSosStatus(jsonobject.optInt("sosStatus"));
					user.setGroupId(jsonobject.optInt("groupId"));
					user.setBirthday(jsonobject.optString("birthday"));
					user.setMobilePhone(jsonobject.optString("mobilePhone"));
					user.setStatus(jsonobject.optInt("status"));
					user.setRemarkName(jsonobject.optString("remarkName"));
					user.setUserId(jsonobject.optInt("userId"));
					user.setRole(jsonobject.optInt("role"));
					user.setUserName(jsonobject.optString("userName"));
					user.setUserType(jsonobject.optInt("userType"));
					userInfoslist.add(user);
						// Role 1 marks the manager; with several such members the last one wins,
						// and with none managerUserId keeps its previous value (0 at first).
						if(jsonobject.optInt("role")==1){
							managerUserId = jsonobject.optInt("userId");
						}
				}
				family_member_listview.setAdapter(new AdapterFamilyMemberList(FamilyMembersActivity.this, userInfoslist));
				String userid = sp.getString("userid", "");
				// Compares the stored user id string with the manager's int turned into text, e.g.
				// "57" equals ""+57, so the add action appears only for the manager.
				if(userid.equals(""+managerUserId)){
					family_members_addordelete_text.setText(getString(R.string.family_member_add_new_parents));
					familymember_apply_record_rl.setVisibility(View.VISIBLE);
					
				}else{
					family_members_addordelete_text.setText(getString(R.string.exit_family));
					familymember_apply_record_rl.setVisibility(View.GONE);
				}
				if(familymember_imagev_apply_list!=null){
				// The red badge needs both a pending NOTICE_APPLY flag and a stored APPLYgroupId
				// equal to this group; the "-1" default keeps an unset APPLYgroupId from matching
				// a real group.
				if(sp.contains("NOTICE_APPLY")&&groupId.equals(sp.getString("APPLYgroupId", "-1"))){
					familymember_imagev_apply_list.setBackgroundResource(R.drawable.red_apply);
				}else{
					familymember_imagev_apply_list.setBackgroundResource(R.drawable.apply);
				}
				}
				}
				}catch(Exception e){
					ToastUtil.showToast(FamilyMembersActivity.this, R.string.get_data_faile, 3000);
				}
			}

			

		});
		getmyfamilymemberslistvolleyhttp.addJsonObjectRequest(url, params);	
	}
	
	private String managerId;
	private CharSequence userId;
	private View family_member_add_parents_rl;
	private SharedPreferences sp;
	private int managerUserId;
	private View familymember_apply_record_rl;
	private ImageView familymember_imagev_apply_list;
	private void init() {
		// Same preferences file that LiaoBaActivity reads; "userid" set elsewhere identifies the
		// signed-in user.
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// Requires the launching intent to carry extras with GroupId; without extras getExtras()
		// returns null and this line throws.
		groupId = intent.getExtras().getString("GroupId");
		family_member_listview = (ListView) findViewById(R.id.family_member_listview);
		family_member_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		familymember_apply_record_rl = findViewById(R.id.familymember_apply_record_rl);
		familymember_apply_record_rl.setOnClickListener(this);
		family_member_add_parents_rl = findViewById(R.id.family_member_add_parents_rl);
		family_member_add_parents_rl.setOnClickListener(this);
		viewtitle_family_member = (ViewTitleBar)findViewById(R.id.viewtitle_family_member);
		viewtitle_family_member.setOnClickListener(this);
		family_members_addordelete_text = (TextView) findViewById(R.id.family_members_addordelete_text);
		 familymember_imagev_apply_list = (ImageView) findViewById(R.id.familymember_imagev_apply_list);
		 
		 mRequestQueue = Volley.newRequestQueue(this);
			
			 managerId = sp.getString("userInfo_mangere_user_id", "");
			userId = sp.getString("userid", "");
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.viewtitle_family_member){
			finish();
		}
		if(id==R.id.familymember_apply_record_rl){
			// groupId is empty only if neither the intent nor a fetch supplied one, so the apply
			// list would have nothing to query.
			if(TextUtils.isEmpty(groupId)){
				// 获取数据失败
				ToastUtil.showToast(this, R.string.get_data_faile, 3000);
				return;
			}
			// Clearing the flag makes the next onResume fetch draw the plain apply icon instead of
			// the red one.
			sp.edit().remove("NOTICE_APPLY").commit();
			Intent list_intent = new Intent();
			list_intent.setClass(this, ApplyListActivity.class);
			list_intent.putExtra("groupid", groupId);
			startActivity(list_intent);
		}
		if(id==R.id.family_member_add_parents_rl){
			String userid = sp.getString("userid", "");
			if(userid.equals(""+managerUserId)){
				Intent add_intent = new Intent();
				add_intent.setClass(this, BabyCareEditContactsActivity.class);
				add_intent.putExtra("INTENT_GROUIPID", groupId);
				// Opens the contact editor for this group with request code 12; the list is
				// reloaded by onResume when it returns.
				startActivityForResult(add_intent, 12);
			}else{
				// Non-managers leave the group: the URL names the current user twice around the
				// group id, so the delete targets that user's own contact entry.
				String url=Constats.RENTAVIA_HTTP_URL+"hm/user/cwatch/contactList/"+userid+"/"+groupId+"/"+userid;
			     Map<String,String> params=new HashMap<String,String>();
			     deleteContacts(url,params);
			     // Set right after queuing the request; Volley delivers the response later on the
			     // main thread, so the success callback already sees true.
			     isExitSelf = true;
			}
		}
	}
	/**
	 * Once true it is never reset, so any later successful delete closes the screen instead of
	 * showing the success toast.
	 */
	private boolean isExitSelf = false;
	/**
	 * Sends the delete request at url; only a success callback is registered, so a failed request
	 * leaves the screen unchanged.
	 */
	private void deleteContacts(String url, Map<String, String> params) {
		
		DeleteContactsVolleyHttp mDeleteContactsVolleyHttp=new DeleteContactsVolleyHttp(this, mRequestQueue);
		mDeleteContactsVolleyHttp.setCallback(new DeleteContactsVolleyHttp.DeleteContactsCallBack() {
			
			@Override
			public void deleteSuccess(JSONObject response) {
				if(isExitSelf){
					finish();
				}else{
				ToastUtil.showToast(FamilyMembersActivity.this, R.string.success, 3000);
				}
			}
		});
		mDeleteContactsVolleyHttp.addJsonObjectRequest(url, params);
		
	}
}
