/*
 * Shows a chat of voice messages, using a self or an other bubble for each row, and plays a
 * message when its bubble is tapped. A tap starts that bubble's animation and downloads the audio
 * on a background thread. The result is posted to the handler, which plays the local file with the
 * MediaPlayer. The animationDrawable field holds the most recently tapped bubble's animation, so
 * every stop path can put it back to frame 0. A long press opens a popup that flips the play mode
 * or deletes the message through BaseVoiceService. The adapter registers itself as the host
 * activity's pause callback; onPause stops and releases the player, and playMusic creates a new
 * one on the next play.
 */
package com.rentavia.vwo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.BaseVoiceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

public class BabyChatInfoAdapter extends BaseAdapter implements BabyChatActivity.IActivityPauseCallback {
    private static final String TAG = "BabyChatInfoAdapter";
    private List<LiaoBaChatInfo.ChatInfo> chatInfos;
    private Activity activity;
    private PopupWindow popupWindow;
    private AnimationDrawable animationDrawable;
    /**
     * Play mode shown and toggled in the popup. It defaults to true and is read from preferences
     * keyed by the current DEVICE_ID only when a list is given.
     */
    private boolean isOut = true;
    //可以播放语音的类
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private BaseVoiceService voiceService;
    private ImageService imageService;
    /**
     * Public switch: while it is false, taps and long presses on bubbles are ignored.
     */
    public boolean canClick = true;
    /**
     * Passed unchanged to deleteVoice together with the message id.
     */
    private int chatMode;

    public BabyChatInfoAdapter(Activity activity, List<LiaoBaChatInfo.ChatInfo> chatInfos, int chatMode) {
        this.activity = activity;
        this.chatMode = chatMode;

        // Registering here lets the host activity reach onPause, which stops and releases the
        // player.
        if (activity instanceof BabyChatActivity) {
            ((BabyChatActivity) activity).setActivityPauseCallback(this);
        }

        if (activity instanceof GolderYearPrivateChatActivity) {
            ((GolderYearPrivateChatActivity) activity).setActivityPauseCallback(this);
        }

        //图片的加载类,以及语音的处理类
        imageService = new ImageService(null);
        // With a null list an empty one is used, and neither voiceService nor the stored play mode
        // is loaded, so isOut keeps its default.
        if (chatInfos == null) {
            this.chatInfos = new ArrayList<>();
        } else {
            this.chatInfos = chatInfos;
            voiceService = new BaseVoiceService(activity);
            isOut = (Boolean) SharedPreferencesUtils.get(activity, "play_mode_" + RentaviaCommonConstants.DEVICE_ID, true);
        }
    }

    /**
     * One layout holds both bubbles, and one of them is hidden per row. The holder caches the
     * views, and click handlers are set again on every bind so they capture this row's chatInfo
     * and position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_liaoba_chat, null);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            //自己的和别人的聊天信息
            holder.selfChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_self);
            holder.otherChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_other);
            //自己发送的消息中有日期
            holder.tvSelfVoiceData = (TextView) convertView.findViewById(R.id.tv_item_melf_voice_msg_date);
            //别人发送的消息中有日期显示
            holder.tvOtherVoiceData = (TextView) convertView.findViewById(R.id.tv_item_other_voice_msg_date);
            //头像
            holder.selfIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_self_icon);
            holder.otherIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_other_icon);
            //消息背景
            holder.selfChat = convertView.findViewById(R.id.rl_item_self_chat);
            holder.otherChat = convertView.findViewById(R.id.rl_item_other_chat);
            //语音时长
            holder.tvSelfVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_self_time);
            holder.tvOtherVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_other_time);
            holder.ivSelfVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_self_voice);
            holder.ivOtherVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_other_voice);
            // 设置语音动画
            holder.ivSelfVoice.setImageResource(R.drawable.anim_self_chat_play);
            holder.ivOtherVoice.setImageResource(R.drawable.anim_baby_chat_play);
            // 获取语音动画，停在第一帧
            final AnimationDrawable animationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
        LogUtil.i(TAG, chatInfo.createTime);

        // createTime holds a day and a time separated by a space. The day part is the header, and
        // it is shown only on the first row of each day: if rows 3 and 4 share the same day part,
        // row 4 hides its header.
        holder.tvMonth.setVisibility(View.VISIBLE);
        holder.tvMonth.setText(chatInfo.createTime.split(" ")[0]);
        if (position > 0) {//yyyy-mm-dd
            String curTime = chatInfos.get(position).createTime.split(" ")[0];
            String preTime = chatInfos.get(position - 1).createTime.split(" ")[0];
            if (preTime.equals(curTime)) {// 同一天聊天信息只显示第一个时间
                holder.tvMonth.setVisibility(View.GONE);
            } else {
                holder.tvMonth.setVisibility(View.VISIBLE);
            }
        }
        // A row uses the self bubble only when its userId equals the logged-in USER_ID and source
        // is 1. Every other row uses the other bubble, including the user's own messages with
        // another source.
        if (Integer.parseInt(RentaviaCommonConstants.USER_ID) == chatInfo.userId
                && chatInfo.source == 1) {// 聊天信息是自己发送的
            holder.selfChatInfo.setVisibility(View.VISIBLE);
            holder.otherChatInfo.setVisibility(View.GONE);
            holder.tvSelfVoiceData.setText(formatDate(chatInfo.createTime));
            holder.tvSelfVoiceLength.setText(chatInfo.length + "″");
            //显示的是自己的头像
            imageService.setImage(holder.selfIcon, "" + chatInfo.userId, 2);

            // A recycled row may carry a running animation, so it is reset to frame 0 on every
            // bind.
            final AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
            myAnimationDrawable.selectDrawable(0);
            myAnimationDrawable.stop();

            int width = getWidth(chatInfo.length);
            holder.selfChat.getLayoutParams().width = width;
            holder.selfChat.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (canClick) {
                        showPopupWindow(v, position);
                    }
                    // Returning true consumes the long press. The other side consumes it as well.
                    return true;
                }
            });
            holder.selfChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canClick) {
                        // Stops the bubble that was animating before, so that only one bubble
                        // animates at a time.
                        if (animationDrawable != null) {
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                            animationDrawable = null;
                        }
                        // 执行动画
                        animationDrawable = (AnimationDrawable) ((ImageView) v
                                .findViewById(R.id.imagev_item_chat_self_voice))
                                .getDrawable();
                        animationDrawable.start();
                        // 下载音频

                        new Thread(new Runnable() {@Override public void run() {
                            // Runs off the UI thread. The file name is the last '/' segment of
                            // chatInfo.path. When downloadmp returns -1, what is set to -1 so the
                            // handler stops the animation; otherwise what carries the message id
                            // and the bundle carries the name under "name".
                            android.os.Message msg = android.os.Message.obtain();
                            String[] str = chatInfo.path.split("/");
                            String amrName = str[str.length - 1];
                            int i = DownloadVoice.downloadmp(activity, chatInfo.path, "TestRecord/", amrName);
                            if (i == -1) {
                                msg.what = i;
                            } else {
                                msg.what = Integer.valueOf(chatInfo.id);
                                Bundle data = new Bundle();
                                data.putString("name", amrName);
                                msg.setData(data);
                            }
                            handler.sendMessage(msg);
                        }}).start();
                    }
                }
            });


        } else {
            holder.selfChatInfo.setVisibility(View.GONE);
            holder.otherChatInfo.setVisibility(View.VISIBLE);
            holder.tvOtherVoiceData.setText(formatDate(chatInfo.createTime));
            holder.tvOtherVoiceLength.setText(chatInfo.length + "″");
            //消息是别人发送的，显示的是别人的头像
            if (chatInfo.deviceUserId == 0) {
                imageService.setImage(holder.otherIcon, "" + chatInfo.userId,
                        2);
            } else {
                imageService.setImage(holder.otherIcon, "" + chatInfo.deviceUserId,
                        2);
            }
            // 执行动画
            final AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivOtherVoice
                    .getDrawable();
            //消息开始的时候都是不播放的
            myAnimationDrawable.selectDrawable(0);
            myAnimationDrawable.stop();

            int width = getWidth(chatInfo.length);
            holder.otherChat.getLayoutParams().width = width;
            holder.otherChat.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!canClick) {
                        return true;
                    }
                    showPopupWindow(v, position);
                    return true;
                }
            });

            holder.otherChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canClick) {
                        if (animationDrawable != null) {
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                            animationDrawable = null;
                        }
                        // 执行动画
                        animationDrawable = (AnimationDrawable) ((ImageView) v
                                .findViewById(R.id.imagev_item_chat_other_voice))
                                .getDrawable();
                        animationDrawable.start();
                        // 下载音频
                        new Thread(new Runnable() {@Override public void run() {
                            // Same download steps as the self bubble. Both use the "TestRecord/"
                            // folder, which handleMessage rebuilds under the app files directory.
                            android.os.Message msg = android.os.Message.obtain();
                            String[] str = chatInfo.path.split("/");
                            String amrName = str[str.length - 1];
                            int i = DownloadVoice.downloadmp(activity, chatInfo.path, "TestRecord/", amrName);
                            if (i == -1) {
                                msg.what = i;
                            } else {
                                msg.what = Integer.valueOf(chatInfo.id);
                                Bundle data = new Bundle();
                                data.putString("name", amrName);
                                msg.setData(data);
                            }
                            handler.sendMessage(msg);
                        }}).start();
                    }
                }
            });


        }

        return convertView;
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * adapter. The download threads post here to get back to that thread for playback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 下载成功后播放
            if (msg.what != -1) {
                // Rebuilds the absolute path as filesDir + "/TestRecord/" + name, which must match
                // where downloadmp saved the file.
                String money = activity.getApplicationContext().getFilesDir().getAbsolutePath();
                String name = money + "/TestRecord/" + msg.getData().getString("name");
                playMusic(name);
            } else if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        }
    };

    /**
     * MediaPlayer播放音乐
     *
     * @param name 要播放的音乐的路径，已经是绝对路劲
     */
    private void playMusic(String name) {
        try {
            // onPause releases and nulls the player, so a new one is created here on the next
            // play.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {//防止连续多次播放
                mMediaPlayer.stop();
                // By now the field already holds the newly tapped bubble's animation, so this stop
                // is undone by the start further down.
                if (animationDrawable != null) {
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            }
            //准备音频文件
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.prepare();
            //开始播放
            mMediaPlayer.start();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            // When playback finishes, the listener returns the current bubble's animation to frame
            // 0.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (animationDrawable != null) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while setting up or playing resets the animation and shows
            // voice_play_fail.
            e.printStackTrace();
            if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
            ToastUtil.showToast(activity, R.string.voice_play_fail, 3000);
        }
    }

    @Override
    public int getCount() {
        return chatInfos.size();
    }

    @Override
    public LiaoBaChatInfo.ChatInfo getItem(int position) {
        return chatInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 格式化日期,获取时分
     *
     * @param time
     * @return
     */
    private String formatDate(String time) {
        // Takes the part after the first space and keeps hour and minute, so "hh:mm:ss" becomes
        // "hh:mm". If the string has no time part, the exception is caught and null is returned.
        String strSDate = null;
        try {
            String temp[] = time.split(" ");
            String date = temp[1];
            String[] str = date.split(":");
            strSDate = str[0] + ":" + str[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSDate;
    }

    /**
     * 设置聊天长度
     *
     * @param length
     * @return
     */
    public int getWidth(int length) {
        // Width is 5 dp per unit of length plus 90 dp, converted to pixels; a length of 10 gives
        // 140 dp.
        return AndroidUtil.dipToPx(activity, length * 5 + 90);
    }

    /**
     * Caches the views of both bubble variants; getView switches which half is visible.
     */
    static class ViewHolder {
        TextView tvMonth;
        View selfChatInfo, otherChatInfo;
        RoundImageViewByXfermode selfIcon, otherIcon;
        ImageView ivSelfVoice, ivOtherVoice;
        TextView tvSelfVoiceLength, tvOtherVoiceLength, tvSelfVoiceData,
                tvOtherVoiceData;
        View selfChat, otherChat;
    }

    /**
     * 从前台进入后台时，停止播放音乐
     */
    @Override
    public void onPause() {
        // Stops playback, resets the current animation and releases the player; an
        // IllegalStateException from the player is only printed.
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (animationDrawable != null) {
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            }
            // The field is nulled after release so that playMusic builds a fresh player instead of
            // using a released one.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the long-press popup for one message. The mode label names the mode a tap switches
     * to. The delete action removes the row at the position captured when that row was bound.
     */
    private void showPopupWindow(View view, final int position) {
        View inflate = View.inflate(activity, R.layout.pop_chat_mode_change, null);
        TextView tvMode = (TextView) inflate.findViewById(R.id.tv_pop_mode);
        TextView tv_delete_voice = (TextView) inflate.findViewById(R.id.tv_delete_voice);
        //弹出窗口的文字跟随播放模式变化
        tvMode.setText(isOut ? activity.getString(R.string.voice_call_in_mode) : activity.getString(R.string.voice_out_mode));
        // Flips isOut, hands it to voiceService.changePlayMode and passes it to whichever host
        // activity type is showing; the next popup then shows the opposite label.
        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候取反
                isOut = !isOut;
                //把播放模式储存在本地
                voiceService.changePlayMode(isOut);
                //同时记得改变Activity中的参数
                if(activity instanceof BabyChatActivity){
                	((BabyChatActivity)activity).onChangePlayMode(isOut);
                }
                if(activity instanceof GolderYearPrivateChatActivity){
                	((GolderYearPrivateChatActivity)activity).onChangePlayMode(isOut);
                }
                popupWindow.dismiss();
            }
        });
        tv_delete_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
                //删除声音文件
                boolean removesucc = voiceService.deleteVoice(chatInfo.id, chatMode);
                // Only a successful delete removes the row. The list is the one passed to the
                // constructor, so the caller's list shrinks too.
                if (removesucc) {
                    //说明删除成功，刷新界面
                    chatInfos.remove(position);
                    BabyChatInfoAdapter.this.notifyDataSetChanged();
                    ToastUtil.showToast(activity, R.string.delete_succ, 3000);
                } else {
                    //提示删除失败
                    ToastUtil.showToast(activity, R.string.delete_fail, 3000);
                }
                popupWindow.dismiss();
            }
        });

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 可触摸
        popupWindow.setTouchable(true);
        // 触摸拦截，只打印日志
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_touch", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        // 显示PopupWindow
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup at the bubble's screen x and 40% of its height above its top; a bubble
        // at y 500 with height 100 gives y 460.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], (int) (location[1] - view.getHeight() * 0.4));
    }

}
