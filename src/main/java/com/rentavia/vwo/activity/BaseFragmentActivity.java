package com.rentavia.vwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * Base of the fragment screens: X/Y transitions and back-key handling (shared with BaseActivity
 * through ActivityHelper).
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected String TAG = getClass().getSimpleName();
	private final ActivityHelper helper = new ActivityHelper(this);

	/** Takes over the back key; the listener calls onBackPressed() itself if it wants to leave. */
	public interface OnKeyBackClick {
		void onKeyBackClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getApp().addActivity(this);
		// The session (user, chosen watch) from preferences, as lang.BaseFragmentActivity loads it.
		RentaviaCommonConstants.init(this);
	}

	public void startActivityX(Intent intent) {
		helper.startActivityX(intent);
	}

	public void startActivityY(Intent intent) {
		helper.startActivityY(intent);
	}

	public void finishWithX() {
		helper.finishWithX();
	}

	public void finishWithY() {
		helper.finishWithY();
	}

	/** false makes the back key do nothing. */
	public void setKeyBackEable(boolean enable) {
		helper.setKeyBackEable(enable);
	}

	/** The back key finishes the screen instead of popping the fragment back stack. */
	public void setKeyBackFinish() {
		helper.setKeyBackFinish();
	}

	public void setOnKeyBackClick(OnKeyBackClick onKeyBackClick) {
		helper.setOnKeyBackClick(onKeyBackClick);
	}

	/** Also called with a null event by title bar back buttons. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return helper.onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
