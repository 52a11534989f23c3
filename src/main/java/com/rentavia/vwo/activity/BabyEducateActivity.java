/*
 * Shows three swipeable education pages with controls that send play-mode, volume and stop
 * instructions for the last chosen device over HTTP. onCreate loads preferences, the device id and
 * a Volley queue, then builds the pager and wires the tab labels, mode toggle, volume SeekBar and
 * stop button. onResume restores the stored mode and volume for the current device id and sends
 * the volume again. Mode and volume are saved in SharedPreferences under the device id plus a MODE
 * or VOLUME suffix, and the mode is also held in a static field. All three instruction methods
 * post a deviceId and instruction text to one endpoint and report results by toast.
 */
package com.rentavia.vwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.fragment.ChildEduFragment1;
import com.rentavia.vwo.fragment.ChildEduFragment2;
import com.rentavia.vwo.fragment.ChildEduFragment3;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity handles the volume bar's seek events itself, and implements
 * HomeActivity.OnEducationSelecte so that another screen can pick the page through setPosition.
 */
public class BabyEducateActivity extends BaseFragmentActivity implements SeekBar.OnSeekBarChangeListener,HomeActivity.OnEducationSelecte {
	private TextView childEdu_title1_tv,childEdu_title2_tv,childEdu_title3_tv;
	private ViewPager viewPager;
	private ViewTitleBar viewtitle_search;
	private List<Fragment> views;
	private ViewPagerAdapter viewpageradapter;
	private ImageButton play_mode_btn,edu_stop_btn;
	private TextView play_mode_tv;
	private Fragment view1,view2,view3;
	private View view;
	/**
	 * Static, so the value outlives this instance and is what getmusicplaymode returns; the click
	 * handler keeps it in 0..2 with modulo 3, and onResume overwrites it from preferences.
	 */
	private static int musicplaymode = 0;//0表示单曲循环，1表示列表随机，2表示列表顺序播放
	/**
	 * Suffix of the per-device preference key (deviceId + "MODE") and also the prefix of the
	 * play-mode instruction, e.g. "MODE,1".
	 */
	private  static final String MODE = "MODE";
	/**
	 * Suffix of the per-device volume key: for device id "d1" the key is "d1VOLUME", and the value
	 * is stored as a decimal string.
	 */
	private static final String VOLUME = "VOLUME";
	private SharedPreferences sp;
	private String deviceId;
	/**
	 * Set from the "fragment_NO" extra in onCreate and by setPosition; only a negative value makes
	 * initViewPager jump to HomeActivity.Fragment_NO.
	 */
	private int fragmentpage = -1;
	/**
	 * Created once in onCreate; each instruction method sends nothing while it is null.
	 */
	private  RequestQueue mRequestQueue;
	//音量调节SeekBar
	private SeekBar volumeSeekBar;
	/**
	 * Non-null while the volume hint popup is up; the delayed dismiss resets it to null, so the
	 * next change builds a new one.
	 */
	PopupWindow popupWindow;  
	/**
	 * layoutView and text hold the popup's content and are filled by onStartTrackingTouch.
	 */
	View layoutView;  
	TextView text;  
	//调节音量（相关数据）
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The first change after a dismissal creates the popup and centres it; a programmatic
		// setProgress in onResume also lands here, which is why onResume schedules its own
		// dismiss.
		if (popupWindow == null) {  
			// A change that arrives before any touch, such as the one from setProgress, finds no
			// inflated layout, so the touch handler is reused to inflate it and find text.
			if (layoutView == null)
				onStartTrackingTouch(seekBar);
			popupWindow = new PopupWindow(layoutView,  
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);  
			popupWindow.showAtLocation(getWindow().getDecorView(),  
					Gravity.CENTER, 0, 0);  
		} else {  
			text.setText("" + progress);  
		}  
		text.setText("" + progress);  
		// Every reported step sends its own request, so one drag can post several VOL
		// instructions; the last value is also committed for onResume to restore.
		volumeInstruction(deviceId,"VOL,"+progress);//调节音量指令发送
		sp.edit().putString(deviceId+VOLUME,String.valueOf(progress)).commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Inflated fresh on each touch made while no popup is shown. text is assigned only here,
		// and onProgressChanged uses it.
		if (popupWindow == null) {
			layoutView = LayoutInflater.from(this).inflate(  
					R.layout.center_letter_hint_layout, null);  
			text = (TextView) layoutView.findViewById(R.id.content);  
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Two seconds after the finger lifts, the popup is closed and nulled; a new touch before
		// then finds it non-null and keeps using the same one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		}, 2000); 
	}
	/**
	 * Read-only access to the shared static mode (0, 1 or 2).
	 */
	public static int getmusicplaymode(){
		return musicplaymode ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("tag", "on create");
		setContentView(R.layout.activity_baby_educate_layout);
		// getExtras() is used directly, so the starting Intent must carry extras; if the
		// fragment_NO key is missing, the value is 0.
		fragmentpage = getIntent().getExtras().getInt("fragment_NO",0);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		// Empty when no device was chosen; the empty id is then used as is in keys and requests.
		deviceId = sp.getString("last_device_id", "");
		// Preferences, the device id and the queue are set before the views are wired, because the
		// click and seek handlers read all three.
		mRequestQueue = Volley.newRequestQueue(this);

		initViewPager();
		initTextView();
		//搜索键
		viewtitle_search = (ViewTitleBar)findViewById(R.id.viewtitle_babyedu);
		// The title bar's confirm action opens the search screen.
		viewtitle_search.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent temp_intent = new Intent();
				temp_intent.setClass(BabyEducateActivity.this, BabyEduSearchActivity.class);
				startActivity(temp_intent);
			}
		});
	}

	private void initTextView() {
		childEdu_title1_tv = (TextView)findViewById(R.id.childedu_baby_word_tv);
		childEdu_title2_tv = (TextView)findViewById(R.id.childedu_health_music_tv);
		childEdu_title3_tv= (TextView)findViewById(R.id.childedu_sleep_story_tv);
		childEdu_title1_tv.setOnClickListener(new TextViewClickListener());
		childEdu_title2_tv.setOnClickListener(new TextViewClickListener());
		childEdu_title3_tv.setOnClickListener(new TextViewClickListener());
		childEdu_title1_tv.setTextColor(Color.WHITE);
		// 0xffffff has zero alpha, so the selected tab's background is transparent; the same
		// three-tab styling comes back in the page listener and the tab click listener.
		childEdu_title1_tv.setBackgroundColor(0xffffff);
		childEdu_title2_tv.setBackgroundColor(Color.WHITE);
		// This starting style matches page 0: the first tab is highlighted and the last tab uses
		// its rounded right-corner drawable.
		childEdu_title3_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_rightiner_corners_bg));
		play_mode_tv = (TextView)findViewById(R.id.play_mode_tv);
		play_mode_btn = (ImageButton)findViewById(R.id.play_mode_btn) ;
		view = findViewById(R.id.play_mode);
		//播放模式切换
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cycles 0→1→2→0: from 2 the increment gives 3, and 3 % 3 resets it to 0. The new
				// mode is sent, shown and saved at once, without waiting for the server reply.
				musicplaymode++;
				musicplaymode = musicplaymode%3;
				switch(musicplaymode){
				case 0:
					//单曲循环
					musicplaymodeInstruction(deviceId,MODE+",0");
					play_mode_tv.setText(getString(R.string.singleplay));
					play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.single_cycle));
					sp.edit().putString(deviceId+MODE, "0").commit();
					break;
				case 1:
					//随机播放
					musicplaymodeInstruction(deviceId,MODE+",1");
					play_mode_tv.setText(getString(R.string.randomplay));
					play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.random));
					sp.edit().putString(deviceId+MODE, "1").commit();
					break;
				case 2:
					//列表顺序循环播放
					musicplaymodeInstruction(deviceId,MODE+",2");
					play_mode_tv.setText(getString(R.string.orderloopplay));
					play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.cycle));
					sp.edit().putString(deviceId+MODE, "2").commit();
					break;
				}
			}
		});
		volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_self);
		volumeSeekBar.setOnSeekBarChangeListener(this);
		//停止键
		edu_stop_btn = (ImageButton)findViewById(R.id.edu_stop_btn);
		edu_stop_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the id fresh at click time; the field only updates in onCreate and
				// onResume.
				String deviceId = sp.getString("last_device_id", "");
				String morning_volume = sp.getString(deviceId+VOLUME, "4");
				// Sends WORD,STOP,<current mode>,<name>; songInstruction takes STOP from the four
				// characters after the first comma to choose the pause toast.
				songInstruction(deviceId,"WORD"+","+"STOP"+","+musicplaymode+","+"任意音乐名");
				// Static calls, so all three pages are told, not only the visible one.
				ChildEduFragment1.reflash();
				ChildEduFragment2.reflash();
				ChildEduFragment3.reflash();
			}
		});
	}

	private void initViewPager() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		views = new ArrayList<Fragment>();
		view1 = new ChildEduFragment1();
		view2 = new ChildEduFragment2();
		view3 = new ChildEduFragment3();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The adapter takes the views reference when it is constructed, so the list must already
		// be filled.
		viewpageradapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(viewpageradapter);
		// onCreate stores 0 when the extra is absent, so this branch runs only for a negative
		// extra; onResume sets the page again in either case.
		if(fragmentpage < 0){
			viewPager.setCurrentItem(HomeActivity.Fragment_NO);
		}
		viewPager.setOnPageChangeListener(new PageChangeLisener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume returns the pager to HomeActivity.Fragment_NO, replacing whatever page was
		// showing before leaving.
		viewPager.setCurrentItem(HomeActivity.Fragment_NO);
		deviceId = sp.getString("last_device_id", "");
		// The mode is restored per device with "0" as the default; parseInt throws on a
		// non-numeric stored value, and this class only writes 0, 1 or 2.
		String playmode = sp.getString(deviceId+MODE, "0");
		if(!TextUtils.isEmpty(playmode)){
			musicplaymode = Integer.parseInt(playmode);
			if(playmode.equals("0")){
				play_mode_tv.setText(getResources().getString(R.string.singleplay));
				play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.single_cycle));
			}
			if(playmode.equals("1")){
				play_mode_tv.setText(getString(R.string.randomplay));
				play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.random));
			}
			if(playmode.equals("2")){
				play_mode_tv.setText(getString(R.string.orderloopplay));
				play_mode_btn.setImageDrawable(getResources().getDrawable(R.drawable.cycle));
			}
		}
		String volume = sp.getString(deviceId+VOLUME, "4");
		// Sends the stored volume (default 4) each time the screen resumes.
		volumeInstruction(deviceId,"VOL,"+volume);
		if(volumeSeekBar != null){
			try{
				// setProgress fires onProgressChanged when the value differs, which opens the
				// popup and sends the volume again; the delayed run below closes that popup after
				// 2 s. A non-numeric stored volume is caught here.
				volumeSeekBar.setProgress(Integer.parseInt(volume));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(popupWindow != null)
							popupWindow.dismiss();
						popupWindow = null;
					}
				}, 2000); 
			}catch (Exception e) { 
				e.printStackTrace(); 
			}
		}
	}


	/**
	 * Only page selection is handled. The restyle runs 80 ms later and reads getCurrentItem()
	 * rather than position, so it reflects whichever page is current when it runs.
	 */
	class PageChangeLisener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch(viewPager.getCurrentItem()){
					case 0:
						childEdu_title1_tv.setTextColor(Color.WHITE);
						childEdu_title2_tv.setTextColor(0xff14A0FF);
						childEdu_title3_tv.setTextColor(0xff14A0FF);
						childEdu_title1_tv.setBackgroundColor(0xffffff);
						childEdu_title2_tv.setBackgroundColor(Color.WHITE);
						childEdu_title3_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_rightiner_corners_bg));
						break;
					case 1:
						childEdu_title1_tv.setTextColor(0xff14A0FF);
						childEdu_title2_tv.setTextColor(Color.WHITE);
						childEdu_title3_tv.setTextColor(0xff14A0FF);
						childEdu_title1_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_leftiner_corners_bg));
						childEdu_title2_tv.setBackgroundColor(0xffffff);
						childEdu_title3_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_rightiner_corners_bg));
						break;
					case 2:
						childEdu_title1_tv.setTextColor(0xff14A0FF);
						childEdu_title2_tv.setTextColor(0xff14A0FF);
						childEdu_title3_tv.setTextColor(Color.WHITE);
						childEdu_title1_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_leftiner_corners_bg));
						childEdu_title2_tv.setBackgroundColor(Color.WHITE);
						childEdu_title3_tv.setBackgroundColor(0xffffff);
						break;
					}
				}
			}, 80);
		}
	}

	/**
	 * Serves the three prebuilt fragments in list order, so getCount is 3 as built.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter{
		/**
		 * Shares the activity's list rather than copying its elements; it is read when the adapter
		 * is constructed.
		 */
		private List<Fragment> views = BabyEducateActivity.this.views;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Delegates to FragmentPagerAdapter, which detaches the fragment but keeps it in the
		 * FragmentManager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			super.destroyItem(container,position,object);
		}  
	}
	//发送音乐播放模式指令
	public void musicplaymodeInstruction(String deviceId,String instruction){
		//通过Volley框架完成异步网络请求
		if(mRequestQueue != null){
			InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(this, mRequestQueue,false);
			InstructionVolleyHttp.InstructionCallback mInstructionCallback = new InstructionVolleyHttp.InstructionCallback(){
				@Override
				public void successCallback(){
					// The toasts are chosen from musicplaymode when the reply arrives, not from
					// the instruction sent, so after two quick taps both replies show the newer
					// mode.
					ToastUtil.showToast(BabyEducateActivity.this, R.string.play, 3000);
					switch(musicplaymode){
					case 0:
						ToastUtil.showToast(BabyEducateActivity.this, R.string.singleplay, 3000);
						break;
					case 1:
						ToastUtil.showToast(BabyEducateActivity.this, R.string.randomplay, 3000);
						break;
					case 2:
						ToastUtil.showToast(BabyEducateActivity.this, R.string.orderloopplay, 3000);
						break;
					}

				}
				@Override
				public void faileCallbakc(int errorcode){
					// Only error code 31112 produces a message; other failures show nothing.
					if(31112 == errorcode){
						ToastUtil.showToast(BabyEducateActivity.this,R.string.isnot_manager_send_faile, 3000);
					}
				}
				@Override
				public void responseCallback(){
				}
			};
			instructionvolleyhttp.setCallback(mInstructionCallback);
			// All three instruction methods post to this one endpoint and differ only in their
			// callback toasts.
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String,String> params = new HashMap<String,String>();
			params.put("deviceId", deviceId);
			params.put("instruction", instruction);
			instructionvolleyhttp.addJsonObjectRequest(Method.POST, call_httpUrl, params);
		}
	}
	//发送音量调节指令
	public void volumeInstruction(String deviceId,String instruction){
		//通过Volley框架完成异步网络请求
		if(mRequestQueue != null){
			InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(this, mRequestQueue,false);
			InstructionVolleyHttp.InstructionCallback mInstructionCallback = new InstructionVolleyHttp.InstructionCallback(){
				// A successful volume change shows nothing.
				@Override
				public void successCallback(){
				}
				@Override
				public void faileCallbakc(int errorcode){
					if(31112 == errorcode){
						ToastUtil.showToast(BabyEducateActivity.this,R.string.isnot_manager_send_faile, 3000);
					}
				}
				@Override
				public void responseCallback(){
				}
			};
			instructionvolleyhttp.setCallback(mInstructionCallback);
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String,String> params = new HashMap<String,String>();
			params.put("deviceId", deviceId);
			params.put("instruction", instruction);
			instructionvolleyhttp.addJsonObjectRequest(Method.POST, call_httpUrl, params);
		}
	}
	//发送搜索音乐类指令
	public void songInstruction(String deviceId,String instruction){
		// Takes the four characters after the first comma: "WORD,STOP,0,x" gives "STOP". Without a
		// comma, indexOf is -1 and the first four characters are taken; fewer than four characters
		// in that span throws StringIndexOutOfBoundsException before anything is sent.
		final String play_or_stop = instruction.substring(instruction.indexOf(",")+1, instruction.indexOf(",")+5);
		//通过Volley框架完成异步网络请求
		if(mRequestQueue != null){
			InstructionVolleyHttp instructionvolleyhttp = new InstructionVolleyHttp(this, mRequestQueue,false);
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String,String> params = new HashMap<String,String>();
			params.put("deviceId", deviceId);
			params.put("instruction", instruction);
			InstructionVolleyHttp.InstructionCallback mInstructionCallback = new InstructionVolleyHttp.InstructionCallback(){
				@Override
				public void successCallback(){
					// Any other word leads to no toast.
					if(play_or_stop.equals("PLAY")){
						ToastUtil.showToast(BabyEducateActivity.this, R.string.play, 3000);
					}else if(play_or_stop.equals("STOP")){
						ToastUtil.showToast(BabyEducateActivity.this, R.string.pause, 3000);
					}
				}
				@Override
				public void faileCallbakc(int errorcode){
					if(31112 == errorcode){
						ToastUtil.showToast(BabyEducateActivity.this,R.string.isnot_manager_send_faile, 3000);
					}
				}
				@Override
				public void responseCallback(){
				}
			};
			instructionvolleyhttp.setCallback(mInstructionCallback);
			instructionvolleyhttp.addJsonObjectRequest(Method.POST, call_httpUrl, params);
		}
	}
	/**
	 * Tab labels switch the pager directly and restyle at once; when the page changes,
	 * setCurrentItem also triggers onPageSelected, so the same styling is applied again 80 ms
	 * later.
	 */
	class TextViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.childedu_baby_word_tv:
				viewPager.setCurrentItem(0);
				childEdu_title1_tv.setTextColor(Color.WHITE);
				childEdu_title2_tv.setTextColor(0xff14A0FF);
				childEdu_title3_tv.setTextColor(0xff14A0FF);
				childEdu_title1_tv.setBackgroundColor(0xffffff);
				childEdu_title2_tv.setBackgroundColor(Color.WHITE);
				childEdu_title3_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_rightiner_corners_bg));
				break;
			case R.id.childedu_health_music_tv:
				viewPager.setCurrentItem(1);
				childEdu_title1_tv.setTextColor(0xff14A0FF);
				childEdu_title2_tv.setTextColor(Color.WHITE);
				childEdu_title3_tv.setTextColor(0xff14A0FF);
				childEdu_title1_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_leftiner_corners_bg));
				childEdu_title2_tv.setBackgroundColor(0xffffff);
				childEdu_title3_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_rightiner_corners_bg));
				break;
			case R.id.childedu_sleep_story_tv:
				viewPager.setCurrentItem(2);
				childEdu_title1_tv.setTextColor(0xff14A0FF);
				childEdu_title2_tv.setTextColor(0xff14A0FF);
				childEdu_title3_tv.setTextColor(Color.WHITE);
				childEdu_title1_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.babyedu_indicator_leftiner_corners_bg));
				childEdu_title2_tv.setBackgroundColor(Color.WHITE);
				childEdu_title3_tv.setBackgroundColor(0xffffff);
				break;
			}
		}}

	//设置fragment的显示页面
	@Override
	public void setPosition(int position) {
		// Reached through HomeActivity.OnEducationSelecte and needs onCreate to have built
		// viewPager. onResume does not read the stored value; it uses HomeActivity.Fragment_NO
		// instead.
		fragmentpage = position;
		viewPager.setCurrentItem(position);
	}
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	// 按两次退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exits on a second back press within 2000 ms: presses at t=10000 and t=11500 differ
			// by 1500, so the activity finishes and System.exit ends the whole process, not only
			// this screen.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showToast(this, R.string.one_more_exit, 3000);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			// Keys other than back go to the superclass.
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
