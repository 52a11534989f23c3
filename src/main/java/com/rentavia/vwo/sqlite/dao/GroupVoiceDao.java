/*
 * Stores group voice-chat records in the group_voice table and updates their read and send flags.
 * One shared instance is created lazily. addVoice takes its database from the caller, so a batch
 * of inserts can run inside a single transaction opened by beginTransaction and finished by
 * commitTransaction. findAllNotic returns a group's records in main_id order. modifyTable
 * re-inserts a record under a new id and then removes the old row. The delete and update methods
 * return false when execSQL throws.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.MySqliteHelper;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面表管理
 */
public class GroupVoiceDao {

    private static final String TAG = "GroupVoiceDao";
    private static GroupVoiceDao dao;
    private MySqliteHelper eduSqliteHelper;
    private SQLiteDatabase db;

    private GroupVoiceDao(Context context) {
        eduSqliteHelper = new MySqliteHelper(context);

    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances; the helper
     * keeps the context from the first call.
     */
    public static synchronized GroupVoiceDao getInstants(Context context) {
        if (dao == null) {
            dao = new GroupVoiceDao(context);

        }
        return dao;
    }


    /**
     * 增加一条消息通知记录
     *
     * @param db
     * @param chatInfo
     * @return
     */
    public boolean addVoice(SQLiteDatabase db, LiaoBaChatInfo.ChatInfo chatInfo) {
        boolean flag = true;
        // There are fifteen values, in the same order as the insert's column list. chatInfo.id is
        // written to the id column, which deleteVoice, updatevoice and changeRead match on.
        Object[] object = new Object[]{chatInfo.userId,
                chatInfo.recordId,
                chatInfo.deviceId,
                chatInfo.deviceUserId,
                chatInfo.source,
                chatInfo.length,
                chatInfo.status,
                chatInfo.createTime,
                chatInfo.updateTime,
                chatInfo.path,
                chatInfo.id,
                chatInfo.readstatus,
                chatInfo.sendstatus,
                chatInfo.groupId,
                chatInfo.deviceModle
        };
        try {

            db.execSQL("insert into group_voice(userId,recordId,deviceId,deviceUserId,source,length,status,createTime,updateTime,path,id,readstatus,sendstatus,groupId,deviceModle) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", object);
        } catch (SQLException e) {
            e.printStackTrace();
            // An SQL failure is reported as false instead of being thrown; modifyTable uses that
            // result to decide whether to delete the old row.
            flag = false;
        }

        return flag;
    }

    /**
     * Returns a writable database with a transaction already open. Pass it to each addVoice call,
     * then to commitTransaction.
     */
    public SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public void commitTransaction(SQLiteDatabase db) {
        // setTransactionSuccessful must come before endTransaction; without it, ending the
        // transaction rolls back every insert made since beginTransaction.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 查询所消息通知
     *
     * @param groupId
     * @return
     */
    public List<LiaoBaChatInfo.ChatInfo> findAllNotic(String groupId) {
        List<LiaoBaChatInfo.ChatInfo> notices = new ArrayList<LiaoBaChatInfo.ChatInfo>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from group_voice where groupId = ? order by main_id", new String[]{groupId});
            while (cursor.moveToNext()) {

                LiaoBaChatInfo.ChatInfo temp = new LiaoBaChatInfo.ChatInfo();
                // Integer columns are read as strings and parsed. If a value is null or not
                // numeric, the parse throws and the catch below ends the loop, so only the records
                // built before that row are returned.
                temp.userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("userId")));
                temp.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                temp.deviceId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceId")));
                temp.deviceUserId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceUserId")));
                temp.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                temp.length = Integer.parseInt(cursor.getString(cursor.getColumnIndex("length")));
                temp.path = cursor.getString(cursor.getColumnIndex("path"));
                temp.recordId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("recordId")));
                temp.source = Integer.parseInt(cursor.getString(cursor.getColumnIndex("source")));
                temp.status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
                temp.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                temp.readstatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("readstatus")));
                temp.sendstatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sendstatus")));
                temp.groupId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("groupId")));
                temp.deviceModle = cursor.getString(cursor.getColumnIndex("deviceModle"));
                notices.add(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notices;
    }

    /**
     * 删除临时的记录
     *
     * @return
     */
    public boolean deleteVoice(int id) {
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean isSuccess = false;
        try {
            // Because id is an int, concatenating it gives a numeric literal. Every row with that
            // id is deleted, and success only means execSQL did not throw.
            db.execSQL("DELETE FROM group_voice WHERE id= " + id);
            isSuccess = true;
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * 更新语音的状态
     *
     * @param id
     * @param sendstatus
     * @return
     */
    public boolean updatevoice(int id, int sendstatus) {
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean isSuccess = false;
        try {
            // Sets sendstatus on each row whose id matches. The result is true even if no row
            // matched, as long as the statement ran.
            db.execSQL("UPDATE group_voice SET sendstatus= " + sendstatus + " WHERE id=" + id);
            isSuccess = true;
        } catch (Exception e) {

        }

        return isSuccess;
    }
    public boolean modifyTable(LiaoBaChatInfo.ChatInfo info){
        int id=info.id;
        // info is changed in place, so the caller's object afterwards carries the new id taken
        // from AndroidUtil.getNowTime, sendstatus 1 and a fresh createTime. The old id stays in
        // the local id for the delete.
        info.id = Integer.valueOf(AndroidUtil.getNowTime());
        info.sendstatus = 1;
        info.createTime = AndroidUtil.getNowDateTime();
       boolean isadd= addVoice(eduSqliteHelper.getReadableDatabase(), info);
        if(isadd) {
            // The old row is deleted only after the copy was inserted, so a failed insert keeps
            // the original.
            deleteVoice(id);
        }

        return isadd;
    }

    /**
     * 更新语音的已读状态
     *
     * @param id
     * @param readstatus
     * @return
     */
    public boolean changeRead(int id, int readstatus) {
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean isSuccess = false;
        try {
            // Rows set to readstatus 1 here are the ones deleteReadedVoice later removes.
            db.execSQL("UPDATE group_voice SET readstatus= " + readstatus + " WHERE id=" + id);
            isSuccess = true;
        } catch (Exception e) {

        }

        return isSuccess;
    }

    /**
     * 删除已读的通知
     */
    public void deleteReadedVoice(){
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        // The delete runs in its own transaction, which is marked successful even after a caught
        // SQLException, and the database is closed afterwards.
        db.beginTransaction();
        try {
            db.execSQL("delete from group_voice where readstatus = 1");
        }catch (SQLException e){
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
