/*
 * Caches device details from a device list in the device_detail table and reads a single device
 * back by its id. saveGroup replaces the whole table with a new list, and getDevice looks up one
 * row and rebuilds a Device from it, turning integer columns back into Strings.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.List;

public class DeviceDetailDao {
	private static DeviceDetailDao deviceDetailDao;
	private MySqliteHelper mySqliteHelper;
	private SQLiteDatabase db;

	private DeviceDetailDao(Context context) {
		this.mySqliteHelper = new MySqliteHelper(context);
	}

	public static DeviceDetailDao getInstants(Context context) {
		// Builds a new instance with a new helper on each call instead of reusing the stored one.
		deviceDetailDao = new DeviceDetailDao(context);
		return deviceDetailDao;
	}

	public void saveGroup(List<Device> devices) {
		db = this.mySqliteHelper.getReadableDatabase();
		// Only a non-empty list replaces the table. Every row is deleted first, then each device
		// is inserted in list order. With a null or empty list the stored rows stay as they are.
		if (devices != null && devices.size() > 0) {
			db.execSQL("Delete from device_detail where 1=1");
			for (Device device:devices) {
				// The order of the fields must match the eleven columns named in the insert below.
				Object[] arrayOfObject =   new Object[]{
					device.deviceCode,
					device.deviceId,
					device.deviceInfoId,
					device.deviceModel,
					device.deviceName,
					device.deviceUserId,
					device.groupId,
					device.groupName,
					device.managerUserId,
					device.managerUserName,
					device.mobilePhone};
				db.execSQL("insert into device_detail(deviceCode,deviceId,deviceInfoId,deviceModel,deviceName,deviceUserId,groupId,groupName,managerUserId,managerUserName,mobilePhone) values(?,?,?,?,?,?,?,?,?,?,?)", arrayOfObject);
			}
			db.close();
		}
    }
	

	public Device getDevice(String deviceId) {
		Device device = null;
		db = this.mySqliteHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery("select * from device_detail where deviceId = ?", new String[]{deviceId});

			while (cursor.moveToNext()) {
				device = new Device();
				device.deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
				// Numeric columns are read as ints and joined with an empty string to fill the
				// String fields, so a stored 42 comes back as "42".
				device.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId")) + "";
				device.deviceInfoId = cursor.getInt(cursor.getColumnIndex("deviceInfoId")) + "";
				device.deviceModel = cursor.getString(cursor.getColumnIndex("deviceModel"));
				device.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				device.deviceUserId = cursor.getInt(cursor.getColumnIndex("deviceUserId")) + "";
				device.groupId = cursor.getInt(cursor.getColumnIndex("groupId")) + "";
				device.groupName = cursor.getString(cursor.getColumnIndex("groupName"));

				device.managerUserId = cursor.getInt(cursor.getColumnIndex("managerUserId")) + "";
				device.managerUserName = cursor.getString(cursor.getColumnIndex("managerUserName"));
				device.mobilePhone = cursor.getString(cursor.getColumnIndex("mobilePhone"));
			}
		} catch (Exception localException) {
			// On an exception the method returns whatever was built so far, which is null unless
			// an earlier row was read completely. The finally block still runs and closes the
			// cursor and database.
			return device;
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return device;
	}
}
