/*
 * Keeps pushed device notices in the device_notice table and tracks whether each one has been
 * read. Every method is synchronized on the single instance handed out by getInstants, so calls
 * from different threads run one at a time. Notices are saved as unread by addNotices and marked
 * read by changeDeviceNoticeReadStatus. Both query methods build PushRecordVo objects from the
 * rows, wrap them in a DeviceNoticeList and post it as a sticky EventBus event before returning
 * it.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceNoticeDao {
    private MySqliteHelper sqliteHelper;
    private static DeviceNoticeDao deviceNoticeDao;
    private SQLiteDatabase db;
    /**
     * Values stored in the readStatus column: READED marks a notice as read and UNREAD marks it as
     * not yet read.
     */
    public static int READED = 1;
    public static int UNREAD = 2;


    private DeviceNoticeDao(Context context) {
        sqliteHelper = new MySqliteHelper(context);
    }

    public static DeviceNoticeDao getInstants(Context context) {
        if (deviceNoticeDao == null) {
            deviceNoticeDao = new DeviceNoticeDao(context);
        }
        return deviceNoticeDao;
    }

    /**
     * Inserts every record inside one transaction, with readStatus forced to UNREAD whatever the
     * incoming status is. The caller's list is changed in place, so it must be modifiable.
     */
    public synchronized void addNotices(List<DeviceContentInfoList.PushRecordVo> pushRecordVos) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        db.beginTransaction();
        // A single array is refilled for each record. This works because execSQL binds the values
        // before the next pass overwrites them.
        Object[] arrayOfObject = new Object[10];
        List<DeviceContentInfoList.PushRecordVo> errorRecord = new ArrayList<>();
        for (DeviceContentInfoList.PushRecordVo pushRecordVo : pushRecordVos) {

            try {
                arrayOfObject[0] = pushRecordVo.pushId;
                arrayOfObject[1] = pushRecordVo.userId;
                arrayOfObject[2] = pushRecordVo.deviceId;
                arrayOfObject[3] = pushRecordVo.status;
                arrayOfObject[4] = pushRecordVo.createDate;
                arrayOfObject[5] = pushRecordVo.deviceName;
                arrayOfObject[6] = pushRecordVo.pushType;
                arrayOfObject[7] = UNREAD;
                arrayOfObject[8] = pushRecordVo.describe;
                arrayOfObject[9] = pushRecordVo.content;
                db.execSQL("insert into device_notice(pushId,userId,deviceId,status,createDate,deviceName,pushType,readStatus,describe,content) values(?,?,?,?,?,?,?,?,?,?)", arrayOfObject);
            } catch (Exception e) {
                // A failed insert is set aside here rather than ending the loop, so the remaining
                // records are still tried.
                errorRecord.add(pushRecordVo);
            }
        }
        // records that failed to insert are dropped from the caller's list
        for (DeviceContentInfoList.PushRecordVo pushRecordVoItem : errorRecord) {
            try {
                pushRecordVos.remove(pushRecordVoItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The transaction is marked successful even when some inserts failed, so the rows that did
        // go in are committed.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public synchronized void deleteAll() {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        db.beginTransaction();
        db.execSQL("delete from device_notice");
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns true when the notice is not marked READED. A pushId with no row keeps the UNREAD
     * default and also returns true, so a true result covers both unread and unknown notices.
     */
    public synchronized boolean getDeviceNoticeReadStatus(int pushId) {
        SQLiteDatabase db_read = sqliteHelper.getReadableDatabase();
        Cursor cursor = null;
        int status = UNREAD;
        try {
            // The int pushId is joined straight into the SQL text, so only numeric text can reach
            // the query.
            cursor = db_read.rawQuery("select readStatus from device_notice where pushId = " + pushId, null);
            // If several rows share the pushId, the last one read decides the result.
            while (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex("readStatus"));
            }
        } catch (Exception localException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db_read.close();
        }
        return status != READED;
    }

    public synchronized void changeDeviceNoticeReadStatus(int pushId) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        db.beginTransaction();
        // Marks every row with this pushId as read. If there is no matching row, nothing changes
        // and no error is raised.
        db.execSQL("update device_notice set readStatus =  " + READED + " where pushId=" + pushId);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns the user's notices whose pushId is strictly greater than the given one, highest
     * pushId first, at most 50 of them. For example, with stored ids 101 to 200 and a pushId of
     * 100, the result is ids 200 down to 151. An empty list is returned and still posted when
     * nothing matches or the query fails.
     */
    public synchronized DeviceService.DeviceNoticeList getDeviceNoticeWithPushId(int pushId, String userId) {
        SQLiteDatabase db_read = sqliteHelper.getReadableDatabase();
        List<DeviceContentInfoList.PushRecordVo> pushRecordVoList = new ArrayList<>();
        DeviceService.DeviceNoticeList deviceNoticeList = new DeviceService.DeviceNoticeList();
        Cursor cursor = null;
        try {
            cursor = db_read.rawQuery("select * from device_notice where userId = ? and pushId > " + pushId + " order by pushId desc limit 0 ,50", new String[]{userId});
            while (cursor.moveToNext()) {
                DeviceContentInfoList.PushRecordVo pushRecordVo = new DeviceContentInfoList.PushRecordVo();
                pushRecordVo.pushId = cursor.getInt(cursor.getColumnIndex("pushId"));
                pushRecordVo.userId = cursor.getInt(cursor.getColumnIndex("userId"));
                pushRecordVo.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                pushRecordVo.status = cursor.getInt(cursor.getColumnIndex("status"));
                pushRecordVo.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                pushRecordVo.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                pushRecordVo.pushType = cursor.getString(cursor.getColumnIndex("pushType"));
                pushRecordVo.describe = cursor.getString(cursor.getColumnIndex("describe"));
                pushRecordVo.content = cursor.getString(cursor.getColumnIndex("content"));
                pushRecordVoList.add(pushRecordVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db_read.close();
        }

        deviceNoticeList.content = pushRecordVoList;
        // A sticky post keeps the latest list in EventBus, so a subscriber that registers later
        // still receives it. The same object is also returned to the caller.
        EventBus.getDefault().postSticky(deviceNoticeList);
        return deviceNoticeList;
    }

    /**
     * Runs the SQL text it is given as it is. The query must return the nine columns read below,
     * or getColumnIndex fails, the exception is caught, and only the rows read so far are kept.
     */
    public synchronized DeviceService.DeviceNoticeList getDeviceNoticeBySql(String sql) {
        SQLiteDatabase db_read = sqliteHelper.getReadableDatabase();
        List<DeviceContentInfoList.PushRecordVo> pushRecordVoList = new ArrayList<>();
        DeviceService.DeviceNoticeList deviceNoticeList = new DeviceService.DeviceNoticeList();
        Cursor cursor = null;
        try {
            cursor = db_read.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                DeviceContentInfoList.PushRecordVo pushRecordVo = new DeviceContentInfoList.PushRecordVo();
                pushRecordVo.pushId = cursor.getInt(cursor.getColumnIndex("pushId"));
                pushRecordVo.userId = cursor.getInt(cursor.getColumnIndex("userId"));
                pushRecordVo.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                pushRecordVo.status = cursor.getInt(cursor.getColumnIndex("status"));
                pushRecordVo.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                pushRecordVo.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                pushRecordVo.pushType = cursor.getString(cursor.getColumnIndex("pushType"));
                pushRecordVo.describe = cursor.getString(cursor.getColumnIndex("describe"));
                pushRecordVo.content = cursor.getString(cursor.getColumnIndex("content"));
                pushRecordVoList.add(pushRecordVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db_read.close();
        }
        deviceNoticeList.content = pushRecordVoList;
        EventBus.getDefault().postSticky(deviceNoticeList);
        return deviceNoticeList;
    }

}
