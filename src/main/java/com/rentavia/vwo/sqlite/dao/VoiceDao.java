/*
 * Stores voice chat records in the SQLite table private_voice and reads them back, through a
 * single shared instance that owns one MySqliteHelper. Records are inserted by addVoice, listed
 * per device and user by findAllNotic, and changed or removed by id. For batch inserts the caller
 * calls beginTransaction, passes the returned database to addVoice for each record, then calls
 * commitTransaction. modifyTable re-inserts a record under a new id and then deletes the old row.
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

public class VoiceDao {

	private static final String TAG = VoiceDao.class.getSimpleName();

    private SQLiteDatabase db;
    private MySqliteHelper eduSqliteHelper;
    /**
     * Result of the latest insert made by modifyTable; it is an instance field, so it is shared by
     * every caller of the singleton.
     */
    private boolean addSuccess;
    /**
     * Created on the first getInstants call and reused afterwards.
     */
    private static VoiceDao dao = null;

    private VoiceDao(Context context) {
        eduSqliteHelper = new MySqliteHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call builds the helper, and contexts passed later are ignored.
     */
    public static synchronized VoiceDao getInstants(Context context) {
        if (dao == null) {
            dao = new VoiceDao(context);
        }
        return dao;
    }

    /**
     * Uses the database it is given rather than opening its own, so the insert can join a
     * transaction from beginTransaction. Any exception, such as a constraint failure, is printed
     * and turned into a false return instead of being thrown.
     */
    public synchronized boolean addVoice(SQLiteDatabase db, LiaoBaChatInfo.ChatInfo chatInfo) {
        boolean result = true;
        // The order of these values must match the column list in the insert below one for one;
        // adding a column means changing both.
        Object[] args = {chatInfo.userId, chatInfo.recordId, chatInfo.deviceId, chatInfo.deviceUserId,
                chatInfo.source, chatInfo.length, chatInfo.status, chatInfo.createTime, chatInfo.updateTime,
                chatInfo.path, chatInfo.id,chatInfo.readstatus,chatInfo.sendstatus};
        try {
            db.execSQL("insert into private_voice(userId,recordId,deviceId,deviceUserId,source,length,status,createTime,updateTime,path,id,readstatus,sendstatus) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the database with an open transaction; the caller must end it with
     * commitTransaction, or the transaction stays open on that connection.
     */
    public SQLiteDatabase beginTransaction() {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public void commitTransaction(SQLiteDatabase db) {
        // Marking success before endTransaction is what commits the work; endTransaction alone
        // would roll it back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the rows in main_id order and an empty list when none match. Numeric columns are
     * read as strings and parsed, so a null or non-numeric value throws, ends the loop and returns
     * only the rows read so far. The cursor is always closed in finally.
     */
    public List<LiaoBaChatInfo.ChatInfo> findAllNotic(String deviceid, String userId) {
        List<LiaoBaChatInfo.ChatInfo> mRentaviaNoticBeanList = new ArrayList<>();
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from private_voice where deviceId = ? AND userId = ? order by main_id", new String[]{deviceid, userId});
            while (cursor.moveToNext()) {
                LiaoBaChatInfo.ChatInfo rentaviaNoticBean = new LiaoBaChatInfo.ChatInfo();

                rentaviaNoticBean.userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("userId")));
                rentaviaNoticBean.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                rentaviaNoticBean.deviceId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceId")));
                rentaviaNoticBean.deviceUserId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("deviceUserId")));
                rentaviaNoticBean.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                rentaviaNoticBean.length = Integer.parseInt(cursor.getString(cursor.getColumnIndex("length")));
                rentaviaNoticBean.path = cursor.getString(cursor.getColumnIndex("path"));
                rentaviaNoticBean.recordId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("recordId")));
                rentaviaNoticBean.source = Integer.parseInt(cursor.getString(cursor.getColumnIndex("source")));
                rentaviaNoticBean.status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
                rentaviaNoticBean.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                rentaviaNoticBean.sendstatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sendstatus")));
                rentaviaNoticBean.readstatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("readstatus")));

                mRentaviaNoticBeanList.add(rentaviaNoticBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mRentaviaNoticBeanList;
    }

    /**
     * 删除数据表信息
     */
    public boolean deleteVoice(int id) {
        // Returns true whenever the statement runs, even when no row has this id; false only when
        // it throws, and that exception is discarded.
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean result = false;
        try {
            db.execSQL("DELETE FROM private_voice WHERE id= " + id);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * 更新当前录音发送状态
     * @param id
     * @param flag
     * @return
     */
    public boolean updatevoice(int id, int flag) {
        // Sets sendstatus to flag on every row with this id; it returns true or false the same way
        // deleteVoice does.
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean result = false;
        try {
            db.execSQL("UPDATE private_voice SET sendstatus= " + flag + " WHERE id=" + id);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean modifyTable(LiaoBaChatInfo.ChatInfo chatInfo){

        // The old id is kept before the object is overwritten, because the object itself is
        // changed and the caller sees the new id, send status and creation time.
        int id = chatInfo.id;
        chatInfo.id = Integer.valueOf(AndroidUtil.getNowTime());
        chatInfo.sendstatus = 1;
        chatInfo.createTime = AndroidUtil.getNowDateTime();
        addSuccess = addVoice
                (
                eduSqliteHelper.getReadableDatabase(),
                chatInfo
                );
        // The old row is deleted only after the new insert succeeded, so a failed insert leaves
        // the original row in place.
        if (addSuccess){
            deleteVoice(id);
        }
        return addSuccess;
    }

    /**
     * 更新当前已读状态
     * @param id
     * @param readstatus
     * @return
     */
    public boolean changeRead(int id, int readstatus) {
        // Sets readstatus on every row with this id; as with the other updates, it returns true
        // unless the statement throws.
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        boolean result = false;
        try {
            db.execSQL("UPDATE private_voice SET readstatus= " + readstatus + " WHERE id=" + id);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 批量删除已读的录音数据
     */
    public void deleteReadedVoice() {
        // Removes every row whose readstatus is 1 inside a transaction. A SQLException is printed,
        // the transaction is still marked successful, and the database is closed afterwards.
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from private_voice where readstatus = 1");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
