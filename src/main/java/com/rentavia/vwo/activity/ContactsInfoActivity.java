/*
 * Shows the details of the family member passed in the intent and lets the user change that
 * member's contact type. It starts with a ContactsInfoFragment for the member. When that fragment
 * asks for a type, selectCallback swaps in a SelectContactTypeFragment on the back stack. The
 * chosen type goes to ModifyContactsVolleyHttp with the stored user id, the member's group id and
 * the member's user id. Success shows a toast and closes the screen; failure shows a toast and
 * goes back one step. The request queue is created in onCreate and stopped in onDestroy.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.ContactsInfoFragment;
import com.rentavia.vwo.fragment.SelectContactTypeFragment;
import com.rentavia.vwo.http.ModifyContactsVolleyHttp;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：成员详情
 */
public class ContactsInfoActivity extends BaseFragmentActivity implements
		ContactsInfoFragment.SelectTypeCallback,SelectContactTypeFragment.OnSelectParentCallback{
	/**
	 * Intent extra key under which the caller puts a serializable FamilyMember; onCreate reads it
	 * back with the same key.
	 */
	public static final String INTENT_MEMBER = "member";
	private ContactsInfoFragment mContactsInfoFragment;
	private SelectContactTypeFragment mSelectContactTypeFragment;
	/**
	 * Null when the extra is missing, and then onSelectParentCallback sends no request.
	 */
	private FamilyMember mMember;
	private SharedPreferences sp;
	private String userId;
	private RequestQueue mRequestQueue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		mMember = (FamilyMember) getIntent().getSerializableExtra(INTENT_MEMBER);
		mRequestQueue = Volley.newRequestQueue(this);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		// Falls back to an empty string when no user id was stored, and that empty value is still
		// sent as "userId".
		userId = sp.getString("userid", "");
		// A screen that the system rebuilds has its fragments back already.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			mContactsInfoFragment = new ContactsInfoFragment(mMember);
			mContactsInfoFragment.setCallback(this);
			transaction.add(R.id.rl_fragment_container, mContactsInfoFragment, 
					"ContactsInfoFragment");
			transaction.commit();
		}
	}

	/** Also reached by the fragments that the system restores, which have lost their callbacks. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments created here already get their callback before being added, so for them this
		// just sets the same callback a second time.
		if (fragment instanceof ContactsInfoFragment) {
			((ContactsInfoFragment) fragment).setCallback(this);
		} else if (fragment instanceof SelectContactTypeFragment) {
			((SelectContactTypeFragment) fragment).setCallback(this);
		}
	}

	/**
	 * Replaces the info fragment with the type picker and adds it to the back stack, so back, or
	 * onBackPressed after a failed update, returns to the info fragment.
	 */
	@Override
	public void selectCallback() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mSelectContactTypeFragment = new SelectContactTypeFragment();
		mSelectContactTypeFragment.setCallback(this);
		transaction.replace(R.id.rl_fragment_container, mSelectContactTypeFragment, 
				"SelectContactTypeFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	
	@Override
	public void onSelectParentCallback(String type, String name) {
		// The request needs the member's groupId and userId, so without a member the selection is
		// dropped.
		if(mMember != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("groupId", mMember.groupId);
			params.put("updateUserId", mMember.userId);
			params.put("type", type);
			changeCanstactInfo(params);
		}
	}
	
	private void changeCanstactInfo(Map<String, String> params){
		ModifyContactsVolleyHttp volleyHttp = new ModifyContactsVolleyHttp(this, mRequestQueue);
		volleyHttp.setCallBack(new ModifyContactsVolleyHttp.OnChangeCallBack() {
			
			@Override
			public void changeSuccess(JSONObject response) {
				ToastUtil.showToast(ContactsInfoActivity.this, R.string.success, 3000);
				// Success ends the whole screen, while the failure handler below only pops back to
				// the info fragment so another type can be picked.
				finish();
			}
			
			@Override
			public void changeFaile() {
				ToastUtil.showToast(ContactsInfoActivity.this, R.string.faile, 3000);
				onBackPressed();
			}
		});
		volleyHttp.addJsonObjectRequest(params);
	}

	@Override
	protected void onDestroy() {
		if (mRequestQueue != null) {
			// Stops the queue created in onCreate so that no pending update calls back into a
			// destroyed activity.
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
