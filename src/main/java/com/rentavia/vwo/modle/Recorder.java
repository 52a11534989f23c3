/*
 * Voice recording entry whose ids, path, length and time are strings; isFromMe starts true.
 */
package com.rentavia.vwo.modle;

/**
 *
 * 录音
 */
public class Recorder {
    public String VoiceId;
    public String Source;
    public String DeviceId;
    public String Path;
    public String Length;
    public String CreateTime;
    public String UserId;
    public String name;
    public boolean isFromMe = true; //默认点击的是自己
}
