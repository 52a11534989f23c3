package com.rentavia.vwo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads the selected device from the app's preference file.
 */
public class SpUtil {

	private static SpUtil instance;
	private final SharedPreferences sp;

	private SpUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(Constats.SHARED_PREFERENCES_KEY,
				Context.MODE_PRIVATE);
	}

	public static synchronized SpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SpUtil(context);
		}
		return instance;
	}

	/** The stored "last_device_id", or 0 when none or not a number. */
	public int getSelectedDeviceID() {
		String id = sp.getString(UserInfo.LAST_DEVICE_ID, "");
		if (TextUtils.isEmpty(id)) {
			return 0;
		}
		try {
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSelectedDeviceName() {
		return sp.getString(UserInfo.LAST_DEVICE_UERE_NAME, "");
	}
}
