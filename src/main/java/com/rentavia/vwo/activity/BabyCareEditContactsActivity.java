/*
 * Adds a contact in two fragment steps and then posts it with Volley. SelectContactTypeFragment
 * reports a type and a name. The activity keeps those values and lays SetContactsSetNumberFragment
 * over the hidden first fragment. The number it returns is sent together with the stored user id
 * and the group id taken from the launching intent. A successful reply shows a toast and closes
 * the screen. The type and name are saved across recreation, and on restore the fragments are
 * found by tag and their callbacks are set again.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.SelectContactTypeFragment;
import com.rentavia.vwo.fragment.SetContactsSetNumberFragment;
import com.rentavia.vwo.http.AddContactsVolleyHttp;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BabyCareEditContactsActivity extends BaseFragmentActivity
		implements SelectContactTypeFragment.OnSelectParentCallback,
		SetContactsSetNumberFragment.OnSetParentsNumberCallBack {
	private static final String TAG = "BabyCareEditContactsActivity";
	/**
	 * Intent extra key for the group id; when it is absent, mGroupId and the sent groupId are
	 * null.
	 */
	public static final String INTENT_GROUIPID = "INTENT_GROUIPID";
	private SelectContactTypeFragment selectPatentFragment;

	private SharedPreferences sp;
	/**
	 * A queue owned by this activity and stopped in onDestroy, so its dispatchers don't outlive
	 * the screen.
	 */
	private RequestQueue mRequestQueue;
	private String userId, userName, phoneNum, userType;
	private String mGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contacts_layout);
		mRequestQueue = Volley.newRequestQueue(this);
		sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);
		userId = sp.getString("userid", "");
		// These stay empty until the type fragment reports back, unless restored from saved state.
		userName = "";
		phoneNum = "";
		userType = "";
		// Only the type and name are restored; phoneNum is not saved.
		if (savedInstanceState != null) {
			userName = savedInstanceState.getString("userName", "");
			userType = savedInstanceState.getString("userType", "");
		}
		mGroupId = getIntent().getStringExtra(INTENT_GROUIPID);
		// 初始化
		// 设置fragment
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// Fragments come back from the manager on recreation, but their callbacks are ordinary
		// fields that must be set again. They are looked up with the same tags used when they were
		// added.
		if (savedInstanceState != null) {
			selectPatentFragment = (SelectContactTypeFragment) fragmentManager
					.findFragmentByTag("SetContactsSelectPatentFragment");
			SetContactsSetNumberFragment numberFragment = (SetContactsSetNumberFragment) fragmentManager
					.findFragmentByTag("SetContactsSetNumberFragment");
			if (numberFragment != null) {
				numberFragment
						.setOnSetParentsNumberCallBack(BabyCareEditContactsActivity.this);
			}
		}
		// selectPatentFragment is still null on a first creation, or when the tag lookup found
		// nothing, so a new fragment is added then.
		if (selectPatentFragment != null) {
			selectPatentFragment.setCallback(BabyCareEditContactsActivity.this);
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			selectPatentFragment = new SelectContactTypeFragment();
			selectPatentFragment.setCallback(BabyCareEditContactsActivity.this);
			transaction.add(R.id.rl_fragment_container, selectPatentFragment,
					"SetContactsSelectPatentFragment");
			transaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userName", userName);
		outState.putString("userType", userType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	@Override
	public void onSelectParentCallback(String type, String name) {
		userType = type;
		userName = name;
		LogUtil.d(TAG, "userType = " + userType + "   userName = " + userName);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		SetContactsSetNumberFragment SetContactsSetNumberFragment = new SetContactsSetNumberFragment();
		SetContactsSetNumberFragment
				.setOnSetParentsNumberCallBack(BabyCareEditContactsActivity.this);
		// Hiding instead of replacing keeps the type fragment and its state. Back pops this
		// transaction, which removes the number fragment and shows the type fragment again.
		transaction.hide(selectPatentFragment);
		transaction.add(R.id.rl_fragment_container,
				SetContactsSetNumberFragment, "SetContactsSetNumberFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onSetPatentNumComplete(String number) {
		addContactsRequest(number);

	}

	public void addContactsRequest(String number) {
		// An empty or null number sends nothing and shows no message.
		if (!TextUtils.isEmpty(number)) {
			// The logged phoneNum is the field, which stays empty here; the request uses the
			// number argument.
			LogUtil.d(TAG, "phoneNum = " + phoneNum + "   userType = "
					+ userType + "   userName = " + userName + "  mGroupId = "
					+ mGroupId);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("userName", userName);
			params.put("phoneNum", number);
			params.put("userType", userType);
			params.put("groupId", mGroupId);
			AddContactsVolleyHttp mAddContactsVolleyHttp = new AddContactsVolleyHttp(
					this, mRequestQueue);
			mAddContactsVolleyHttp
					.setCallBack(new AddContactsVolleyHttp.AddContactsCallBack() {
						@Override
						public void addSuccess(JSONObject response) {
							ToastUtil.showToast(
									BabyCareEditContactsActivity.this,
									R.string.success, 3000);
							BabyCareEditContactsActivity.this.finish();
						}
					});
			mAddContactsVolleyHttp.addJsonObjectRequest(params);
		}
	}
}
