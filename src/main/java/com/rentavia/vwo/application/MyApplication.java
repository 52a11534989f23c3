package com.rentavia.vwo.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Application类介绍：
 * 一、Application是在程序第一次启动的时候进行实例化操作的，往往做一些初始化数据信息的操作。
 */
public class MyApplication extends Application {
	/**
	 * Set only in onCreate, so this is null until the application object has been created.
	 */
	private static Context appContext;
	private static MyApplication mAppApplication;
	public static ArrayList<Activity> activityList;
	/** The app-wide Volley queue, created in onCreate. */
	public static RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppApplication = this;
		mQueue = Volley.newRequestQueue(this);
		appContext = getApplicationContext();
		MySqliteHelper help  = new MySqliteHelper(getApplicationContext());
		// Opening the database once at startup runs the helper's create or upgrade step here,
		// before any screen queries it.
		help.getReadableDatabase();
	}

	/**
	 * Returns the stored instance and creates one on the first call if none is stored yet.
	 */
	public static MyApplication getApp() {
		if (mAppApplication == null) {
			mAppApplication = new MyApplication();
		}
		return mAppApplication;
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * The user's devices as the app keeps them (device_detail, stored when the watch list
	 * arrives), each {"id": deviceId, "model": deviceModel}; the model is the stored text, e.g.
	 * "w8" or a numeric model code.
	 */
	public static JSONArray GetDeviceListArray() {
		JSONArray devices = new JSONArray();
		SQLiteDatabase db = new MySqliteHelper(appContext).getReadableDatabase();
		Cursor cursor = db.rawQuery("select deviceId, deviceModel from device_detail", null);
		try {
			while (cursor.moveToNext()) {
				devices.put(new JSONObject().put("id", cursor.getInt(0)).put("model", cursor.getString(1)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return devices;
	}

	public void addActivity(Activity acitivity) {
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		activityList.add(acitivity);
	}

	public void clearActivity() {
		activityList.clear();
	}

	/**
	 * Finishes every tracked activity and then empties the list. A null list means nothing was
	 * added, so nothing happens. Any exception is printed and swallowed.
	 */
	public void exit() {
		// 关闭列表中的所有activity
		try {
			if (activityList != null) {
				for (Activity activity : activityList) {
					if (activity != null) {
						activity.finish();
					}
				}
				clearActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finishes every tracked activity, as exit() does, and then ends the process.
	 */
	public void exitApp() {
		exit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
