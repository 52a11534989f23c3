/*
 * Keeps the signed-in user and the selected device as mutable static fields shared across the app.
 * init loads them from the shared preferences file "preferences_key". clear resets them in memory
 * only, and clearDeviceInfo also blanks the stored device keys. sp and context are read from
 * MyApplication.getContext() when the class is first used, so that call must already return a
 * context by then.
 */
package com.rentavia.vwo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.application.MyApplication;

/**
 * 全局常量
 */
public class RentaviaCommonConstants {

    public static String INTERACT_DEVICE_ID;//当前与用户交互的设备设备
    public static Activity frontActivity = null;//前台显示Activity

    protected static final String APP_NAME = "golden years";

    public static String INTERACT_DEVICE_MODLE;//当前与用户交互的设备设备类型

    /**
     * Set once at class load; every read and write in this class goes through this instance.
     */
    public static SharedPreferences sp = MyApplication.getContext().getSharedPreferences(
            "preferences_key", Context.MODE_PRIVATE);

    public static RequestQueue mQueue;

    public static String DEVICE_ID = "";   //设备ID
    public static String USER_ID = "";  //用户ID
    public static String USER_NAME = "";   //用户昵称
    public static String USER_PHONE = "";   //用户手机号

    public static Context context = MyApplication.getContext();

    public static String DEVICE_USER_ID = "";  //设备用户ID
    public static String DEVICE_TYPE = "";    //设备类型
    public static String DEVICE_NAME = "";    //设备名称
    public static String DEVICE_SIM = "";      //设备手机号

    public static String DEVICE_INFO_ID = "";

    public static int SPORT_TARGET; //步数目标值

    /**
     * Copied once at class load; getWatchType falls back to it.
     */
    public static String CURRENT_DEFALT_WATCH = Constats.CURRENT_DEFALT_WATCH;

    public static String DEVICE_CODE = "";

    /**
     * Missing keys load as empty strings, and the sport target as 5000. The context becomes
     * frontActivity only when it is an Activity; otherwise the previous front activity is kept.
     */
    public static void init(Context context) {
        // Takes whatever queue MyApplication holds at the moment init runs.
        mQueue = MyApplication.mQueue;
        DEVICE_ID = sp.getString("last_device_id", "");
        USER_ID = sp.getString("userid", "");
        DEVICE_USER_ID = sp.getString("device_userId", "");
        DEVICE_TYPE = sp.getString("device_model", "");
        DEVICE_NAME = sp.getString("last_device_user_name", "");
        DEVICE_SIM = sp.getString("device_sim", "");
        DEVICE_INFO_ID = sp.getString("UserInfo.device_info_id", "");
        DEVICE_CODE = sp.getString("device_code", "");
        SPORT_TARGET = sp.getInt("w8_sports_target", 5000);
        USER_NAME = sp.getString("userinfo_name", "");
        USER_PHONE = sp.getString("userinfo_phone", "");
        INTERACT_DEVICE_ID = sp.getString("interact_device_id", "");
        INTERACT_DEVICE_MODLE = sp.getString("interact_device_modle", "");
        if (context instanceof Activity) {
            RentaviaCommonConstants.frontActivity = (Activity) context;
        }
    }

    /**
     * Preferences are left untouched, so a later init restores every value cleared here.
     */
    public static void clear() {
        DEVICE_ID = "";
        USER_ID = "";
        USER_NAME = "";
        USER_PHONE = "";
        DEVICE_USER_ID = "";
        DEVICE_TYPE = "";
        DEVICE_NAME = "";
        DEVICE_SIM = "";
        DEVICE_INFO_ID = "";
        DEVICE_CODE = "";
        INTERACT_DEVICE_ID = "";
        INTERACT_DEVICE_MODLE = "";
        SPORT_TARGET = 5000;
    }


    /**
     * Blanks six stored keys through apply, which writes asynchronously. USER_ID, USER_NAME,
     * USER_PHONE, DEVICE_CODE and INTERACT_DEVICE_MODLE stay as they are. INTERACT_DEVICE_ID,
     * DEVICE_INFO_ID and SPORT_TARGET are reset only in memory, so a later init reloads them from
     * their own keys.
     */
    public static void clearDeviceInfo() {
        sp.edit().putString("device_userId", "")
                .putString("last_device_id", "")
                .putString("last_device_user_name", "")
                .putString("userInfo_mangere_user_id", "")
                .putString("device_sim", "")
                .putString("device_model", "")
                .apply();
        INTERACT_DEVICE_ID = "";
        DEVICE_ID = "";
        DEVICE_USER_ID = "";
        DEVICE_TYPE = "";
        DEVICE_NAME = "";
        DEVICE_SIM = "";
        DEVICE_INFO_ID = "";
        SPORT_TARGET = 5000;
    }

    private RentaviaCommonConstants() {
    }

    /**
     * Returns DEVICE_TYPE, or CURRENT_DEFALT_WATCH when DEVICE_TYPE is null or empty.
     */
    public static String getWatchType() {

        return TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_TYPE) ? RentaviaCommonConstants.CURRENT_DEFALT_WATCH :
                RentaviaCommonConstants.DEVICE_TYPE;
    }
}
