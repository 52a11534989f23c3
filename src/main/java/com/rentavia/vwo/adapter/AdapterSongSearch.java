/*
 * Lists song search results and lets a tap on a row's play button or title toggle that song on the
 * watch stored as last_device_id in shared preferences. click tracks the highlighted row in pos
 * and the item's isplaying flag, builds a comma-separated instruction and hands it to
 * songInstruction, which posts it through the Volley queue to the cwatch instruction endpoint and
 * shows a toast from the outcome. getView draws the play button from pos, so state changes show
 * after notifyDataSetChanged.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp.InstructionCallback;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterSongSearch extends BaseAdapter {
	
	private LayoutInflater inflater;
	public List<Song> searchResult;
	private Context context;
	/**
	 * Index of the row shown as playing, or -1 when none.
	 */
	private int pos = -1;
	private RequestQueue mRequestQueue;
	
	private SharedPreferences sp;
	private String deviceId;

	public AdapterSongSearch(Context context, List<Song> searchResult) {
		
		// The queue is captured once; if it is null at construction, songInstruction sends nothing
		// for the life of this adapter.
		mRequestQueue = MyApplication.mQueue;
		
		sp = context
				.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceId = sp.getString("last_device_id", "");
		
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.searchResult = searchResult;
	}

	@Override
	public int getCount() {
		return (searchResult != null) ? searchResult.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (searchResult == null) ? null : searchResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(
					R.layout.item_adapter_content_babyedu, null);
			viewHolder.word_play_btn = (ImageButton) contentView
					.findViewById(R.id.word_paly_btn);
			viewHolder.word_name_tv = (TextView) contentView
					.findViewById(R.id.word_name);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		if (searchResult != null) {
			viewHolder.word_name_tv.setText(searchResult.get(position)
					.getName());// 歌曲名
			// Listeners are set on every bind so a recycled row calls click with its current
			// position, not the one it was created for.
			viewHolder.word_play_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(position);
				}
			});
			viewHolder.word_name_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(position);
				}
			});
		}

		if (position == pos) {
			viewHolder.word_play_btn.setBackgroundResource(R.drawable.ed_play);
		} else {
			viewHolder.word_play_btn.setBackgroundResource(R.drawable.home_play);
		}
		return contentView;
	}

	// 那个按钮的点击事件
	private void click(int position) {
		// With no stored device id the tap does nothing: pos, the flags and the list stay
		// unchanged.
		if (sp.getString("last_device_id", "").isEmpty()) {
			return;
		}
		// Tapping the highlighted row clears the highlight; tapping another moves it there and
		// marks the previous song as not playing locally.
		if (position == pos) {
			pos = -1;
		} else {
			if (pos != -1) {
				searchResult.get(pos).setIsplaying(false);

			}
			pos = position;
		}
		
		int musicplaymode = BabyEducateActivity.getmusicplaymode();
		
		String TYPE = "";
		String songName = searchResult.get(position).getName();
		String songType = searchResult.get(position).getType();
		boolean isplay = searchResult.get(position).isplaying;
		
		// Type codes map to prefixes; any other code leaves the prefix empty, so the instruction
		// starts with PLAY or STOP.
		if (songType.equals("1")) {
			TYPE = "WORD,";
		} else if (songType.equals("2")) {
			TYPE = "MUSIC,";
		} else if (songType.equals("3")) {
			TYPE = "STORY,";
		}
		
		String deviceId = sp.getString("last_device_id", "");
		
		// The choice follows the item's own flag, not pos: for a stopped song of type 2 named abc
		// in play mode 1 this sends MUSIC,PLAY,1,abc and flags it playing, and a second tap sends
		// MUSIC,STOP,1,abc.
		if (deviceId != null && !isplay)
		{
			songInstruction(deviceId, TYPE + "PLAY," + musicplaymode +"," + songName);
			
			searchResult.get(position).setIsplaying(true);

			View view_ = inflater.inflate(
					R.layout.item_adapter_content_babyedu, null);
			View btn = view_
					.findViewById(R.id.word_paly_btn);
			btn.setBackgroundResource(R.drawable.ed_play);
		} else
		{
			songInstruction(deviceId, TYPE + "STOP," + musicplaymode + "," + songName);
			
			searchResult.get(position).setIsplaying(false);

			View view_ = inflater.inflate(
					R.layout.item_adapter_content_babyedu, null);
			View btn = view_
					.findViewById(R.id.word_paly_btn);
			btn.setBackgroundResource(R.drawable.home_play);
		}
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageButton word_play_btn;
		TextView word_name_tv;

	}
	
	// 发送指令
			public void songInstruction(String deviceId, String instruction) {

				// AdapterSong.playOrStop derives a word from the instruction; only the values PLAY
				// and STOP produce a success toast.
				final String play_or_stop = AdapterSong.playOrStop(instruction);
				
				if (mRequestQueue != null) {

					InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(
							context, mRequestQueue, false);
					String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";

					Map<String, String> params = new HashMap<String, String>();
					params.put("deviceId", deviceId);
					params.put("instruction", instruction);

					instructionvolleyhttp
							.setCallback(new InstructionCallback() {

								@Override
								public void successCallback() {

									if (play_or_stop.equals("PLAY")) {
										ToastUtil.showToast(context,
												R.string.play, 3000);
									} else if(play_or_stop.equals("STOP")){
										ToastUtil.showToast(context, R.string.pause,
												3000);
									}
								}

								@Override
								public void responseCallback() {
								}

								@Override
								public void faileCallbakc(int code) {

									// 非管理员发送指令失败
									if (31112 == code) {
										ToastUtil.showToast(
												context,
												R.string.isnot_manager_send_faile,
												3000);
									}
								}
							});
					// The request is posted with deviceId and instruction as parameters, and the
					// callback above handles its result.
					instructionvolleyhttp.addJsonObjectRequest(Method.POST,
							call_httpUrl, params);
				}
			}

}
