package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Intent;

import com.rentavia.vwo.R;

/**
 * Transition and back-key logic shared by BaseActivity and BaseFragmentActivity. X is the
 * horizontal slide, Y the vertical "modal" slide.
 */
class ActivityHelper {
	private final Activity activity;
	private BaseFragmentActivity.OnKeyBackClick onKeyBackClick;
	private boolean keyBackEnable = true;
	private boolean keyBackFinish;

	ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	void startActivityX(Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	void startActivityY(Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_no_anim);
	}

	/** Closing transitions: call right after finish(). */
	void finishWithX() {
		activity.overridePendingTransition(R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
	}

	void finishWithY() {
		activity.overridePendingTransition(R.anim.slide_no_anim, R.anim.slide_out_bottom);
	}

	void setKeyBackEable(boolean enable) {
		keyBackEnable = enable;
	}

	void setKeyBackFinish() {
		keyBackFinish = true;
	}

	void setOnKeyBackClick(BaseFragmentActivity.OnKeyBackClick onKeyBackClick) {
		this.onKeyBackClick = onKeyBackClick;
	}

	/** Handles the back key (callers pass no event) and always consumes it. */
	boolean onKeyBack() {
		if (onKeyBackClick != null) {
			onKeyBackClick.onKeyBackClick();
		} else if (!keyBackEnable) {
			// blocked
		} else if (keyBackFinish) {
			activity.finish();
		} else {
			activity.onBackPressed();
		}
		return true;
	}
}
