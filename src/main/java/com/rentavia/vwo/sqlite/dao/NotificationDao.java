/*
 * Stores notification entries in the notifycation table and reads back the newest fifty for one
 * device and user. The instance is created lazily and keeps one helper. addnotic writes through
 * the shared db field, while findAllNotic uses a local database reference. Each method closes its
 * database after its work is done.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Notifications;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {

    private static final String TAG = "BabyEduDBDao";
    private static NotificationDao dao;
    private MySqliteHelper eduSqliteHelper;
    private SQLiteDatabase db;

    private NotificationDao(Context context) {
        eduSqliteHelper = new MySqliteHelper(context);

    }

    public static NotificationDao getInstants(Context context) {
        if (dao == null) {
            dao = new NotificationDao(context);

        }
        return dao;
    }


    /**
     * 增加一条消息通知记录
     *
     * @param notifications
     */
    public void addnotic(Notifications notifications) {
        db = eduSqliteHelper.getWritableDatabase();
        Object[] object = new Object[]{notifications.getUserId(), notifications.getDeviceId(), notifications.getNotificationId(), notifications.getType(), notifications.getDate(), notifications.getTime()
        };
        // SQL errors are not caught here, so they propagate to the caller.
        db.execSQL("insert into notifycation(userId,deviceId,notificationId,type,date,time) values(?,?,?,?,?,?)", object);
        db.close();
    }

    /**
     * 查询所消息通知
     *
     * @param deviceid
     * @return
     */
    public List<Notifications> findAllNotic(String deviceid, String useId) {
        List<Notifications> notices = new ArrayList<Notifications>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // limit 0,50 skips no rows and returns at most fifty, taking those with the highest id
            // first. Both filters are bound parameters, so deviceid and useId must match exactly.
            cursor = db.rawQuery("select * from notifycation where deviceId = ? AND userId = ? order by id desc limit 0,50", new String[]{deviceid, useId});
            while (cursor.moveToNext()) {

                Notifications temp = new Notifications();
                // Every column, including the ids, is read as a string. If reading a row fails,
                // the returned list holds the rows built before it.
                temp.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                temp.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                temp.setNotificationId(cursor.getString(cursor.getColumnIndex("notificationId")));
                temp.setType(cursor.getString(cursor.getColumnIndex("type")));
                temp.setDate(cursor.getString(cursor.getColumnIndex("date")));
                temp.setTime(cursor.getString(cursor.getColumnIndex("time")));
                notices.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return notices;
    }

}
