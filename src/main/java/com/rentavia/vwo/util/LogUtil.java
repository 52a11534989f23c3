package com.rentavia.vwo.util;

import android.util.Log;

import com.rentavia.vwo.BuildConfig;

/**
 * Wrapper around android.util.Log; nothing is logged when DEBUG is off.
 */
public class LogUtil {

	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
