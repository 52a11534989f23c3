/*
 * Shows a voice chat with one device: a paged history fetched from a web service, a five-second
 * poll for newer voices, and sending a recorded clip. onCreate resolves the device and user ids
 * from the intent and shared preferences. initView then wires up the list, pull-to-refresh and the
 * record button, and requests page 1. All three web calls report to onWebServiceReceive, which
 * tells them apart by the code given to WebService: 0 for a history page, 2 for the poll and 1 for
 * a send. mDataArrays and lastVoiceId are shared by these paths, and polling stays idle until a
 * history response has set lastVoiceId.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.modle.Recorder;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.StringUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.MyListView;
import com.rentavia.vwo.view.record.AudioRecordButton;
import com.rentavia.vwo.view.record.AudioRecorder;
import com.rentavia.vwo.view.record.RecorderAdapter;
import com.rentavia.vwo.webService.WebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyChatActivity extends BaseActivity implements WebService.WebServiceListener {
    
    private final static String TAG = "BabyChatActivity";
    
    private ViewTitleBar viewtitle_baby_chat;
    
    private MyListView listv_baby_chat_info;
    
    private AudioRecordButton bt_baby_chat_say;
    
    private SharedPreferences sp;
    
    private RecorderAdapter mAdapter;
    
    private ArrayList<Recorder> mList = new ArrayList<Recorder>();
    
    /**
     * Page of history to request. It starts at 1 and grows by one on each pull-to-refresh, with 30
     * voices asked for per page.
     */
    private int pageIndex = 1;
    
    /**
     * Id after which the poll asks for newer voices. -1 means no history response has arrived yet,
     * and GetVoiceNew does nothing while it holds.
     */
    private int lastVoiceId = -1;
    
    /**
     * Voices shown by the list, oldest at the top. History pages are inserted at the front, while
     * polled and sent voices are appended at the end.
     */
    private ArrayList<Recorder> mDataArrays = new ArrayList<Recorder>();
    
    /**
     * Set when a pull-to-refresh asked for an older page, so the response ends the refresh instead
     * of scrolling to the bottom.
     */
    private boolean downRefresh = false;
    
    public static final String INTENT_DEVICEID = "device_id";
    
    /**
     * Polling thread, started in onResume and interrupted in onPause.
     */
    private Thread getThread = null;
    
    /**
     * Created on the activity's thread, so GetVoiceNew runs on the main looper even though the
     * timer lives on a background thread. An exception is printed and polling goes on.
     */
    private Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try
            {
                super.handleMessage(msg);
                GetVoiceNew();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    private String deviceId = "";
    
    private String userId = "";
    
    private IActivityPauseCallback activityPauseCallback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.d(TAG, "oncreate().excute");
        
        setContentView(R.layout.activity_baby_chat_layout);
        
        mRequestQueue = Volley.newRequestQueue(this);
        
        // The same preferences file supplies the fallback device id, the user id and the
        // per-device voice notice flag.
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
        deviceId = getIntent().getStringExtra(INTENT_DEVICEID);
        
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = sp.getString("last_device_id", "");
        }
        
        userId = sp.getString("userid", "");
        // Opening the chat clears the stored new-voice flag for this device, keyed by the device
        // id followed by ",NOTICE_VOICE".
        if (sp.contains(deviceId
                + "," + "NOTICE_VOICE"))
        {
            sp.edit().remove(deviceId
                    + "," + "NOTICE_VOICE")
                    .commit();
        }
        
        initView();
    }
    
    @Override
    protected void onResume() {
        
        // A fresh thread is made on each resume. It posts a message and then sleeps 5000 ms, so
        // the first poll is immediate and later ones come about every five seconds.
        getThread = new Thread(new Runnable()
        {
            
            @Override
            public void run() {
                try
                {
                    while (true)
                    {
                        mhandler.sendEmptyMessage(0);
                        Thread.sleep(5000);
                    }
                }
                catch (InterruptedException e)
                {
                    // onPause's interrupt wakes the sleep with this exception, which ends the loop
                    // and the thread.
                    e.printStackTrace();
                }
            }
        });
        getThread.start();
        
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        if (getThread != null)
            getThread.interrupt();
        // Lets a listener set through setActivityPauseCallback react before the activity's own
        // pause handling.
        if (activityPauseCallback != null) {
            activityPauseCallback.onPause();
        }
        super.onPause();
    }
    
    private void initView() {
        
        viewtitle_baby_chat = (ViewTitleBar)
                findViewById(R.id.viewtitle_baby_chat);
        viewtitle_baby_chat.setCancleListen(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewtitle_baby_chat.setSureListen(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view) {
            }
        });
        
        listv_baby_chat_info = (MyListView)
                findViewById(R.id.listv_baby_chat_info);
        
        bt_baby_chat_say = (AudioRecordButton)
                findViewById(R.id.bt_baby_chat_say);
        
        // Requests page 1. The call can throw, for instance when the device id is not a number,
        // and a failure only prints the trace.
        try
        {
            GetVoiceList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        mAdapter = new RecorderAdapter(this, mList);
        listv_baby_chat_info.setAdapter(mAdapter);
        
        // The list ends up bound to mDataArrays, the collection the response handler fills, so
        // notifyDataSetChanged there refreshes this view.
        mAdapter = new RecorderAdapter(this, mDataArrays);
        listv_baby_chat_info.setAdapter(mAdapter);
        listv_baby_chat_info.setSelection(listv_baby_chat_info.getCount() - 1);
        
        listv_baby_chat_info.setOnRefreshListener(new MyListView.OnRefreshListener()
        {
            
            @Override
            public void toRefresh() {
                
                // Moves to the next older page before the request, and the response inserts those
                // voices above the ones already shown.
                pageIndex++;
                try
                {
                    GetVoiceList();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                downRefresh = true;
                
            }
        });
        
        bt_baby_chat_say.setAudioRecord(AudioRecorder
                .getInstance());
        // The recorder reports the clip length as a float, which is cast to a whole number here.
        // sendVoice reads the clip from its own fixed path, not from the path passed in.
        bt_baby_chat_say.setOnFinish(new AudioRecordButton.OnFinish()
        {
            @Override
            public void Finish(String filePaht,
                    float recodeTime) {
                sendVoice((int) recodeTime);
            }
        });
        
    }
    
    /**
     * 获取语音列表
     */
    private void GetVoiceList()
            throws Exception {
        // No device id means no request. Integer.valueOf below throws for a non-numeric id, and
        // the exception passes to the caller.
        if (TextUtils.isEmpty(deviceId))
            return;
        
        // Code 0 marks the response as a history page in onWebServiceReceive.
        WebService web = new WebService(BabyChatActivity.this,
                0, null,
                WEBSERVICE_METHOD_GETVOICELIST);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DeviceID", Integer.valueOf(deviceId));
        map.put("PageNo", pageIndex);
        map.put("PageCount", 30);
        web.addWebServiceListener(this);
        web.SyncGet(map);
    }
    
    private void GetVoiceNew()
            throws Exception {
        if (TextUtils.isEmpty(deviceId))
            return;
        
        // Polling needs a starting id, which only a history response sets: its first voice, or 0
        // when the server reports no data.
        if (lastVoiceId == -1)
            return;
        // Code 2 marks the response as a poll result. The server gets the last known VoiceId, and
        // the new voices it returns are appended.
        WebService web = new WebService(BabyChatActivity.this,
                2, false,
                WEBSERVICE_METHOD_GETVOICENEW);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DeviceID", Integer.valueOf(deviceId));
        map.put("VoiceId", lastVoiceId);
        web.addWebServiceListener(this);
        web.SyncGet(map);
    }
    
    /**
     * Clip length kept for the send response, which builds the local entry's Length from it.
     */
    private int mRecordTime;
    
    /**
     * Reads the recorded AMR file, hex-encodes it into one string and posts it under code 1 with
     * the device id, the length and the user id. An IOException, such as a missing file, ends the
     * send with only a printed trace.
     */
    public void sendVoice(int recordTime) {
        String decryptStr = "";
        try
        {
            
            File file = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()
                    +
                    "/TestRecord/" + "SendVoice" + ".amr");
            LogUtil.d(TAG, "SendVoicePath = " + file.getAbsolutePath());
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                // Reads in 1024-byte blocks and appends each block's hex. A 2500-byte file gives
                // blocks of 1024, 1024 and 452 bytes, and a string of 5000 characters.
                byte[] buffer = new byte[1024];
                while (true) {
                    int x = instream.read(buffer);
                    if (x == -1)
                        break;
                    // only the bytes actually read belong to the file
                    byte[] chunk = buffer;
                    if (x < 1024)
                        chunk = Arrays.copyOf(buffer, x);
                    decryptStr += bytesToHexString(chunk);
                }
                instream.close();
            }
            
            mRecordTime = recordTime;
            WebService web = new WebService(BabyChatActivity.this,
                    1, null,
                    WEBSERVICE_METHOD_SENDVOICE);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DeviceID", Integer.valueOf(deviceId));
            map.put("Voice", decryptStr);
            map.put("Length", recordTime);
            map.put("UserId", Integer.valueOf(userId));
            web.addWebServiceListener(this);
            web.SyncGet(map);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Turns bytes into lowercase hex, two characters per byte. It returns null, not an empty
     * string, for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0)
        {
            return null;
        }
        for (int i = 0; i < src.length; i++)
        {
            // Masking makes the byte unsigned: byte -1 becomes 255 and gives "ff" instead of a
            // sign-extended value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, so 10 is written "0a" and every byte takes
            // exactly two characters.
            if (hv.length() < 2)
            {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    
    private static final String WEBSERVICE_METHOD_GETVOICELIST = "GetVoiceList";
    private static final String WEBSERVICE_METHOD_SENDVOICE = "SendVoice";
    private static final String WEBSERVICE_METHOD_GETVOICENEW = "GetVoiceNew";
    
    /** 获取时间 **/
    private String getDate() {
        // Builds the local time as year/month/day hour:minute:second for a voice just sent, with
        // each part passed through StringUtil.converI2Date.
        Calendar c = Calendar
                .getInstance();
        
        String year = String
                .valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January becomes 1 here.
        String month = String
                .valueOf(c.get(Calendar.MONTH)
                        + 1);
        String day = String
                .valueOf(c
                        .get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c
                .get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c
                .get(Calendar.MINUTE));
        String second = String
                .valueOf(c.get(Calendar.SECOND));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "/"
                + StringUtil
                        .converI2Date(month)
                + "/"
                + StringUtil
                        .converI2Date(day)
                + " " +
                StringUtil
                        .converI2Date(hour)
                + ":"
                + StringUtil
                        .converI2Date(mins)
                + ":"
                + StringUtil
                        .converI2Date(second));
        return sbBuffer.toString();
    }
    
    /**
     * Parses the response as JSON and acts by call code, with state 0 meaning success. A JSON
     * error only prints a trace and leaves the list unchanged.
     */
    @Override
    public void onWebServiceReceive(String methodName, int webCode,
            String respString) {
        
        try
        {
            JSONObject jsonObject = new JSONObject(respString);
            LogUtil.d(TAG, "result = " + respString);
            int state = jsonObject.getInt("state");
            
            if (webCode == 0)
            {
                if (state == 0)
                {
                    JSONArray voiceArray = jsonObject
                            .getJSONArray("arr");
                    // Each voice is inserted at index 0, which reverses the page's order. With arr
                    // [id 10, id 9] on an empty list, the list becomes [9, 10].
                    for (int i = 0; i < voiceArray
                            .length(); i++)
                    {
                        JSONObject item = voiceArray
                                .getJSONObject(i);
                        
                        Recorder entity = new Recorder();
                        entity.VoiceId = item
                                .getString("VoiceId");
                        // The first voice taken into an empty list sets lastVoiceId, so in the
                        // example above polling continues after 10.
                        if (mDataArrays.size() == 0)
                        {
                            lastVoiceId = Integer
                                    .parseInt(entity.VoiceId);
                        }
                        entity.Path = item
                                .getString("Path");
                        entity.CreateTime = item
                                .getString("CreateTime");
                        // Length gets a trailing double-quote mark, so a length of 5 shows as 5".
                        entity.Length = item
                                .getString("Length") + "\"";
                        entity.UserId = item
                                .optString("UserId");
                        
                        // Source "1" marks a voice from the device, and its user id is replaced by
                        // the stored device user id. Any other source counts as the user's own
                        // voice.
                        if (item
                                .getString("Source")
                                .equals("1"))
                        {
                            entity.isFromMe = false;
                            entity.UserId = sp.getString("device_userId", "");
                        }
                        else
                            entity.isFromMe = true;
                        if (mDataArrays.size() == 0)
                        {
                            lastVoiceId = Integer
                                    .parseInt(entity.VoiceId);
                        }
                        
                        mDataArrays.add(0, entity);
                    }
                    mAdapter.notifyDataSetChanged();
                    // A page loaded by pull-to-refresh stops the refresh and keeps the list's
                    // position. The first page instead scrolls to the newest voice at the bottom.
                    if (downRefresh)
                    {
                        listv_baby_chat_info
                                .onRefreshFinished();
                        downRefresh = false;
                    }
                    else
                        listv_baby_chat_info.setSelection(listv_baby_chat_info
                                .getCount() - 1);// 滚动到最下面
                }
                else if (state == 2002)
                {
                    // For state 2002 a no-data toast is shown. A lastVoiceId still at -1 becomes
                    // 0, so the poll can start from the beginning.
                    ToastUtil.showToast(BabyChatActivity.this,
                            R.string.there_is_no_data, 3000);
                    if (downRefresh)
                    {
                        listv_baby_chat_info
                                .onRefreshFinished();
                        downRefresh = false;
                    }
                    if (lastVoiceId == -1)
                        lastVoiceId = 0;
                }
            }
            else if (webCode == 2)
            {
                if (state == 0)
                {
                    JSONArray voiceArray = jsonObject
                            .getJSONArray("arr");
                    // Polled voices are appended in the order received, and lastVoiceId follows
                    // each one, ending on the array's last voice.
                    for (int i = 0; i < voiceArray
                            .length(); i++)
                    {
                        JSONObject item = voiceArray
                                .getJSONObject(i);
                        
                        Recorder entity = new Recorder();
                        entity.VoiceId = item
                                .getString("VoiceId");
                        entity.Path = item
                                .getString("Path");
                        entity.CreateTime = item
                                .getString("CreateTime");
                        entity.UserId = item
                                .optString("UserId");
                        
                        if (item
                                .getString("Source")
                                .equals("1"))
                        {
                            entity.isFromMe = false;
                        }
                        else
                            entity.isFromMe = true;
                        entity.Length = item
                                .getString("Length") + "\"";
                        lastVoiceId = Integer.parseInt(entity.VoiceId);
                        // A voice sent from here is already shown from the send response, which
                        // gives the same Path, so the poll does not add it a second time.
                        boolean shown = false;
                        if (entity.isFromMe)
                        {
                            for (Recorder shownEntity : mDataArrays)
                            {
                                if (shownEntity.isFromMe && entity.Path.equals(shownEntity.Path))
                                {
                                    shown = true;
                                    break;
                                }
                            }
                        }
                        if (!shown)
                            mDataArrays.add(entity);
                    }
                    mAdapter.notifyDataSetChanged();
                    listv_baby_chat_info.setSelection(listv_baby_chat_info
                            .getCount() - 1);// 滚动到最下面
                }
            }
            else if (webCode == 1)
            {
                if (state == 0)
                {
                    // A successful send also notifies the HTTP endpoint for this device and user
                    // through watchVoiceNotify.
                    watchVoiceNotify();
                    Recorder entity = new Recorder();
                    // The local entry gets the id after the last shown one, so "41" becomes "42",
                    // or lastVoiceId + 1 when the list is empty. The stored id must be numeric for
                    // Integer.valueOf.
                    if (mDataArrays.size() != 0)
                    {
                        entity.VoiceId = String.valueOf(Integer
                                .valueOf(mDataArrays.get(mDataArrays.size() - 1).VoiceId)
                                + 1);
                    }
                    else
                    {
                        entity.VoiceId = String.valueOf(lastVoiceId + 1);
                    }
                    entity.CreateTime = getDate();
                    // Path comes from the send response, and it is the value the poll's duplicate
                    // check compares against.
                    entity.Path = jsonObject
                            .getString("Path");
                    entity.isFromMe = true;
                    entity.Length = mRecordTime
                            + "\"";
                    entity.UserId = userId;
                    mDataArrays.add(entity);
                    mAdapter.notifyDataSetChanged();
                    listv_baby_chat_info.setSelection(listv_baby_chat_info
                            .getCount() - 1);// 滚动到最下面
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    private RequestQueue mRequestQueue;
    
    /**
     * Requests Constats.RENTAVIA_HTTP_URL plus hm/device/cwatch/voice/<deviceId>/<userId> with no
     * parameters, using the queue made in onCreate. The callbacks only log success or the failure
     * code.
     */
    public void watchVoiceNotify() {
        String requestURL = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/voice/"
                + deviceId + "/" + userId;
        
        Map<String, String> params = new HashMap<String, String>();
        
        InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(BabyChatActivity.this,
                mRequestQueue,
                false);
        
        instructionVolleyHttp.setCallback(new InstructionVolleyHttp.InstructionCallback()
        {
            @Override
            public void responseCallback() {
                
            }
            
            @Override
            public void successCallback() {
                LogUtil.d(TAG, "successCallback");
            }
            
            @Override
            public void faileCallbakc(int code) {
                LogUtil.d(TAG, "faileCallbakc.code = " + code);
            }
        });
        
        instructionVolleyHttp.addJsonObjectRequest(
                0,
                requestURL,
                params);
    }
    
    public void setActivityPauseCallback(IActivityPauseCallback activityPauseCallback) {
        this.activityPauseCallback = activityPauseCallback;
    }
    
    /**
     * Stores the play mode (true = speaker) under the key the chat adapters read.
     */
    public void onChangePlayMode(boolean isOut) {
        SharedPreferencesUtils.put(this, "play_mode_" + deviceId, isOut);
    }
    
    /**
     * Hook run from onPause before the activity's own pause handling.
     */
    public interface IActivityPauseCallback {
        void onPause();
    }
}
