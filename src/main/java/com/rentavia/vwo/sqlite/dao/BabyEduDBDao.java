package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.MySqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the music table (the watch's songs: words, music and stories).
 */
public class BabyEduDBDao {

    private static BabyEduDBDao dao;
    private MySqliteHelper eduSqliteHelper;

    private BabyEduDBDao(Context context) {
        eduSqliteHelper = new MySqliteHelper(context);
    }

    /**
     * Created on the first call only. The context from that call backs every later use.
     */
    public static synchronized BabyEduDBDao getInstants(Context context) {
        if (dao == null) {
            dao = new BabyEduDBDao(context);
        }
        return dao;
    }

    private void insert(SQLiteDatabase db, Song song) {
        db.execSQL("insert into music(id,deviceId,name,createDate,type,ishome) values(?,?,?,?,?,?)",
                new Object[]{song.id, song.deviceId, song.name, song.createDate, song.type, song.ishome});
    }

    public synchronized void addmusic(Song song) {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            insert(db, song);
        } finally {
            db.close();
        }
    }

    /** Adds all songs in one transaction. */
    public synchronized void addmusic(List<Song> songs) {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Song song : songs) {
                insert(db, song);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /** Deletes the songs with this ishome flag and type. */
    public synchronized void cleanMusicTable(String ishome, String type) {
        SQLiteDatabase db = eduSqliteHelper.getWritableDatabase();
        try {
            db.execSQL("delete from music where ishome = ? and type = ?", new Object[]{ishome, type});
        } finally {
            db.close();
        }
    }

    /** All songs of a device, in insertion order. */
    public synchronized List<Song> findAllMusic(String deviceId) {
        return query("select * from music where deviceId = ?", new String[]{deviceId});
    }

    /** Songs with this ishome flag whose name contains nameFilter. */
    public synchronized List<Song> findNameMusic(String nameFilter, String ishome) {
        return query("select * from music where name like ? and ishome = ?",
                new String[]{"%" + nameFilter + "%", ishome});
    }

    /** The last stored song matching device, type and ishome flag, or null. */
    public synchronized Song getSingleSong(String deviceId, String type, String ishome) {
        List<Song> songs = query("select * from music where deviceId = ? and type = ? and ishome = ?",
                new String[]{deviceId, type, ishome});
        return songs.isEmpty() ? null : songs.get(songs.size() - 1);
    }

    private List<Song> query(String sql, String[] args) {
        List<Song> songs = new ArrayList<Song>();
        SQLiteDatabase db = eduSqliteHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.id = cursor.getInt(cursor.getColumnIndex("id"));
                song.deviceId = cursor.getInt(cursor.getColumnIndex("deviceId"));
                song.name = cursor.getString(cursor.getColumnIndex("name"));
                song.createDate = cursor.getString(cursor.getColumnIndex("createDate"));
                song.type = cursor.getString(cursor.getColumnIndex("type"));
                song.ishome = cursor.getString(cursor.getColumnIndex("ishome"));
                songs.add(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return songs;
    }
}
