/*
 * Shows a scrolling list of voice chat messages, drawing each row either as the logged-in user's
 * bubble (send progress, failure mark, resend) or as another party's bubble (avatar, device model
 * badge, unread mark). A single shared MediaPlayer and one shared AnimationDrawable field mean
 * only one clip and one speaker animation are active at a time. Other parties' clips are
 * downloaded on a pool thread and played on the main thread through handler; when a clip ends, the
 * PlayNextVoice callback decides whether the next row is downloaded and played through myHandler
 * and playself. Long-press opens a popup that toggles the playback mode or deletes the message.
 * setPlayNextVoice must be called before any clip finishes, because both completion listeners call
 * playNextVoice without a null check.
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.peng.ChatActivity;
import com.rentavia.vwo.modle.LiaoBaChatInfo;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.service.VoiceListen;
import com.rentavia.vwo.service.VoiceService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.util.manager.ThreadManager;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.dialog.BottomSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with ChatActivity as its pause callback, so onPause stops playback when the
 * activity pauses.
 */
public class ChatAdapter extends BaseAdapter implements ChatActivity.IActivityPauseCallback {
	private static final String TAG = "BabyChatInfoAdapter";
	/**
	 * The animation of the bubble that was tapped last; it is shared across rows, so starting a
	 * new one first resets this one to frame 0.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Scratch value for getView: the minutes between this row and the previous one, compared
	 * against 5.
	 */
	private int difftime;
	/**
	 * Playback mode flag loaded from preferences under voice_play_mode_sp_key, defaulting to true;
	 * the popup flips it.
	 */
	private boolean isOut = true;
	/**
	 * One player for the whole adapter, so starting a new clip stops the current one; every play
	 * path calls reset before setDataSource.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private List<LiaoBaChatInfo.ChatInfo> chatInfos;
	private ImageService imageService;
	private String lastTime;
	private Activity activity;
	private PopupWindow popupWindow;
	private VoiceService voiceService;
	/**
	 * 1 keys the saved play mode by deviceId and takes the single-device avatar branch; 2 keys it
	 * by groupId; the value is passed through to every VoiceService call.
	 */
	private int chatMode;
	private Handler mhandler;
	/**
	 * Stays empty unless chatMode is 1 or 2.
	 */
	private String voice_play_mode_sp_key = "";
	/**
	 * Gates taps and long presses on bubbles; it is public so the owner can turn interaction off.
	 */
	public boolean canClick = true;
	/**
	 * Shared holder reused across getView calls; it is only meaningful during the current getView.
	 */
	ViewHolder holder = null;
	private String deviceId;
	private String groupId;
	private String privatedeviceModle;

	public ChatAdapter(Activity activity, List<LiaoBaChatInfo.ChatInfo> getchatInfoFromSqlte, int chatMode, Handler mhandler, String deviceId, String groupId, String privatedeviceModle) {
		this.activity = activity;
		this.chatMode = chatMode;
		this.mhandler = mhandler;
		this.deviceId = deviceId;
		this.groupId = groupId;
		this.privatedeviceModle = privatedeviceModle;
		// Example: chatMode 1 with deviceId "123" gives the key "play_mode_123".
		if (chatMode == 1) {
			voice_play_mode_sp_key = "play_mode_" + deviceId;
		} else if (chatMode == 2) {
			voice_play_mode_sp_key = "play_mode_" + groupId;
		}
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).setActivityPauseCallback(this);
		}

		imageService = new ImageService(null);
		// Only a non-null list loads the saved play mode and creates voiceService; with null the
		// adapter starts empty and isOut stays true.
		if (getchatInfoFromSqlte == null) {
			chatInfos = new ArrayList<>();
		} else {
			chatInfos = getchatInfoFromSqlte;
			isOut = (boolean) SharedPreferencesUtils.get(activity, voice_play_mode_sp_key, true);
			voiceService = new VoiceService(mhandler);
			// Each send state is written to the database as the status code that getView reads
			// from sendstatus: 1 sending, 0 sent, 2 failed. A successful update posts a sticky
			// Message with what 3 on EventBus so subscribers can reload the list.
			voiceService.setOnSendVoiceListener(new VoiceListen() {
				// Shared by all three callbacks; it only holds the result of the most recent
				// update.
				boolean update = false;

				@Override
				public void onSending(int deleteId) {
					super.onSending(deleteId);
					update = voiceService.updatevoiceDao(deleteId, 1, chatMode);
					if (update) {
						Message message = Message.obtain();
						message.what = 3;
						EventBus.getDefault().postSticky(message);
					}
				}

				@Override
				public void onSucc(int deleteId) {
					super.onSucc(deleteId);
					update = voiceService.updatevoiceDao(deleteId, 0, chatMode);
					if (update) {
						Message message = Message.obtain();
						message.what = 3;
						EventBus.getDefault().postSticky(message);
					}
				}

				@Override
				public void onFail(int deleteId) {
					super.onFail(deleteId);
					update = voiceService.updatevoiceDao(deleteId, 2, chatMode);
					if (update) {
						Message message = Message.obtain();
						message.what = 3;
						EventBus.getDefault().postSticky(message);
					}
				}
			});
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a row only when none is recycled and caches its child views in the holder, so
		// recycled rows skip findViewById.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_chat, null);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			holder.selfChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_self);//自己的聊天消息
			holder.otherChatInfo = convertView.findViewById(R.id.ll_liaoba_chat_other);
			holder.tvSelfVoiceData = (TextView) convertView.findViewById(R.id.tv_item_melf_voice_msg_date);
			holder.tvOtherVoiceData = (TextView) convertView.findViewById(R.id.tv_item_other_voice_msg_date);
			holder.selfIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_self_icon);
			holder.otherIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_other_icon);
			holder.imagev_item_chat_other_icon_modle = (ImageView) convertView.findViewById(R.id.imagev_item_chat_other_icon_modle);
			holder.selfChat = convertView.findViewById(R.id.rl_item_self_chat);
			holder.otherChat = convertView.findViewById(R.id.rl_item_other_chat);
			holder.tvSelfVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_self_time);
			holder.tvOtherVoiceLength = (TextView) convertView.findViewById(R.id.tv_item_chat_other_time);
			holder.ivSelfVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_self_voice);
			holder.ivOtherVoice = (ImageView) convertView.findViewById(R.id.imagev_item_chat_other_voice);
			holder.send_fail_mark = (TextView) convertView.findViewById(R.id.send_fail_mark);
			holder.sending_mark = (ProgressBar) convertView.findViewById(R.id.sending_mark);
			holder.ivSelfVoice.setImageResource(R.drawable.anim_self_chat_play);
			holder.ivOtherVoice.setImageResource(R.drawable.anim_baby_chat_play);
			//帧动画计数为0
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every call rather than cached, and final so the click listener below can
		// hide it.
		final TextView unread_mark = (TextView) convertView.findViewById(R.id.unread_mark);
		final LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
		LogUtil.i(TAG, chatInfo.createTime);
		holder.tvMonth.setVisibility(View.VISIBLE);
		// The time header shows on the first row, and on later rows only when diffminute reports 5
		// or more against the previous row. Example: a previous row at 10:00 and this row at 10:04
		// give 4, so the header is hidden; at 10:05 it shows.
		if (position >= 0) {
			String showTime = RentaviaUtils.getTimeChickName(chatInfo.createTime);
			holder.tvMonth.setText(showTime);
			if (position == 0) {
				holder.tvMonth.setVisibility(View.VISIBLE);
			} else if (position >= 1) {
				lastTime = chatInfos.get(position - 1).createTime;
				difftime = RentaviaUtils.diffminute(lastTime, chatInfo.createTime);
				if (difftime >= 5) {
					holder.tvMonth.setVisibility(View.VISIBLE);
				} else {
					holder.tvMonth.setVisibility(View.GONE);
				}
			}
		}
		//判断该消息是否是host发送的
		if (Integer.parseInt((RentaviaCommonConstants.sp.getString("userid", ""))) == chatInfo.userId && chatInfo.source == 1) {
			holder.selfChatInfo.setVisibility(View.VISIBLE);
			holder.otherChatInfo.setVisibility(View.GONE);
			holder.tvSelfVoiceData.setText(formatDate(chatInfo.createTime));
			holder.tvSelfVoiceLength.setText(chatInfo.length + "″");
			//获取头像
			imageService.setImage(holder.selfIcon, chatInfo.userId + "", 2);
			// Recycled rows may carry a running animation from an earlier binding, so it is reset
			// to frame 0 here.
			AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivSelfVoice.getDrawable();
			myAnimationDrawable.selectDrawable(0);
			myAnimationDrawable.stop();
			holder.selfChat.getLayoutParams().width = getWidth(chatInfo.length);

			holder.selfChat.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (canClick) {
						showPopupWindow(v, position);
					}

					return true;
				}
			});
			// Stops whatever animation was running, starts this row's animation, then posts
			// playMusic to the main thread. Own clips are played straight from chatInfo.path with
			// no download.
			holder.selfChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (canClick) {
						if (animationDrawable != null) {
							animationDrawable.selectDrawable(0);
							animationDrawable.stop();
							animationDrawable = null;
						}
						animationDrawable = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imagev_item_chat_self_voice)).getDrawable();
						animationDrawable.start();
						handler.post(new Runnable() {
							@Override
							public void run() {

								playMusic(chatInfo.path, position);
							}
						});
					}
				}
			});
			// Status 0 hides both marks, 1 shows the spinner and 2 shows the failure mark; any
			// other value leaves the marks as the recycled row had them.
			if (chatInfo.sendstatus == 0) {
				holder.sending_mark.setVisibility(View.GONE);
				holder.send_fail_mark.setVisibility(View.GONE);

			} else if (chatInfo.sendstatus == 1) {
				holder.sending_mark.setVisibility(View.VISIBLE);
				holder.send_fail_mark.setVisibility(View.GONE);
			} else if (chatInfo.sendstatus == 2) {
				holder.sending_mark.setVisibility(View.GONE);//進度圖片
				holder.send_fail_mark.setVisibility(View.VISIBLE);
			}
//		重新发送
			holder.send_fail_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(activity);
					bottomSelectDialog.setBottom_choose_btn2Visiable(View.GONE);
					bottomSelectDialog.setBottom_choose_titleText(activity.getString(R.string.voice_will_resend));
					bottomSelectDialog.setBottom_choose_btn1Text(activity.getString(R.string.resend));
					bottomSelectDialog.setOnbottom_choose_btn1(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							voiceService.modifyTable(chatInfo, chatMode);
							voiceService.updataVoice(chatInfo.path, chatInfo.length + "", chatInfo.deviceId + "", chatInfo.id, chatMode, chatInfo.groupId + "");
							bottomSelectDialog.dismiss();
						}
					});
				}
			});
		} else {
			holder.selfChatInfo.setVisibility(View.GONE);
			holder.otherChatInfo.setVisibility(View.VISIBLE);
			holder.tvOtherVoiceData.setText(formatDate(chatInfo.createTime));
			holder.tvOtherVoiceLength.setText(chatInfo.length + "″");

			//获取头像和语音消息状态
			//头像
			if (chatMode == 1) {
				holder.imagev_item_chat_other_icon_modle.setVisibility(View.VISIBLE);
				imageService.setImage(holder.otherIcon, chatInfo.deviceUserId + "", 2);
				//显示机型
				switch ((privatedeviceModle)) {
					case "w8":
						holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w8);
						break;
					case "w801":
						holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w801);
						break;
					case "w9":
						holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w9);
						break;
				}
			} else if (chatInfo.deviceId != 0) {
				if (chatInfo.deviceUserId != 0)
					//设备绑定了用户
					imageService.setImage(holder.otherIcon, chatInfo.deviceUserId + "", 2);
					//设备未绑定用户
				else {
					imageService.setImage(holder.otherIcon, chatInfo.userId + "", 2);
				}
				//判断机型
				holder.imagev_item_chat_other_icon_modle.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(chatInfo.deviceModle)) {
					switch (chatInfo.deviceModle) {
						case "w1s":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w1s);
							break;
						case "w6":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w6);
							break;
						case "w7":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w7);
							break;
						case "w8":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w8);
							break;
						case "w9":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w9);
							break;
						case "w801":
							holder.imagev_item_chat_other_icon_modle.setImageResource(R.drawable.icon_w801);
							break;
					}
				}
			} else {
				holder.imagev_item_chat_other_icon_modle.setVisibility(View.GONE);
				imageService.setImage(holder.otherIcon, chatInfo.userId + "", 2);
			}
			// readstatus 0 means unread; the click handler below sets it to 1.
			if (chatInfo.readstatus == 0) {
				unread_mark.setVisibility(View.VISIBLE);
			} else {
				unread_mark.setVisibility(View.GONE);
			}
			AnimationDrawable myAnimationDrawable = (AnimationDrawable) holder.ivOtherVoice.getDrawable();
			myAnimationDrawable.selectDrawable(0);
			myAnimationDrawable.stop();
			holder.otherChat.getLayoutParams().width = getWidth(chatInfo.length);
			holder.otherChat.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (canClick) {
						showPopupWindow(v, position);
					}
					return true;
				}
			});
			// Marks the message read in the database and in memory before playback. The download
			// then runs on a pool thread: downloadmp returning -1 sends what -1, which handler
			// ignores. Otherwise what carries the chat id, obj carries the position and the bundle
			// carries the file name, e.g. "a/b/c.amr" gives "c.amr".
			holder.otherChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (canClick) {
						if (animationDrawable != null) {
							animationDrawable.selectDrawable(0);
							animationDrawable.stop();
							animationDrawable = null;
						}
						unread_mark.setVisibility(View.GONE);
						voiceService.changeRead(chatInfos.get(position).id, 1, chatMode);//改变已读状态
						chatInfos.get(position).readstatus = 1;
						animationDrawable = (AnimationDrawable) ((ImageView) v.findViewById(R.id.imagev_item_chat_other_voice)).getDrawable();
						animationDrawable.start();
						ThreadManager.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								Message msg = Message.obtain();
								String path = chatInfo.path;
								String[] str = path.split("/");
								String amrName = str[str.length - 1];
								int i = DownloadVoice.downloadmp(activity, path, "TestRecord/", amrName);
								if (i == -1) {
									msg.what = i;
								} else {
									msg.what = Integer.valueOf(chatInfo.id);
									Bundle data = new Bundle();
									data.putString("name", amrName);
									msg.setData(data);
								}
								msg.obj = position;
								handler.sendMessage(msg);
							}
						});
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Created without a Looper argument, so messages run on the thread that built the adapter. It
	 * plays the file from the app's files directory under TestRecord, the folder passed to
	 * downloadmp, and reads the position from msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what != -1) {
				int position = (int) msg.obj;
				playMusic(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/TestRecord/" + msg.getData().getString("name"), position);
			}
		}
	};

	/**
	 * Stops any current clip and resets its animation, then resets the player, prepares the new
	 * file synchronously and starts it. Any exception resets the animation and shows a failure
	 * toast.
	 */
	private void playMusic(String deliver, final int position) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (animationDrawable != null) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
			}
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			mMediaPlayer.setDataSource(deliver);

			mMediaPlayer.prepare();
			mMediaPlayer.start();
			if (animationDrawable != null) {
				animationDrawable.start();
			}
			// Chaining only happens while animationDrawable is non-null. The next row's path is
			// read on a pool thread, so playNext must return true only when position + 1 exists in
			// chatInfos.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (animationDrawable != null) {
						animationDrawable.selectDrawable(0);
						animationDrawable.stop();
						boolean canNext = playNextVoice.playNext(position);
						if (canNext) {
							ThreadManager.getThreadPool().execute(new Runnable() {
								@Override
								public void run() {
									Message msg = Message.obtain();
									String path = chatInfos.get(position + 1).path;
									String[] str = path.split("/");
									String amrName = str[str.length - 1];
									// Here what carries the next position, unlike handler, where
									// what carries the chat id and obj carries the position.
									msg.what = position + 1;
									Bundle data = new Bundle();
									data.putString("name", amrName);
									msg.setData(data);
									int i = DownloadVoice.downloadmp(activity, chatInfos.get(position + 1).path, "TestRecord/", amrName);

									if (i != -1) {
										myHandler.sendMessage(msg);
									}
								}
							});
						}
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
	 * Decides after each clip whether the following row should play; it is set by the owner
	 * through setPlayNextVoice.
	 */
	PlayNextVoice playNextVoice;

	public void setPlayNextVoice(PlayNextVoice playNextVoice) {
		this.playNextVoice = playNextVoice;
	}

	public interface PlayNextVoice {
		//播放下一个语音
		boolean playNext(final int position);
	}

	/**
	 * Reads the position from msg.what and skips -1; the file name comes from the bundle, as in
	 * handler.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int position = msg.what;
			if (position != -1) {
				playself(activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/TestRecord/" + msg.getData().getString("name"), position);
			}
		}
	};

	/**
	 * Plays a chained clip with no bubble animation, marking the row read first so its unread mark
	 * clears on the next redraw. When it ends, it asks playNextVoice again, so a run of clips
	 * continues until playNext returns false or a download fails.
	 */
	private void playself(String deliver, final int position) {
		try {
			voiceService.changeRead(chatInfos.get(position).id, 1, chatMode);//改变已读状态
			chatInfos.get(position).readstatus = 1;
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			mMediaPlayer.setDataSource(deliver);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					boolean canNext = playNextVoice.playNext(position);
					if (canNext) {
						ThreadManager.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								Message msg = Message.obtain();
								String path = chatInfos.get(position + 1).path;
								String[] str = path.split("/");
								String amrName = str[str.length - 1];
								msg.what = position + 1;
								Bundle data = new Bundle();
								data.putString("name", amrName);
								msg.setData(data);
								int i = DownloadVoice.downloadmp(activity, chatInfos.get(position + 1).path, "TestRecord/", amrName);
								if (i != -1) {
									myHandler.sendMessage(msg);
								}
							}
						});
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "playself failed", e);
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
		// The row position is used as the id, so ids shift when a row is deleted.
		return position;
	}

	static class ViewHolder {
		TextView tvMonth;

		View selfChatInfo;
		View otherChatInfo;
		TextView tvSelfVoiceData;
		TextView tvOtherVoiceData;
		RoundImageViewByXfermode selfIcon;
		RoundImageViewByXfermode otherIcon;
		ImageView imagev_item_chat_other_icon_modle;
		View selfChat;

		View otherChat;
		TextView tvSelfVoiceLength;
		TextView tvOtherVoiceLength;
		ImageView ivSelfVoice;
		ImageView ivOtherVoice;
		TextView send_fail_mark;
		ProgressBar sending_mark;
	}

	/**
	 * Keeps the hour and minute after the first space, e.g. "… 14:07:33" gives "14:07"; a string
	 * without a space or without a colon makes it catch the exception and return null.
	 */
	private String formatDate(String time) {
		String s = null;
		try {
			String[] times = time.split(" ")[1].split(":");
			s = times[0] + ":" + times[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Width grows by 5 dp per unit of length from a 90 dp base: a length of 10 gives 140 dp and 0
	 * gives 90 dp, with no upper cap.
	 */
	public int getWidth(int length) {
		return AndroidUtil.dipToPx(activity, length * 5 + 90);
	}

	/**
	 * isPlaying can throw IllegalStateException when the player is in an error state, so the check
	 * and stop are wrapped.
	 */
	@Override
	public void onPause() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				if (animationDrawable != null) {
					animationDrawable.selectDrawable(0);
					animationDrawable.stop();
				}
			}
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}

	}

	/**
	 * Builds a focusable popup above the long-pressed bubble. The delete option is hidden while a
	 * message is still sending (status 1), and the mode text names the mode a tap will switch to.
	 */
	private void showPopupWindow(View view, final int position) {
		// 一个自定义的布局，作为显示的内容
		View inflate = View.inflate(activity, R.layout.pop_chat_mode_change, null);
		TextView tvMode = (TextView) inflate.findViewById(R.id.tv_pop_mode);
		View popup_feng = inflate.findViewById(R.id.popup_feng);
		TextView tv_delete_voice = (TextView) inflate.findViewById(R.id.tv_delete_voice);
		if (chatInfos.get(position).sendstatus == 1) {
			popup_feng.setVisibility(View.GONE);
			tv_delete_voice.setVisibility(View.GONE);
		} else {
			popup_feng.setVisibility(View.VISIBLE);
			tv_delete_voice.setVisibility(View.VISIBLE);
		}
		tvMode.setText(isOut ? activity.getString(R.string.voice_call_in_mode) : activity.getString(R.string.voice_out_mode));
		tvMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the mode, then passes it to voiceService and to ChatActivity when that is
				// the host.
				isOut = !isOut;
				voiceService.changePlayMode(isOut);
				if (activity instanceof ChatActivity) {
					((ChatActivity) activity).onChangePlayMode(isOut);
				}
				popupWindow.dismiss();
			}
		});
		tv_delete_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops playback first, then removes the row from the list only when the database
				// delete succeeds, so the list and the store stay in step.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				LiaoBaChatInfo.ChatInfo chatInfo = chatInfos.get(position);
				boolean removesucc = voiceService.deleteVoice(chatInfo.id, chatMode);
				if (removesucc) {
					chatInfos.remove(position);
					notifyDataSetChanged();
					ToastUtil.showToast(activity, R.string.delete_succ, 3000);
				} else {
					ToastUtil.showToast(activity, R.string.delete_fail, 3000);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// A background drawable is set so that taps outside the popup dismiss it, together with
		// the interceptor returning false.
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));

		// 获取view在屏幕上的位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Raises the popup by 1.05 times the view height; e.g. a view at y 800 with height 100
		// puts it at y 695.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], (int) (location[1] - view.getHeight() * 1.05));

	}
}
