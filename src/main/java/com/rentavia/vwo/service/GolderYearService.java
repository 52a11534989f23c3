/*
 * Sends device reminder, contact-list, sedentary-time and step-target requests to the Rentavia
 * HTTP backend, and reports the results to a UI Handler. Some contact-list paths fall back to
 * EventBus when there is no Handler. Each public call builds a URL from Constats.RENTAVIA_HTTP_URL
 * and a parameter map, then goes through connect, which queues a CommonVolleyHttp request on the
 * mRequestQueue inherited from BaseService. Reminder and contact results become toasts plus
 * Handler messages whose what is the server's result code. List and value fetches instead send
 * messages tagged with this class's own constants. For reminders and contacts, a present id
 * selects an edit sent with POST, and a missing id selects an add sent with PUT.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rentavia.vwo.R;
import com.rentavia.vwo.http.CommonVolleyHttp;
import com.rentavia.vwo.http.GoldYearSyncContactsVolleyHttp;
import com.rentavia.vwo.http.IContactVolleyHttpCallBack;
import com.rentavia.vwo.http.IRemindVolleyHttpCallBack;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.modle.GolderYearContactList;
import com.rentavia.vwo.modle.MedicineRemind;
import com.rentavia.vwo.modle.OtherRemind;
import com.rentavia.vwo.modle.SleepRemind;
import com.rentavia.vwo.modle.SportsRemind;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GolderYearService extends BaseService {

    /**
     * Receives every result message. It is null when the no-argument constructor is used, and only
     * getContactList and sort check for that.
     */
    private Handler handler;
    /**
     * Handler what codes set by this class. They do not collide with the server result codes
     * (313xx to 316xx) that checkRemindCode and checkContactCode forward as what, so one Handler
     * can tell all of them apart.
     */
    public static final int MESSAGE_CONTACT_LIST = 1;
    public static final int MESSAGE_CONTACT_LIST_NO_DATA = 3;
    public static final int MESSAGE_EMERGENCY_CONTACT_LIST = 2;
    /**
     * Used only as the what of the sedentary-reminder message, not as a time value.
     */
    public static final int SEDENTARY = 120;
    /**
     * Serves two roles: the what of the step-target message and the default target used when the
     * server returns 0.
     */
    public static final int STEPTARGET = 5000;

    /**
     * Method codes passed to CommonVolleyHttp, which decides the HTTP verb. Edits use POST, adds
     * use PUT.
     */
    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;
    private static final String TAG="GolderYearService";


    /**
     * Takes its context from RentaviaCommonConstants and leaves handler null, so only the EventBus
     * fallbacks in getContactList and sort can report results.
     */
    public GolderYearService(){
        super(RentaviaCommonConstants.context);
    }
    /**
     * Needed by every method that sends results through handler without a null check: the reminder
     * and contact result handlers, getSedentary and getSportsTarget.
     */
    public GolderYearService(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    /**添加/修改药品提醒
     * @param medicineRemind*/
    public void addMedicineRemind(MedicineRemind medicineRemind){
        // Every field passed to trim() below must be non-null, or building the map throws before
        // any request is sent.
        String url = Constats.RENTAVIA_HTTP_URL+"hm/device/remind/medicine";
        LogUtil.i(TAG,"medicineRemind:"+medicineRemind);
        Map<String, String> params = new HashMap<>();
        params.put("deviceId",medicineRemind.deviceId.trim());
        params.put("content",medicineRemind.content.trim());
        params.put("dosis",medicineRemind.dosis.trim());
        params.put("repeatStatus",medicineRemind.repeatStatus.trim());
        params.put("medicineDate",medicineRemind.medicineDate.trim());
        params.put("medicineTime",medicineRemind.medicineTime.trim());
        // A non-empty medicineId marks an existing reminder. It is sent untrimmed together with
        // remindStatus, and the request uses POST instead of PUT.
        if (!TextUtils.isEmpty(medicineRemind.medicineId)){//编辑药品提醒
            params.put("medicineId",medicineRemind.medicineId);
            params.put("remindStatus",medicineRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG,"editMedicineRemind.res:"+res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"editMedicineRemind.连接失败");
                }
            });
        }else {
                // With no id, the server treats the request as a new reminder. remindStatus is not
                // sent.
                connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        LogUtil.i(TAG,"addMedicineRemind.res:"+res.toString());
                        int code = res.optInt("code");
                        checkRemindCode(code);
                    }

                    @Override
                    public void onError(Object object) {
                        LogUtil.i(TAG,"addMedicineRemind.连接失败");
                    }
                });
        }
    }

    /**添加/修改睡眠提醒
     * @param sleepRemind*/
    public void addSleepRemind(SleepRemind sleepRemind){
        // Works like addMedicineRemind with alarm fields. alarmType, sleepTime and getUpTime must
        // be non-null because they are trimmed.
        String url = Constats.RENTAVIA_HTTP_URL+"hm/device/remind/alarm";
        LogUtil.i(TAG,"sleepRemind:"+sleepRemind);
        Map<String, String> params = new HashMap<>();
        params.put("deviceId",sleepRemind.deviceId.trim());
        params.put("alarmType",sleepRemind.alarmType.trim());
        params.put("sleepTime",sleepRemind.sleepTime.trim());
        params.put("getUpTime",sleepRemind.getUpTime.trim());

        // alarmId selects the edit branch. The id and remindStatus are added only in that case.
        if (!TextUtils.isEmpty(sleepRemind.alarmId)){//编辑睡眠提醒
            params.put("alarmId",sleepRemind.alarmId);
            params.put("remindStatus",sleepRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG,"editSleepRemind.res:"+res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"editSleepRemind.连接失败");
                }
            });
        }else {//添加睡眠提醒
                connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        LogUtil.i(TAG,"addSleepRemind.res:"+res.toString());
                        int code = res.optInt("code");
                        checkRemindCode(code);
                    }

                    @Override
                    public void onError(Object object) {
                        LogUtil.i(TAG,"addSleepRemind.连接失败");
                    }
                });
        }
    }

    /**添加/修改运动提醒
     * @param sportRemind*/
    public void addSportRemind(SportsRemind sportRemind){
        // Same add/edit pattern for motion reminders. The motionId field decides between POST and
        // PUT.
        String url = Constats.RENTAVIA_HTTP_URL+"hm/device/remind/motion";
        LogUtil.i(TAG,"sportRemind:"+sportRemind);
        Map<String, String> params = new HashMap<>();
        params.put("deviceId",sportRemind.deviceId.trim());
        params.put("content",sportRemind.content.trim());
        params.put("repeatStatus",sportRemind.repeatStatus.trim());
        params.put("motionDate",sportRemind.motionDate.trim());
        params.put("motionTime",sportRemind.motionTime.trim());
        if (!TextUtils.isEmpty(sportRemind.motionId)){//编辑运动提醒
            params.put("motionId",sportRemind.motionId);
            params.put("remindStatus",sportRemind.remindStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG,"editSportRemind.res:"+res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"editSportRemind.连接失败");
                }
            });
        }else {
                connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        LogUtil.i(TAG,"addSportRemind.res:"+res.toString());
                        int code = res.optInt("code");
                        checkRemindCode(code);
                    }

                    @Override
                    public void onError(Object object) {
                        LogUtil.i(TAG,"addSportRemind.连接失败");
                    }
                });
        }
    }

    /**添加/修改其他提醒
     * @param otherRemind*/
    public void addOtherRemind(OtherRemind otherRemind){
        String url = Constats.RENTAVIA_HTTP_URL+"hm/device/remind/other";
        LogUtil.i(TAG,"otherRemind:"+otherRemind);
        Map<String, String> params = new HashMap<>();
        params.put("deviceId",otherRemind.deviceId.trim());
        params.put("content",otherRemind.content.trim());
        params.put("repeatStatus",otherRemind.repeatStatus.trim());
        params.put("otherDate",otherRemind.otherDate.trim());
        params.put("otherTime",otherRemind.otherTime.trim());
        // Same pattern for other reminders, except the edit branch sends syncStatus where the
        // other reminder types send remindStatus.
        if (!TextUtils.isEmpty(otherRemind.otherId)){//编辑其他提醒
            params.put("otherId",otherRemind.otherId);
            params.put("syncStatus",otherRemind.syncStatus);
            connect(url, params, POST, new IRemindVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG,"editOtherRemind.res:"+res.toString());
                    int code = res.optInt("code");
                    checkRemindCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"editOtherRemind.连接失败");
                }
            });
        }else {//添加其他提醒
                connect(url, params, PUT, new IRemindVolleyHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        LogUtil.i(TAG,"addOtherRemind.res:"+res.toString());
                        int code = res.optInt("code");
                        checkRemindCode(code);
                    }

                    @Override
                    public void onError(Object object) {
                        LogUtil.i(TAG,"addOtherRemind.连接失败");
                    }
                });
        }
    }
    /**处理同步提醒的请求结果*/
    protected boolean checkRemindCode(int code) {
        // Only six codes produce a toast and a Handler message. Any other code, including 0 from
        // optInt when "code" is absent, is silently ignored. For example, 31521 shows the
        // add-success toast and sends what=31521.
        Message m = Message.obtain();
        m.what = code;
        switch (code) {
            case 31511:
                ToastUtil.showToast(context,R.string.change_success, 5000);
                handler.sendMessage(m);
                break;
            case 31512:
                ToastUtil.showToast(context,R.string.myset_updateinfo_fale, 5000);
                handler.sendMessage(m);
                break;
            case 31521:
                ToastUtil.showToast(context,R.string.add_succ, 5000);
                handler.sendMessage(m);
                break;
            case 31522:
                ToastUtil.showToast(context,R.string.add_fail, 5000);
                handler.sendMessage(m);
                break;
            case 31523:
                ToastUtil.showToast(context,R.string.remind_name_repeat, 5000);
                handler.sendMessage(m);
                break;
            case 31604:
                ToastUtil.showToast(context,R.string.device_not_online, 5000);
                handler.sendMessage(m);
                break;
        }
        // Returns true whatever the code, so callers cannot use the return value to detect
        // failure.
        return true;
    }

    //===============================通讯录================================//
    /**通讯录同步*/
    public void syncContacts(String deviceID) {
        // The device id goes into the URL path. The body is the params map inherited from
        // BaseService.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/sync/contacts/" + deviceID;
        LogUtil.i(TAG,"url:"+url);
        // Uses its own request class rather than connect. The request is added before the listener
        // is attached, and the result goes through checkContactCode (31401/31402).
        GoldYearSyncContactsVolleyHttp syncContactsVolleyHttp = new GoldYearSyncContactsVolleyHttp(context, mRequestQueue);
        syncContactsVolleyHttp.addJsonObjectRequest(url, params);
        syncContactsVolleyHttp.setListener(new GoldYearSyncContactsVolleyHttp.SyncContactsVolleyHttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG,"syncContacts.response:"+response.toString());
                int code = response.optInt("code");
                checkContactCode(code);
            }

            @Override
            public void onError() {
                LogUtil.i(TAG,"syncContacts: 网络连接失败");
            }
        });
    }

    /**获取联系人信息*/
    public void getContactList(String deviceID) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + deviceID;
        // This overload sends the inherited params map with the GET.
        connect(url, GET, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "getContactList.res:" + res.toString());
                // The raw response is re-parsed by Gson into GolderYearContactList. Only its data
                // list is used.
                GolderYearContactList contactList = gson.fromJson(res.toString(), GolderYearContactList.class);
                Message m = Message.obtain();
                m.what = MESSAGE_CONTACT_LIST;
                // A list with entries must be sorted first. sort itself already sends the
                // emergency-contact message before MESSAGE_CONTACT_LIST is sent here.
                if (contactList.data != null && contactList.data.size() > 0) {
                    List<GolderYearContact> data = sort(contactList.data);
                    m.obj = data;
                    // Unlike the no-data case below, the full sorted list has no EventBus
                    // fallback. Without a Handler it is dropped.
                    if (handler != null)
                        handler.sendMessage(m);

                } else {
                    // Both an empty list and a network error end in MESSAGE_CONTACT_LIST_NO_DATA.
                    // EventBus receives it as a bare Integer.
                    if (handler != null)
                        handler.sendEmptyMessage(MESSAGE_CONTACT_LIST_NO_DATA);
                    else
                        EventBus.getDefault().post(MESSAGE_CONTACT_LIST_NO_DATA);
                }
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "getContactList.联网失败");
                if (handler != null)
                    handler.sendEmptyMessage(MESSAGE_CONTACT_LIST_NO_DATA);
                else
                    EventBus.getDefault().post(MESSAGE_CONTACT_LIST_NO_DATA);
            }
        });
    }

    /**排序联系人：非"2"类型的紧急联系人（按urgent升序）、非"2"类型的普通联系人、"2"类型的紧急联系人（按urgent升序）、"2"类型的普通联系人；紧急联系人列表另行发送*/
    protected List<GolderYearContact> sort(List<GolderYearContact> data) {
        // Splits contacts on two string keys: type "2" versus anything else, and urgent "0"
        // (ordinary) versus any other value (emergency). Emergency contacts go into two lists,
        // their type bucket and jjContact.
        List<GolderYearContact> topContact = new ArrayList<>();
        List<GolderYearContact> commonContact = new ArrayList<>();
        List<GolderYearContact> jjTopContact = new ArrayList<>();
        List<GolderYearContact> jjCommonContact = new ArrayList<>();
        List<GolderYearContact> jjContact = new ArrayList<>();
        for (GolderYearContact contact : data) {
            if ("2".equals(contact.type)) {
                if ("0".equals(contact.urgent)) {
                    commonContact.add(contact);
                }else {
                    jjContact.add(contact);
                    jjCommonContact.add(contact);
                }
            } else {
                if ("0".equals(contact.urgent)) {
                    topContact.add(contact);
                }else {
                    jjTopContact.add(contact);
                    jjContact.add(contact);
                }
            }
        }
        // urgent is parsed as an int, so every emergency contact needs a numeric urgent, or a
        // NumberFormatException is thrown. Collections.sort is stable, so equal urgent values keep
        // their input order.
        Collections.sort(jjTopContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        Collections.sort(jjCommonContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        Collections.sort(jjContact, new Comparator<GolderYearContact>() {
            @Override
            public int compare(GolderYearContact lhs, GolderYearContact rhs) {
                return Integer.parseInt(lhs.urgent) - Integer.parseInt(rhs.urgent);
            }
        });
        // The final order is non-"2" emergencies by urgent, then non-"2" ordinary contacts in
        // input order, then "2" emergencies by urgent, then "2" ordinary contacts. For example,
        // with A(type 1, urgent 0), B(type 1, urgent 2), C(type 2, urgent 1), D(type 2, urgent 0)
        // and E(type 1, urgent 1), the result is E, B, A, C, D.
        jjTopContact.addAll(topContact);
        jjCommonContact.addAll(commonContact);
        jjTopContact.addAll(jjCommonContact);
        // jjContact holds every emergency contact of both types, sorted by urgent. In the example
        // above it is C, E, B, because C precedes E in input order.
        Message m = Message.obtain();
        m.what = MESSAGE_EMERGENCY_CONTACT_LIST;
        m.obj = jjContact;
        // Without a Handler, EventBus posts the Message object itself, not just the list.
        if (handler != null)
            handler.sendMessage(m);
        else
            EventBus.getDefault().post(m);
     return jjTopContact;
    }

    /**添加/编辑通讯录*/
    public void addContact(GolderYearContact contact) {
        LogUtil.i(TAG,"GolderYearContact:"+contact);
        String url = Constats.RENTAVIA_HTTP_URL+"hm/device/contacts";
        Map<String, String> params = new HashMap<>();
        // These values are not trimmed, unlike the reminder fields.
        params.put("name",contact.name);
        params.put("number",contact.number);
        params.put("type",contact.type);
        params.put("urgent",contact.urgent);
        params.put("deviceId",contact.deviceId);

        // An empty contactsId means a new contact sent with PUT. Otherwise contactsId is added and
        // the request is sent with POST as an edit.
        if (TextUtils.isEmpty(contact.contactsId)){//添加
            connect(url, params, PUT, new IContactVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG,"addContact.res:"+res.toString());
                    int code = res.optInt("code");
                    checkContactCode(code);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"addContact.联网失败");
                }
            });
        }else {//编辑
            params.put("contactsId",contact.contactsId);
            connect(url, params, POST, new IContactVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    int code = res.optInt("code");
                    checkContactCode(code);
                    LogUtil.i(TAG,"addContact.res:"+res.toString());
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG,"addContact.联网失败");
                }
            });
        }

    }
    /**处理通讯录请求（添加、修改、删除、同步）的结果*/
    protected void checkContactCode(int code) {

        // The code is forwarded to handler before the switch, so unknown codes are still
        // delivered, only without a toast. handler must be non-null here.
        Message m = Message.obtain();
        m.what = code;
        handler.sendMessage(m);
        switch (code) {
            case 31311:
                ToastUtil.showToast(context,R.string.change_success, 5000);
                break;
            case 31312:
                ToastUtil.showToast(context,R.string.myset_updateinfo_fale, 5000);
                break;
            case 31321:
                ToastUtil.showToast(context,R.string.add_succ, 5000);
                break;
            case 31322:
                ToastUtil.showToast(context,R.string.add_fail, 5000);
                break;
            case 31331:
                ToastUtil.showToast(context,R.string.delete_succ, 5000);
                break;
            case 31332:
                ToastUtil.showToast(context,R.string.delete_fail, 5000);
                break;
            case 31401:
                ToastUtil.showToast(context,R.string.babycare_set_Synchronize_contacts_success, 5000);
                break;
            case 31402:
                ToastUtil.showToast(context,R.string.babycare_set_Synchronize_contacts_fale, 5000);
                break;
            default:
                break;
        }
    }

    /**编辑通讯录*/
    public void modifyContact(String deviceID, GolderYearContact contact) {
        // Edits with POST like addContact's edit branch, but takes deviceId from the argument. The
        // response is only logged, so no toast or Handler message follows.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts";
        Map<String, String> params = new HashMap<>();
        params.put("name", contact.name);
        params.put("number", contact.number);
        params.put("type", contact.type);
        params.put("urgent", contact.urgent);
        params.put("contactsId", contact.contactsId);
        params.put("deviceId", deviceID);
        connect(url, params, POST, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "modifyContact.res:" + res.toString());
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "modifyContact.联网失败");
            }
        });
    }

    /**删除通讯录*/
    public void deleteContact(String deviceID, String contactsId) {
        // Only contactsId identifies the contact, as part of the URL path. The deviceID argument
        // is not sent.
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/contacts/" + contactsId;
        // Sends the inherited params map with DELETE. The result goes through checkContactCode
        // (31331/31332).
        connect(url, params, DELETE, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "deleteContact.res:" + res.toString());
                int code = res.optInt("code");
                checkContactCode(code);
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "deleteContact.联网失败");
            }
        });
    }
    /**获取久坐提醒*/
    public void getSedentary(String deviceId){
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/longseat/" + deviceId;
        connect(url, params, GET, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.i(TAG, "久坐" + res.toString());
                try {
                    // Reads data.instruction as a string, whatever the response code. If data or
                    // instruction is missing, the JSONException is printed and no message is sent.
                    String data =  res.getJSONObject("data").getString("instruction");
                    Message m = Message.obtain();
                    m.obj = data;
                    m.what = SEDENTARY;
                    // Uses handler directly, so this call needs the Handler constructor.
                    GolderYearService.this.handler.sendMessage(m);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                res.optInt("code");
            }

            @Override
            public void onError(Object object) {
                LogUtil.i(TAG, "deleteContact.联网失败");
            }
        });
    }

    /**获取老年版运动目标 */
    public void getSportsTarget(final String deviceID) {
        // An empty or null deviceID sends no request and no message.
        if(!TextUtils.isEmpty(deviceID)) {
            String url = Constats.RENTAVIA_HTTP_URL + "hm/device/steps/aim/" + deviceID;
            connect(url, GET, new IVolleyHttpCallBack() {
                @Override
                public void onSuccess(JSONObject res) {
                    LogUtil.i(TAG, "getSportsTarget.res:" + res.toString());
                    int code = res.optInt("code");
                    // Only code 31100 is treated as success. Any other code is ignored without a
                    // message.
                    if (code == 31100) {
                        try {
                            int data =  res.getJSONObject("data").getInt("instruction");
                            // A target of 0 is replaced by the default. For example, instruction 0
                            // gives 5000, while instruction 8000 is kept as 8000.
                            if(data == 0){
                                data = STEPTARGET;
                            }
                            Message m = Message.obtain();
                            m.obj = data;
                            // The Handler receives the target boxed as an Integer in obj. The
                            // message is sent before the value is stored.
                            m.what = STEPTARGET;
                            handler.sendMessage(m);
                            // Stores the resolved target in SharedPreferences under
                            // "w8_sports_target", so a server value of 0 is stored as 5000.
                            SharedPreferencesUtils.put(context, "w8_sports_target",data);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object object) {
                    LogUtil.i(TAG, "getSportsTarget.联网失败");
                }
            });
        }
    }
    @Override
    public void connect(String url, Map<String, String> params, int method, IVolleyHttpCallBack callBack) {
        LogUtil.i(TAG,"url:"+url);
        // Creates a new CommonVolleyHttp for each request on the shared queue. The callback is
        // attached before the request is added.
        CommonVolleyHttp volleyHttp = new CommonVolleyHttp(context, mRequestQueue,method);
        volleyHttp.setCallBack(callBack);
        volleyHttp.addObjectRequest(url, params);
    }

    @Override
    public void connect(String url, int method, IVolleyHttpCallBack callBack) {
        // Delegates using the params map inherited from BaseService, so requests without their own
        // map still send that shared map.
        connect(url, params, method, callBack);
    }

}
