/*
 * Keeps user notices in the user_notice table. addNotices writes a batch inside one transaction.
 * Before inserting an invite (pushType 40006) or contact (40001) notice, it deletes the stored
 * notices of that kind for the same id and posts a RedundantData event on the EventBus for each
 * such removal. getDeviceNoticeWithPushId reads up to fifty notices newer than a given pushId and
 * also posts the list on the EventBus, so subscribers receive it as well as the caller. Every
 * instance method except changeNoticeStatus is synchronized on the shared instance.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rentavia.vwo.modle.UserFamilyNotice;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.sqlite.MySqliteHelper;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserNoticeDao {

    private static UserNoticeDao deviceNoticeDao;
    private MySqliteHelper sqliteHelper;
    private SQLiteDatabase db;


    private UserNoticeDao(Context context) {
        sqliteHelper = new MySqliteHelper(context);
    }

    public static UserNoticeDao getInstants(Context context) {
        if (deviceNoticeDao == null) {
            deviceNoticeDao = new UserNoticeDao(context);
        }
        return deviceNoticeDao;
    }

    public synchronized void addNotices(List<UserFamilyNotice> data) {

        SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
        sdb.beginTransaction();
        // One array is reused for the whole batch. All 14 slots are reassigned before each insert,
        // so a successful insert never carries values over from the previous notice.
        Object[] object = new Object[14];
        for (UserFamilyNotice userFamilyNotice : data) {
            try {
                int cnt = 0;
                try {
                    // The delete gets the same transaction database, so it is committed together
                    // with the new insert. If pushType is null, the check throws, the catch below
                    // logs it, and the notice is still inserted.
                    if (userFamilyNotice.ids.inviteId!=0
                            && userFamilyNotice.pushType.equals("40006")) {
                        cnt = deleteByInviteId(sdb, userFamilyNotice.ids.inviteId);
                    }
                    // An event is posted only when rows were actually removed. It carries just the
                    // inviteId, and its coutactId stays 0.
                    if (cnt > 0) {
                        RedundantData redundantData = new RedundantData();
                        redundantData.inviteId = userFamilyNotice.ids.inviteId;
                        EventBus.getDefault().post(redundantData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // cnt is reset so that a count left over from the invite branch cannot trigger
                    // a contact event.
                    cnt = 0;
                    if (userFamilyNotice.ids.coutactId!=0
                            && userFamilyNotice.pushType.equals("40001")) {
                        cnt = deleteByCoutactIdId(sdb, userFamilyNotice.ids.coutactId);
                    }
                    if (cnt > 0) {
                        RedundantData redundantData = new RedundantData();
                        redundantData.coutactId = userFamilyNotice.ids.coutactId;
                        EventBus.getDefault().post(redundantData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                object[0] = userFamilyNotice.pushId;
                object[1] = userFamilyNotice.userId;
                // A deviceId of 0 on the notice falls back to ids.deviceId; for example, deviceId
                // 0 with ids.deviceId 12 stores 12.
                object[2] = userFamilyNotice.deviceId == 0 ?userFamilyNotice.ids.deviceId :userFamilyNotice.deviceId;
                object[3] = userFamilyNotice.status;
                object[4] = userFamilyNotice.createDate;
                object[5] = userFamilyNotice.deviceName;
                object[6] = userFamilyNotice.pushType;
                object[7] = userFamilyNotice.content;
                object[8] = userFamilyNotice.describe;
                object[9] = userFamilyNotice.ids.coutactId;
                object[10] = userFamilyNotice.ids.deviceUserId;
                object[11] = userFamilyNotice.ids.groupId;
                object[12] = userFamilyNotice.ids.inviteId;
                // ids.userId is stored in the otherUserId column, kept apart from the notice's own
                // userId.
                object[13] = userFamilyNotice.ids.userId;
                sdb.execSQL("insert into user_notice(pushId,userId,deviceId,status,createDate,deviceName,pushType,content,describe,coutactId,deviceUserId,groupId,inviteId,otherUserId) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", object);
            } catch (Exception e) {
                // a notice that fails to insert is skipped
            }
        }
        // The transaction is marked successful after the loop even if some inserts failed. The
        // deletions and all successful inserts are then committed together.
        sdb.setTransactionSuccessful();
        sdb.endTransaction();
        sdb.close();
    }

    public synchronized void deleteAll() {

        SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
        sdb.beginTransaction();
        sdb.execSQL("delete from user_notice");
        sdb.setTransactionSuccessful();
        sdb.endTransaction();
        sdb.close();
    }

    public synchronized int deleteByInviteId(SQLiteDatabase sdb,final int inviteId) {
        // Deletes only pushType 40006 rows with this inviteId whose userId equals
        // RentaviaCommonConstants.USER_ID, and returns the number removed. The caller's
        // transaction is neither ended nor closed here.
        return sdb.delete("user_notice", "pushType=40006 and inviteId=? and userId=?", new String[]{inviteId + "",RentaviaCommonConstants.USER_ID});
    }
    public synchronized int deleteByCoutactIdId(SQLiteDatabase sdb,final int coutactId) {
        // The contact counterpart of deleteByInviteId, restricted to pushType 40001 rows for the
        // current user.
        return sdb.delete("user_notice", "pushType=40001 and coutactId=? and userId=?", new String[]{coutactId + "",RentaviaCommonConstants.USER_ID});
    }

    public synchronized UserService.UserFamilyNoticeList getDeviceNoticeWithPushId(String userId, int pushId) {
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();
        UserService.UserFamilyNoticeList familyList = new UserService.UserFamilyNoticeList();
        familyList.content = new ArrayList<>();
        Cursor cursor = null;
        try {
            // pushId is an int concatenated into the SQL, while userId is bound. The query returns
            // rows with a larger pushId, highest first, at most fifty; for example, pushId 0
            // yields that user's fifty highest-pushId notices.
            cursor = db.rawQuery("select * from user_notice where userId = ? and pushId > " + pushId + " order by pushId desc limit 0 , 50", new String[]{userId});
            while (cursor.moveToNext()) {
                UserFamilyNotice userFamilyNotice = new UserFamilyNotice();
                userFamilyNotice.pushId = cursor.getInt(cursor.getColumnIndex("pushId"));
                userFamilyNotice.userId = cursor.getInt(cursor.getColumnIndex("userId"));
                userFamilyNotice.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                userFamilyNotice.status = cursor.getInt(cursor.getColumnIndex("status"));
                userFamilyNotice.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                userFamilyNotice.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                userFamilyNotice.pushType = cursor.getString(cursor.getColumnIndex("pushType"));
                userFamilyNotice.content = cursor.getString(cursor.getColumnIndex("content"));
                userFamilyNotice.describe = cursor.getString(cursor.getColumnIndex("describe"));

                userFamilyNotice.ids.coutactId = cursor.getInt(cursor.getColumnIndex("coutactId"));
                userFamilyNotice.ids.deviceUserId = cursor.getInt(cursor.getColumnIndex("deviceUserId"));
                userFamilyNotice.ids.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                userFamilyNotice.ids.inviteId = cursor.getInt(cursor.getColumnIndex("inviteId"));
                // otherUserId is read back into ids.userId, the reverse of the mapping used in
                // addNotices.
                userFamilyNotice.ids.userId = cursor.getInt(cursor.getColumnIndex("otherUserId"));

                familyList.content.add(userFamilyNotice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        // The list is posted even when it is empty or a read failed partway, so subscribers get a
        // result for each call.
        EventBus.getDefault().post(familyList);
        return familyList;
    }

    public void changeNoticeStatus(String pushId, String status) {

        SQLiteDatabase sdb = sqliteHelper.getWritableDatabase();
        sdb.beginTransaction();
        // Updates every row with the given pushId; the values are bound as strings inside a
        // single-statement transaction.
        sdb.execSQL("update user_notice set status = ? where pushId = ?", new Object[]{status, pushId});
        sdb.setTransactionSuccessful();
        sdb.endTransaction();
        sdb.close();
    }

    /**
     * Event posted by addNotices when a new notice replaced stored ones. Each event sets either
     * inviteId or coutactId and leaves the other at 0.
     */
    public class RedundantData {
        public int coutactId;
        public int inviteId;
    }

}
