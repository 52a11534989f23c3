package com.rentavia.vwo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's preference file (Constats.SHARED_PREFERENCES_KEY), which
 * RentaviaCommonConstants.sp also reads.
 */
public class SharedPreferencesUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constats.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
	}

	/** Stores a String, Integer, Long, Boolean or Float; anything else is stored as its toString(). */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	/** Reads key with the type of defaultValue; returns defaultValue when the key is absent. */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getSp(context);
		if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}

	public static boolean contains(Context context, String key) {
		return getSp(context).contains(key);
	}
}
