package com.rentavia.vwo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.ChangeUserBirthdayVolleyHttp;
import com.rentavia.vwo.http.ChangeUserNickVolleyHttp;
import com.rentavia.vwo.http.ChangeUserSexVolleyHttp;
import com.rentavia.vwo.http.CheckPhoneVolleyHttp;
import com.rentavia.vwo.http.FeedbackVolleyHttp;
import com.rentavia.vwo.http.GetActivityVolleyHttp;
import com.rentavia.vwo.http.GetGolderYearRemindOtherListVolleyHttp;
import com.rentavia.vwo.http.GetPersonInfoListVolleyHttp;
import com.rentavia.vwo.http.GetSmsVolleyHttp;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.MultipartRequest;
import com.rentavia.vwo.http.RegiestVolleyHttp;
import com.rentavia.vwo.http.RegistCheckCodeVolleyHttp;
import com.rentavia.vwo.http.StepShareVolleyHttp;
import com.rentavia.vwo.modle.BabyCareSetState;
import com.rentavia.vwo.modle.BaseDataList;
import com.rentavia.vwo.modle.BaseDataMap;
import com.rentavia.vwo.modle.FamilyMemberDetail;
import com.rentavia.vwo.modle.FamilyVoiceUnread;
import com.rentavia.vwo.modle.Family_Caht_List_bean;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.modle.Feedback;
import com.rentavia.vwo.modle.InitviteUser;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.modle.PushList;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.modle.UserFamilyNotice;
import com.rentavia.vwo.sqlite.dao.GroupDetailDao;
import com.rentavia.vwo.sqlite.dao.UserNoticeDao;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.StringUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidpn.client.ServiceManager;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关接口
 *
 */
public class UserService extends BaseService {

    /**
     * Result codes carried in Message.what, either to the constructor's handler or posted on
     * EventBus; callers switch on these numbers, so changing a value changes which branch a
     * receiver runs.
     */
    public static final int FAIL_USER_DATA_RETURN = 2;
    public static final int SUCCESS_USER_DATA_RETURN = 1;
    protected static final String TAG = "UserService";
    public static final int MESSAGE_HAVA_SYSTEM_ACTIVITY = 3;
    public static final int MESSAGE_REGIST_PHONE_CAN_REGIST = 4;
    public static final int MESSAGE_REGIST_PHONE_IS_REGIST = 5;
    public static final int MESSAGE_REGIST_GET_SMS_SUCC = 6;
    public static final int MESSAGE_INSTRUCTION_SUCC = 7;
    public static final int MESSAGE_FEEDBACK_INFOS = 8;
    public static final int MESSAGE_REGIST_CHECK_CODE_SUCC = 9;
    public static final int MESSAGE_REGIST_CHECK_CODE_FAIL = 10;
    public static final int MESSAGE_REGIST_SUCC = 11;
    public static final int MSSAGE_LOGIN_SUCC = 12;
    public static final int MESSAGE_SHARE_SUCC_DAY = 13;
    public static final int MESSAGE_SHARE_SUCC_WEEK = 14;
    public static final int MESSAGE_SHARE_SUCC_MONTH = 15;
    public static final int MESSAGE_FEEDBACK_INFOS_NO_DATA = 16;
    public static final int MESSAGE_NOTIFY_LIST_NO_DATA = 17;
    public static final int MESSAGE_NOTIFY_LIST = 18;
    public static final int MESSAGE_NOTIFY_LIST_NO_MORE_DATA = 19;
    public static final int MESSAGE_NOTIFY_REFRESH_LIST = 20;
    public static final int MESSAGE_REGIST_EN_ERROR = 21;
    public static final int MESSAGE_REGIST_EN_SUCC = 22;
    public static final int MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST = 23;
    public static final int MESSAGE_PSW_FINDBACK_PHONE_EXIST = 24;
    public static final int MESSAGE_PSW_FINDBACK_RESET_SUCC = 25;
    public static final int MESSAGE_PSW_FINDBACK_RESET_ERROR = 26;
    public static final int MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC = 27;
    public static final int MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR = 28;
    public static final int MESSAGE_GREET_CARD_SEND_SUCC = 29;
    public static final int MESSAGE_GREET_CARD_SEND_FAIL = 30;
    public static final int MESSAGE_INSTRUCTION_SYNC_TIME_SUCC = 31;
    public static final int MESSAGE_INSTRUCTION_SYNC_TIME_FAIL = 32;
    public static final int MESSAGE_INSTRUCTION_LOCATION_MODE_SUCC = 33;
    public static final int MESSAGE_INSTRUCTION_LOCATION_MODE_FAIL = 34;
    public static final int MESSAGE_REGIST_EN_REPEAT_PHONE = 31;
    public static final int MESSAGE_REGIST_EN_REPEAT_EMAIL = 32;
    public static final int MESSAGE_FAMILYNOTIFY_LIST_NO_DATA = 67;
    public static final int MESSAGE_FAMILYNOTIFY_LIST = 68;
    public static final int MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA = 69;
    public static final int MESSAGE_FAMILYNOTIFY_REFRESH_LIST = 70;
    public static final int MESSAGE_FAMILCHAT_LIST = 71;
    public static final int MESSAGE_FAMILCHAT_MEMBER_LIST = 72;
    public static final int MESSAGE_FAMILINVITE_MEMBER_SUCC = 73;
    public static final int MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL = 74;
    public static final int MESSAGE_FAMILINVITE_MEMBER_USER_SUCC = 75;
    public static final int MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL_READIN = 21;
    public static final int MESSAGE_FAMILINVITE_MEMBER_FAIL = 88;
    public static final int INVITE_MOBILE_USER_SUCC = 76;
    public static final int GET_FAMILY_NOTICE_NOREAD = 77;
    public static final int GET_FAMILY_REMMCONDED_HEAD_SUCC = 78;
    public static final int GET_FAMILY_MEMBER_DETAIL = 79;
    public static final int EDIT_FAMILY_SUCCESS = 80;
    public static final int TRANSFER_SUCCESS = 81;
    public static final int DELETE_SUCCESS = 82;
    public static final int DISOLUTION_FAMILY_SUCCESS = 83;
    public static final int FAMILY_VOICE_UNREAD = 84;
    public static final int FAMILY_list_GETSUCC = 85;
    public static final int GET_FEEDBACK_NOTICE_NOREAD = 86;
    public static final int FEEDBACK_SENT = 87;
    /**
     * Milliseconds within which a repeat of the same instruction for the same device is refused
     * locally; checkInstructionIfCanSend compares against this value.
     */
    private static final int INSTRUCTION_OFFSET = 3000;
    /**
     * 1-based page number used by the next getNotifyData call; it is reset to 1 on a refresh (tag
     * 0) or a device change and advances only after a non-empty page arrives.
     */
    private int notifyPageNum = 1;
    /**
     * Page counter for getDeviceNoticeData, kept apart from the push list's counter but reset by
     * the same device-change rule.
     */
    private int notifyDevicePageNum = 1;
    /**
     * Page counter for getFamilyNoticeData; only a tag 0 call resets it, since that list is per
     * user and has no device.
     */
    private int notifyFamilyPageNum = 1;
    /**
     * Device id seen by the last getNotifyData or getDeviceNoticeData call. Both methods read and
     * write it, so switching device in one of them moves this value but resets only that method's
     * counter.
     */
    private String preNotifyDeviceId = "";
    /**
     * Page size sent as the last path segment of the push and device notice list URLs.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Static, so the throttle spans every UserService instance. Keys are "<command>_<deviceId>"
     * and the bare "<command>", and values are epoch milliseconds of the last successful send.
     * clearInstructionTime empties it.
     */
    private static final Map<String, Long> sInstructionTime = new HashMap<>();

    /**
     * Receives most results; it is null after the no-arg constructor. Only instruction and
     * getFamilyRecommendedHead check it for null, so the other handler-based methods need an
     * instance built with a handler.
     */
    private Handler handler;
    /**
     * Static receiver: it parses the NOTIFIER_TYPE extra as an int and forwards it as
     * Message.what, with the DEVICE_ID extra as obj, to broadcastHandler.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if ("GET_NEW_NOTIFIER".equals(intent.getAction())) {

                String type = intent.getStringExtra("NOTIFIER_TYPE");
                String deviceId = intent.getStringExtra("DEVICE_ID");
                int what;
                try {
                    what = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    LogUtil.i(TAG, "GET_NEW_NOTIFIER type:" + type);
                    return;
                }
                Message message = Message.obtain();
                // After unregistBroadcast clears the handler, the obtained Message is simply not
                // sent.
                if (broadcastHandler != null) {
                    message.obj = deviceId;
                    message.what = what;
                    broadcastHandler.sendMessage(message);
                }

            }
        }
    };
    /**
     * Handler that receives forwarded notifier broadcasts; it is static, so only one handler at a
     * time gets them and each registBroadcast call replaces the previous one.
     */
    private static Handler broadcastHandler;
    private android.content.Context context;
    private Gson gson;
    private SharedPreferences sp;
    private String userId;

    public UserService() {
        // Delegates with a null handler, which suits the methods that report only through EventBus
        // or toasts.
        this(null);
    }

    /**
     * context and userId are copied from RentaviaCommonConstants once, here. A later change to
     * USER_ID is not seen by this instance. The handler may be null when built through the no-arg
     * constructor.
     */
    public UserService(Handler handler) {
        super(RentaviaCommonConstants.context);
        gson = new Gson();
        this.handler = handler;
        context = RentaviaCommonConstants.context;
        userId = RentaviaCommonConstants.USER_ID;
        // Private "preferences_key" store. loginSaveData writes the session keys here,
        // clearUserInfo blanks them, and getFamilylist reads "userid" from it at call time.
        sp = context.getSharedPreferences("preferences_key",
                android.content.Context.MODE_PRIVATE);

    }


    /**
     * 获取个人数据
     */

    public void getUserData(String userId) {
        // An empty or null argument falls back to the user id captured at construction, so ""
        // fetches the logged-in user's own profile.
        String url;
        if (!TextUtils.isEmpty(userId)) {
            url = Constats.RENTAVIA_HTTP_URL
                    + "hm/user/personal/info/" + userId;
        } else {
            url = Constats.RENTAVIA_HTTP_URL
                    + "hm/user/personal/info/" + this.userId;
        }

        LogUtil.i(TAG, "url:" + url);
        Map<String, String> params = new HashMap<String, String>();
        GetPersonInfoListVolleyHttp getPersonInfoListVolleyHttp = new GetPersonInfoListVolleyHttp(
                context, mRequestQueue);
        getPersonInfoListVolleyHttp
                .setCallback(new GetPersonInfoListVolleyHttp.PersonInfoListCallBack() {

                    @Override
                    public void getPersonInfoCallback(JSONObject response) {
                        try {
                            boolean success = response.optBoolean("success");
                            int code = response.optInt("code");
                            Message message = Message.obtain();
                            if (success) {
                                // Only code 23100 on a successful reply produces a User; a success
                                // flag with any other code sends nothing to the handler.
                                if (code == 23100) {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    LogUtil.i(TAG, response.toString());
                                    User user = gson.fromJson(jsonObject.toString(), User.class);
                                    // Drops the time part of the birthday, e.g. "1990-05-01
                                    // 00:00:00" becomes "1990-05-01"; a value without a space is
                                    // kept as is.
                                    if (!TextUtils.isEmpty(user.birthday) && user.birthday.contains(" ")) {
                                        user.birthday = user.birthday.split(" ")[0];
                                    }
                                    if (!TextUtils.isEmpty(user.name)) {
                                        // An empty name leaves the cached "userinfo_name" value
                                        // untouched rather than blanking it.
                                        SharedPreferencesUtils.put(context, "userinfo_name", user.name);
                                    }
                                    message.what = SUCCESS_USER_DATA_RETURN;
                                    message.obj = user;
                                    handler.sendMessage(message);
                                }
                            } else {
                                // Codes 2205 and 2204 reach the handler as FAIL_USER_DATA_RETURN
                                // with the relogin_token_fail or relogin_other_login text as obj;
                                // any other failure code only shows a toast.
                                if (2205 == code) {
                                    message.obj = context.getResources().getString(R.string.relogin_token_fail);
                                    message.what = FAIL_USER_DATA_RETURN;
                                    handler.sendMessage(message);
                                } else if (2204 == code) {
                                    message.obj = context.getResources().getString(R.string.relogin_other_login);
                                    message.what = FAIL_USER_DATA_RETURN;
                                    handler.sendMessage(message);
                                } else {
                                    ToastUtil.showToast(context, R.string.get_personalinfo_fales, 3000);
                                }
                            }
                        } catch (Exception e) {
                            // Catches everything in the callback, including a missing "data"
                            // object and a null handler; the failure is logged and the caller gets
                            // no message.
                            LogUtil.i(TAG, "UserService.getPersonInfoCallback");
                        }
                    }

                });
        getPersonInfoListVolleyHttp.addJsonObjectRequest(
                url, params);
    }

    /**
     * 修改昵称
     *
     */
    public void changeNickName(String nick) {
        // Posts userId and userName to hm/user/info/. Only a success callback is set here, and it
        // shows a toast; nothing is sent to the handler or EventBus.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("userName", nick);
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/user/info/";
        ChangeUserNickVolleyHttp changeNickVolleyHttp = new ChangeUserNickVolleyHttp(
                context, mRequestQueue);
        changeNickVolleyHttp
                .setCallback(new ChangeUserNickVolleyHttp.ChangeNickCallback() {

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(context,
                                R.string.change_success, 5000);
                    }
                });
        changeNickVolleyHttp.addStringRequest(url, params);
    }

    /**
     * 修改性别
     *
     */
    public void changeUserSex(String sex) {
        // Same endpoint and pattern as changeNickName, carrying "sex" instead of "userName"; the
        // value is sent exactly as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sex", sex);
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/user/info/";
        ChangeUserSexVolleyHttp changeSexVolleyHttp = new ChangeUserSexVolleyHttp(
                context, mRequestQueue);
        changeSexVolleyHttp
                .setCallback(new ChangeUserSexVolleyHttp.ChangeSexCallback() {

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(context,
                                R.string.change_success, 5000);
                    }
                });
        changeSexVolleyHttp.addStringRequest(url, params);
    }

    /**
     * 修改生日
     *
     */
    public void changeBirthday(String currentBirthday) {
        // Thin public entry point; all the work is in changeBirthdayHttp.
        changeBirthdayHttp(currentBirthday);
    }


    /**
     * Sends the birthday string unchanged to hm/user/info/ with no format check here; success only
     * shows a toast.
     */
    private void changeBirthdayHttp(String currentBirthday) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("birthday", currentBirthday);
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/user/info/";
        ChangeUserBirthdayVolleyHttp changeBirthdayVolleyHttp = new ChangeUserBirthdayVolleyHttp(
                context, mRequestQueue);
        changeBirthdayVolleyHttp
                .setCallback(new ChangeUserBirthdayVolleyHttp.ChangeBirthdayCallback() {

                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(context,
                                R.string.change_success, 5000);
                    }
                });
        changeBirthdayVolleyHttp.addStringRequest(
                url, params);
    }

    /**
     * 获取系统活动
     *
     */
    public void getSystemActivity() {
        // The reply's "data" string is taken as a URL. A non-empty one is posted on EventBus as a
        // Message with what 3, so this method works with the no-arg constructor.
        Map<String, String> params = new HashMap<String, String>();
        GetActivityVolleyHttp activityVolleyHttp = new GetActivityVolleyHttp(
                context, mRequestQueue);
        activityVolleyHttp
                .setCallback(new GetActivityVolleyHttp.GetActivityCallBack() {

                    @Override
                    public void getSuccess(JSONObject response) {
                        try {
                            String url = response.optString("data");
                            if (!TextUtils.isEmpty(url)) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_HAVA_SYSTEM_ACTIVITY;
                                message.obj = url;
                                EventBus.getDefault().post(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        activityVolleyHttp.addJsonObjectRequest(params);
    }

    // monitor可以30秒请求一次
    public int checkMonitorOffset() {
        // Returns the seconds left before a MONITOR instruction may be sent again, based on the
        // last successful send recorded by instruction().
        int delay = 0;
        Long monitor = sInstructionTime.get("MONITOR");
        if (monitor != null) {
            // Worked example: a send 12.9 s ago gives 12 after integer division and a delay of 18.
            // A send 45 s ago gives -15, clamped to 0. With no entry the delay stays 0.
            delay = 30 - (int) ((System.currentTimeMillis() - monitor) / 1000);
            if (delay <= 0) {
                delay = 0;
            }
        }
        return delay;
    }

    /**
     * 发送指令
     *
     */
    public void instruction(final String deviceId, final String instruction) {
        // Throttle key is the first comma field plus "_" plus the device id, e.g. instruction
        // "DT,2405011230" for device "7" gives "DT_7". Text with no comma uses the whole string as
        // the first field.
        final String key = instruction.split(",")[0] + "_" + deviceId;
        // A refused send still posts -1 on EventBus, the same value every reply path below posts,
        // so subscribers see one signal whether or not the request went out.
        if (!checkInstructionIfCanSend(key)) {
            EventBus.getDefault().post(-1);
            return;
        }

        LogUtil.i(TAG,
                "UserService.instruction  deviceId:" + deviceId
                        + "-instruction:" + instruction);
        final String listen_httpUrl = Constats.RENTAVIA_HTTP_URL
                + "hm/device/cwatch/instruction";
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("instruction", instruction);

        // Device id and full instruction text travel as form parameters to
        // hm/device/cwatch/instruction.
        connect(listen_httpUrl, params, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                // -1 goes out before the code is inspected, so it is posted on success and on
                // every failure code.
                EventBus.getDefault().post(-1);
                int outLineErrorCode = 31111;
                int diableDevice = 31113;
                int code = res.optInt("code");
                boolean success = res.optBoolean("success");
                if (success) {
                    // The send time is recorded only on success, under the key checked above
                    // (e.g. "DT_7") and under the first field alone (e.g. "MONITOR"), the entry
                    // that checkMonitorOffset reads.
                    sInstructionTime.put(key, System.currentTimeMillis());
                    sInstructionTime.put(instruction.split(",")[0], System.currentTimeMillis());
                    if (handler != null) {
                        handler.sendEmptyMessage(MESSAGE_INSTRUCTION_SUCC);
                    }
                    // Success reaches both the handler, when one exists, and EventBus as the
                    // Integer 7, so either kind of listener can react.
                    EventBus.getDefault().post(MESSAGE_INSTRUCTION_SUCC);
                } else if (outLineErrorCode == code) {
                    ToastUtil.showToast(context, R.string.device_outline, 3000);
                    // An instruction whose text contains "FORBIDDON" gets a second toast after the
                    // offline one.
                    if (instruction.contains("FORBIDDON")) {
                        ToastUtil.showToast(context, R.string.offine_set_fail, 3000);
                    }
                } else if (diableDevice == code) {
                    ToastUtil.showToast(context, R.string.dieable_cannot_send_instruction, 3000);
                }
            }

            @Override
            public void onError(Object object) {
                // Network failure posts the same -1 and shows the network_faile toast; no send
                // time is recorded, so a retry is not throttled.
                EventBus.getDefault().post(-1);
                ToastUtil.showToast(context,
                        R.string.network_faile, 3000);
            }

        });
    }

    /**
     * Overload with no throttle check, no send-time recording, no toasts and no -1 event; the
     * caller's callback gets the raw result. syncTime and setLocationMode use it, so they neither
     * hit the 3000 ms limit nor affect checkMonitorOffset.
     */
    public void instruction(final String deviceId, final String instruction, IVolleyHttpCallBack callBack) {
        final String listen_httpUrl = Constats.RENTAVIA_HTTP_URL
                + "hm/device/cwatch/instruction";
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", deviceId);
        params.put("instruction", instruction);
        connect(listen_httpUrl, params, 1, callBack);
    }

    /**
     * Empties the shared send-time map, so the next instruction of any kind goes through and
     * checkMonitorOffset returns 0.
     */
    public static void clearInstructionTime() {
        sInstructionTime.clear();
    }

    /**
     * Returns true if the key has never been sent successfully, or was last sent at least 3000 ms
     * ago. For example, a send recorded at t=10 000 refuses at 12 500 (2 500 < 3 000) and allows
     * at 13 000.
     */
    private static boolean checkInstructionIfCanSend(String instruction) {
        long curTime = System.currentTimeMillis();
        if (sInstructionTime.containsKey(instruction)) {
            long preTime = sInstructionTime.get(instruction);
            if (curTime - preTime < INSTRUCTION_OFFSET) {
                LogUtil.i(TAG, "指令被本地拦截");
                return false;
            }
        }
        return true;
    }

    /**
     * 手机账户注销
     */
    public void logout(String userID) {
        // The URL uses the id passed in, not the id captured at construction.
        String httpUrl = Constats.RENTAVIA_HTTP_URL
                + "hm/user/outLogin/" + userID;
        LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(context, mRequestQueue);
        Map<String, String> params = new HashMap<String, String>();
        logoutVolleyHttp.addJsonObjectRequest(httpUrl, params);
        logoutVolleyHttp.setListen(new LogoutVolleyHttp.LogoutVolleyHttpListener() {
            @Override
            public void onSucc() {
                // Local state is wiped only when the server reports a successful logout; a failed
                // call leaves the session keys in place.
                clearUserInfo();
            }
        });
    }

    /**
     * 清除用户信息并退出
     */
    public void clearUserInfo() {
        // Writing null through putString removes each key from SharedPreferences. "LAST_ACCOUT",
        // written at login, is not among these keys and survives logout.
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("logining", false);
            editor.putString("account_name", null);
            editor.putString("userid", null);
            editor.putString("last_device_id", null);
            editor.putString("device_sim", null);
            editor.putString("UserInfo.device_info_id", null);
            editor.putString("device_model", null);
            editor.putString("userinfo_phone", null);
            editor.putString("token", null);
            // apply() writes asynchronously, so the later exit() does not wait for the disk write.
            editor.apply();
        }
        // In-memory session constants are cleared before the push service is stopped. A failure
        // while stopping is only printed, so the app exit still runs.
        RentaviaCommonConstants.clear();
        try {
            ServiceManager serviceManager = new ServiceManager(context);
            serviceManager.stopService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the application as the last step, so nothing placed after this call in a caller can
        // be relied on to run.
        MyApplication.getApp().exit();
    }

    /**
     * 验证手机号码是否可用
     */
    public void registCheckPhone(final String mNumber) {
        // Replies come back as what 4 when the number is free and 5 when it is taken, both through
        // the handler, which must not be null.
        String httpUrl = Constats.RENTAVIA_HTTP_URL
                + "hm/user/logincheck/" + mNumber;
        Map<String, String> params = new HashMap<String, String>();

        CheckPhoneVolleyHttp checkPhoneVolleyHttp = new CheckPhoneVolleyHttp(context, mRequestQueue);
        checkPhoneVolleyHttp.setCallBack(new CheckPhoneVolleyHttp.CheckPhoneCallBack() {


            @Override
            public void checkPhoneNoExist() {
                handler.sendEmptyMessage(MESSAGE_REGIST_PHONE_CAN_REGIST);
            }

            @Override
            public void checkPhoneExist() {
                handler.sendEmptyMessage(MESSAGE_REGIST_PHONE_IS_REGIST);

            }
        });
        checkPhoneVolleyHttp.addJsonObjectRequest(httpUrl, params);
    }


    /**
     * 获得注册验证码（手机注册）
     *
     */
    public void getSmsCode(final String phone, int type) {
        // Limits SMS codes to five per phone in any ten minutes. The stored count is the number of
        // successful sends, and n, the count plus 1, is this attempt's number.
        int getCodeCount = (int) SharedPreferencesUtils.get(context, "get_code_count_" + phone, 0);
        ++getCodeCount;
        if (getCodeCount > 5) {
            // (n-5)%5 equals n%5, which is the slot where send number n-5 stored its time. For
            // example, attempt 6 reads slot 1, written by send 1; if that send was under 600 000
            // ms ago the request is refused.
            int preHead = (getCodeCount - 5) % 5;

            // A slot never written yields 0L, which is always older than ten minutes, so the first
            // five attempts pass.
            long preGetTime = (long) SharedPreferencesUtils.get(context, "pre_" + preHead + "_get_time" + phone, 0L);
            if (System.currentTimeMillis() - preGetTime < 10 * 60 * 1000) {
                // A refused attempt reports the same MESSAGE_REGIST_GET_SMS_SUCC as a real send,
                // so the caller's flow continues without a new SMS going out.
                handler.sendEmptyMessage(MESSAGE_REGIST_GET_SMS_SUCC);
                return;
            }
        }

        // type is the final path segment after the phone number.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS/" + phone + "/"
                + type;
        Map<String, String> params = new HashMap<String, String>();
        GetSmsVolleyHttp smshttp = new GetSmsVolleyHttp(context, mRequestQueue);
        smshttp.setCallback(new GetSmsVolleyHttp.SmsCodeCallBack() {

            @Override
            public void getSmsSuccess() {
                // Re-reads the count at reply time, so two overlapping requests each advance it by
                // one.
                int getCodeCount = (int) SharedPreferencesUtils.get(context, "get_code_count_" + phone, 0);
                ++getCodeCount;
                SharedPreferencesUtils.put(context, "get_code_count_" + phone, getCodeCount);
                // Stores this send's time in slot m%5; with m=6 that overwrites slot 1, the slot
                // attempt 11 will later read.
                int preHead = getCodeCount % 5;
                SharedPreferencesUtils.put(context, "pre_" + preHead + "_get_time" + phone, System.currentTimeMillis());
                handler.sendEmptyMessage(MESSAGE_REGIST_GET_SMS_SUCC);
            }

            @Override
            public void getSmsFaile() {
                ToastUtil.showToast(context,
                        R.string.get_code_faile, 3000);
            }
        });
        smshttp.addJsonObjectRequest(url, params);
    }

    /**
     * 获取反馈列表
     *
     */
    public void getFeedbackInfo(String userId) {
        // The list comes from the web host rather than the main API host, with source=app as a
        // form parameter.
        String httpUrl = Constats.RENTAVIA_WEB_HTTP_URL + "oms/feedback/getFeedbacks/" + userId;
        Map<String, String> params = new HashMap<>();
        params.put("source", "app");
        connect(httpUrl, params, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, res.toString());
                // The whole reply is mapped onto Feedback. A non-empty data list goes to the
                // handler as what 8 and an empty or missing one as what 16.
                Feedback feedback = gson.fromJson(res.toString(), Feedback.class);
                if (feedback.data != null && feedback.data.size() > 0) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_FEEDBACK_INFOS;
                    msg.obj = feedback.data;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MESSAGE_FEEDBACK_INFOS_NO_DATA);
                }


            }

            @Override
            public void onError(Object object) {
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
    }

    public void getFeedbackUnreadCount(String userId) {
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/feedback/getEnable/" + userId;
        // GET-style call with no parameter map; the unread count arrives in "data".
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "UserService.onSuccess");
                Message message = Message.obtain();
                message.what = GET_FEEDBACK_NOTICE_NOREAD;
                // optInt returns 0 for a missing or non-numeric "data", so the event carries 0
                // rather than failing.
                int data = 0;
                try {
                    data = res.optInt("data");
                } catch (Exception e) {
                }
                message.obj = data;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "UserService.onError");
                // The error path posts the same what 86 with 0, so a subscriber always gets an
                // answer and can clear its badge.
                Message message = Message.obtain();
                message.what = GET_FEEDBACK_NOTICE_NOREAD;
                message.obj = 0;
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * 输入验证码验证
     * type 1:注册 2：找回密码
     */
    public void checkSmsCode(final String phone, String code, String type) {
        // Phone, type and entered code go as form parameters. The handler receives what 9 on a
        // match and what 10 otherwise.
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS/check";
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        params.put("type", type);
        params.put("randomCode", code);
        RegistCheckCodeVolleyHttp http = new RegistCheckCodeVolleyHttp(context, mRequestQueue);
        http.addJsonObjectRequest(httpUrl, params);
        http.setListener(new RegistCheckCodeVolleyHttp.RegistCheckCodeHttpListener() {

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(MESSAGE_REGIST_CHECK_CODE_SUCC);
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(MESSAGE_REGIST_CHECK_CODE_FAIL);
            }
        });
    }

    /**
     * 注册
     *
     */
    public void regist(final String phone, String code, final String psw) {
        try {
            // An exception from encryption or request setup is only printed, and no message
            // reaches the handler.
            String aes_password = AESOperator.getInstance().encrypt(psw);
            Map<String, String> params = new HashMap<>();
            params.put("mobilePhone", phone);
            params.put("randomCode", code);
            params.put("passWord", aes_password);
            params.put("type", "1");
            RegiestVolleyHttp regiestVolleyHttp = new RegiestVolleyHttp(context, mRequestQueue);
            regiestVolleyHttp.setCallBack(new RegiestVolleyHttp.RegiestCallBack() {

                @Override
                public void regiestSuccess(JSONObject response) {
                    // Registration success chains straight into login with the plaintext password,
                    // which login encrypts again. The caller therefore learns of success only
                    // through MSSAGE_LOGIN_SUCC.
                    login(phone, psw);
                }
            });
            regiestVolleyHttp.addJsonObjectRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registEn(final String number, final String email, final String psw) {
        try {
            // Registration by phone plus e-mail; the password is AES-encrypted before it is placed
            // in the map.
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/register/email/code";
            Map<String, String> params = new HashMap<>();
            params.put("mobilePhone", number);
            params.put("email", email);
            String aes_password = AESOperator.getInstance().encrypt(psw);
            params.put("passWord", aes_password);
            connect(url, params, 1, new IVolleyHttpCallBack() {

                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "res:" + res);
                    int code = res.optInt("code");
                    Message message = Message.obtain();
                    // 2210 means success and 2211, 2214 and 2215 are errors whose obj holds the
                    // text to show. Any other code still sends a Message whose what is 0.
                    switch (code) {
                        case 2210:
                            message.what = MESSAGE_REGIST_EN_SUCC;
                            break;
                        case 2211:
                            message.obj = context.getString(R.string.cant_create_user);
                            message.what = MESSAGE_REGIST_EN_ERROR;
                            break;
                        case 2214:
                            message.obj = context.getString(R.string.phone_registed);
                            message.what = MESSAGE_REGIST_EN_REPEAT_PHONE;
                            break;
                        case 2215:
                            message.obj = context.getString(R.string.email_registed);
                            message.what = MESSAGE_REGIST_EN_REPEAT_EMAIL;
                            break;
                        default:
                            break;
                    }
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Object object) {
                    // A network error is only logged; the handler receives nothing.
                    LogUtil.i(TAG, "object:" + object);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findBackCheckPhone(String number) {
        // Same lookup endpoint as registCheckPhone, but the reply code is read directly: 0 sends
        // what 23 and 1 sends what 24.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck/" + number;
        connect(url, 0, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                try {
                    // getInt throws when "code" is missing; that is caught and printed, and
                    // nothing is sent, as with any code other than 0 or 1.
                    int code = res.getInt("code");
                    if (code == 0) {
                        handler
                                .sendEmptyMessage(MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST);

                    } else if (code == 1) {
                        handler.sendEmptyMessage(MESSAGE_PSW_FINDBACK_PHONE_EXIST);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * Password reset with an SMS code; type "2" marks the reset flow on the same kind of request
     * used for registration.
     */
    public void findBackResetPassword(String number, String code, String psw) {
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/user/forgetpassword";
        String aes_password = AESOperator.getInstance().encrypt(psw);
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", number);
        params.put("randomCode", code);
        params.put("passWord", aes_password);
        params.put("type", "2");
        connect(url, params, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    handler
                            .sendEmptyMessage(MESSAGE_PSW_FINDBACK_RESET_SUCC);
                } else {
                    int code = res.optInt("code");
                    // 2231 and 2233 get specific toasts first. Every failure, known or not, then
                    // sends what 26, so the caller can always leave its waiting state.
                    if (2231 == code) {
                        ToastUtil.showToast(context,
                                R.string.faile, 3000);
                    } else if (2233 == code) {
                        ToastUtil.showToast(context,
                                R.string.code_inviable, 3000);
                    }
                    handler
                            .sendEmptyMessage(MESSAGE_PSW_FINDBACK_RESET_ERROR);
                }
            }

            @Override
            public void onError(Object object) {
                ToastUtil.showToast(context, R.string.network_faile, 3000);
            }
        });
    }


    public void findBackCheckEmail(String email) {
        // The e-mail sits in the path with a trailing slash. Success sends what 27 and any other
        // reply what 28; network errors send nothing.
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/user/revise/email/" + email + "/";
        connect(url, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    handler
                            .sendEmptyMessage(MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC);

                } else {
                    handler
                            .sendEmptyMessage(MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR);
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * 登陆
     */
    public void login(final String phone, String psw) {
        // The password is encrypted before it is placed in the request parameters.
        String aes_password = AESOperator.getInstance().encrypt(psw);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", phone);
        params.put("password", aes_password);
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(context, mRequestQueue);
        loginHttp.setCallBack(new LoginVolleyHttp.LoginCallBack() {

            @Override
            public void loginSuccess(JSONObject response) {
                try {
                    // Order matters: the session is saved first, then push starts, then the caller
                    // is told. If saving throws because "data", "userId" or "token" is missing,
                    // push never starts and no success message is sent.
                    loginSaveData(sp, response);
                    startPushService();
                    handler.sendEmptyMessage(MSSAGE_LOGIN_SUCC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        loginHttp.addJsonObjectRequest(params);
    }

    /*
     * 意见反馈
     */
    public void feedback(String userId, String msg) {
        // Posts the message as a top-level entry (msg_type "1", parent_id "0"), with name and
        // phone taken from the current RentaviaCommonConstants values.
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/feedback/postMessage";
        LogUtil.i(TAG, "feedback " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("msg_content", msg);
        params.put("msg_type", "1");
        params.put("parent_id", "0");
        params.put("user_name", RentaviaCommonConstants.USER_NAME);
        params.put("user_phone", RentaviaCommonConstants.USER_PHONE);
        FeedbackVolleyHttp feedbackVolleyHttp = new FeedbackVolleyHttp(context, mRequestQueue);
        feedbackVolleyHttp.setListener(new FeedbackVolleyHttp.FeedbackVolleyHttpListener() {

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "feedback response" + response.toString());
                // The conversation reloads on this: its reload on return may reach the server first.
                Message message = Message.obtain();
                message.what = FEEDBACK_SENT;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError() {
                // A failed send is only logged; no event or toast tells the user.
                LogUtil.i(TAG, "联网失败");
            }

        });
        feedbackVolleyHttp.addJsonObjectRequest(url, params);
    }


    /**
     * 日步数分享
     *
     */
    public void stepShareDay(String userId,
                             String deviceId, String day) {
        // Type "1" marks a day share. The share id from "data" (0 when absent) reaches the handler
        // as what 13.
        StepShareVolleyHttp http = new StepShareVolleyHttp(context,
                mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/stepshare/day";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("type", "1");
        params.put("day", day);
        params.put("device_id", deviceId);
        http.addJsonObjectRequest(
                url, params);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {
            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_DAY;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 周步数分享
     *
     */
    public void stepShareWeek(String userId,
                              String deviceId, String startDay, String endDay) {
        // Type "2" marks a week share, bounded by startDay and endDay. The returned id arrives as
        // what 14.
        StepShareVolleyHttp http = new StepShareVolleyHttp(context,
                mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL
                + "oms/stepshare/week";
        LogUtil.i(TAG, "url:" + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("type", "2");
        params.put("device_id", deviceId);
        params.put("startDay", startDay);
        params.put("endDay", endDay);
        http.addJsonObjectRequest(
                url, params);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {
            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_WEEK;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 月步数分享
     *
     */
    public void stepShareMonth(String userId,
                               String deviceId, String month) {
        // Type "3" marks a month share for the given month. The returned id arrives as what 15.
        StepShareVolleyHttp http = new StepShareVolleyHttp(context,
                mRequestQueue);
        String url = Constats.RENTAVIA_WEB_HTTP_URL + "oms/stepshare/month";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("type", "3");
        params.put("month", month);
        params.put("device_id", deviceId);
        http.addJsonObjectRequest(
                url, params);
        http.setCallback(new StepShareVolleyHttp.StepShareCallBack() {
            @Override
            public void onSucc(JSONObject response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    LogUtil.i(TAG, "stepShareDay:" + response.toString());
                    int id = response.optInt("data");
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHARE_SUCC_MONTH;
                    message.obj = id;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 老人年设置其他通知开关
     *
     */
    public void getGolderYearNoticSetSwitch(String userId,
                                            String deviceId) {
        // User and device ids form the path. The whole reply is mapped onto Notice_Switch_bean and
        // sent as what 66; a mapping error is printed and nothing is sent.
        String url = Constats.RENTAVIA_HTTP_URL
                + "hm/push/installed/list/" + userId + "/" + deviceId;
        GetGolderYearRemindOtherListVolleyHttp http = new GetGolderYearRemindOtherListVolleyHttp(
                context, mRequestQueue, 0);
        http.setCallback(new GetGolderYearRemindOtherListVolleyHttp.RemindListCallBack() {
            @Override
            public void getremindCallback(JSONObject response) {
                Message message = Message.obtain();
                try {
                    LogUtil.i(TAG, "消息推送开关状态" + response.toString());
                    Notice_Switch_bean notice_Switch_bean = gson.fromJson(response.toString(), Notice_Switch_bean.class);
                    LogUtil.i(TAG, notice_Switch_bean.toString());
                    message.obj = notice_Switch_bean;
                    message.what = NOTIC_SWITCH_GET;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        http.addJsonObjectRequest(
                url, params);


    }

    /**
     * Handler code for the notice-switch reply from getGolderYearNoticSetSwitch.
     */
    public static final int NOTIC_SWITCH_GET = 66;


    /**
     * Throws when "data", "userId" or "token" is missing, which the login callback relies on to
     * skip the rest. The numeric userId is stored as a string and a missing mobilePhone is stored
     * as "".
     */
    private void loginSaveData(SharedPreferences sp, JSONObject response)
            throws Exception {
        JSONObject data = response.getJSONObject("data");
        String userId = data.getInt("userId") + "";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("account_name", mobilePhone);
        edit.putString("userinfo_phone", mobilePhone);
        edit.putString("userid", userId);
        edit.putString("token", token);
        edit.putBoolean("logining", true);
        // Also written under "LAST_ACCOUT", a key clearUserInfo leaves in place.
        edit.putString("LAST_ACCOUT", mobilePhone);
        edit.apply();

    }

    /**
     * The notification icon is set before startService so push notices shown after start use the
     * app logo.
     */
    private void startPushService() {
        ServiceManager serviceManager = new ServiceManager(context);
        serviceManager.setNotificationIcon(R.drawable.applogo);
        serviceManager.startService();
    }

    /**
     * 获取推送通知列表
     *
     */
    public void getNotifyData(String userID, String deviceID, final int tag) {
        // Worked example: the first call for device "A" with tag 0 asks for page 1, and a reply of
        // 50 items moves the counter to 2. A later tag 1 call asks for page 2. Switching to device
        // "B" resets to 1 whatever the tag.
        if (!preNotifyDeviceId.equals(deviceID)) {
            preNotifyDeviceId = deviceID;
            notifyPageNum = 1;
        }
        if (tag == 0) {
            notifyPageNum = 1;
        }

        // E.g. user "u", device "d", page 1 gives hm/push/list/u/d/1/50.
        final String url = Constats.RENTAVIA_HTTP_URL + "hm/push/list/"
                + userID + "/" + deviceID + "/" + notifyPageNum + "/"
                + PAGE_SIZE;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "getNotifyData:onSuccess->" + res.toString());
                PushList pushList = gson.fromJson(res.toString(),
                        PushList.class);
                // An empty or missing list means what 17 on a refresh and what 19 when loading
                // more.
                if (pushList.data == null || pushList.data.size() == 0) {
                    if (tag == 0) {
                        handler
                                .sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
                    } else {
                        handler
                                .sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_MORE_DATA);
                    }
                } else {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        message.what = MESSAGE_NOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_NOTIFY_LIST;
                    }
                    message.obj = pushList.data;
                    handler.sendMessage(message);
                    // The counter moves only after a non-empty page, so an empty or failed page is
                    // requested again at the same number.
                    notifyPageNum++;
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getNotifyData:onError");
                ToastUtil.showToast(context,
                        R.string.error_get_notify_list, 5000);
                // Any network error reports "no data" as what 17, even during a load-more, after a
                // toast.
                handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * 获取设备通知信息
     */
    public void getDeviceNoticeData(String userID, String deviceID, final int tag) {
        // Same paging rules as getNotifyData, with its own counter, the shared last-device id and
        // the device list endpoint.
        if (!preNotifyDeviceId.equals(deviceID)) {
            preNotifyDeviceId = deviceID;
            notifyDevicePageNum = 1;
        }
        if (tag == 0) {
            notifyDevicePageNum = 1;
        }

        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/device/list/" + userID + "/" + deviceID + "/" + notifyDevicePageNum + "/" + PAGE_SIZE;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "设备通知列表" + res.toString());
                Notice_Device_bean pushList = gson.fromJson(res.toString(), Notice_Device_bean.class);
                if (pushList.data == null || pushList.data.size() == 0) {
                    if (tag == 0) {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_MORE_DATA);
                    }
                } else {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        message.what = MESSAGE_NOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_NOTIFY_LIST;
                    }
                    message.obj = pushList.data;
                    handler.sendMessage(message);
                    notifyDevicePageNum++;
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getNotifyData:onError");
                // Unlike getNotifyData, errors here show no toast.
                handler.sendEmptyMessage(MESSAGE_NOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * 获取家庭通知信息
     */
    public void getFamilyNoticeData(String userID, final int tag, int offect) {
        // There is no device id, so only tag 0 resets the page. offect fills the last path segment
        // where the other lists put the page size.
        if (tag == 0) {
            notifyFamilyPageNum = 1;
        }

        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/user/list/" + userID + "/" + notifyFamilyPageNum + "/" + offect;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭通知列表" + res.toString());
                Notice_Family_bean pushList = gson.fromJson(res.toString(), Notice_Family_bean.class);
                // Empty results mean what 67 on a refresh and 69 on load-more; data means what 70
                // or 68, after which the page counter advances.
                if (pushList.data == null || pushList.data.size() == 0) {
                    if (tag == 0) {
                        handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_DATA);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_MORE_DATA);
                    }
                } else {
                    Message message = Message.obtain();
                    if (tag == 0) {
                        message.what = MESSAGE_FAMILYNOTIFY_REFRESH_LIST;
                    } else {
                        message.what = MESSAGE_FAMILYNOTIFY_LIST;
                    }
                    message.obj = pushList.data;
                    handler.sendMessage(message);
                    notifyFamilyPageNum++;
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭通知列表onError" + object);
                handler.sendEmptyMessage(MESSAGE_FAMILYNOTIFY_LIST_NO_DATA);
            }
        });
    }

    /**
     * Installs the handler before registering, so a broadcast that arrives right away already has
     * a target. Pair each call with unregistBroadcast.
     */
    public static void registBroadcast(Handler handler) {
        broadcastHandler = handler;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GET_NEW_NOTIFIER");
        // Targeting Android 14, a receiver of the app's own broadcasts must say it isn't exported.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            RentaviaCommonConstants.context.registerReceiver(mBroadcastReceiver, myIntentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            RentaviaCommonConstants.context.registerReceiver(mBroadcastReceiver,
                    myIntentFilter);
        }

    }

    /**
     * 取消广播监听
     */
    public static void unregistBroadcast() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // this must follow a matching registBroadcast.
        RentaviaCommonConstants.context.unregisterReceiver(mBroadcastReceiver);
        broadcastHandler = null;
    }

    /*
     * 发送贺卡
     */
    public void sendGreetCard(List<File> files, String content, String deviceId, String userId) {
        // Multipart upload: the files go under the part name "greet", with deviceId, userId and
        // content as text fields.
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cards";
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("userId", userId);
        params.put("content", content);
        MultipartRequest multipartReq = new MultipartRequest(httpUrl, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = new JSONObject(response).optInt("code");
                    // 32241 sends what 29 and 32242 sends what 30. Other codes send nothing, while
                    // an unparsable body, like a Volley error, sends what 30.
                    if (code == 32241) {
                        handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_SUCC);
                    } else if (code == 32242) {
                        handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MESSAGE_GREET_CARD_SEND_FAIL);
                }
            }
        }, "greet", files, params, 1);
        // Timeout of 20 000 ms with one retry. Volley adds timeout times multiplier on retry, so
        // the second attempt waits up to 40 000 ms.
        multipartReq.setRetryPolicy(new DefaultRetryPolicy(
                1000 * 20, 1, 1.0f));
        mRequestQueue.add(multipartReq);
    }

    /*
     * 获取家庭聊天数据
     */
    public void getFamilyChatData(String userID) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/group/list/" + userID;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭聊天列表" + res.toString());
                // The whole reply is mapped, and its data list is posted unsorted as what 71.
                // Errors are only logged.
                Family_Caht_List_bean familychatlist = gson.fromJson(res.toString(), Family_Caht_List_bean.class);
                Message message = Message.obtain();
                message.what = MESSAGE_FAMILCHAT_LIST;
                message.obj = familychatlist.data;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭聊天列表Onerror" + object);
            }
        });
    }

    /**
     * Sorts in place so that lhs goes after rhs whenever timeComper(lhs, rhs) is true. The
     * comparator returns only 1 or -1, and a date that fails to compare counts as -1.
     */
    private void handlerData(Family_Caht_List_bean familylist) {
        Collections.sort(familylist.data, new Comparator<Family_Caht_List_bean.Family>() {

            @Override
            public int compare(Family_Caht_List_bean.Family lhs, Family_Caht_List_bean.Family rhs) {
                boolean res = false;
                try {
                    res = RentaviaUtils.timeComper(lhs.lastDate, rhs.lastDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res ? 1 : -1;
            }
        });
    }

    /**
     * 获取家庭聊天未读数据
     */
    public void getFamilyChatUnread(String userID) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/group/unread/" + userID;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "家庭聊天列表未读" + res.toString());
                // The unread data is posted as what 84. A network error only logs.
                FamilyVoiceUnread familychatlist = gson.fromJson(res.toString(), FamilyVoiceUnread.class);
                Message message = Message.obtain();
                message.what = FAMILY_VOICE_UNREAD;
                message.obj = familychatlist.data;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭聊天列表Onerror" + object);
            }
        });
    }

    /*
     * 获取聊天家庭成员
     */
    public void getFamilyChatMemberData(String groupId) {
        // The group id forms the path, and the member data is posted on EventBus as what 72.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/binding/info/" + groupId;
        connect(url, 0, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "聊天家庭成员列表" + res.toString());
                Family_Chat_Member_list memberlist = gson.fromJson(res.toString(), Family_Chat_Member_list.class);
                Message message = Message.obtain();
                message.what = MESSAGE_FAMILCHAT_MEMBER_LIST;
                message.obj = memberlist.data;
                EventBus.getDefault().post(message);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "家庭聊天列表Onerror" + object);
            }
        });
    }


    /**
     * 获取指令设置列表状态
     */
    public void getInstrucList(String deviceID) {

        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction/" + deviceID;
        connect(url, 0, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "UserService.onSuccess>res:\n" + res);
                try {
                    boolean success = res.optBoolean("success");
                    // Builds a map keyed by businessName. A later entry with the same name
                    // replaces an earlier one, and the map is posted only when the reply reports
                    // success.
                    if (success) {
                        JSONArray array = res.getJSONArray("data");
                        InstructMap instuctions = new InstructMap();
                        instuctions.content = new HashMap<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            BabyCareSetState bs = gson.fromJson(jo.toString(), BabyCareSetState.class);
                            instuctions.content.put(bs.businessName, bs);
                        }
                        EventBus.getDefault().post(instuctions);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "UserService.onError");
            }
        });
    }

    /**
     * 校正时间
     */
    public void syncTime(final String deviceId) {
        // android.text.format.Time is used for local wall-clock time. The month field is
        // zero-based, hence the +1, and the year keeps its last two digits, e.g. 2024 becomes
        // "24".
        Time t = new Time();
        t.setToNow();
        String year = String.valueOf(t.year).substring(2);
        String month = StringUtil.converI2Date(t.month + 1);
        String date = StringUtil.converI2Date(t.monthDay);
        String hour = StringUtil.converI2Date(t.hour);
        String minute = StringUtil.converI2Date(t.minute);
        String formattime = year + month + date + hour + minute;

        // Uses the unthrottled overload, so repeated syncs are never refused locally. The result
        // is posted as the Integer 31 or 32.
        instruction(deviceId, "DT," + formattime,
                new IVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        boolean success = res.optBoolean("success");
                        if (success) {
                            EventBus.getDefault().post(MESSAGE_INSTRUCTION_SYNC_TIME_SUCC);
                        } else {
                            EventBus.getDefault().post(MESSAGE_INSTRUCTION_SYNC_TIME_FAIL);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        EventBus.getDefault().post(MESSAGE_INSTRUCTION_SYNC_TIME_FAIL);
                    }
                });

    }

    /**
     * 设置定位模式
     */
    public void setLocationMode(final String deviceId, String mode) {
        // Sends "LBS_MODE,<mode>" through the unthrottled overload. The outcome is posted as the
        // Integer 33 or 34.
        instruction(deviceId, "LBS_MODE," + mode,
                new IVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        boolean success = res.optBoolean("success");
                        if (success) {
                            EventBus.getDefault().post(MESSAGE_INSTRUCTION_LOCATION_MODE_SUCC);
                        } else {
                            EventBus.getDefault().post(MESSAGE_INSTRUCTION_LOCATION_MODE_FAIL);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        EventBus.getDefault().post(MESSAGE_INSTRUCTION_LOCATION_MODE_FAIL);
                    }
                });
    }

    /*
     * 获取我的家庭列表
     */
    public void getMyFamilylist(String userId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/list/" + userId;
        connect(url, 0, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    boolean success = response.optBoolean("success");
                    // Each group's fields are read with optX, so missing ones become "" or 0.
                    // Nothing is posted when success is false or parsing throws, and network
                    // errors are also silent.
                    if (success) {
                        FamilyList familyList = new FamilyList();
                        familyList.content = new ArrayList<>();
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            MyFamilygroupData myfamilygroupdata = new MyFamilygroupData();
                            JSONObject jsonobject = array.getJSONObject(i);
                            String createDate = jsonobject.optString("createDate");
                            myfamilygroupdata.setCreateDate(createDate);
                            int groupId = jsonobject.optInt("groupId");
                            myfamilygroupdata.setGroupId(groupId);
                            String groupName = jsonobject.optString("groupName");
                            myfamilygroupdata.setFamilyName(groupName);
                            int personCount = jsonobject.optInt("number");
                            myfamilygroupdata.setFamilyMemberNum(personCount);
                            // This local userId shadows the field and holds the group's manager
                            // id.
                            int userId = jsonobject.optInt("managerUserId");
                            myfamilygroupdata.setManagerUserId(userId);
                            familyList.content.add(myfamilygroupdata);
                        }
                        EventBus.getDefault().post(familyList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Object object) {
            }
        });
    }

    /**
     * Event type for getMyFamilylist; EventBus subscribers tell it apart by class.
     */
    public static class FamilyList extends BaseDataList<MyFamilygroupData> {

    }

    /***
     * 转移家庭权限
     */
    public void transferFamily(String usrId, String groupId, String transferUserId) {
        // The group, acting user and target user form the path. Success posts what 81, a failed
        // reply posts nothing, and a network error posts Boolean false.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/transfer/powers/" + groupId + "/" + usrId + "/" + transferUserId;
        connect(url, 1, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message message = Message.obtain();
                    message.what = TRANSFER_SUCCESS;
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onError(Object object) {
                EventBus.getDefault().post(false);
            }
        });
    }

    /**
     * 删除家庭成员
     */
    public void deleteContacts(String mangagerUserid, String groupId, String usrId) {
        // Removes usrId from the group on behalf of the manager. Success posts what 82, and a
        // network error posts the same Boolean false that transferFamily uses.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/cwatch/contactList/" + mangagerUserid + "/" + groupId + "/" + usrId;
        connect(url, 3, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message message = Message.obtain();
                    message.what = DELETE_SUCCESS;
                    EventBus.getDefault().post(message);
                }

            }

            @Override
            public void onError(Object object) {
                EventBus.getDefault().post(false);
            }
        });
    }

    /**
     * dismiss family
     */

    public void disolutionFamily(String userId, String groupId) {
        // Group and user id form the path. Success posts what 83; failures and network errors post
        // nothing.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/dissolution/" + groupId + "/" + userId;
        connect(url, 3, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message message = Message.obtain();
                    message.what = DISOLUTION_FAMILY_SUCCESS;
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onError(Object object) {

            }
        });

    }

    public void getFamilyUserNotice(String userID) {
        // The path ends with getTimeZone(). Parsing, filtering and the database write run in a
        // Runnable posted to newThreadHandler.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/user/list/" + userID + "/" + getTimeZone();
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(final JSONObject res) {
                try {
                    // The try covers only posting the Runnable; an exception thrown inside run()
                    // is not caught here.
                    newThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            boolean success = res.optBoolean("success");
                            UserFamilyNoticeList familyList = new UserFamilyNoticeList();
                            if (success) {
                                Type listType = new TypeToken<ArrayList<UserFamilyNotice>>() {
                                }.getType();
                                List<UserFamilyNotice> data = gson.fromJson(res.optString("data"), listType);
                                if (data != null && data.size() > 0) {
                                    List<UserFamilyNotice> userFamilyNotices = filterData(data);
                                    familyList.content = userFamilyNotices;
                                    UserNoticeDao.getInstants(context).addNotices(userFamilyNotices);
                                }
                            }
                            // The list event is posted even on failure or an empty reply, with
                            // content left unassigned.
                            EventBus.getDefault().post(familyList);
                        }
                    });
                } catch (Exception e) {
                    //do nothing;
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * Merges notices that share an invite or contact id. Notices with no ids, or both ids 0, are
     * kept as they are. The rest are keyed "inviteId<n>" and "coutactId<n>".
     */
    private List<UserFamilyNotice> filterData(List<UserFamilyNotice> data) {
        List<UserFamilyNotice> resData = new ArrayList<>();
        Map<String, UserFamilyNotice> familyNoticeMap = new HashMap<>();
        // The list is walked from the end, so for each key the notice nearest the front is written
        // last and kept. With [A(invite 5), B(invite 5)], B is put first and then replaced by A.
        for (int i = data.size() - 1; i >= 0; i--) {
            UserFamilyNotice userFamilyNotice = data.get(i);
            if (userFamilyNotice.ids == null || (userFamilyNotice.ids.inviteId == 0 && userFamilyNotice.ids.coutactId == 0)) {
                resData.add(userFamilyNotice);
                continue;
            }
            if (userFamilyNotice.ids.inviteId != 0) {
                familyNoticeMap.put("inviteId" + userFamilyNotice.ids.inviteId, userFamilyNotice);
            }
            if (userFamilyNotice.ids.coutactId != 0) {
                // A notice with both ids non-zero holds two keys, so it is added to the result
                // once for each key.
                familyNoticeMap.put("coutactId" + userFamilyNotice.ids.coutactId, userFamilyNotice);
            }
        }
        Set<Map.Entry<String, UserFamilyNotice>> entries = familyNoticeMap.entrySet();
        for (Map.Entry entry : entries) {
            // Insertion order does not matter, because the sort below decides the final order.
            resData.add(0, (UserFamilyNotice) entry.getValue());
        }

        Collections.sort(resData, new Comparator<UserFamilyNotice>() {
            @Override
            public int compare(UserFamilyNotice lhs, UserFamilyNotice rhs) {
                // Sorts by descending pushId, e.g. 42 before 17.
                return rhs.pushId - lhs.pushId;
            }
        });
        return resData;
    }

    /**
     * Event type for getFamilyUserNotice; its content is the filtered list.
     */
    public static class UserFamilyNoticeList extends BaseDataList<UserFamilyNotice> {

    }

    /**
     * pushId is not sent to the server; it only keys the local notice update and the result event.
     * The local row changes only on success, while the event is posted on every reply.
     */
    public void examineJoinFamily(String pushId, String coutactId, String userId, String groupId, String examineStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("coutactId", coutactId);
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("examineStatus", examineStatus);
        String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/examine";
        connect(URL, params, 1, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                ExamineJoinFamilyRequest examineJoinFamilyRequest = new ExamineJoinFamilyRequest();
                boolean success = res.optBoolean("success");
                examineJoinFamilyRequest.success = success;
                examineJoinFamilyRequest.pushId = pushId;
                examineJoinFamilyRequest.examineStatus = examineStatus;
                if (success) {
                    UserNoticeDao.getInstants(context).changeNoticeStatus(pushId, examineStatus);
                }
                EventBus.getDefault().post(examineJoinFamilyRequest);
            }

            @Override
            public void onError(Object object) {
                ExamineJoinFamilyRequest examineJoinFamilyRequest = new ExamineJoinFamilyRequest();
                examineJoinFamilyRequest.success = false;
                examineJoinFamilyRequest.pushId = pushId;
                examineJoinFamilyRequest.examineStatus = examineStatus;
                EventBus.getDefault().post(examineJoinFamilyRequest);
            }
        });
    }

    public void examineInviteIdJoinFamily(String pushId, String inviteId, String examineStatus) {
        // Invite id and chosen status form the path, and no body fields are added here.
        String URL = Constats.RENTAVIA_HTTP_URL + "hm/group/invite/" + inviteId + "/" + examineStatus;
        connect(URL, params, 1, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                ExamineJoinFamilyRequest examineJoinFamilyRequest = new ExamineJoinFamilyRequest();
                boolean success = res.optBoolean("success");
                int code = res.optInt("code");
                examineJoinFamilyRequest.success = success;
                examineJoinFamilyRequest.pushId = pushId;
                examineJoinFamilyRequest.examineStatus = examineStatus;
                // Server codes override the status reported in the event: 24411 gives "1", 24412
                // gives "3" and 24413 gives "2". 24410 and any other code keep the requested
                // status.
                switch (code) {
                    case 24410:
                        examineJoinFamilyRequest.examineStatus = examineStatus;
                        break;
                    case 24411:
                        examineJoinFamilyRequest.examineStatus = "1";
                        break;
                    case 24412:
                        examineJoinFamilyRequest.examineStatus = "3";
                        break;
                    case 24413:
                        examineJoinFamilyRequest.examineStatus = "2";
                        break;
                }
                // The stored notice receives the caller's examineStatus on every reply, whatever
                // the success flag or code.
                UserNoticeDao.getInstants(context).changeNoticeStatus(pushId, examineStatus);
                EventBus.getDefault().post(examineJoinFamilyRequest);
            }

            @Override
            public void onError(Object object) {
                ExamineJoinFamilyRequest examineJoinFamilyRequest = new ExamineJoinFamilyRequest();
                examineJoinFamilyRequest.success = false;
                examineJoinFamilyRequest.pushId = pushId;
                // A network error reports failure with status "1".
                examineJoinFamilyRequest.examineStatus = "1";
                EventBus.getDefault().post(examineJoinFamilyRequest);
            }
        });
    }

    /**
     * Result event for both examine methods, keyed by pushId so a subscriber can update the
     * matching row. obj is not set by this class.
     */
    public static class ExamineJoinFamilyRequest {
        public boolean success;
        public Object obj;
        public String pushId;
        public String examineStatus;
    }

    /**
     * Join request by device code; type "7" marks this kind of contact-list request.
     */
    public void applyJoinFamily(String describe, String userId, String groupId, String imei) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/cwatch/contactList/active";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("deviceCode", imei);
        params.put("describe", describe);
        params.put("type", "7");
        connect(url, params, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                // Success posts Boolean true. Codes 23223, 23224 and 23225 each get a specific
                // toast, and other codes and network errors are silent.
                if (success) {
                    EventBus.getDefault().post(success);
                } else {
                    int code = res.optInt("code");
                    if (23223 == code) {
                        ToastUtil.showToast(context,
                                R.string.constacts_10, 3000);
                    } else if (23224 == code) {
                        ToastUtil.showToast(context,
                                R.string.contacts_has_exist, 3000);
                    } else if (23225 == code) {
                        ToastUtil.showToast(context,
                                R.string.contacts_has_apply, 3000);
                    }
                }

            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    public void getAlNoticeSet(String userId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/head/installed/" + userId;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                PushStatusList pushStatusList = new PushStatusList();
                try {
                    Type listType = new TypeToken<ArrayList<PushStatus>>() {
                    }.getType();
                    // A parse failure leaves content unassigned, but the PushStatusList is still
                    // posted for every reply that arrives.
                    pushStatusList.content = gson.fromJson(res.optString("data"), listType);
                } catch (Exception e) {
                    //no action;
                }
                EventBus.getDefault().post(pushStatusList);
                LogUtil.i(TAG, "UserService.onSuccess");
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "UserService.onError");
            }
        });
    }

    /**
     * One switch of the user-level notice settings, sent as a form post. The outcome is only
     * logged.
     */
    public void switchAllNoticeSet(String userId, String push, String status) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/head/installed/";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("push", push);
        params.put("status", status);
        connect(url, params, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "UserService.onSuccess");
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "UserService.onError");
            }
        });
    }

    /**
     * 发送短信邀请
     */
    public void sendInvite(String userId, String mobilePhone) {
        // Sends an SMS invite. Success gives what 73. A failed reply gives a toast and what 88,
        // and a network error gives what 88 alone.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/sms/invite/" + userId + "/" + mobilePhone;
        connect(url, 1, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_FAMILINVITE_MEMBER_SUCC;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(context, "电话号不存在，无法邀请", 3000);
                    handler.sendEmptyMessage(MESSAGE_FAMILINVITE_MEMBER_FAIL);
                }

            }

            @Override
            public void onError(Object object) {
                handler.sendEmptyMessage(MESSAGE_FAMILINVITE_MEMBER_FAIL);
            }
        });
    }

    /*
     * 我的家庭邀请成员接口
     */
    public void getInviteFamilyMemberUserDetail(String groupId, String mobilePhone) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/check/" + groupId + "/" + mobilePhone;
        connect(url, 0, new IVolleyHttpCallBack() {
            public void onSuccess(JSONObject res) {
                // Success maps the whole reply onto InitviteUser and sends it as what 74.
                // Otherwise a toast appears and MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL_READIN is
                // sent.
                boolean success = res.optBoolean("success");
                Message msg = Message.obtain();
                if (success) {
                    InitviteUser user = gson.fromJson(res.toString(), InitviteUser.class);
                    msg.what = MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL;
                    msg.obj = user;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(context, R.string.mobile_user_aread_in_family, 3000);
                    msg.what = MESSAGE_FAMILINVITE_MEMBER_USER_DETAIL_READIN;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    //邀请成员
    public void inviteUers(String userId, String groupId, String inviteUserId, String inviteDesc) {
        // Group and inviter form the path; the invitee and message go as parameters with request
        // type 2. Success gives what 75 and failure only a toast.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/invite/" + groupId + "/" + userId;
        Map<String, String> params = new HashMap<>();
        params.put("inviteUserId", inviteUserId);
        params.put("inviteDesc", inviteDesc);
        connect(url, params, 2, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_FAMILINVITE_MEMBER_USER_SUCC;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(context, "电话号不存在，无法邀请", 3000);
                }

            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * 邀请设备
     */
    public void inviteDeviceUers(String groupId, String userId, String deviceId) {
        // Binds the device to the group. Success gives what 76, a failed reply or a network error
        // gives a toast.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/binding/device/" + groupId + "/" + userId + "/" + deviceId;
        connect(url, 1, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    Message msg = Message.obtain();
                    msg.what = INVITE_MOBILE_USER_SUCC;
                    handler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(context, "无法邀请", 3000);
                }
            }

            @Override
            public void onError(Object object) {
                ToastUtil.showToast(context, "邀请失败", 3000);
            }
        });
    }

    /*
     * 创建家庭
     */
    public void createFamily(List<File> files, String groupName, String deviceId, String userId) {
        // Multipart create: the image files go under "familyHead" and groupName as a text field.
        // Volley errors are ignored.
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/group/create/" + userId + "/" + deviceId;
        Map<String, String> params = new HashMap<>();
        params.put("groupName", groupName);
        MultipartRequest multipartReq = new MultipartRequest(httpUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    int groupId = jsonObject.optInt("data");
                    Message message = Message.obtain();
                    // The handler receives the server's code itself as what and the new group id
                    // from "data" as obj (0 if absent). The caller must therefore compare against
                    // the server's codes, not the constants in this class.
                    message.what = code;
                    message.obj = groupId;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "familyHead", files, params, 2);
        multipartReq.setRetryPolicy(new DefaultRetryPolicy(
                1000 * 20, 1, 1.0f));
        mRequestQueue.add(multipartReq);
    }

    /* 更新家庭
    */
    public void updateFamily(List<File> files, String groupName, String groupId, String userId) {
        // Same multipart shape as createFamily. A successful reply sends what 80, other replies
        // and Volley errors send nothing.
        String httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/group/update/" + groupId + "/" + userId;
        Map<String, String> params = new HashMap<>();
        params.put("groupName", groupName);
        MultipartRequest multipartReq = new MultipartRequest(httpUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optInt("code");
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        Message message = Message.obtain();
                        message.what = EDIT_FAMILY_SUCCESS;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "familyHead", files, params, 1);
        multipartReq.setRetryPolicy(new DefaultRetryPolicy(
                1000 * 20, 1, 1.0f));
        mRequestQueue.add(multipartReq);
    }

    public void getFamilyNoRead(String userId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/push/unread/user/" + userId;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    // Reads data.unreadCount and posts it as what 77. A failed reply or a network
                    // error posts nothing.
                    int unreadCount = res.optJSONObject("data").optInt("unreadCount");
                    Message msg = Message.obtain();
                    msg.what = GET_FAMILY_NOTICE_NOREAD;
                    msg.obj = unreadCount;
                    EventBus.getDefault().post(msg);
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * Takes a complete URL from the caller. The "data" array is read as strings and sent as what
     * 78, guarded against a null handler.
     */
    public void getFamilyRecommendedHead(String url) {
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                boolean success = res.optBoolean("success");
                if (success) {
                    JSONArray array = res.optJSONArray("data");
                    ArrayList<String> strings = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        strings.add(array.optString(i));
                    }
                    Message msg = Message.obtain();
                    msg.what = GET_FAMILY_REMMCONDED_HEAD_SUCC;
                    msg.obj = strings;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Object object) {

            }
        });
    }

    /**
     * Reuses getFamilyRecommendedHead entirely, so this result also arrives as what 78.
     */
    public void getDestopBgImage(String url) {
        getFamilyRecommendedHead(url);
    }

    public void getFamilyMemberDetail(String groupId, String userId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/user/info/" + groupId+"/"+userId;
        connect(url, 0, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                // The whole reply is mapped onto FamilyMemberDetail and posted as what 79, with no
                // success check. Network errors are silent.
                FamilyMemberDetail detail = gson.fromJson(res.toString(), FamilyMemberDetail.class);
                Message msg = Message.obtain();
                msg.obj = detail;
                msg.what = GET_FAMILY_MEMBER_DETAIL;
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onError(Object object) {
            }
        });
    }

    /*
     * 获取我的家庭列表并保存到本地
     */
    public void getFamilylist() {
        // The user id is read from the preferences at call time, not from the field. When logged
        // out it is "", and the URL ends in "list/".
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/list/" + sp.getString("userid", "");
        connect(url, 0, new IVolleyHttpCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                List<MyFamilygroupData> myFamilylist = new ArrayList<>();
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        MyFamilygroupData myfamilygroupdata = new MyFamilygroupData();
                        JSONObject jsonobject = array.getJSONObject(i);
                        String createDate = jsonobject.optString("createDate");
                        myfamilygroupdata.setCreateDate(createDate);
                        int groupId = jsonobject.optInt("groupId");
                        myfamilygroupdata.setGroupId(groupId);
                        String groupName = jsonobject.optString("groupName");
                        myfamilygroupdata.setFamilyName(groupName);
                        int personCount = jsonobject.optInt("number");
                        myfamilygroupdata.setFamilyMemberNum(personCount);
                        int userId = jsonobject.optInt("managerUserId");
                        myfamilygroupdata.setManagerUserId(userId);
                        myFamilylist.add(myfamilygroupdata);
                    }
                    // The groups are stored locally only when the list is non-empty, but what 85
                    // is posted either way. A missing "data" array throws, which is printed and
                    // posts nothing.
                    if (myFamilylist.size() != 0) {
                        GroupDetailDao groupDetailDao = GroupDetailDao.getInstants(context);
                        groupDetailDao.saveGroup(myFamilylist);
                    }
                    Message msg = Message.obtain();
                    msg.obj = myFamilylist;
                    msg.what = FAMILY_list_GETSUCC;
                    EventBus.getDefault().post(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object object) {
            }
        });
    }

    /**
     * Event type from getInstrucList; content maps each businessName to its setting state.
     */
    public static class InstructMap extends BaseDataMap<BabyCareSetState> {

    }

    /**
     * Event type from getAlNoticeSet, holding one PushStatus per notice category the server
     * returns.
     */
    public static class PushStatusList extends BaseDataList<PushStatus> {

    }

    /**
     * One category entry: the server's push name and its integer status, filled by Gson from the
     * "data" array.
     */
    public static class PushStatus {
        public String push;
        public int status;
    }
}
