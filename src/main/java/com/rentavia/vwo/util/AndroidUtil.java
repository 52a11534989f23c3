package com.rentavia.vwo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.rentavia.vwo.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for locale, screen, version, network, foreground checks and "yyyy-MM-dd" dates.
 */
public class AndroidUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static Locale getLocale(Context context) {
		if (context == null) {
			return Locale.getDefault();
		}
		return context.getResources().getConfiguration().locale;
	}

	/** True for any Chinese locale. */
	public static boolean isZh(Context context) {
		return "zh".equals(getLocale(context).getLanguage());
	}

	/** True for traditional Chinese locales (Taiwan, Hong Kong). */
	public static boolean isZh_TW_HK(Context context) {
		Locale locale = getLocale(context);
		String country = locale.getCountry();
		return "zh".equals(locale.getLanguage()) && ("TW".equals(country) || "HK".equals(country));
	}

	public static String getLanguage(Context context) {
		return getLocale(context).getLanguage();
	}

	public static String getCountry(Context context) {
		return getLocale(context).getCountry();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Display density (px per dp). */
	public static float getRATIO() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/** versionName of this app, or "" when it can't be read. */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Compares two version names part by part (split at dots, missing parts count as 0): numbers
	 * by value, other parts as text. Negative, zero or positive, as compareTo.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(p), Long.parseLong(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when this app is in front and the activity on top of its task is className. When
	 * context is an Activity and className names something else (a fragment), true when that
	 * activity is on top. When the task list can't be read, only the app being in front counts.
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className) || !isAppForeground(context)) {
			return false;
		}
		String top = getTopActivityName(context);
		if (top == null) {
			return true;
		}
		if (className.equals(top)) {
			return true;
		}
		return context instanceof Activity && context.getClass().getName().equals(top)
				&& !isActivityClass(className);
	}

	public static boolean isForeground(String className) {
		return isForeground(MyApplication.getContext(), className);
	}

	private static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		int pid = android.os.Process.myPid();
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid || packageName.equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	private static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top == null ? null : top.getClassName();
	}

	private static boolean isActivityClass(String className) {
		try {
			return Activity.class.isAssignableFrom(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Short label for a "yyyy-MM-dd HH:mm:ss" time: "HH:mm" today, "MM-dd HH:mm" this year,
	 * "yyyy-MM-dd HH:mm" otherwise. An unparsable value is returned as it is.
	 */
	public static String formatDateTime(Context context, String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return toString(new Date());
	}

	/** Parses "yyyy-MM-dd"; null when it can't be parsed. */
	public static Date toDate(String date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Formats as "yyyy-MM-dd". */
	public static String toString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
	}

	public static Date getDateAfter(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** The Sunday that ends the Monday-to-Sunday week holding date. */
	public static Date getLastDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek != Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - dayOfWeek + 1);
		}
		return c.getTime();
	}

	/** First day of the month monthOffset months from now, as "yyyy-MM-dd". */
	public static String getFirstDay(int monthOffset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthOffset);
		return toString(c.getTime());
	}

	/** Number of days in the month of a "yyyy-MM-dd" date. */
	public static int howMuchDayInMonth(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(toDate(date));
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The month n months after date, as "yyyy-MM". */
	public static String getnextmonth(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, n);
		return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(c.getTime());
	}

	/** Current time as "MMddHHmmss", digits that always fit an int (used as a local id). */
	public static String getNowTime() {
		return new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
	}

	/** Current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getNowDateTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date());
	}

	/** Opens MIUI's permission editor for this app, or the system app-details screen elsewhere. */
	public static void gotoMiuiPermission(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.PermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", context.getPackageName(), null));
			if (!(context instanceof Activity)) {
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(settings);
		}
	}
}
