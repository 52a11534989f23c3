/*
 * Runs a step-by-step flow for adding a watch inside one fragment container: two guide screens,
 * then IMEI entry (typed, or filled from a barcode scan), then SN entry. Each later step replaces
 * the one before and goes onto the back stack. Fragments report back through the callback
 * interfaces this activity implements, and the activity keeps the IMEI and SN as they arrive. Once
 * the SN is in, a device check goes to the server with the user id from shared preferences. Its
 * reply, and for an already bound watch a further user check against the first group, decides
 * which JoinfamilyActivity screen opens next, after which this activity finishes.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.barcode.CaptureActivity;
import com.rentavia.vwo.fragment.AddWatchGuideFragment_1;
import com.rentavia.vwo.fragment.AddWatchGuideFragment_2;
import com.rentavia.vwo.fragment.AddWatchWriteIMEIFragment;
import com.rentavia.vwo.fragment.AddWatchWriteSNFragment;
import com.rentavia.vwo.http.CheckDeviceVolleyHttp;
import com.rentavia.vwo.http.CheckUserVolleyHttp;
import com.rentavia.vwo.modle.Group;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddWatchActivity extends BaseFragmentActivity implements AddWatchGuideFragment_1.OnAddWatchGuideFragmentCallback, AddWatchGuideFragment_2.OnSeleteAddWatchCallback,
							AddWatchWriteIMEIFragment.OnAddWatchWriteFragmentCallBack, AddWatchWriteSNFragment.OnSNCallback {
	private static final String TAG = "AddWatchActivity";
	/**
	 * Request code for the scanner activity; onActivityResult only acts on results that come back
	 * with this code (1).
	 */
	private final static int REQUEST_CODE = 1;
	/**
	 * Kept so the anonymous network callbacks can use this activity as the context when they build
	 * intents.
	 */
	private Activity mActivity;
	/**
	 * One queue for the whole activity, shared by the device check and the user check and stopped
	 * in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Read once in onCreate and empty if no user id was ever stored; it is then sent as it is in
	 * both requests.
	 */
	private String userId = "";
	private SharedPreferences sp;
	/**
	 * Set by onWriterImeiNext and copied into every JoinfamilyActivity intent; it stays null until
	 * the IMEI step completes.
	 */
	private String mImei; //输入的设备码
	/**
	 * Set only in snCallback, just before the device check starts, so it is present when any reply
	 * handler builds its intent.
	 */
	private String mSn; //输入的唯一码
	
	/**
	 * These hold the last instances created here; after the system rebuilds the screen they are
	 * not refreshed, since onAttachFragment only restores callbacks.
	 */
	private AddWatchGuideFragment_1 addWatchGuideFragment_1;
	private AddWatchGuideFragment_2 addWatchGuideFragment_2;
	private AddWatchWriteIMEIFragment addWatchWriteImeiFragment;
	private AddWatchWriteSNFragment addWatchWriteSNFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies rl_fragment_container, which every step of the flow takes over in
		// turn.
		setContentView(R.layout.fragment_container);
		mActivity = this;
		mRequestQueue = Volley.newRequestQueue(this);
		
		// Same file and key that ApplyListActivity reads for the signed-in user's id.
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		userId = sp.getString("userid", "");
		
		// A screen that the system rebuilds has its fragments back already.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			addWatchGuideFragment_1 = new AddWatchGuideFragment_1();
			addWatchGuideFragment_1.setCallback(this);
			// The first step is added rather than replaced and kept off the back stack, so Back
			// from it leaves the activity.
			transaction.add(R.id.rl_fragment_container, addWatchGuideFragment_1, "AddWatchGuideFragment_1");
			transaction.commit();
		}
	}

	/** Also reached by the fragments that the system restores, which have lost their callbacks. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments of any other type are left untouched; the SN fragment uses its own setter
		// name.
		if (fragment instanceof AddWatchGuideFragment_1) {
			((AddWatchGuideFragment_1) fragment).setCallback(this);
		} else if (fragment instanceof AddWatchGuideFragment_2) {
			((AddWatchGuideFragment_2) fragment).setCallback(this);
		} else if (fragment instanceof AddWatchWriteIMEIFragment) {
			((AddWatchWriteIMEIFragment) fragment).setCallback(this);
		} else if (fragment instanceof AddWatchWriteSNFragment) {
			((AddWatchWriteSNFragment) fragment).setOnSNCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue that onCreate created.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtil.d(TAG, "requestCode == " + requestCode + "  resultCode == " + resultCode);
		// Acts only when the scanner returns result code 101 for request code 1; any other result
		// leaves the current step showing.
		if (101 == resultCode && 1 == requestCode) {
			String devicecode = intent.getStringExtra("result");
			LogUtil.d(TAG, "devicecode = " + devicecode);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The scanned text reaches the new IMEI-entry fragment through its constructor.
			addWatchWriteImeiFragment = new AddWatchWriteIMEIFragment(devicecode);
			addWatchWriteImeiFragment.setCallback(this);
			transaction.replace(R.id.rl_fragment_container, addWatchWriteImeiFragment, "addWatchWriteImeiFragment");
			// On the back stack, so Back returns to the step that launched the scan.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - -   Callback - - - - - - - - - - - - - - - - - - - - - - - -- -//
	@Override
	public void guideBack() {
		// Uses the normal back handling, which pops the last fragment or, when no fragment is on
		// the back stack, closes the activity.
		onBackPressed();
	}

	@Override
	public void guideNext() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A new second guide fragment each time; because the replace goes on the back stack, Back
		// from it returns to the first guide.
		addWatchGuideFragment_2 = new AddWatchGuideFragment_2();
		addWatchGuideFragment_2.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, addWatchGuideFragment_2, "addWatchWriteFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - Callback - - - - - - - - - - - - - - - - - - - - - - - - - //
	@Override
	public void onGotoScan() {
		Intent scan_intent = new Intent();
		scan_intent.setClass(this, CaptureActivity.class);
		// The scanner's reply arrives in onActivityResult.
		startActivityForResult(scan_intent, REQUEST_CODE);
	}

	// 入网接口检测
	public void checkWatchRequest(Map<String, String> params) {
		// A new helper for each check, using this activity's queue; which callback fires depends
		// on how CheckDeviceVolleyHttp reads the server reply.
		CheckDeviceVolleyHttp mCheckDeviceVolleyHttp = new CheckDeviceVolleyHttp(mActivity, mRequestQueue);
		mCheckDeviceVolleyHttp.setCallBack(new CheckDeviceVolleyHttp.CheckDeviceCallBack() {
			// 设备（手表）未绑定
			@Override
			public void deviceNoBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				// Only the data list of the parsed reply is read here; code and success are not
				// looked at.
				GroupResponse responseObj = gson.fromJson(response,GroupResponse.class);
				ArrayList<Group> groups = responseObj.data;
				// With at least one group, the list goes to the JoinFamilyFragment2 screen; with a
				// null or empty list, the CreateGroupFragment screen opens instead. Both carry the
				// IMEI and SN.
				if (null != groups && groups.size() > 0) {
					Intent join_intent = new Intent();
					join_intent.setClass(mActivity, JoinfamilyActivity.class);
					join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment2");
					join_intent.putParcelableArrayListExtra("data", groups);
					join_intent.putExtra("imei", mImei);
					join_intent.putExtra("sn", mSn);
					startActivity(join_intent);
					// Finishing removes the whole add flow, so Back from the next screen does not
					// come back here.
					finish();
				} else {
					Intent select_intent = new Intent();
					select_intent.setClass(mActivity, JoinfamilyActivity.class);
					select_intent.putExtra("JoinfamilyActivity", "CreateGroupFragment"); // 創建家庭群组
					select_intent.putExtra("imei", mImei);
					select_intent.putExtra("sn", mSn);
					startActivity(select_intent);
					finish();
				}
			}

			// 设备（手表）已被绑定--跳转到加入家庭界面
			@Override
			public void deviceBindedCallback(String response) {
				LogUtil.d(TAG, "response = " + response);
				Gson gson = new Gson();
				GroupResponse responseObj = gson.fromJson(response,GroupResponse.class);
				ArrayList<Group> groups = responseObj.data;
				// Only the first group is checked; for example, groups [A, B] send A's groupId. A
				// null or empty list does nothing, and the user stays on the SN step.
				if (null != groups && groups.size() > 0) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId);
					params.put("groupId", groups.get(0).groupId); // 當前家庭群組
					checkUser(groups, params);
				}
			}
		});
		mCheckDeviceVolleyHttp.addJsonObjectRequest(params);
	}

	/**
	 * groups is final so every callback can put it in its intent. All five outcomes open
	 * JoinFamilyFragment1 with the groups, IMEI and SN; only INTENT_JOIN differs, for example
	 * isChecking sends JOIN_IS_CHECKING.
	 */
	private void checkUser(final ArrayList<Group> groups , Map<String,String> params) {
		CheckUserVolleyHttp checkUserVolleyHttp = new CheckUserVolleyHttp(mActivity, mRequestQueue);
		checkUserVolleyHttp.setCallBack(new CheckUserVolleyHttp.CheckUserCallBack() {
			// 您还无此家庭成员，正在赶回报名回复中
			@Override
			public void isChecking() {
				Intent join_intent = new Intent();
				join_intent.setClass(mActivity, JoinfamilyActivity.class);
				join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment1");
				join_intent.putParcelableArrayListExtra("data", groups);
				join_intent.putExtra("INTENT_JOIN", "JOIN_IS_CHECKING");
				join_intent.putExtra("imei", mImei);
				join_intent.putExtra("sn", mSn);
				startActivity(join_intent);
				finish();
			}

			// 家庭成员已存在
			@Override
			public void hadAssociate() {
				Intent join_intent = new Intent();
				join_intent.setClass(mActivity,JoinfamilyActivity.class);
				join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment1");
				join_intent.putParcelableArrayListExtra("data", groups);
				join_intent.putExtra("INTENT_JOIN", "JOIN_HAD_ASSOCIATE");
				join_intent.putExtra("imei", mImei);
				join_intent.putExtra("sn", mSn);
				startActivity(join_intent);
				finish();
			}

			// 无成员，去关联
			@Override
			public void gotoAssociate() {
				Intent join_intent = new Intent();
				join_intent.setClass(mActivity, JoinfamilyActivity.class);
				join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment1");
				join_intent.putParcelableArrayListExtra("data", groups);
				join_intent.putExtra("INTENT_JOIN", "JOIN_GOTO_ASSOCIATE");
				join_intent.putExtra("imei", mImei);
				join_intent.putExtra("sn", mSn);
				startActivity(join_intent);
				finish();
			}

			// 联系人已达到上限
			@Override
			public void contactsFull() {
				Intent join_intent = new Intent();
				join_intent.setClass(mActivity, JoinfamilyActivity.class);
				join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment1");
				join_intent.putParcelableArrayListExtra("data", groups);
				join_intent.putExtra("INTENT_JOIN", "JOIN_CONTACTS_FULL");
				join_intent.putExtra("imei", mImei);
				join_intent.putExtra("sn", mSn);
				startActivity(join_intent);
				finish();
			}

			// 绑定自己
			@Override
			public void bindSelf() {
				Intent join_intent = new Intent();
				join_intent.setClass(mActivity, JoinfamilyActivity.class);
				join_intent.putExtra("JoinfamilyActivity", "JoinFamilyFragment1");
				join_intent.putParcelableArrayListExtra("data", groups);
				join_intent.putExtra("INTENT_JOIN", "JOIN_BIND_SELF");
				join_intent.putExtra("imei", mImei);
				join_intent.putExtra("sn", mSn);
				startActivity(join_intent);
				finish();
			}
		});
		checkUserVolleyHttp.addJsonObjectRequest(params);
	}

	/**
	 * Gson target for both device-check replies: field names must match the JSON keys, and Group
	 * must be Parcelable to go into the intent extras.
	 */
	class GroupResponse {
		int code;
		boolean success;
		ArrayList<Group> data;
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - AddWatchWriteIMEIFragment - - - - - - - - - - - - - - - - - - - - - - - - - //
	@Override
	public void gotoWriterCallback() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Passes an empty device code, unlike the scan path, which passes the scanned text.
		addWatchWriteImeiFragment = new AddWatchWriteIMEIFragment("");
		addWatchWriteImeiFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, addWatchWriteImeiFragment, "addWatchWriteImeiFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void gotoScanCallback() {
		Intent scan_intent = new Intent();
		scan_intent.setClass(this, CaptureActivity.class);
		startActivityForResult(scan_intent, REQUEST_CODE);
	}

	@Override
	public void onWriterImeiNext(String imei) {
		// Stored before moving on so that snCallback can send it together with the SN.
		mImei = imei;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		addWatchWriteSNFragment = new AddWatchWriteSNFragment();
		addWatchWriteSNFragment.setOnSNCallback(this);
		transaction.replace(R.id.rl_fragment_container, addWatchWriteSNFragment, "addWatchWriteSNFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	// - - - - - - - - - - - - - - - - - - - - - - - - - AddWatchWriteSNFragment - - - - - - - - - - - - - - - - - - - - - - - - - //
	public void snCallback(String sn) {
		mSn = sn;
		// The keys userId, deviceCode and snCode make up the device-check request; for example,
		// userId is sent as an empty string if none was stored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("deviceCode", mImei);
		params.put("snCode", mSn);
		checkWatchRequest(params); // 跳转到选择界面
	}

}
