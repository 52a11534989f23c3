/*
 * Base class for plain activities. It hides the title bar, calls RentaviaCommonConstants.init
 * before any subclass sets its content, logs each lifecycle step, and registers itself with the
 * application on every onStart. The X/Y start and finish helpers and back-key handling are
 * forwarded to one ActivityHelper.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class BaseActivity extends Activity {
	protected static final String TAG = "BaseActivity";
	// Same transition and back-key helpers as BaseFragmentActivity.
	private final ActivityHelper helper = new ActivityHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass calls setContentView, so subclasses must call super.onCreate
		// first, as BabyListenActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The session (user, chosen watch) from preferences, as BaseFragmentActivity loads it.
		RentaviaCommonConstants.init(this);
		LogUtil.d(TAG,"onCreate().excute");
		if(savedInstanceState != null) {
			LogUtil.d(TAG,"onCreate().savedInstanceState = "+savedInstanceState);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d(TAG,"onStart().excute");
		// Runs on every start, including after onRestart, so addActivity is called again each time
		// the activity becomes visible.
		MyApplication.getApp().addActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.d(TAG,"onRestart().excute");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG,"onResume().excute");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG,"onPause().excute");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d(TAG,"onStop().excute");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG,"onDestroy().excute");
	}

	/**
	 * These methods only forward to the helper; change the behaviour in ActivityHelper, not here.
	 */
	public void startActivityX(Intent intent) { helper.startActivityX(intent); }
	public void startActivityY(Intent intent) { helper.startActivityY(intent); }
	public void finishWithX() { helper.finishWithX(); }
	public void finishWithY() { helper.finishWithY(); }
	/**
	 * Takes the listener type declared in BaseFragmentActivity, so both base classes share one
	 * callback interface.
	 */
	public void setOnKeyBackClick(BaseFragmentActivity.OnKeyBackClick onKeyBackClick) { helper.setOnKeyBackClick(onKeyBackClick); }

	/**
	 * Keys other than back get Activity's default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled without the event, which the title bar's back button passes as null.
		return keyCode == KeyEvent.KEYCODE_BACK ? helper.onKeyBack() : super.onKeyDown(keyCode, event);
	}
}
