package com.rentavia.vwo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: every table the DAOs in sqlite/dao read and write.
 */
public class MySqliteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "rentavia.db";
	public static final int DB_VERSION = 1;

	private static final String[] TABLES = {"steps", "stepsdetail", "device_detail", "device_notice",
			"group_detail", "private_voice", "group_voice", "notifycation", "user_notice", "music"};

	public MySqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// BabayStepsDBDao: one row per device and day ("yyyy-MM-dd 00:00:00").
		db.execSQL("create table if not exists steps(stepsDate TEXT, steps INTEGER, deviceId INTEGER)");

		// BabayStepsdetailDBDao: day total plus the count of each hour.
		StringBuilder detail = new StringBuilder(
				"create table if not exists stepsdetail(stepsDate TEXT, steps INTEGER, deviceId INTEGER");
		for (int i = 0; i < 24; i++) {
			detail.append(", time").append(i).append(" INTEGER");
		}
		detail.append(")");
		db.execSQL(detail.toString());

		// DeviceDetailDao: local copy of the device list.
		db.execSQL("create table if not exists device_detail(deviceCode TEXT, deviceId INTEGER, deviceInfoId INTEGER,"
				+ " deviceModel TEXT, deviceName TEXT, deviceUserId INTEGER, groupId INTEGER, groupName TEXT,"
				+ " managerUserId INTEGER, managerUserName TEXT, mobilePhone TEXT)");

		// DeviceNoticeDao: readStatus 1 read, 2 unread. A notice is stored once per user; inserting
		// it again fails, which the DAO treats as "already stored".
		db.execSQL("create table if not exists device_notice(pushId INTEGER, userId INTEGER, deviceId INTEGER,"
				+ " status INTEGER, createDate TEXT, deviceName TEXT, pushType TEXT, readStatus INTEGER,"
				+ " describe TEXT, content TEXT, UNIQUE(pushId, userId))");

		// GroupDetailDao.
		db.execSQL("create table if not exists group_detail(createDate TEXT, groupId INTEGER, groupName TEXT,"
				+ " managerUserId INTEGER, number INTEGER)");

		// VoiceDao: private chat voices, listed in insertion order (main_id).
		db.execSQL("create table if not exists private_voice(main_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " userId INTEGER, recordId INTEGER, deviceId INTEGER, deviceUserId INTEGER, source INTEGER,"
				+ " length INTEGER, status INTEGER, createTime TEXT, updateTime TEXT, path TEXT, id INTEGER,"
				+ " readstatus INTEGER, sendstatus INTEGER)");

		// GroupVoiceDao: family chat voices.
		db.execSQL("create table if not exists group_voice(main_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " userId INTEGER, recordId INTEGER, deviceId INTEGER, deviceUserId INTEGER, source INTEGER,"
				+ " length INTEGER, status INTEGER, createTime TEXT, updateTime TEXT, path TEXT, id INTEGER,"
				+ " readstatus INTEGER, sendstatus INTEGER, groupId INTEGER, deviceModle TEXT)");

		// NotificationDao.
		db.execSQL("create table if not exists notifycation(id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
				+ " deviceId TEXT, notificationId TEXT, type TEXT, date TEXT, time TEXT)");

		// UserNoticeDao: family notices; stored once per user like device_notice.
		db.execSQL("create table if not exists user_notice(pushId INTEGER, userId INTEGER, deviceId INTEGER,"
				+ " status INTEGER, createDate TEXT, deviceName TEXT, pushType TEXT, content TEXT, describe TEXT,"
				+ " coutactId INTEGER, deviceUserId INTEGER, groupId INTEGER, inviteId INTEGER,"
				+ " otherUserId INTEGER, UNIQUE(pushId, userId))");

		// BabyEduDBDao: watch songs; type 1 word, 2 music, 3 story; ishome "0" home, "1" list.
		db.execSQL("create table if not exists music(id INTEGER, deviceId INTEGER, name TEXT, createDate TEXT,"
				+ " type TEXT, ishome TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables hold local copies of server data, so they are rebuilt.
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}
}
