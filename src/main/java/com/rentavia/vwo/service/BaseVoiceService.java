package com.rentavia.vwo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.ChatInfoListWithCode;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.sqlite.dao.VoiceDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.record.MyAudioRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Voice chat service: local voice storage (chatMode 1 = private chat in VoiceDao/private_voice,
 * 2 = family group chat in GroupVoiceDao/group_voice), upload, polling for new voices, and play
 * mode / playback of the latest recording.
 * <p>
 * Server contract (B = Constats.RENTAVIA_HTTP_URL). Every request carries the headers of
 * ImageService's upload: "version", "language" (zh_EN / zh_TC / zh_CN) and "authorization" (the
 * stored token, when there is one).
 * <ul>
 * <li>Upload: POST B hm/user/voice/single/upload/{userId}/{deviceId}/{length} (private) or
 * B hm/group/voice/upload/{groupId}/{userId}/{length} (group), built by the subclasses.
 * Content-Type "multipart/form-data;boundary=*****", one part name="file1"
 * filename="{fileName}" with the raw .amr bytes. Success = HTTP 200 with a JSON body whose
 * "success" is true; anything else is a failure.</li>
 * <li>New voices: GET B hm/user/voice/single/new/{userId}/{deviceId} (chatMode 1) or
 * GET B hm/group/voice/new/{groupId}/{userId} (chatMode 2). Returns the voices this user has not
 * fetched yet, oldest first, and marks them fetched; the user's own uploads are never returned.
 * Body (ChatInfoListWithCode): {"success":true,"code":0,"data":{"surplusCount":n,
 * "singleVoices":[...],"voiceList":[...]}}. Private voices go in singleVoices, group voices in
 * voiceList. surplusCount = voices still waiting after this batch; the client fetches again at
 * once while it is &gt; 0. Each voice (LiaoBaChatInfo.ChatInfo): id (int, unique), recordId,
 * deviceId, deviceUserId, userId, groupId, source (1 = sent by an app user, 2 = sent by the
 * watch), length (s), status, createTime and updateTime ("yyyy-MM-dd HH:mm:ss"), path (absolute
 * URL of the .amr; its last "/" segment is the local file name), deviceModle (group only),
 * readstatus 0, sendstatus 0. Private voices must carry userId = the requesting user and deviceId
 * = the watch (the local list is keyed by both); group voices must carry groupId.</li>
 * <li>Voice file: GET {path} returns the .amr bytes with HTTP 200.</li>
 * </ul>
 * EventBus: getBabyChatVoiceList posts sticky Message{what=1, obj=whole local list};
 * getNewVoiceList posts sticky Message{what=3, obj=the new voices} after storing them, and
 * Integer 5 when a round ends (also after an error).
 */
public class BaseVoiceService extends BaseService {

    public static final int CHAT_MODE_PRIVATE = 1;
    public static final int CHAT_MODE_GROUP = 2;
    /** Message.what of the local list. */
    public static final int VOICE_LIST_LOCAL = 1;
    /** Message.what of newly fetched voices. */
    public static final int VOICE_LIST_NEW = 3;
    /** Integer event posted when one round of getNewVoiceList ends. */
    public static final int VOICE_ROUND_OVER = 5;

    /**
     * Upload progress of one message, identified by its local id.
     */
    public interface OnSendVoiceListener {
        void onSucc(int msgId);

        void onFail(int msgId);

        void onSending(int msgId);
    }

    /** The recording of view.record.AudioRecorder: filesDir/TestRecord/SendVoice.amr. */
    protected File recordFile;
    /** Chat mode this service mainly serves (1 private, 2 group). */
    protected int mode;
    private OnSendVoiceListener onSendVoiceListener;
    private MediaPlayer mediaPlayer;
    private boolean isOut = true;

    public BaseVoiceService(Context context) {
        this(context, CHAT_MODE_PRIVATE);
    }

    public BaseVoiceService(Context context, int mode) {
        super(context);
        this.mode = mode;
        File dir = new File(MyApplication.getContext().getFilesDir(), "TestRecord");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordFile = new File(dir, "SendVoice.amr");
    }

    public void setOnSendVoiceListener(OnSendVoiceListener onSendVoiceListener) {
        this.onSendVoiceListener = onSendVoiceListener;
    }

    /**
     * Uploads one .amr file as multipart/form-data; blocking, so call it off the main thread.
     * A null path means the latest recording.
     */
    public void uploadVoice(String path, String url, String fileName, int id) {
        if (onSendVoiceListener != null) {
            onSendVoiceListener.onSending(id);
        }
        File file = path == null ? latestRecording() : new File(path);
        boolean succ = false;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(30 * 1000);
            setHeaders(con);
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            String boundary = "*****";
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            String end = "\r\n";
            String twoHyphens = "--";
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + fileName + "\"" + end);
            ds.writeBytes("Content-Type: audio/amr" + end);
            ds.writeBytes(end);
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    ds.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.flush();
            ds.close();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String body = readAll(con.getInputStream());
                LogUtil.i(TAG, "uploadVoice " + url + " -> " + body);
                succ = new JSONObject(body).optBoolean("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        if (onSendVoiceListener != null) {
            if (succ) {
                onSendVoiceListener.onSucc(id);
            } else {
                onSendVoiceListener.onFail(id);
            }
        }
    }

    /**
     * Sets the send state of a stored voice: 1 sending, 0 sent, 2 failed.
     */
    public boolean updatevoiceDao(int id, int sendstatus, int chatMode) {
        if (chatMode == CHAT_MODE_GROUP) {
            return GroupVoiceDao.getInstants(context).updatevoice(id, sendstatus);
        }
        return VoiceDao.getInstants(context).updatevoice(id, sendstatus);
    }

    /** Sets the read state of a stored voice (1 = read). */
    public boolean changeRead(int id, int readstatus, int chatMode) {
        if (chatMode == CHAT_MODE_GROUP) {
            return GroupVoiceDao.getInstants(context).changeRead(id, readstatus);
        }
        return VoiceDao.getInstants(context).changeRead(id, readstatus);
    }

    public boolean deleteVoice(int id, int chatMode) {
        if (chatMode == CHAT_MODE_GROUP) {
            return GroupVoiceDao.getInstants(context).deleteVoice(id);
        }
        return VoiceDao.getInstants(context).deleteVoice(id);
    }

    /** Stores the voice again under a new id for a resend (see the DAOs' modifyTable). */
    public boolean modifyTable(LiaoBaChatInfo.ChatInfo chatInfo, int chatMode) {
        if (chatMode == CHAT_MODE_GROUP) {
            return GroupVoiceDao.getInstants(context).modifyTable(chatInfo);
        }
        return VoiceDao.getInstants(context).modifyTable(chatInfo);
    }

    /** Inserts the voices in one transaction. */
    public void saveVoiceList(List<LiaoBaChatInfo.ChatInfo> list, int chatMode) {
        if (chatMode == CHAT_MODE_GROUP) {
            GroupVoiceDao dao = GroupVoiceDao.getInstants(context);
            SQLiteDatabase db = dao.beginTransaction();
            for (LiaoBaChatInfo.ChatInfo info : list) {
                dao.addVoice(db, info);
            }
            dao.commitTransaction(db);
        } else {
            VoiceDao dao = VoiceDao.getInstants(context);
            SQLiteDatabase db = dao.beginTransaction();
            for (LiaoBaChatInfo.ChatInfo info : list) {
                dao.addVoice(db, info);
            }
            dao.commitTransaction(db);
        }
    }

    /**
     * Loads the stored voices of a private chat (deviceId + userId) or a group chat (groupId)
     * and posts them as a sticky Message{what=1, obj=list}.
     */
    public void getBabyChatVoiceList(String deviceId, String groupId, String userId, int chatMode) {
        List<LiaoBaChatInfo.ChatInfo> list;
        if (chatMode == CHAT_MODE_GROUP) {
            list = GroupVoiceDao.getInstants(context).findAllNotic(groupId);
        } else {
            list = VoiceDao.getInstants(context).findAllNotic(deviceId, userId);
        }
        Message msg = Message.obtain();
        msg.what = VOICE_LIST_LOCAL;
        msg.obj = list;
        EventBus.getDefault().postSticky(msg);
    }

    /**
     * Fetches the voices not yet received (see the class comment), downloads their files, stores
     * them and posts a sticky Message{what=3, obj=new voices}; fetches again while the server
     * reports more, then posts Integer 5.
     */
    public void getNewVoiceList(final String deviceId, final String userId, final int chatMode, final String groupId) {
        String url;
        if (chatMode == CHAT_MODE_GROUP) {
            url = Constats.RENTAVIA_HTTP_URL + "hm/group/voice/new/" + groupId + "/" + userId;
        } else {
            url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/single/new/" + userId + "/" + deviceId;
        }
        connect(url, params, Request.Method.GET, new IVolleyHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.i(TAG, "getNewVoiceList " + response);
                final ChatInfoListWithCode result = gson.fromJson(response.toString(), ChatInfoListWithCode.class);
                if (!result.success || result.data == null) {
                    EventBus.getDefault().post(VOICE_ROUND_OVER);
                    return;
                }
                final List<LiaoBaChatInfo.ChatInfo> voices = chatMode == CHAT_MODE_GROUP
                        ? result.data.voiceList : result.data.singleVoices;
                if (voices == null || voices.isEmpty()) {
                    EventBus.getDefault().post(VOICE_ROUND_OVER);
                    return;
                }
                // Downloads and database writes run on the shared service thread, one batch at a
                // time.
                newThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (LiaoBaChatInfo.ChatInfo info : voices) {
                            if (!TextUtils.isEmpty(info.path)) {
                                String[] parts = info.path.split("/");
                                DownloadVoice.downloadmp(context, info.path, "TestRecord/", parts[parts.length - 1]);
                            }
                        }
                        saveVoiceList(voices, chatMode);
                        Message msg = Message.obtain();
                        msg.what = VOICE_LIST_NEW;
                        msg.obj = voices;
                        EventBus.getDefault().postSticky(msg);
                        if (result.data.surplusCount > 0) {
                            getNewVoiceList(deviceId, userId, chatMode, groupId);
                        } else {
                            EventBus.getDefault().post(VOICE_ROUND_OVER);
                        }
                    }
                });
            }

            @Override
            public void onError(Object error) {
                LogUtil.i(TAG, "getNewVoiceList error " + error);
                EventBus.getDefault().post(VOICE_ROUND_OVER);
            }
        });
    }

    /**
     * Routes playback to the loudspeaker (true) or the earpiece (false).
     */
    public void changePlayMode(boolean isOut) {
        this.isOut = isOut;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (isOut) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Plays recordFile from the start, stopping any earlier playback.
     */
    public void playRecordVoice(MediaPlayer.OnCompletionListener listener) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(isOut ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(recordFile.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayRecordVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * The newer of recordFile and the chat recorder's (MyAudioRecorder) last file.
     */
    private File latestRecording() {
        String chatPath = MyAudioRecorder.getInstance().getFilePath();
        if (chatPath != null) {
            File chatFile = new File(chatPath);
            if (chatFile.lastModified() > recordFile.lastModified()) {
                return chatFile;
            }
        }
        return recordFile;
    }

    /** The version, language and token headers ImageService sends. */
    private void setHeaders(HttpURLConnection con) {
        Context app = MyApplication.getContext();
        con.setRequestProperty("version", AndroidUtil.getVersion(app));
        String country = AndroidUtil.getCountry(app);
        String language = AndroidUtil.getLanguage(app);
        if (language.equals("en")) {
            con.setRequestProperty("language", "zh_EN");
        } else if (language.equals("zh")) {
            if (country.equals("HK") || country.equals("TW")) {
                con.setRequestProperty("language", "zh_TC");
            } else {
                con.setRequestProperty("language", "zh_CN");
            }
        }
        SharedPreferences sp = app.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            con.setRequestProperty("authorization", token);
        }
    }

    private static String readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
