/*
 * Checks whether a service whose class name exactly matches the given string appears in the
 * running-service list from ActivityManager, logging each name it checks until a match is found.
 */
package com.rentavia.vwo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * 服务运行状态工具类
 */
public class ServiceStatusUtils {
	private static final String TAG = ServiceStatusUtils.class.getSimpleName();

	public static boolean isServiceRunning(Context ctx, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 entries are returned, so a service beyond that count is reported as not
		// running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		Iterator<ActivityManager.RunningServiceInfo> serviceListIterator = serviceList.iterator();
		while (serviceListIterator.hasNext()) {
			ActivityManager.RunningServiceInfo info = serviceListIterator.next();
			String name = info.service.getClassName();
			LogUtil.i(TAG, name);
			// An exact, case-sensitive match on the full class name, so callers must pass the
			// package-qualified name.
			if (name.equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
