/*
 * Uploads a recorded voice file for one-to-one chat on a background thread and then tells the UI
 * through the handler given at construction. The upload URL joins the user id and device id from
 * RentaviaCommonConstants with the caller's length, and the file is sent under the name user.amr.
 */
package com.rentavia.vwo.service;

import android.os.Handler;

import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * @Description: TODO(长辈机聊天语音服务)
 */
public class GolderYearVoiceService extends BaseVoiceService {

    /**
     * UI更新语音上传成功
     */
    public static final int MESSAGE_VOICE_UPDATE_SUCC = 4;

    protected static final String TAG = "GolderYearVoiceService";

    private Handler handler;

    public GolderYearVoiceService(Handler handler) {
        super(RentaviaCommonConstants.context, 1);
        this.handler = handler;
    }

    public void updataVoice(final String path, String length, String deviceId, final int id) {
        final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/single/upload/"
                + RentaviaCommonConstants.USER_ID + "/" + RentaviaCommonConstants.DEVICE_ID + "/" + length;
        new Thread(new Runnable() {

            @Override
            public void run() {
                uploadVoice(path, url, "user.amr", id);
                // Sent once uploadVoice returns; no result from it is read here.
                handler.sendEmptyMessage(MESSAGE_VOICE_UPDATE_SUCC);
            }
        }).start();
    }

}
