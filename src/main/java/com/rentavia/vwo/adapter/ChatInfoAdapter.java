/*
 * Binds voice chat messages to list rows and plays a message's audio when its bubble is tapped.
 * Each message goes on the self side or the other side by comparing its deviceId with the
 * adapter's deviceId. A tap stops the previously tracked bubble animation, starts the tapped one,
 * and downloads the file on a new thread. The result returns as a Message tagged with pauseCount,
 * and the handler then calls playMusic or stops the animation. onPause, reached through the
 * callback registered in the constructor, bumps pauseCount so downloads still running are ignored,
 * and releases the MediaPlayer, which playMusic recreates on the next play.
 */
package com.rentavia.vwo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyChatActivity;
import com.rentavia.vwo.activity.peng.GolderYearPrivateChatActivity;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoAdapter extends BaseAdapter implements BabyChatActivity.IActivityPauseCallback {

    private static final String TAG = "LiaoBaChatInfoAdapter";
    private Activity activity;
    private List<LiaoBaChatInfo.ChatInfo> chatInfos;
    /**
     * Device id that marks a message as the user's own; rows whose deviceId differs are drawn in
     * the other-side layout.
     */
    private int deviceId;
    /**
     * Created eagerly; onPause releases and nulls it, and playMusic builds a new one when it finds
     * null.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Incremented by each onPause. Every download captures the value at tap time, and the handler
     * drops the result if the value has changed since, so a download that finishes after a pause
     * does not start playback.
     */
    private int pauseCount;
    private ImageService imageService;
    /**
     * Bubble animation of the most recently tapped row, shared by all rows. Click handlers stop it
     * before replacing it, and the playback paths reset it to frame 0.
     */
    private AnimationDrawable animationDrawable;
    private RequestQueue mRequestQueue;
    private BitmapCache mBitmapCache;
    private ImageLoader imageLoader;

    /**
     * Registers itself as the pause callback only with the two activity types checked here. An
     * empty deviceId falls back to the first message's deviceId and stays 0 when the list is null
     * or empty; a non-numeric one makes Integer.valueOf throw NumberFormatException. A null list
     * is replaced by an empty ArrayList.
     */
    public ChatInfoAdapter(Activity activity, List<LiaoBaChatInfo.ChatInfo> chatInfos, String deviceId) {
        if (activity instanceof BabyChatActivity) {
            ((BabyChatActivity) activity).setActivityPauseCallback(this);
        }
        if (activity instanceof GolderYearPrivateChatActivity) {
            ((GolderYearPrivateChatActivity) activity).setActivityPauseCallback(this);
        }

        LogUtil.i(TAG, " os  deviceId:" + deviceId);
        this.activity = activity;
        imageService = new ImageService(null);
        if (TextUtils.isEmpty(deviceId)) {
            if (chatInfos != null && !chatInfos.isEmpty()) {
                this.deviceId = chatInfos.get(0).deviceId;
            }
        } else {
            this.deviceId = Integer.valueOf(deviceId);
        }
        // The app's shared queue: one of the adapter's own would keep its threads after the screen.
        mRequestQueue = BaseService.mRequestQueue;
        mBitmapCache = new BitmapCache();
        imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);

        if (chatInfos == null) {
            this.chatInfos = new ArrayList<LiaoBaChatInfo.ChatInfo>();
        } else {
            this.chatInfos = chatInfos;
        }
    }

    @Override
    public int getCount() {
        return chatInfos == null ? 20 : chatInfos.size();
    }

    @Override
    public LiaoBaChatInfo.ChatInfo getItem(int position) {
        return chatInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stale result: the download began before the latest onPause.
            if (msg.arg1 != pauseCount) {
                return;
            }
            // what is -1 when DownloadVoice reported failure; any other value means the file was
            // saved under the app files directory in TestRecord, with the name carried in the data
            // bundle.
            if (msg.what != -1) {
                playMusic(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/TestRecord/" + msg.getData().getString("name"));
            } else if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Children are looked up only for newly inflated rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_liaoba_chat, null);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.selfChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_self);
            holder.otherChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_other);
            holder.tvSelfVoiceData = (TextView) convertView.findViewById(R.id.tv_item_melf_voice_msg_date);
            holder.tvOtherVoiceData = (TextView) convertView.findViewById(R.id.tv_item_other_voice_msg_date);
            holder.selfIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_self_icon);
            holder.otherIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_other_icon);
            holder.selfChat = convertView.findViewById(R.id.rl_item_self_chat);
            holder.otherChat = convertView.findViewById(R.id.rl_item_other_chat);
            holder.tvSelfVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_self_time);
            holder.tvOtherVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_other_time);
            holder.ivSelfVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_self_voice);
            holder.ivOtherVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_other_voice);
            // getView and the click handlers cast these icons' drawables to AnimationDrawable, so
            // the icons must keep animation resources.
            holder.ivSelfVoice.setImageResource(R.drawable.anim_self_chat_play);
            holder.ivOtherVoice.setImageResource(R.drawable.anim_baby_chat_play);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
        // The text before the first space of createTime is the day header. A row shows it only
        // when its day differs from the previous row's, and the first row always shows it; both
        // branches set visibility because rows are recycled.
        holder.tvMonth.setText(chatInfo.createTime.split(" ")[0]);
        if (position > 0) {
            String curTime = chatInfos.get(position).createTime.split(" ")[0];
            String preTime = chatInfos.get(position - 1).createTime.split(" ")[0];
            if (preTime.equals(curTime)) {
                holder.tvMonth.setVisibility(View.GONE);
            } else {
                holder.tvMonth.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvMonth.setVisibility(View.VISIBLE);
        }

        // A message whose deviceId differs from the adapter's goes in the other-side layout;
        // otherwise it goes in the self layout.
        if (deviceId != chatInfo.deviceId) {
            holder.selfChatInfo.setVisibility(View.GONE);
            holder.otherChatInfo.setVisibility(View.VISIBLE);
            holder.tvOtherVoiceData.setText(formatDate(chatInfo.createTime));
            holder.tvOtherVoiceLength.setText(chatInfo.length + "S");
            // A nonzero deviceUserId takes priority over userId for the avatar.
            if (chatInfo.deviceUserId != 0) {
                setUserIcon(holder.otherIcon, chatInfo.deviceUserId);
            } else {
                setUserIcon(holder.otherIcon, chatInfo.userId);
            }
            // Resets the icon to its first frame so a row reused from an animating bubble does not
            // keep animating.
            AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivOtherVoice.getDrawable();
            myAnimationDrawable.selectDrawable(0);
            myAnimationDrawable.stop();
            holder.otherChat.getLayoutParams().width = getWidth(chatInfo.length);
            holder.otherChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops the previously tapped bubble before this one takes over the shared
                    // field.
                    if (animationDrawable != null) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        animationDrawable = null;
                    }
                    ImageView ivOtherVoice = ((ImageView) v.findViewById(R.id.imagev_item_chat_other_voice));
                    animationDrawable = (AnimationDrawable) ivOtherVoice.getDrawable();
                    animationDrawable.start();
                    // Captured on the main thread so the handler can tell whether an onPause
                    // happened during the download.
                    final int token = pauseCount;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.arg1 = token;
                            // The last path segment becomes the local file name, e.g. a path
                            // "a/b/c" saves as "c".
                            String[] arr = chatInfo.path.split("/");
                            String name = arr[arr.length - 1];
                            int b = DownloadVoice.downloadmp(activity, chatInfo.path, "TestRecord/", name);
                            // A return of -1 from DownloadVoice.downloadmp signals failure;
                            // otherwise the message id goes in what and the file name goes in the
                            // bundle.
                            if (b == -1) {
                                msg.what = b;
                            } else {
                                msg.what = Integer.valueOf(chatInfo.id);
                                Bundle bu = new Bundle();
                                bu.putString("name", name);
                                msg.setData(bu);
                            }
                            // Handled on the handler's looper thread, which plays the file or
                            // stops the animation.
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            });
        } else {
            // Same steps as the other-side branch, using the self views and the self icon
            // animation.
            holder.selfChatInfo.setVisibility(View.VISIBLE);
            holder.otherChatInfo.setVisibility(View.GONE);

            holder.tvSelfVoiceData.setText(formatDate(chatInfo.createTime));
            holder.tvSelfVoiceLength.setText(chatInfo.length + "S");

            if (chatInfo.deviceUserId != 0) {
                setUserIcon(holder.selfIcon, chatInfo.deviceUserId);
            } else {
                setUserIcon(holder.selfIcon, chatInfo.userId);
            }

            AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
            myAnimationDrawable.selectDrawable(0);
            myAnimationDrawable.stop();
            holder.selfChat.getLayoutParams().width = getWidth(chatInfo.length);
            holder.selfChat.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (animationDrawable != null) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        animationDrawable = null;
                    }
                    final ImageView ivSelfVoice = (ImageView) v.findViewById(R.id.imagev_item_chat_self_voice);
                    animationDrawable = (AnimationDrawable) ivSelfVoice.getDrawable();
                    animationDrawable.start();
                    final int token = pauseCount;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.arg1 = token;
                            String[] arr = chatInfo.path.split("/");
                            String name = arr[arr.length - 1];
                            int b = DownloadVoice.downloadmp(activity, chatInfo.path, "TestRecord/", name);
                            if (b == -1) {
                                msg.what = b;
                            } else {
                                msg.what = Integer.valueOf(chatInfo.id);
                                Bundle bu = new Bundle();
                                bu.putString("name", name);
                                msg.setData(bu);
                            }
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            });
        }
        return convertView;
    }

    /**
     * Plays the local file at the given path. Playback already running is stopped first, and
     * prepare() runs synchronously on the calling thread before start(). Any exception resets the
     * animation and shows a toast for 3000.
     */
    private void playMusic(String name) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (animationDrawable != null) {
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            }
            // reset() returns the player to its idle state so that setDataSource is allowed after
            // earlier playback.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            // When playback completes, the bubble icon goes back to its first frame.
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
            e.printStackTrace();
            if (animationDrawable != null) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
            ToastUtil.showToast(activity, R.string.voice_play_fail, 3000);
        }
    }

    /**
     * 设置用户头像
     * <p>
     * iv
     * 需显示头像的view
     * userID
     * 对应的userID
     */
    private void setUserIcon(ImageView iv, int userID) {
        imageService.setImage(iv, "" + userID);
    }

    /**
     * Returns hours and minutes from the part after the first space, e.g. "D 14:05:33" gives
     * "14:05". With no space or no colon after it, the method prints the stack trace and returns
     * null.
     */
    private String formatDate(String date) {
        String dateTime = null;
        try {
            String[] vals = date.split(" ")[1].split(":");
            dateTime = vals[0] + ":" + vals[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Computes length * 5 + 120 and passes it to AndroidUtil.dipToPx; for a length of 10 the
     * argument is 170.
     */
    public int getWidth(int length) {
        int width = AndroidUtil.dipToPx(activity, length * 5 + 120);
        return width;
    }

    @Override
    public void onPause() {
        pauseCount++;
        if (animationDrawable != null) {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                if (animationDrawable != null) {
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Child views found once per inflated row and kept in the row's tag.
     */
    static class ViewHolder {
        TextView tvMonth;
        View selfChatInfo;
        View otherChatInfo;
        TextView tvSelfVoiceLength;
        TextView tvOtherVoiceLength;
        TextView tvSelfVoiceData;
        TextView tvOtherVoiceData;
        View selfChat;
        View otherChat;
        ImageView ivSelfVoice;
        ImageView ivOtherVoice;
        RoundImageViewByXfermode selfIcon;
        RoundImageViewByXfermode otherIcon;
    }

}
