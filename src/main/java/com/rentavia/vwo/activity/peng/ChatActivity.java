/*
 * Shows a voice chat with one device (chatMode 1) or one group (chatMode 2), whose ids and names
 * come from the launching intent. Incoming data takes one path: the service and the send listener
 * post sticky EventBus Messages, and getvoiceDate handles them on the main thread, either
 * replacing the list ChatAdapter shows or asking for the local list again. myHandler is shared by
 * the service, the adapter, the ten-second poll for new voices and the play-mode banner. onResume
 * registers for events and starts polling, and onPause undoes both. For recording, sucRecord
 * builds a pending message that the button's Finish or toLongVoice callback then completes and
 * sends through sendVoice.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.adapter.ChatAdapter;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.BaseVoiceService;
import com.rentavia.vwo.service.VoiceListen;
import com.rentavia.vwo.service.VoiceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.WaveView;
import com.rentavia.vwo.view.record.MyAudioRecordButton;
import com.rentavia.vwo.view.record.MyAudioRecorder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity {

    private ViewTitleBar chat_title;
    /**
     * The adapter holds this same list, so getvoiceDate clears and refills it in place rather than
     * assigning a new list.
     */
    private List<LiaoBaChatInfo.ChatInfo> mArrays = new ArrayList<>();
    private ChatAdapter mAdapter;
    private MyAudioRecordButton record_bt;
    private ListView chat_info_lv;
    /**
     * Pending outgoing message and its one-item list: sucRecord creates both for each recording,
     * and sendVoice fills in the length and saves and uploads them, so sendVoice needs sucRecord
     * to have run for the current clip.
     */
    LiaoBaChatInfo.ChatInfo tempChatInfo;
    List<LiaoBaChatInfo.ChatInfo> templist;
    private VoiceService voiceService;
    private int chatMode;
    private String deviceId, groupId, deviceName, groupName, privatedeviceModle;
    private View play_mode_hint_tv;
    private TextView tvPlayMode;
    private ImageView ivPlayMode;
    private AnimationDrawable animationDrawable;
    private WaveView record_wave;
    private TextView record_time_tv;
    private ProgressBar record_voice_progress;
    private IActivityPauseCallback activityPauseCallback;
    /**
     * Message code that slides the play-mode hint banner back out of view; it is separate from
     * code 4, which drives the poll.
     */
    private static final int CHANGE_PALY_MODE = 10086;
    /**
     * Shared-preferences key holding the chosen play mode for this device or group; it stays empty
     * until onResume sets it from chatMode.
     */
    private String voice_play_mode_sp_key = "";
    /**
     * Runs the poll loop and the banner hide. It is also passed to VoiceService and ChatAdapter,
     * so they can post to it as well.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4://轮询 获取 最新语音
                    // Each code-4 message fetches new voices and schedules the next one 10000 ms
                    // later, so one message keeps the loop alive until onPause removes code 4.
                    voiceService.getNewVoiceList(deviceId, RentaviaCommonConstants.USER_ID, chatMode, groupId);
                    myHandler.sendEmptyMessageDelayed(4, 10000);
                    break;
                case CHANGE_PALY_MODE:
                    // Moves the banner up by its own height over 500 ms, e.g. a 120 px banner goes
                    // from 0 to -120. It is set INVISIBLE at the end, so it stays hidden but keeps
                    // its layout space.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(play_mode_hint_tv, "translationY", new float[]{0, -play_mode_hint_tv.getHeight()}).setDuration(500);
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            play_mode_hint_tv.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Built before initView, because initView registers the service's send listener.
        voiceService = new VoiceService(myHandler);
        Intent intent = getIntent();
        chatMode = intent.getIntExtra("chatMode", 0); //聊天模式
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        privatedeviceModle = intent.getStringExtra("privatedeviceModle");
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");

        // initView depends on chatMode and the names read just above.
        initView();

    }

    /**
     * 获取通知
     *
     * @param message 1/最新语音 3/上传语音后刷新本地数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getvoiceDate(Message message) {
        // Sticky events stay stored until removed, so removing this one stops the same Message
        // from being delivered again on the next register in onResume.
        EventBus.getDefault().removeStickyEvent(message); //这一行必须有
        switch (message.what) {
            case BaseVoiceService.VOICE_LIST_LOCAL://拉取新获取
                final List<LiaoBaChatInfo.ChatInfo> temps = (List<LiaoBaChatInfo.ChatInfo>) message.obj;
                // The list is replaced only when at least one item arrives; an empty result keeps
                // the messages already shown.
                if (temps.size() > 0) {
                    mArrays.clear();
                    mArrays.addAll(temps);
                    mAdapter.notifyDataSetChanged();

                    //直接显示消息最底部
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 100 ms delay lets the ListView lay out the new rows before it
                            // jumps to the last index, e.g. index 7 when there are 8 messages.
                            chat_info_lv.setVisibility(View.VISIBLE);
                            chat_info_lv.requestFocusFromTouch();
                            chat_info_lv.setSelection(mArrays.size() - 1);
                        }
                    }, 100);


                }
                break;
            // Code 3 is posted by the send listener after a message's send state is written. This
            // case asks the service for the local list again.
            case 3://发送状态变化后刷新本地数据
                try {
                    getVoiceList(chatMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }


    private void initView() {
        chat_title = (ViewTitleBar) findViewById(R.id.chat_title);
        // Private mode hides the left icon and disables the right button, and group mode enables
        // the member-list button. In both modes the title falls back to a generic string when the
        // name is empty or the literal text "null".
        if (chatMode == 1) {
            chat_title.setSure_left_ImageVisiable(false);
            chat_title.setSureDisable(true);
            if (TextUtils.isEmpty(deviceName) || "null".equals(deviceName)) {
                chat_title.setTitle(getString(R.string.private_chat));
            } else {
                chat_title.setTitle(deviceName);
            }
        } else if (chatMode == 2) {
            chat_title.setSureDisable(false);
            chat_title.setSureImage(R.drawable.mes_member);
            if (TextUtils.isEmpty(groupName) || "null".equals(groupName)) {
                chat_title.setTitle(getString(R.string.group_chat));
            } else {
                chat_title.setTitle(groupName);
            }
        }
        mAdapter = new ChatAdapter(ChatActivity.this, mArrays, chatMode, myHandler, deviceId, groupId, privatedeviceModle);
        chat_title.setSureListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, FamilyChat_MemberListActivity.class);
                intent.putExtra("groupId", groupId);
                startActivityX(intent);
            }
        });
        chat_info_lv = (ListView) findViewById(R.id.chat_info_lv);
        chat_info_lv.setAdapter(mAdapter);
        /**
         *语音播放示意图 红点设置
         */
        mAdapter.setPlayNextVoice(new ChatAdapter.PlayNextVoice() {
            // Gets the position of the clip that just finished. It resets that row's animation,
            // and if the next message has readstatus 0 it scrolls, hides that row's unread mark
            // and starts its animation. It returns true only in that case; it returns false for
            // rows that are not visible, for the last message and for any other readstatus.
            @Override
            public boolean playNext(int position) {
                boolean b;
                int first = chat_info_lv.getFirstVisiblePosition();
                int last = chat_info_lv.getLastVisiblePosition();
                // Only visible rows have child views, and the child index is the position minus
                // the first visible position, e.g. first 5 and position 7 give child 2.
                if (position <= last && position >= first) {
                    View v;
                    v = chat_info_lv.getChildAt(position - first);
                    if (v == null) {
                        b = false;
                    } else {
                        //先将当前播放完的关闭动画
                        final ImageView lastiv = (ImageView) v.findViewById(R.id.imagev_item_chat_other_voice);
                        animationDrawable = (AnimationDrawable) lastiv.getDrawable();

                        if (animationDrawable != null) {
                            // Going back to frame 0 before stopping leaves the icon in its resting
                            // frame instead of wherever the animation happened to be.
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                        }

                        if (position >= mArrays.size() - 1) {
                            //并且是最后一条消息,直接没有下一条了
                            b = false;
                        } else {
                            //下一条消息
                            int canReadNext = mArrays.get(position + 1).readstatus;
                            if (canReadNext == 0) {
                                // If the next row has no child view, the lookup throws and the
                                // exception is swallowed; b is still set to true after the catch.
                                try {

                                    //滚动到下一个
                                    chat_info_lv.setSelection(position);

                                    //下一条的播放动画
                                    final ImageView nextIv = (ImageView) chat_info_lv.getChildAt(position + 1 - first).findViewById(R.id.imagev_item_chat_other_voice);
                                    //去除
                                    ((TextView) chat_info_lv.getChildAt(position + 1 - first).findViewById(R.id.unread_mark)).setVisibility(View.GONE);

                                    animationDrawable = (AnimationDrawable) nextIv.getDrawable();

                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                } catch (Exception e) {
                                }
                                b = true;
                            } else {//当前不能播放
                                b = false;
                            }

                        }
                    }

                } else {
                    b = false;
                }
                return b;

            }
        });

        chat_title.setBackllListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();
            }
        });
        chat_title.setSure_left_ImageListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent web_intent = new Intent();
                web_intent.setClass(ChatActivity.this, WebViewActivity.class);
                web_intent.putExtra("web_view_title", getString(R.string.family_chat_Introduce));
                web_intent.putExtra("web_view_url", Constats.HOME_CHAT_INTRODUCE);
                startActivity(web_intent);
            }
        });

        play_mode_hint_tv = findViewById(R.id.play_mode_hint_tv);
        tvPlayMode = (TextView) findViewById(R.id.tv_play_mode);
        ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);

        record_bt = (MyAudioRecordButton) findViewById(R.id.record_bt);
        // The button and the record listener registered below both use the same recorder
        // singleton.
        record_bt.setAudioRecord(MyAudioRecorder.getInstance());

        /**
         * 录音按钮监听
         */
        record_bt.setOnFinish(new MyAudioRecordButton.OnFinish() {
            /**
             * **** 录音结束发送语音消息 ****
             *
             * @param filePath
             * @param recodeTime
             */
            @Override
            public void Finish(String filePath, float recodeTime) {
                // The recorded seconds are truncated to an int, e.g. 4.8 is sent as 4. Adapter
                // clicks, which start() disabled, are enabled again here.
                sendVoice((int) recodeTime);
                mAdapter.canClick = true;
                record_wave.stop();

            }

            @Override
            public void start() {
                // Pausing playback, blocking adapter clicks and starting the wave all happen only
                // once a pause callback has been set; without one, starting a recording changes
                // none of these.
                if (activityPauseCallback != null) {
                    activityPauseCallback.onPause();
                    mAdapter.canClick = false;
                    record_wave.start();
                }
            }

            @Override
            public void toLongVoice(String filePath, float recodeTime) {
                // A recording that hits the length limit is still sent, and the counter and
                // progress bar are hidden as well.
                sendVoice((int) recodeTime);
                mAdapter.canClick = true;
                record_wave.stop();
                record_time_tv.setVisibility(View.GONE);
                record_voice_progress.setVisibility(View.GONE);
            }

            @Override
            public void shortVoice() {
                // Too-short, released and cancelled recordings are not sent; they only restore the
                // idle UI.
                mAdapter.canClick = true;
                record_wave.stop();
                record_time_tv.setVisibility(View.GONE);
                record_voice_progress.setVisibility(View.GONE);
            }

            @Override
            public void onTouchOver() {
                mAdapter.canClick = true;
                record_wave.stop();
                record_time_tv.setVisibility(View.GONE);
                record_voice_progress.setVisibility(View.GONE);
            }

            @Override
            public void onCancleSend() {
                mAdapter.canClick = true;
                record_wave.stop();
                record_time_tv.setVisibility(View.GONE);
                record_voice_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFlushUI(final double amplitude, final float voice_length, final int progressbarValue) {
                // myHandler was created on the main thread, so posting through it runs these view
                // updates there.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        record_voice_progress.setProgress(progressbarValue);
                        // Shows the whole seconds recorded out of 15, e.g. 7.6 s shows "…7/15".
                        record_time_tv.setText(getString(R.string.fingers_slip_cancel_send) + (int) voice_length + "/15");
                        if (progressbarValue > 0) {
                            record_time_tv.setVisibility(View.VISIBLE);
                            record_voice_progress.setVisibility(View.VISIBLE);
                        } else {
                            record_time_tv.setVisibility(View.GONE);
                            record_voice_progress.setVisibility(View.GONE);
                        }

                        // Amplitude is mapped to a wave rate in ten bands whose limits roughly
                        // double, e.g. 900 falls below 1600 and gives 0.4. At 20000 or more no
                        // branch matches, and the previous rate stays.
                        if (amplitude < 200) {
                            record_wave.setvoiceRate(0.1);
                        } else if (amplitude < 400) {
                            record_wave.setvoiceRate(0.2);
                        } else if (amplitude < 800) {
                            record_wave.setvoiceRate(0.3);
                        } else if (amplitude < 1600) {
                            record_wave.setvoiceRate(0.4);
                        } else if (amplitude < 3200) {
                            record_wave.setvoiceRate(0.5);
                        } else if (amplitude < 5000) {
                            record_wave.setvoiceRate(0.6);
                        } else if (amplitude < 7000) {
                            record_wave.setvoiceRate(0.7);
                        } else if (amplitude < 10000) {
                            record_wave.setvoiceRate(0.8);
                        } else if (amplitude < 14000) {
                            record_wave.setvoiceRate(0.9);
                        } else if (amplitude < 20000) {
                            record_wave.setvoiceRate(1.0);
                        }
                    }
                });
            }
        });


        // Writes send status 1 while sending, 0 on success and 2 on failure. When the write
        // reports success it posts sticky code 3, which makes getvoiceDate reload the list.
        voiceService.setOnSendVoiceListener(new VoiceListen() {

            // Shared by all three callbacks, and each callback overwrites it before reading it.
            boolean update = false;

            @Override
            public void onSending(int id) {
                super.onSending(id);
                update = voiceService.updatevoiceDao(id, 1, chatMode);

                if (update) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    EventBus.getDefault().postSticky(msg);
                }
            }

            @Override
            public void onSucc(int id) {
                super.onSucc(id);
                update = voiceService.updatevoiceDao(id, 0, chatMode);
                if (update) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    EventBus.getDefault().postSticky(msg);
                }
            }

            @Override
            public void onFail(int id) {
                super.onFail(id);
                update = voiceService.updatevoiceDao(id, 2, chatMode);
                if (update) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    EventBus.getDefault().postSticky(msg);
                }
            }
        });


        MyAudioRecorder.getInstance().setOnRecordListener(new MyAudioRecorder.OnRecordListener() {
            @Override
            public void sucRecord(String filePath) {
                // Builds the pending outgoing message: source 1, status 2, readstatus 1,
                // sendstatus 1, and device or group id only when that id is non-empty.
                // Integer.valueOf throws if an id or the user id is not numeric, and length is set
                // later in sendVoice.
                templist = new ArrayList<LiaoBaChatInfo.ChatInfo>();
                tempChatInfo = new LiaoBaChatInfo.ChatInfo();
                tempChatInfo.userId = Integer.valueOf(RentaviaCommonConstants.USER_ID);
                tempChatInfo.recordId = 0;
                if (!TextUtils.isEmpty(deviceId)) {
                    tempChatInfo.deviceId = Integer.valueOf(deviceId);
                }

                tempChatInfo.deviceUserId = 0;
                tempChatInfo.source = 1;
                if (!TextUtils.isEmpty(groupId)) {
                    tempChatInfo.groupId = Integer.valueOf(groupId);
                }

                tempChatInfo.status = 2;
                // The local id comes from the current time, and sendVoice passes this same id to
                // the upload.
                tempChatInfo.id = Integer.valueOf(AndroidUtil.getNowTime());
                tempChatInfo.createTime = AndroidUtil.getNowDateTime();
                tempChatInfo.updateTime = "";
                tempChatInfo.path = filePath;
                tempChatInfo.readstatus = 1;
                tempChatInfo.sendstatus = 1;

            }
        });

        // These views are looked up last, but the recording callbacks that use them only run after
        // the user touches the button.
        record_wave = (WaveView) findViewById(R.id.record_wave);
        record_time_tv = (TextView) findViewById(R.id.record_time_tv);
        record_voice_progress = (ProgressBar) findViewById(R.id.record_voice_progress);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules the banner to hide 2 s later.
        myHandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
        if (chatMode == 1) {
            // One preference key per chat target, e.g. deviceId "42" gives "play_mode_42".
            voice_play_mode_sp_key = "play_mode_" + deviceId;
        } else if (chatMode == 2) {
            voice_play_mode_sp_key = "play_mode_" + groupId;
        }
        //初始化
        if (SharedPreferencesUtils.contains(this, voice_play_mode_sp_key)) {
            // A stored true means speaker (out) mode and false means earpiece mode. The banner for
            // a stored mode is shown only while the global FIRST_CHAT flag is still true, and that
            // flag is then cleared.
            boolean isOut = (boolean) SharedPreferencesUtils.get(this, voice_play_mode_sp_key, true);
            boolean first_chat = (boolean) SharedPreferencesUtils.get(this, "FIRST_CHAT", true);

            //初次进入聊天界面，提示当前播放模式
            if (first_chat) {
                SharedPreferencesUtils.put(this, "FIRST_CHAT", false);
                onChangePlayMode(isOut);
            }

            voiceService.changePlayMode(isOut);
            if (isOut) {
                chat_title.setCenterRightImage(R.color.transparent);
            } else {
                chat_title.setCenterRightImage(R.drawable.nav_receiver_model);
            }

        } else {
            // With no stored mode, speaker mode is used, and onChangePlayMode also saves it under
            // the key.
            voiceService.changePlayMode(true);
            onChangePlayMode(true);
        }


        // Registered only between onResume and onPause. Sticky Messages posted while paused are
        // delivered as soon as this registers.
        EventBus.getDefault().register(this);
        //本地语音列表
        try {
            getVoiceList(chatMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //轮询新语音list
        myHandler.sendEmptyMessage(4);

        voiceService.getNewVoiceList(deviceId, RentaviaCommonConstants.USER_ID, chatMode, groupId);

        // Removes this device's stored voice-notice entry on every resume.
        if (RentaviaCommonConstants.sp.contains(deviceId + ",NOTICE_VOICE")) {
            RentaviaCommonConstants.sp.edit().remove(deviceId + ",NOTICE_VOICE")
                    .apply();
        }

    }


    /**
     * 发送录音
     *
     * @param voiceLength
     */
    public void sendVoice(int voiceLength) {
        // Completes the pending message with its length, saves the one-item list locally, then
        // uploads the file with the same local id. Send progress comes back through the send
        // listener set in initView.
        tempChatInfo.length = voiceLength;
        templist.add(tempChatInfo);
        //保存本地
        voiceService.saveVoiceList(templist, chatMode);

        voiceService.updataVoice(tempChatInfo.path, voiceLength + "", deviceId, tempChatInfo.id, chatMode, groupId);
    }


    /**
     * 请求语音列表方法
     *
     * @param chatMode
     */
    private void getVoiceList(int chatMode) {
        // The parameter hides the field of the same name; both callers pass the field itself.
        voiceService.getBabyChatVoiceList(deviceId, groupId, RentaviaCommonConstants.USER_ID, chatMode);
    }

    /**
     * 切换播放模式
     * @param isOut
     */
    public void onChangePlayMode(boolean isOut) {
        // Only saves the mode and updates the banner and title icon; callers such as onResume
        // switch the service's mode themselves. Removing and re-sending the hide message keeps the
        // banner up for 2 s after the latest change, and the banner slides down from -height to 0
        // over 500 ms.
        SharedPreferencesUtils.put(this, voice_play_mode_sp_key, isOut);
        myHandler.removeMessages(CHANGE_PALY_MODE);
        myHandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
        String info;
        if (isOut) {
            info = getString(R.string.voice_out_mode_info);
            ivPlayMode.setImageResource(R.drawable.speaker_model);
            chat_title.setCenterRightImage(R.color.transparent);
        } else {
            info = getString(R.string.voice_call_in_mode_info);
            ivPlayMode.setImageResource(R.drawable.call_in);
            chat_title.setCenterRightImage(R.drawable.nav_receiver_model);
        }
        tvPlayMode.setText(info);
        play_mode_hint_tv.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(play_mode_hint_tv, "translationY", new float[]{-play_mode_hint_tv.getHeight(), 0}).setDuration(500).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops events and the poll, and resets the service to speaker mode without changing the
        // stored preference.
        EventBus.getDefault().unregister(this);
        myHandler.removeMessages(4);
        voiceService.changePlayMode(true);
        if (activityPauseCallback != null) {
            activityPauseCallback.onPause();
        }
    }

    /**
     * The callback runs on pause and when a recording starts; until one is set, starting a
     * recording leaves the UI unchanged.
     */
    public void setActivityPauseCallback(IActivityPauseCallback activityPauseCallback) {
        this.activityPauseCallback = activityPauseCallback;
    }

    @Override
    public void finish() {
        super.finish();
        finishWithX();
    }

    public interface IActivityPauseCallback {
        void onPause();
    }
}
