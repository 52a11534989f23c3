/*
 * Runs a two-step geofence flow and saves the result to a web service. The screen first shows a
 * grid of fences in CreateFenceFragment. Picking one stores it in mFence and swaps in an edit
 * fragment: EditFenceFragment when AndroidUtil.isZh returns true, otherwise
 * EditFenceFragmentGoogle. When the edit is confirmed, the edited fields are copied into mFence
 * and a "SaveGeofence" call is sent. That call needs the device id stored in shared preferences.
 * The numeric reply decides between a success toast with result code 1 and a failure toast.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.CreateFenceFragment;
import com.rentavia.vwo.fragment.EditFenceFragment;
import com.rentavia.vwo.fragment.EditFenceFragmentGoogle;
import com.rentavia.vwo.fragment.EditFenceNoticeFragment;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.webService.WebService;

import java.util.HashMap;

public class BabyCareAddFenceActivity extends BaseFragmentActivity
		implements CreateFenceFragment.OnFenceGridClickCallback,
		EditFenceFragment.OnEditFenceSureCallback,
		EditFenceFragmentGoogle.OnEditFenceGoogleSureCallback,
		EditFenceNoticeFragment.OnEditFenceCompleteCallback,
		WebService.WebServiceListener {

	private CreateFenceFragment createFenceFragment;
	private EditFenceFragment editFenceFragment;
	private EditFenceFragmentGoogle editFenceFragmentGoogle;
	/**
	 * The fence picked from the grid; its edited name, position and radius are written into it,
	 * and it is the record sent to the server.
	 */
	private Fence mFence;
	/**
	 * Preferences file "preferences_key"; only its "last_device_id" entry is read, in
	 * addFenceRequest.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		sp = this.getSharedPreferences("preferences_key", MODE_PRIVATE);
		// 初始化
		// 设置fragment
		// A screen that the system rebuilds has its fragments back already.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			createFenceFragment = new CreateFenceFragment();
			fragmentTransaction.add(R.id.rl_fragment_container,
					createFenceFragment, "CreateFenceFragment");
			// onAttachFragment sets this same callback again when the commit attaches the
			// fragment.
			createFenceFragment.setFenceGridClickCallback(BabyCareAddFenceActivity.this);
			fragmentTransaction.commit();
		}
	}

	/** Also reached by the fragments that the system restores, which have lost their callbacks. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof CreateFenceFragment) {
			((CreateFenceFragment) fragment).setFenceGridClickCallback(this);
		} else if (fragment instanceof EditFenceFragment) {
			((EditFenceFragment) fragment).setOnEditFenceSureCallback(this);
		} else if (fragment instanceof EditFenceFragmentGoogle) {
			((EditFenceFragmentGoogle) fragment).setOnEditFenceGoogleSureCallback(this);
		}
	}

	@Override
	public void onSelectcallBack(Fence fence) {
		mFence = fence;
		if (AndroidUtil.isZh(BabyCareAddFenceActivity.this)) {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			editFenceFragment = new EditFenceFragment(mFence);
			editFenceFragment
					.setOnEditFenceSureCallback(BabyCareAddFenceActivity.this);
			fragmentTransaction.replace(R.id.rl_fragment_container,
					editFenceFragment, "EditFenceFragment");
			// Adding the replace to the back stack lets Back pop the edit fragment and bring the
			// grid back.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		} else {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			editFenceFragmentGoogle = new EditFenceFragmentGoogle(mFence);
			editFenceFragmentGoogle
					.setOnEditFenceGoogleSureCallback(BabyCareAddFenceActivity.this);
			fragmentTransaction.replace(R.id.rl_fragment_container,
					editFenceFragmentGoogle, "editFenceFragmentGoogle");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}

	@Override
	public void onSureCallback(Fence fence) {
		if (mFence != null) {
			mFence.fenceName = fence.fenceName;
			mFence.lat = fence.lat;
			mFence.lng = fence.lng;
			mFence.radius = fence.radius;
		} else {
			// A rebuilt screen: the fence that the edit fragment kept is the one picked.
			mFence = fence;
		}

		addFenceRequest();
	}

	@Override
	public void onEditFenceComplete() {
		addFenceRequest();
	}

	/**
	 * Needs mFence to be non-null. The stored device id must be a decimal integer, because
	 * Integer.valueOf throws NumberFormatException otherwise.
	 */
	private void addFenceRequest() {
		String code = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(code)) {
			WebService ws = new WebService(this, 1, true, "SaveGeofence");
			
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("UserID", -1);
			property.put("DeviceID", Integer.valueOf(code));
			property.put("GeofenceName", mFence.fenceName);
			property.put("Lat", mFence.lat);
			property.put("Lng", mFence.lng);
			property.put("Radius", mFence.radius);
			property.put("GeofenceID", mFence.geofenceID);
			// "Google" is sent on both edit paths, whichever fragment did the editing.
			property.put("MapType", "Google");
			
			// The listener is registered before the call so that the reply reaches
			// onWebServiceReceive.
			ws.addWebServiceListener(this);
			ws.SyncGet(property);

		} else {
			// With no stored device id, nothing is sent and only the toast appears.
			ToastUtil.showToast(BabyCareAddFenceActivity.this,
					R.string.no_selected_device, 3000);
		}
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		// The reply must parse as an integer or parseInt throws. For example, "12" counts as
		// saved, while "0" or "-1" counts as failed.
		if (Integer.parseInt(result) > 0) {
			ToastUtil.showToast(BabyCareAddFenceActivity.this,
					R.string.save_fence_success, 3000);
			// The result code is set for the caller, but the activity stays open.
			setResult(1);
			
		} else {
			ToastUtil.showToast(BabyCareAddFenceActivity.this,
					R.string.save_fence_fail, 3000);
		}
	}

}
