package com.rentavia.vwo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The session values the legacy settings screen (activity.Setting) reads, kept in the app's own
 * preferences file ("preferences_key") under the keys the current version uses:
 * <ul>
 * <li>selected device: "last_device_id" (the watch chosen on the care map), a number kept as text;</li>
 * <li>its model: "device_model";</li>
 * <li>the number dialled to call the watch: "device_sim" (the watch's phone number);</li>
 * <li>the voice-monitoring number: "monitor_phone", by default the user's own phone ("userinfo_phone").</li>
 * </ul>
 */
public class AppData {

	/** Logged in with a user account: the device's model is looked up in the user's device list. */
	private static final int LOGIN_TYPE_USER = 0;

	private static final String MONITOR_PHONE = "monitor_phone";
	/** The zone name the server's OpenAPIV3.asmx calls take; every other caller sends the same. */
	private static final String TIME_ZONE = "China Standard Time";

	private final SharedPreferences sp;

	private AppData(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(Constats.SHARED_PREFERENCES_KEY,
				Context.MODE_PRIVATE);
	}

	public static AppData GetInstance(Context context) {
		return new AppData(context);
	}

	/** The app logs in only with a user account (its login screens take a phone or e-mail). */
	public int getLoginType() {
		return LOGIN_TYPE_USER;
	}

	/** The selected watch's id, 0 when none is selected. */
	public int getSelectedDevice() {
		return toInt(sp.getString(UserInfo.LAST_DEVICE_ID, ""));
	}

	/** The selected watch's model as a number, 0 when none is stored or it is a name such as "w8". */
	public int getSelectedDeviceModel() {
		return toInt(sp.getString("device_model", ""));
	}

	public String getTimeZone() {
		return TIME_ZONE;
	}

	public String getMonitorPhone() {
		return sp.getString(MONITOR_PHONE, sp.getString(UserInfo.PHONE, ""));
	}

	public void setMonitorPhone(String phone) {
		sp.edit().putString(MONITOR_PHONE, phone).commit();
	}

	public String getPhoneNumber() {
		return sp.getString(UserInfo.DEVICE_SIM, "");
	}

	public void setPhoneNumber(String phone) {
		sp.edit().putString(UserInfo.DEVICE_SIM, phone).commit();
	}

	private static int toInt(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
