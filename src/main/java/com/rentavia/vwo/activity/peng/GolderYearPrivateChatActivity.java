/*
 * Shows a private voice chat with one device: the stored chat list is requested when the screen is
 * built, new voices are fetched on every resume, and another fetch is polled 10 s after each round
 * the service reports over. GolderYearVoiceService is given this activity's Handler, and its
 * results come back as EventBus events: Message events carry voice lists and Integer events carry
 * status codes. The EventBus registration, pending Handler messages and pending service requests
 * are set up in onResume and torn down in onPause. The speaker-or-receiver play mode is stored per
 * device in shared preferences and announced by a banner that slides in and slides out 2 s later.
 * Recording through MyAudioRecordButton sends the voice length to the service, and clicks on list
 * items are blocked while recording.
 */
package com.rentavia.vwo.activity.peng;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.lang.NoticeActivity;
import com.rentavia.vwo.adapter.BabyChatInfoAdapter;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.BaseVoiceService;
import com.rentavia.vwo.service.GolderYearVoiceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.dialog.TitleAndMessageSureAndCancelDialog;
import com.rentavia.vwo.view.record.MyAudioRecordButton;
import com.rentavia.vwo.view.record.MyAudioRecorder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GolderYearPrivateChatActivity extends BaseActivity  implements
		View.OnClickListener {

	private ViewTitleBar vtbBabyChat;
	private ListView listv_baby_chat_info;
	private MyAudioRecordButton bt_baby_chat_say;
	private BabyChatInfoAdapter mAdapter;
    private TitleAndMessageSureAndCancelDialog askDialog;
	private List<LiaoBaChatInfo.ChatInfo> mDataArrays = new ArrayList<LiaoBaChatInfo.ChatInfo>();
	private static final String TAG = "BabyChatActivity";
	private GolderYearVoiceService voiceService;
	private static final int GET_NEW_VOICE = 2;
    private int lastVoiceId = 0;
	public static final String INTENT_DEVICEID = "device_id";
	// 切换聊天模式的两布陆
    private LinearLayout change_chat_mode;
    private ImageView change_chat_icon;
    private TextView change_change_content;
    private BabyChatActivity.IActivityPauseCallback activityPauseCallback;

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped while AndroidUtil.isForeground reports this activity is not
            // in front. This covers both the poll and the banner hide.
            if (!AndroidUtil.isForeground(MyApplication.getContext(), GolderYearPrivateChatActivity.class.getName())){
                return;
            }
            switch (msg.what) {
            // One poll for new voices. It is scheduled by getNewVoiceDelayed, 10 s after the
            // service reports code VOICE_ROUND_OVER.
            case 4:
                voiceService.getNewVoiceList(deviceId,RentaviaCommonConstants.USER_ID, 1,null);
                break;
            // Slides the play-mode banner up by its own height over 300 ms and then makes it
            // invisible. onResume and onChangePlayMode post this message 2 s ahead.
            case CHANGE_PALY_MODE:
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(view, "translationY", new float[] { 0, -view.getHeight() }).setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                animator.start();
                break;
            }
        }
    };
    private SharedPreferences sp;
    private View view;
    private TextView tvPlayMode;
	private ImageView ivPlayMode;
    /**
     * The switch in mhandler can use this constant before its declaration because it is a
     * compile-time constant.
     */
    private static final int CHANGE_PALY_MODE = 10086;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "oncreate().excute");
		setContentView(R.layout.activity_private_chat_layout);

		 // The same preferences file holds the last device id, the per-device device names and the
		 // per-device "NOTICE_VOICE" flag.
		 sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);

		deviceId = getIntent().getStringExtra(NoticeActivity.INTENT_DEVICEID);
		// With no id in the intent, the last device id in preferences is used, and "" if none was
		// saved.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = sp.getString("last_device_id", "");
		}
		clearBabyChatNotifycation();
		// The service must exist before initView, because initView calls getVoiceList, which uses
		// voiceService.
		voiceService = new GolderYearVoiceService(mhandler);
		initView();
	}

    // EventBus接收消息回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetVoiceListCallback(Message message) {
        // The subscription is sticky, so an event posted sticky before registration in onResume is
        // still delivered then. Removing it here stops it from being delivered again on the next
        // resume.
        EventBus.getDefault().removeStickyEvent(message);
        switch (message.what) {
            case BaseVoiceService.VOICE_LIST_LOCAL:
                final List<LiaoBaChatInfo.ChatInfo> temps = (List<LiaoBaChatInfo.ChatInfo>) message.obj;
                // VOICE_LIST_LOCAL items are inserted at index 0, so they sit above any voices
                // already appended. After 100 ms the list is shown and scrolled to its last data
                // row, once the ListView has had time to take the new data.
                if (temps.size() > 0) {
                    mDataArrays.addAll(0, temps);
                    mAdapter.notifyDataSetChanged();
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listv_baby_chat_info.setVisibility(View.VISIBLE);
                            listv_baby_chat_info.requestFocusFromTouch();
                            listv_baby_chat_info.setSelection(mDataArrays.size()-1);
                        }
                    }, 100);

                }
                break;
            case BaseVoiceService.VOICE_LIST_NEW:
                // New voices arriving clear this device's "NOTICE_VOICE" flag.
                if (sp.contains(deviceId+",NOTICE_VOICE")){
                    sp.edit().remove(deviceId+",NOTICE_VOICE").apply();
                }
                List<LiaoBaChatInfo.ChatInfo> tempList = (List<LiaoBaChatInfo.ChatInfo>) message.obj;
                if (tempList.size() > 0) {
                    mDataArrays.addAll( tempList );
                    mAdapter.notifyDataSetChanged();
                    
                    listv_baby_chat_info.setVisibility(View.VISIBLE);
                    // The list auto-scrolls only if the previous last row was visible. Example: 10
                    // items and 3 new gives size 13, and the test is lastVisible >= 13 - 3 - 1 =
                    // 9, the old last index. A user reading older rows is not moved.
                    if (listv_baby_chat_info.getLastVisiblePosition() >= (mDataArrays.size() - tempList.size() - 1)) {
                        // 当前可见区域的末尾（即最后一行）大于等于ListView 数据集的长度
                        // （listview.getCount()-1
                        // 为ListView数据集最后一行行标）
                        // 在发送消息过来，未读消息数目增加时，滑动listview到新的位置
                        listv_baby_chat_info.smoothScrollToPosition(mDataArrays.size()+1); // 自动滚动至最后一行
                    }
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVoiceOver(Integer code) {
        // Code VOICE_ROUND_OVER ends one round of fetching and schedules the next poll.
        switch (code) {
            case BaseVoiceService.VOICE_ROUND_OVER:
                getNewVoiceDelayed();
                break;
        }
    }

	private void getNewVoiceDelayed() {
	    // Removing first keeps at most one poll pending, however many round-over codes arrive.
	    mhandler.removeMessages(4);
		mhandler.sendEmptyMessageDelayed(4, 10000);
	}

    private void clearBabyChatNotifycation() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // The notification id is the numeric device id plus 20001; for example, "35" gives
            // 20036. An empty or non-numeric id throws NumberFormatException, which is caught, so
            // no notification is cancelled.
            int notifyID = Integer.valueOf(deviceId) + Integer.valueOf("20001");
            notificationManager.cancel(notifyID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        // The banner-hide is scheduled on every resume, even when the banner was not shown.
        mhandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);

        // 处理播放类型
        if (SharedPreferencesUtils.contains(this,"play_mode_"+deviceId)) {
            boolean isOut = (boolean) SharedPreferencesUtils.get(this, "play_mode_" + deviceId, true);
            voiceService.changePlayMode(isOut);
            if (isOut) {
                vtbBabyChat.setCenterRightImage(R.color.transparent);
            } else {
                vtbBabyChat.setCenterRightImage(R.drawable.nav_receiver_model);
            }
        } else {
            voiceService.changePlayMode(true);
            onChangePlayMode(true);
        }

        // 从网络获取聊天信息
        voiceService.getNewVoiceList(deviceId, RentaviaCommonConstants.USER_ID, 1, null);
        // Registering after the request still works because of the sticky subscription on
        // onGetVoiceListCallback.
        EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // A null token clears everything queued on mhandler: the poll, the banner hide and the 100
        // ms scroll runnable.
        mhandler.removeCallbacksAndMessages(null);
        if (activityPauseCallback != null) {
            activityPauseCallback.onPause();
        }
        mhandler.removeMessages(4);
        // Pending service requests are dropped so that no result arrives while this activity is
        // unregistered from EventBus.
        GolderYearVoiceService.clearRequest();
        EventBus.getDefault().unregister(this);
        // Leaving the screen puts the service back to speaker mode. onResume restores the saved
        // mode.
        voiceService.changePlayMode(true);
	}

    private void initView() {
        vtbBabyChat = (ViewTitleBar) findViewById(R.id.viewtitle_private_chat);
        vtbBabyChat.setCancleListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is ignored while canClick is false, which is from recording start until one
                // of the end callbacks.
                if (!mAdapter.canClick)return;
                finish();
            }
        });
        String deviceName;
        // The title first uses the current DEVICE_NAME or the default text. For any other device,
        // the name cached in preferences under the device id replaces it, or the default text if
        // none is cached.
        vtbBabyChat.setTitle(deviceName = TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_NAME) ? getString(R.string.private_chat) : RentaviaCommonConstants.DEVICE_NAME);
        if (!RentaviaCommonConstants.DEVICE_ID.equals(deviceId)) {
            deviceName = sp.getString(""+deviceId, "");
            if (!TextUtils.isEmpty(deviceName)) {
                vtbBabyChat.setTitle(deviceName);
            } else {
                vtbBabyChat.setTitle(getString(R.string.private_chat));
            }
        }
        listv_baby_chat_info = (ListView) findViewById(R.id.listv_private_chat_info);
        View emptyView = View.inflate(this,R.layout.voice_last_item,null);
        // The footer is added before setAdapter, which older platform versions require.
        listv_baby_chat_info.addFooterView(emptyView);
        // The list stays invisible until the first voice list arrives in onGetVoiceListCallback.
        listv_baby_chat_info.setVisibility(View.INVISIBLE);
        bt_baby_chat_say = (MyAudioRecordButton) findViewById(R.id.bt_private_chat_say);
        try {
        	// Any exception from the request is printed, and view setup continues.
        	getVoiceList();
        } catch (Exception e) {
			e.printStackTrace();
		}
        mAdapter = new BabyChatInfoAdapter(this, mDataArrays,1);
        listv_baby_chat_info.setAdapter(mAdapter);

        bt_baby_chat_say.setAudioRecord(MyAudioRecorder.getInstance());
        // start sets canClick to false and pauses via the callback. Every end path sets canClick
        // to true again. Only Finish and toLongVoice send, with the length truncated to an int.
        bt_baby_chat_say.setOnFinish(new MyAudioRecordButton.OnFinish() {
            @Override
            public void Finish(String filePath, float voice_length) {
                sendVoice((int) voice_length);
                mAdapter.canClick = true;
            }

            @Override
            public void start() {
                if (activityPauseCallback!=null){
                    activityPauseCallback.onPause();
                }
                mAdapter.canClick = false;
            }

            @Override
            public void toLongVoice(String filePath, float voice_length) {
                sendVoice((int) voice_length);
                mAdapter.canClick = true;
            }

            @Override
            public void shortVoice() {
                mAdapter.canClick = true;
            }

            @Override
            public void onTouchOver() {
                mAdapter.canClick = true;
            }

            @Override
            public void onCancleSend() {
                mAdapter.canClick = true;
            }

            @Override
            public void onFlushUI(double mMaxAmplitude, float voice_length, int progressbarValue) {

            }
        });

        // 切换播放类型控件
        view = findViewById(R.id.view);
        tvPlayMode = (TextView) findViewById(R.id.tv_play_mode);
        ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);

        // 切换聊天模式的两布陆
        change_chat_mode = (LinearLayout) findViewById(R.id.change_private_chat_mode);
        change_chat_mode.setOnClickListener(this);
        change_chat_icon = (ImageView) findViewById(R.id.change_private_chat_icon);
        change_chat_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.group_chat));
        change_change_content = (TextView)findViewById(R.id.change_private_change_content);
        change_change_content.setText(getResources().getString(R.string.group_chat));
        String deviceModel = RentaviaCommonConstants.DEVICE_TYPE;
        // DEVICE_MODILE[1] keeps the chat-mode switch. Indexes 0, 2 and 3 hide it. Indexes 4 and 5
        // also hide it, disable the confirm button and set the title again: the current device
        // uses DEVICE_NAME, falling back to DEVICE_CODE.
        if(Device.DEVICE_MODILE[1].equals(deviceModel)){

        }else if(Device.DEVICE_MODILE[0].equals(deviceModel)){
            change_chat_mode.setVisibility(View.GONE);
        }else if(Device.DEVICE_MODILE[2].equals(deviceModel)){
            change_chat_mode.setVisibility(View.GONE);
        }else if(Device.DEVICE_MODILE[3].equals(deviceModel)) {
            change_chat_mode.setVisibility(View.GONE);
        }else if(Device.DEVICE_MODILE[4].equals(deviceModel) || Device.DEVICE_MODILE[5].equals(deviceModel)) {
            change_chat_mode.setVisibility(View.GONE); // 无切换直接改为默认按钮消失
            vtbBabyChat.setSureDisable(true);
            if (RentaviaCommonConstants.DEVICE_ID.equals(deviceId)) {
                vtbBabyChat.setTitle(TextUtils.isEmpty(deviceName = RentaviaCommonConstants.DEVICE_NAME) ? RentaviaCommonConstants.DEVICE_CODE : RentaviaCommonConstants.DEVICE_NAME);
            } else if (!RentaviaCommonConstants.DEVICE_ID.equals(deviceId)) {
                deviceName = sp.getString(""+deviceId, "");
                if (!TextUtils.isEmpty(deviceName)) {
                    vtbBabyChat.setTitle(deviceName);
                } else {
                    vtbBabyChat.setTitle(getString(R.string.private_chat));
                }
            }
        }
    }

    /**
     * Saves the chosen mode for this device, restarts the 2 s hide timer, sets the banner text and
     * icon, and slides the banner down from one banner height above into place.
     */
    public void onChangePlayMode(boolean isOut) {
        SharedPreferencesUtils.put(this,"play_mode_"+ deviceId, isOut);
        mhandler.removeMessages(CHANGE_PALY_MODE);
        mhandler.sendEmptyMessageDelayed(CHANGE_PALY_MODE, 2000);
        String info ;
        if (isOut) {
            info = getString(R.string.voice_out_mode_info);
            ivPlayMode.setImageResource(R.drawable.speaker_model);
            vtbBabyChat.setCenterRightImage(R.color.transparent);
        } else {
            info = getString(R.string.voice_call_in_mode_info);
            ivPlayMode.setImageResource(R.drawable.call_in);
            vtbBabyChat.setCenterRightImage(R.drawable.nav_receiver_model);
        }
        tvPlayMode.setText(info);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "translationY", new float[] {-view.getHeight(),0}).setDuration(300).start();
    }

    private void getVoiceList() {
        if (!TextUtils.isEmpty(deviceId)) {
            // With an empty device id, no list is requested.
            voiceService.getBabyChatVoiceList(deviceId,null,RentaviaCommonConstants.USER_ID, 1);
        }
    }

    /**
     * 更新声音
     * @param recordTime
     */
    public void sendVoice(int recordTime) {
        if (!TextUtils.isEmpty(deviceId)) {
            // The voice is sent with only its length as a string. With an empty device id, nothing
            // is sent.
            voiceService.updataVoice(null, String.valueOf(recordTime),deviceId, 0);
        }
    }

    /**
     * Starts as "" and is set once in onCreate from the intent or from preferences.
     */
    private String deviceId = "";

    /**
     * 切换对讲和个人聊天界面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens BabyChatActivity and finishes this one, so the two chat screens do not stack.
            case R.id.change_private_chat_mode:
                Intent intent = new Intent();
                intent.setClass(this, BabyChatActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The callback is run in onPause and when a recording starts.
     */
    public void setActivityPauseCallback(BabyChatActivity.IActivityPauseCallback activityPauseCallback) {
        this.activityPauseCallback = activityPauseCallback;
    }

}
