package com.rentavia.vwo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Shows one toast at a time for a given number of milliseconds. Safe to call from any thread:
 * the work is posted to the main looper. A new toast replaces the one on screen.
 */
public class ToastUtil {

	/** Shown again this often, before the system's LENGTH_LONG (3.5 s) runs out, until the duration ends. */
	private static final long REFRESH_MS = 3000;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Toast toast;
	private static long endTime;

	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (toast == null) {
				return;
			}
			long left = endTime - SystemClock.uptimeMillis();
			if (left <= 0) {
				toast.cancel();
				toast = null;
				return;
			}
			toast.show();
			mainHandler.postDelayed(this, Math.min(REFRESH_MS, left));
		}
	};

	public static void showToast(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		showToast(context, context.getApplicationContext().getString(resId), duration);
	}

	public static void showToast(Context context, final String text, final int duration) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mainHandler.removeCallbacks(tick);
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(appContext, text, Toast.LENGTH_LONG);
				endTime = SystemClock.uptimeMillis() + duration;
				tick.run();
			}
		});
	}
}
