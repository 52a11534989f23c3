package com.rentavia.vwo.sqlite.dao;

import android.content.Context;

import com.rentavia.vwo.sqlite.MySqliteHelper;

/**
 * Singleton holder of the database helper for user data; callers only obtain the instance.
 */
public class UserDao {

    private static UserDao dao;
    private MySqliteHelper sqliteHelper;

    private UserDao(Context context) {
        sqliteHelper = new MySqliteHelper(context);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (dao == null) {
            dao = new UserDao(context);
        }
        return dao;
    }
}
