/*
 * Runs the flow that binds a device to a family group or joins a device's existing group. The
 * INTENT_TAG extra picks the first fragment: the group list (fragment 1 or 2) or group creation.
 * Fragment callbacks then record the path in process, along with the group id or new group name,
 * and push a SelectContactTypeFragment. The chosen type and name go out through AddWatchVolleyHttp
 * to bind, which finishes on success, or through JoinGroupVolleyHttp to join, which shows
 * WaitNotificationFragment until the user confirms. process, mGroupId and mGroupName are saved
 * with the instance state, and restoreCallbacks reconnects restored fragments to this activity.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.CreateGroupFragment;
import com.rentavia.vwo.fragment.JoinFamilyFragment1;
import com.rentavia.vwo.fragment.JoinFamilyFragment2;
import com.rentavia.vwo.fragment.SelectContactTypeFragment;
import com.rentavia.vwo.fragment.WaitNotificationFragment;
import com.rentavia.vwo.http.AddWatchVolleyHttp;
import com.rentavia.vwo.http.JoinGroupVolleyHttp;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：加入家庭
 */
public class JoinfamilyActivity extends BaseFragmentActivity implements JoinFamilyFragment1.JoinDeviceFamilyCallback ,JoinFamilyFragment2.JoinFamilyCallback
,SelectContactTypeFragment.OnSelectParentCallback,CreateGroupFragment.CreateGroupCallback,WaitNotificationFragment.SureWaitNoticeCallback{

	/**
	 * Extra key whose value, FRAGMENT_1, FRAGMENT_2 or CREATE_GROUP, decides which fragment
	 * onCreate adds first. Any other value leaves the container empty.
	 */
	public static final String INTENT_TAG = "JoinfamilyActivity";
	public static final String INTENT_IMEI = "imei";
	public static final String INTENT_SN="sn";
	public static final String INTENT_DATA="data";
	/**
	 * Value passed through unchanged to JoinFamilyFragment1 and not read anywhere else in this
	 * class.
	 */
	public static final String INTENT_JOIN = "INTENT_JOIN";
	/**
	 * These strings are both the INTENT_TAG values and the fragment-manager tags, so
	 * restoreCallbacks can find the fragments again with the same names.
	 */
	public static final String FRAGMENT_1 = "JoinFamilyFragment1";
	public static final String FRAGMENT_2 = "JoinFamilyFragment2";
	public static final String CREATE_GROUP = "CreateGroupFragment";
	/**
	 * The two values of process. onSelectParentCallback uses them to choose between the bind
	 * request and the join request.
	 */
	public static final String BIND_PROCESS = "bind_process";
	public static final String JOIN_PROCESS = "join_process";
	private static final String TAG = "JoinfamilyActivity";
	private SharedPreferences sp;
	private WaitNotificationFragment mWaitNotificationFragment;
	/**
	 * Stays "" until a callback picks a path; with "" a type selection sends nothing.
	 */
	private String process = "";
	private String mUserId = "";
	private String mImei = "";
	private String mSn = "";
	/**
	 * Emptied by createFamily, so a bind after creating a new group sends an empty groupId
	 * together with mGroupName.
	 */
	private String mGroupId = "";
	private String mGroupName = "";
	private RequestQueue mRequestQueue;
	public String intent_join="";
	
	private JoinFamilyFragment1 JoinFamilyFragment1;
	private JoinFamilyFragment2 JoinFamilyFragment2;
	private CreateGroupFragment mCreateGroupFragment;
	private SelectContactTypeFragment selectTypeFragment;
	/**
	 * Taken from the intent on every onCreate, including after recreation, and may be null if the
	 * extra is absent.
	 */
	private ArrayList<Group> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_family_layout);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		mUserId = sp.getString("userid", "");
		mRequestQueue = Volley.newRequestQueue(this);
		String tag = getIntent().getStringExtra(INTENT_TAG);
		groups = getIntent().getParcelableArrayListExtra(INTENT_DATA);
		mImei = getIntent().getStringExtra(INTENT_IMEI);
		mSn = getIntent().getStringExtra(INTENT_SN);
		intent_join = getIntent().getStringExtra(INTENT_JOIN);
		// After recreation the fragment manager restores the fragments itself, so only the flow
		// state is read back and callbacks are reattached. Adding a fragment here as well would
		// put a second copy in the container.
		if (savedInstanceState != null) {
			process = savedInstanceState.getString("process", "");
			mGroupId = savedInstanceState.getString("groupId", "");
			mGroupName = savedInstanceState.getString("groupName", "");
			restoreCallbacks();
		} else if (FRAGMENT_1.equals(tag)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			JoinFamilyFragment1 = new JoinFamilyFragment1(groups,intent_join);
			JoinFamilyFragment1.setmCallback(this);
			transaction.add(R.id.rl_fragment_container, JoinFamilyFragment1,
					FRAGMENT_1);
			transaction.commit();
		}else if (FRAGMENT_2.equals(tag)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			JoinFamilyFragment2 = new JoinFamilyFragment2(groups);
			JoinFamilyFragment2.setCallback(this);
			transaction.add(R.id.rl_fragment_container, JoinFamilyFragment2,
					FRAGMENT_2);
			transaction.commit();
		}else if(CREATE_GROUP.equals(tag)){
			// Set here because the bind path can also start at group creation, and createGroup
			// does not set process itself.
			process = BIND_PROCESS;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			mCreateGroupFragment = new CreateGroupFragment();
			mCreateGroupFragment.setCallback(this);
			transaction.add(R.id.rl_fragment_container, mCreateGroupFragment,
					CREATE_GROUP);
			transaction.commit();
		}
	}

	@Override
	public void bindFamily(String groupId) {
		// An existing group was chosen for binding, so its id is kept and no group name is needed.
		process = BIND_PROCESS;
		mGroupId = groupId;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		selectTypeFragment = new SelectContactTypeFragment();
		selectTypeFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, selectTypeFragment, 
				"SelectContactTypeFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void createFamily() {
		process = BIND_PROCESS;
		// Clears any group id picked earlier on the back stack, so the bind request names only the
		// new group.
		mGroupId = "";
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mCreateGroupFragment = new CreateGroupFragment();
		mCreateGroupFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, mCreateGroupFragment, 
				CREATE_GROUP);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void joinDeviceFamily(String groupId) {
		mGroupId = groupId;
		// The join path sends only the device code and the chosen group, without an SN code or
		// group name.
		process = JOIN_PROCESS;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		selectTypeFragment = new SelectContactTypeFragment();
		selectTypeFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, selectTypeFragment, 
				"SelectContactTypeFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onSelectParentCallback(String type, String name) {
		// For example, bindFamily("g1") and then picking a type sends a bind with groupId "g1".
		// createFamily followed by createGroup("Home") sends groupId "" and groupName "Home".
		// joinDeviceFamily("g2") sends a join for "g2".
		if(JOIN_PROCESS.equals(process)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserId);
			params.put("groupId", mGroupId);
			params.put("deviceCode", mImei);
			params.put("remarkName", name);
			params.put("type", type);
			LogUtil.d(TAG, "userId = "+mUserId + "   groupId= "+mGroupId + 
					"   name = "+name+"   type ="+type);
			joinDeviceFamily(params);
		}else if(BIND_PROCESS.equals(process)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", mUserId);
			params.put("deviceCode", mImei);
			params.put("groupId", mGroupId);
			params.put("snCode", mSn);
			params.put("remarkName", name);
			params.put("type", type);
			params.put("groupName", mGroupName);
			LogUtil.d(TAG, "userId = "+mUserId + "   imei = "+mImei+"   groupId= "+mGroupId + "   snCode = "+mSn +
					"   name = "+name+"   type ="+type + "  groupName = "+mGroupName);
			bindDevice(params);
		}
	}
	
	@Override
	public void createGroup(String groupName) {
		// Leaves process alone; it is already BIND_PROCESS from createFamily or from the
		// CREATE_GROUP start in onCreate.
		mGroupName = groupName;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		selectTypeFragment = new SelectContactTypeFragment();
		selectTypeFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, selectTypeFragment, 
				"SelectContactTypeFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private void bindDevice(Map<String, String> params){
		AddWatchVolleyHttp addWatchVolleyHttp = new AddWatchVolleyHttp(this, mRequestQueue);
		addWatchVolleyHttp.setCallBack(new AddWatchVolleyHttp.AddWatchCallBack() {
			
			@Override
			public void addSuccess(JSONObject response) {
				LogUtil.d(TAG, "response = "+response);
				// A successful bind ends the whole flow; only the success case is handled here.
				finish();
			}
		});
		addWatchVolleyHttp.addJsonObjectRequest(params);
	}
	
	
	private void joinDeviceFamily(Map<String, String> params){
		JoinGroupVolleyHttp mJoinVolleyHttp = new JoinGroupVolleyHttp(this,mRequestQueue);
		mJoinVolleyHttp.setCallBack(new JoinGroupVolleyHttp.JoinGroupCallBack() {
			
			@Override
			public void joinSuccess() {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				mWaitNotificationFragment = new WaitNotificationFragment();
				mWaitNotificationFragment.setCallback(JoinfamilyActivity.this);
				transaction.replace(R.id.rl_fragment_container, mWaitNotificationFragment, 
						"WaitNotificationFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		mJoinVolleyHttp.addJsonObjectRequest(params);

	}

	@Override
	public void onWaitCallback() {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match the ones onCreate reads, or a recreated activity would restart with
		// process "" and ignore the type selection.
		super.onSaveInstanceState(outState);
		outState.putString("process", process);
		outState.putString("groupId", mGroupId);
		outState.putString("groupName", mGroupName);
	}

	/**
	 * Looks up every fragment this activity may have added by its tag and sets this activity as
	 * its callback again. Fragments not present come back null and are skipped. The fields are
	 * refreshed so that they point to the restored instances.
	 */
	private void restoreCallbacks() {
		FragmentManager fm = getSupportFragmentManager();
		JoinFamilyFragment1 = (JoinFamilyFragment1) fm.findFragmentByTag(FRAGMENT_1);
		if (JoinFamilyFragment1 != null) JoinFamilyFragment1.setmCallback(this);
		JoinFamilyFragment2 = (JoinFamilyFragment2) fm.findFragmentByTag(FRAGMENT_2);
		if (JoinFamilyFragment2 != null) JoinFamilyFragment2.setCallback(this);
		mCreateGroupFragment = (CreateGroupFragment) fm.findFragmentByTag(CREATE_GROUP);
		if (mCreateGroupFragment != null) mCreateGroupFragment.setCallback(this);
		selectTypeFragment = (SelectContactTypeFragment) fm.findFragmentByTag("SelectContactTypeFragment");
		if (selectTypeFragment != null) selectTypeFragment.setCallback(this);
		mWaitNotificationFragment = (WaitNotificationFragment) fm.findFragmentByTag("WaitNotificationFragment");
		if (mWaitNotificationFragment != null) mWaitNotificationFragment.setCallback(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so that a pending bind or join does not finish the activity or commit a
		// fragment transaction after it is destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
