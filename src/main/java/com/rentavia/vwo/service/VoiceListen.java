/*
 * Implements BaseVoiceService.OnSendVoiceListener with callbacks that do nothing, so success,
 * failure and progress for a message id are ignored.
 */
package com.rentavia.vwo.service;

/**
 * @Description: TODO(上传语音监听)
 */
public class VoiceListen implements BaseVoiceService.OnSendVoiceListener {

    @Override
    public void onSucc(int msgId) {
    }

    @Override
    public void onFail(int msgId) {
    }

    @Override
    public void onSending(int msgId) {
    }

}
