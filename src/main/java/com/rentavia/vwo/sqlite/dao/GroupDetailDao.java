/*
 * Keeps a local copy of family-group details in the group_detail table. saveGroup replaces the
 * table's contents with a supplied list, and getMyFamilygroupData reads one group back by groupId.
 * Both methods open a database through the helper and hold it in the db field.
 * getMyFamilygroupData closes it in its finally block, while saveGroup closes it only after
 * writing a non-empty list.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.List;

public class GroupDetailDao {
    private static GroupDetailDao groupDetailDao;
    private MySqliteHelper mySqliteHelper;
    private SQLiteDatabase db;

    private GroupDetailDao(Context context) {
        mySqliteHelper = new MySqliteHelper(context);
    }

    /**
     * Each call builds a fresh instance with its own helper and overwrites the static field, so
     * separate calls do not return the same object.
     */
    public static GroupDetailDao getInstants(Context context) {
        groupDetailDao = new GroupDetailDao(context);
        return groupDetailDao;
    }


    public void saveGroup(List<MyFamilygroupData> myFamilygroupDatas) {
        db = mySqliteHelper.getReadableDatabase();
        // A null or empty list leaves the table untouched, so the rows already stored stay in
        // place.
        if (myFamilygroupDatas != null && myFamilygroupDatas.size() > 0) {
            // Existing rows are removed before the inserts so the table ends up holding only the
            // new list's rows; where 1=1 matches every row.
            db.execSQL("Delete from group_detail where 1=1");
            for (MyFamilygroupData myFamilygroupData : myFamilygroupDatas) {
                // The value order must match the insert's column list: familyName goes into
                // groupName and familyMemberNum into number.
                Object[] object = new Object[]{myFamilygroupData.getCreateDate(),
                        myFamilygroupData.getGroupId(),
                        myFamilygroupData.getFamilyName(),
                        myFamilygroupData.getManagerUserId(),
                        myFamilygroupData.getFamilyMemberNum()
                };
                db.execSQL("insert into group_detail(createDate,groupId,groupName,managerUserId,number) values(?,?,?,?,?)", object);
            }
            db.close();
        }
    }


    public MyFamilygroupData getMyFamilygroupData(String groupId) {
        db = mySqliteHelper.getReadableDatabase();
        Cursor cursor = null;
        MyFamilygroupData myFamilygroupData = null;
        try {
            cursor = db.rawQuery("select * from group_detail where groupId = ?", new String[]{groupId});
            // If several rows share the groupId, each one replaces the previous object, so the
            // last row read is returned; with no match the result stays null.
            while (cursor.moveToNext()) {
                myFamilygroupData = new MyFamilygroupData();
                myFamilygroupData.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                myFamilygroupData.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
                myFamilygroupData.setFamilyName(cursor.getString(cursor.getColumnIndex("groupName")));
                myFamilygroupData.setManagerUserId(cursor.getInt(cursor.getColumnIndex("managerUserId")));
                myFamilygroupData.setFamilyMemberNum(cursor.getInt(cursor.getColumnIndex("number")));
            }
        } catch (Exception e) {
            // a failed query yields whatever was read so far
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return myFamilygroupData;
    }
}
