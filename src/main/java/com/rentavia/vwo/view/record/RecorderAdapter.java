/*
 * Shows Recorder entries as voice chat rows and plays a row's clip when it is tapped. getView
 * picks one of two layouts by isFromMe, loads the head icon through Volley with an in-memory
 * BitmapCache, and sets the voice animation to its first frame, stopped. A tap stops the animation
 * that is playing, stores the tapped row's AnimationDrawable in the shared field, and downloads
 * the clip on a worker thread. The worker posts to the handler, which plays the file with the
 * single shared MediaPlayer. That player and the animationDrawable field are shared by every row,
 * so only one clip plays and animates at a time.
 */
package com.rentavia.vwo.view.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.Recorder;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.DownloadVoice;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;

public class RecorderAdapter extends BaseAdapter {

	private ArrayList<Recorder> mList;
	private Context mContext;
	private RequestQueue mRequestQueue;
	private BitmapCache mBitmapCache;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	 /**
	  * A single player serves every row, so starting a clip stops the one already playing.
	  */
	 private MediaPlayer mMediaPlayer = new MediaPlayer(); 
	 
	public RecorderAdapter(Context c, ArrayList<Recorder> list) {
		mContext = c;
		mList = list;
		// Each adapter instance creates its own Volley request queue and image cache.
		mRequestQueue = Volley.newRequestQueue(c);
		mBitmapCache = new BitmapCache();
		imageLoader = new com.android.volley.toolbox.ImageLoader(mRequestQueue, mBitmapCache);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on each call, so convertView's old content is never reused.
		final Recorder recorder = mList.get(position);
		//宝宝
		if (recorder.isFromMe==false) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_baby, null);
		RelativeLayout rl_item_baby_chat=(RelativeLayout) convertView.findViewById(R.id.rl_item_baby_chat);
		RoundImageViewByXfermode headIcon = (RoundImageViewByXfermode)convertView.findViewById(R.id.imagev_item_chat_baby_icon);
		ImageView imageV_msg = (ImageView)convertView.findViewById(R.id.imagev_item_chat_baby_voice);
		TextView text_voice_time=(TextView)convertView.findViewById(R.id.tv_item_chat_baby_time);
		TextView text_chat_time=(TextView)convertView.findViewById(R.id.tv_item_baby_voice_msg_date);
		text_voice_time.setText(recorder.Length+"");
		// The resource must be an animation-list, because the getDrawable result is cast to
		// AnimationDrawable below.
		imageV_msg.setImageResource(R.anim.anim_baby_chat_play);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(headIcon, R.drawable.list_head_sb, R.drawable.list_head_sb);
		// For UserId 42 this requests RENTAVIA_HTTP_URL + "hm/user/faceimg/42/1"; list_head_sb is
		// shown while it loads and if it fails.
		String headIconUrl =Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" +recorder.UserId+"/1";  
		imageLoader.get(headIconUrl, listener);
		AnimationDrawable animationDrawable=(AnimationDrawable) imageV_msg.getDrawable();
		// Rest state is frame 0, stopped, until this row is tapped and its clip starts.
		animationDrawable.selectDrawable(0);
		animationDrawable.stop();
		text_chat_time.setText(recorder.CreateTime);
		rl_item_baby_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Resets the animation of whatever clip was playing before this tap, so two rows
				// never animate at once.
				if(RecorderAdapter.this.animationDrawable!=null){
					RecorderAdapter.this.animationDrawable.selectDrawable(0);
					RecorderAdapter.this.animationDrawable.stop();
					RecorderAdapter.this.animationDrawable=null;
				}
				if (recorder.isFromMe==false) {
					// view is the tapped RelativeLayout, so this finds this row's voice image
					// among its children.
					RecorderAdapter.this.animationDrawable=(AnimationDrawable) ((ImageView)view.findViewById(R.id.imagev_item_chat_baby_voice)).getDrawable();
				} else {
					RecorderAdapter.this.animationDrawable=(AnimationDrawable) ((ImageView)view.findViewById(R.id.imagev_item_chat_self_voice)).getDrawable();
				}
				// The download runs off the main thread; the result comes back through the
				// handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						// The file is saved under the last path segment; for "voice/123.amr" the
						// name is "123.amr".
						String []str = recorder.Path.split("/");
						String name = str[ str.length-1];
						int code =  DownloadVoice.downloadmp(mContext, recorder.Path,"TestRecord/",name);
						// -1 is treated as failure, and the handler then ignores the message.
						if(code==-1){
							msg.what = code;
						}else{
							// On success, what carries the numeric VoiceId and the file name
							// travels in the Bundle under "name".
							msg.what = Integer.valueOf(recorder.VoiceId);
							Bundle data = new Bundle();
							data.putString("name", name);
							msg.setData(data);
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		});

			//我
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_self, null);
			RelativeLayout rl_item_self_chat=(RelativeLayout) convertView.findViewById(R.id.rl_item_self_chat);
			RoundImageViewByXfermode headIcon=(RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_chat_self_icon);
			ImageView imageV_msg = (ImageView)convertView.findViewById(R.id.imagev_item_chat_self_voice);
			TextView text_voice_time=(TextView)convertView.findViewById(R.id.tv_item_chat_self_time);
			TextView text_chat_time=(TextView)convertView.findViewById(R.id.tv_item_melf_voice_msg_date);
			text_voice_time.setText(recorder.Length+"");
			imageV_msg.setImageResource(R.anim.anim_self_chat_play);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(headIcon, R.drawable.list_head_custom, R.drawable.list_head_custom);
			String headIconUrl =Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" +recorder.UserId +"/1";
			imageLoader.get(headIconUrl, listener);
			AnimationDrawable animationDrawable=(AnimationDrawable) imageV_msg.getDrawable();
			animationDrawable.selectDrawable(0);
			animationDrawable.stop();
			text_chat_time.setText(recorder.CreateTime);
			rl_item_self_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if(RecorderAdapter.this.animationDrawable!=null){
						RecorderAdapter.this.animationDrawable.selectDrawable(0);
						RecorderAdapter.this.animationDrawable.stop();
						RecorderAdapter.this.animationDrawable=null;
					}
					if (recorder.isFromMe==false) {
						RecorderAdapter.this.animationDrawable=(AnimationDrawable) ((ImageView)view.findViewById(R.id.imagev_item_chat_baby_voice)).getDrawable();
					} else {
						RecorderAdapter.this.animationDrawable=(AnimationDrawable) ((ImageView)view.findViewById(R.id.imagev_item_chat_self_voice)).getDrawable();
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							String []str = recorder.Path.split("/");
							String name = str[ str.length-1];
							int code = DownloadVoice.downloadmp(mContext, recorder.Path,"TestRecord/", name);
							if(code==-1){
								msg.what = code;
							}else{
								msg.what = Integer.valueOf(recorder.VoiceId);
								Bundle data = new Bundle();
								data.putString("name", name);
								msg.setData(data);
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
	  * Bound to the Looper of the thread that built the adapter, so playback runs there and not on
	  * the download worker.
	  */
	 @SuppressLint("HandlerLeak") private Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		if(msg.what!=-1){
	    			// Looks in the TestRecord folder of the app's files directory, the same folder
	    			// name passed to downloadmp.
	    			String path = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
	    						+"/TestRecord/"+ msg.getData().getString("name");
	    			 playMusic(path);
	    		}
	    	}
	    };
	    
	   private void playMusic(String path){
	        try   
	       { 
	           if(mMediaPlayer.isPlaying())   
	           {   
	        	   mMediaPlayer.stop();   
	        	   if(animationDrawable!=null){
	        		   animationDrawable.selectDrawable(0);
	        		   animationDrawable.stop(); 
					}
	           } 
	           // reset returns the player to its idle state from any state, so setDataSource,
	           // prepare and start are valid in that order.
	           mMediaPlayer.reset();   
	           mMediaPlayer.setDataSource(path);   
	           // prepare blocks the calling thread until the local file is ready to play.
	           mMediaPlayer.prepare();   
	           mMediaPlayer.start();   
	           if(animationDrawable!=null){
	         	  animationDrawable.start(); 
					}
	           // The listener reads the field when playback ends, so it resets whichever row is
	           // current at that moment.
	           mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if(animationDrawable!=null){
		        		   animationDrawable.selectDrawable(0);
		        		   animationDrawable.stop(); 
						}
				}
			});
	       }   
	       catch (Exception e)   
	       {   
	           e.printStackTrace();   
	           // On any failure the player and the current animation are reset, and the field is
	           // cleared so no later call touches that row.
	           mMediaPlayer.reset();
	           if(animationDrawable!=null){
	        	   animationDrawable.selectDrawable(0);
	        	   animationDrawable.stop();
	        	   animationDrawable=null;
	           }
	           Toast.makeText(mContext, R.string.voice_play_fail, Toast.LENGTH_SHORT).show();
	       }   
	   } 
	   /**
	    * Animation of the most recently tapped row; written by the click handlers and read by
	    * playMusic, null when no row is active.
	    */
	   AnimationDrawable animationDrawable;
}
