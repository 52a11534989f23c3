/*
 * Uploads a recorded chat voice on a background thread and, once the upload call returns, posts
 * MESSAGE_VOICE_UPDATE_SUCC to the handler given at construction. The chat mode picks the URL:
 * single chat uses the user id, device id and length, group chat uses the group id, user id and
 * length. The file goes up under the last segment of its path.
 */
package com.rentavia.vwo.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * @Description: TODO(婴儿机聊天语音服务)
 */
public class VoiceService extends BaseVoiceService {

    /**
     * UI更新语音上传成功
     */
    public static final int MESSAGE_VOICE_UPDATE_SUCC = 4;
    protected static final String TAG = "VoiceService";

    private Context context = RentaviaCommonConstants.context;
    private Handler handler;

    public VoiceService(Handler handler) {
        super(RentaviaCommonConstants.context,2);
        this.handler = handler;
    }
    private String [] pathname;
    public void updataVoice(final String path, final String length, final String deviceId,
            final int id,final int chatMode,final String groupId) {

        // Example: "/files/TestRecord/a1.amr" gives "a1.amr"; a path with no slash is used whole.
        pathname = path.split("/");
        final String fileNmae = pathname[pathname.length-1];
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Stays empty when chatMode is neither 1 nor 2, or for group chat with an empty
                // groupId; uploadVoice is still called with it.
                String url = "";
                // 1：单聊，2：群聊
                if (chatMode == 1) {
                    url = Constats.RENTAVIA_HTTP_URL + "hm/user/voice/single/upload/"
                    + RentaviaCommonConstants.USER_ID + "/" + deviceId + "/" + length;
                }else if(chatMode == 2){
                    if (!TextUtils.isEmpty(groupId)) {
                        url = Constats.RENTAVIA_HTTP_URL + "hm/group/voice/upload/"
                                + groupId + "/" + RentaviaCommonConstants.USER_ID + "/" + length;
                    }
                    
                }
                
                uploadVoice(path, url, fileNmae, id);
                handler.sendEmptyMessage(MESSAGE_VOICE_UPDATE_SUCC);
            }
        }).start();
    }
}
