/*
 * Home tab screen that shows a tracked device on a Google map, lets the user pick one of their
 * bound devices, and offers quick actions: chat, call the watch and remote listening. The
 * last_device_id preference is the shared state: the device list, the device popup and logout
 * write it, and tracking polls, song loading, instructions and notification paging read it.
 * onResume requests the device list; updateDeviceList then picks the current device and calls
 * initSong, which fills three play rows from the local database and then from the server. A
 * one-second worker thread posts ticks to updateLocationHandler, which requests the tracked
 * position about every 15 seconds; replies come back through onWebServiceReceive and move the map
 * marker. For one device model, setTypeW1s replaces the play rows with a paged list of warnings
 * loaded 30 at a time.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewImageText;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.AdapterNotificationList;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.GetEduSongListVolleyHttp;
import com.rentavia.vwo.http.GetEduSongListVolleyHttp.EduSongListCallBack;
import com.rentavia.vwo.http.GetHomeSongListVolleyHttp;
import com.rentavia.vwo.http.GetHomeSongListVolleyHttp.SongListCallBack;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp.InstructionCallback;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.Notifcation;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.PopupWindowDeviceList;
import com.rentavia.vwo.view.PopupWindowDeviceList.DeviceListSelectorCallback;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.ViewHomeBabyEducateItem;
import com.rentavia.vwo.webService.WebService;
import com.rentavia.vwo.webService.WebService.WebServiceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 */
public class HomeActivityGoogle extends  BaseFragmentActivity implements WebServiceListener, OnMyLocationChangeListener,OnClickListener, DeviceListSelectorCallback {

	private static final String TAG = "HomeActivityGoogle";

	/**
	 * Message id that the polling thread posts once a second; updateLocationHandler counts down
	 * only on messages with this id.
	 */
	private static final int LOCATIONHANDLER = 272;

	/**
	 * SharedPreferences key set to true once the first-run guide has been shown; onResume shows
	 * the guide only while the key is false or absent.
	 */
	public static final String HomeNOTFirst = "home_not_first";

	private GoogleMap googleMap;
	private Gson gson = new Gson();
	/**
	 * Single device marker; each tracking reply removes the previous marker before adding a new
	 * one, so at most one stays on the map.
	 */
	private Marker mMarker;

	/**
	 * Map height as a fraction of screen width, applied in initView: a 1080-pixel-wide screen
	 * gives a 648-pixel-tall map area.
	 */
	private static final float MAP_SCALE = 0.6f;

	private ViewTitleBar viewtitle_home;
	private RelativeLayout rl_home_map;
	private ScrollView scroll_home_education;
	private ListView listview_notification_home;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_word;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_music;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_story;
	private ViewImageText image_text_home_chat;
	private ViewImageText image_text_home_call;
	private ViewImageText image_text_home_listen;

	private Activity mActivity;
	private SharedPreferences sp;

	/**
	 * Latest device list from the server; it is replaced only when a non-empty list arrives, so an
	 * empty reply keeps the old entries while the bind dialog is shown.
	 */
	private List<Device> mList = new ArrayList<Device>();
	private PopupWindowDeviceList deviceList;
	private RequestQueue mRequestQueue;

	/**
	 * In-memory copy of the last_device_id preference; it is refreshed whenever a device becomes
	 * current, and the play-button handlers read it at click time rather than when they are
	 * created.
	 */
	private String deviceId;
	/**
	 * Number typed into the SIM dialog; setDeviceSim's success callback reads this field to save
	 * the number and dial it.
	 */
	private String deviceNumber;

	private DialogEditCustom mAddDeviceDialog;

	/**
	 * A new polling thread is created on each onResume and interrupted in onPause; the interrupt
	 * breaks its sleep and ends its loop.
	 */
	private Thread getLocationThread = null;

	public Song homeStory;
	public Song homeMusic;
	public Song homeWrod;
	private BabyEduDBDao babyEduDBServer;

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;

	/**
	 * 更新位置信息的handler
	 */
	private Handler updateLocationHandler = new Handler() {

		// Runs on the main thread. Each LOCATIONHANDLER tick lowers cutdown by one; when it
		// reaches zero, GetData requests the position and cutdown is rewound to cutdowntime. With
		// cutdown at 1 after onResume, the first tick fetches at once and later fetches follow
		// every 15 ticks, about 15 seconds. If GetData throws, the catch skips the rewind, so
		// cutdown stays at or below zero and the next tick tries again.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATIONHANDLER:
				try {
					super.handleMessage(msg);
					cutdown--;
					if (cutdown <= 0) {
						GetData();
						cutdown = cutdowntime;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Passed to WebService and InstructionVolleyHttp; GetData sets it to false after every call.
	 */
	private boolean firstLoad = false;
	/**
	 * Ticks left before the next tracking request; onResume sets it to 1 so that polling starts
	 * immediately.
	 */
	private int cutdown = 15;
	/**
	 * Reload value for cutdown, which makes it the polling period measured in one-second ticks.
	 */
	private int cutdowntime = 15;
	/**
	 * Last parsed tracking position; the map update reads this field, so a reply whose state is
	 * not 0 redraws whatever position was parsed before.
	 */
	private Position position;
	/**
	 * Copy of isGPS from the latest tracking reply whose state was 0.
	 */
	private int gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before initView, because initView looks up every widget by id;
		// deviceId starts from the saved preference and is replaced once the device list arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_google_layout);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		mActivity = this;
		// One request queue serves every call from this screen; onDestroy stops it.
		mRequestQueue = Volley.newRequestQueue(HomeActivityGoogle.this);
		deviceId = sp.getString("last_device_id", "");
		babyEduDBServer = BabyEduDBDao.getInstants(this);
		initView();
	}

	/**
	 * @description 如果需要，实例化谷歌地图
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getMap();
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				// Because googleMap stays non-null once it has been obtained, setUpMap runs only
				// once per activity instance, even though onResume calls this method every time.
				setUpMap();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Fills the three education rows from the local database, without waiting for the server. For
	 * the current device it asks getSingleSong for one entry per type, passing "0" as the last
	 * argument, which is the ishome value that getsongs gives the songs it stores. A type with no
	 * stored entry keeps its previous name and click handler.
	 */
	private void getHomeDBsonglist(){
		// All three rows use the same child id for their play label, so each lookup goes through
		// its own row view.
		final TextView wordplaytext = (TextView)(view_home_baby_educate_item_word.findViewById(R.id.text_educate_play));
		final TextView musicplaytext = (TextView)(view_home_baby_educate_item_music.findViewById(R.id.text_educate_play));
		final TextView storyplaytext = (TextView)(view_home_baby_educate_item_story.findViewById(R.id.text_educate_play));
		deviceId = sp.getString("last_device_id", "");
		sp.getString(deviceId+"VOLUME", "4");
		// Types "1", "2" and "3" feed the word, music and story rows, in that order.
		final Song word = babyEduDBServer.getSingleSong(deviceId, "1", "0");
		final Song music = babyEduDBServer.getSingleSong(deviceId, "2", "0");
		final Song story = babyEduDBServer.getSingleSong(deviceId, "3", "0");
		if(word != null){
			view_home_baby_educate_item_word.setName(word.getName());
			wordplaytext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each row toggles. A first click sends a PLAY instruction such as
					// "WORD,PLAY,3,<name>", shows pause on this row and play on the others. A
					// second click, made before the timer fires, sends STOP. Both paths then clear
					// the other two flags, so at most one row counts as playing.
					if(!iswordplay){
					songInstruction(deviceId, "WORD" + "," + "PLAY" + "," + 3 + "," + word.getName());
					wordplaytext.setText(R.string.pause);
					musicplaytext.setText(R.string.play);
					storyplaytext.setText(R.string.play);
					iswordplay = true;
					// No playback-end event is handled here, so a timer resets the labels and the
					// flag; the word row waits 8000 ms.
					Handler mdelayHandler = new Handler();
					mdelayHandler.postDelayed(new Runnable() {
						 
							  @Override
							  public void run() {
								  wordplaytext.setText(R.string.play);
								  musicplaytext.setText(R.string.play);
								  storyplaytext.setText(R.string.play);
								  iswordplay = false;
							  }
					  	    }, 8000);
					}else{
						songInstruction(deviceId, "WORD" + "," + "STOP" + "," + 3 + "," + word.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.play);
						iswordplay = false;
					}
					ismusicplay = false;
					isstoryplay = false;
				}
			});
		}
		if(music != null){
			view_home_baby_educate_item_music.setName(music.getName());
			musicplaytext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!ismusicplay){
					songInstruction(deviceId, "MUSIC" + "," + "PLAY" + "," + 3 + "," + music.getName());
					wordplaytext.setText(R.string.play);
					musicplaytext.setText(R.string.pause);
					storyplaytext.setText(R.string.play);
					ismusicplay = true;
					// The music and story rows wait 1000*60*3 = 180000 ms, three minutes, before
					// resetting all labels.
					Handler mdelayHandler = new Handler();
					mdelayHandler.postDelayed(new Runnable() {
						 
							  @Override
							  public void run() {
								  wordplaytext.setText(R.string.play);
								  musicplaytext.setText(R.string.play);
								  storyplaytext.setText(R.string.play);
								  ismusicplay = false;
							  }
					  	    }, (1000*60*3));
					}else{
						songInstruction(deviceId, "MUSIC" + "," + "STOP" + "," + 3 + "," + music.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.play);
						ismusicplay = false;
					}
					iswordplay = false;
					isstoryplay = false;
				}
			});
		}
		if(story != null){
			view_home_baby_educate_item_story.setName(story.getName());
			storyplaytext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!isstoryplay){
					songInstruction(deviceId, "STORY" + "," + "PLAY" + "," + 3 + "," + story.getName());
					wordplaytext.setText(R.string.play);
					musicplaytext.setText(R.string.play);
					storyplaytext.setText(R.string.pause);
					isstoryplay = true;
					Handler mdelayHandler = new Handler();
					mdelayHandler.postDelayed(new Runnable() {
						 
							  @Override
							  public void run() {
								  wordplaytext.setText(R.string.play);
								  musicplaytext.setText(R.string.play);
								  storyplaytext.setText(R.string.play);
								  isstoryplay = false;
							  }
					  	    }, (1000*60*3));
					}else{
						songInstruction(deviceId, "STORY" + "," + "STOP" + "," + 3 + "," + story.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.play);
						isstoryplay = false;
					}
					iswordplay = false;
					ismusicplay = false;
				}
			});
		}
		
	}
	

	@Override
	protected void onResume() {
		// Runs on every return to the screen. It sets up the map once, refreshes the device list,
		// restarts the one-second polling thread and shows the first-run guide if it has not been
		// shown yet.
		super.onResume();
		setUpMapIfNeeded();

		// getString returns the "0" default when the key is absent, so the emptiness check skips
		// the request only when an empty string is stored.
		String userid = sp.getString("userid", "0");
		if (!TextUtils.isEmpty(userid)) {
			getDeviceList(userid);
		}

		start = true;
		// Setting cutdown to 1 makes the first polling tick request the position at once instead
		// of waiting a full period.
		cutdown = 1;
		updateLocationHandler.sendEmptyMessage(0);

		// The worker only posts ticks; all counting and network calls happen on the main thread in
		// updateLocationHandler. The interrupt in onPause makes sleep throw, which leaves the
		// while loop and ends the thread.
		getLocationThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (true) {
						updateLocationHandler
								.sendEmptyMessage(LOCATIONHANDLER);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
		getLocationThread.start();

		if (!sp.getBoolean(HomeNOTFirst, false)) {
			showLoadDialog();
		}

	}

	private void setUpMap() {
		// Hides the built-in my-location button but turns the location layer on. onPause turns the
		// layer off, and each tracking reply turns it back on.
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setOnMyLocationChangeListener(this);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map may still be null if the fragment never provided one, hence the check.
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(false);
		}
		start = false;
		if (getLocationThread != null) {
			getLocationThread.interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before super.onDestroy, which halts its dispatcher threads for any
		// request from this screen still waiting.
		mRequestQueue.stop();
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewtitle_home = (ViewTitleBar) findViewById(R.id.viewtitle_home);
		// The title bar's confirm action opens AddWatchActivity to bind another device.
		viewtitle_home.setSureListen(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent temp_intent = new Intent();
				temp_intent.setClass(HomeActivityGoogle.this, AddWatchActivity.class);
				startActivity(temp_intent);
			}
		});
		rl_home_map = (RelativeLayout) findViewById(R.id.rl_home_map);
		// Height is derived from screen width times MAP_SCALE, so the map keeps the same
		// proportion on every screen.
		rl_home_map.getLayoutParams().height = (int) (AndroidUtil
				.getScreenWidth(this) * MAP_SCALE);

		image_text_home_chat = (ViewImageText) findViewById(R.id.image_text_home_chat);
		image_text_home_call = (ViewImageText) findViewById(R.id.image_text_home_call);
		image_text_home_listen = (ViewImageText) findViewById(R.id.image_text_home_listen);

		view_home_baby_educate_item_word = (ViewHomeBabyEducateItem) findViewById(R.id.view_home_baby_educate_item_word);
		view_home_baby_educate_item_word.setImage(R.drawable.baby_words);
		view_home_baby_educate_item_word.setTitle(getResources().getString(
				R.string.babyedu_baby_word));
		// Tapping a row outside its play label asks the enclosing MainTabActivity to open the
		// education page at index 0, 1 or 2. This needs getParent to be a MainTabActivity,
		// otherwise the cast throws.
		view_home_baby_educate_item_word.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				((MainTabActivity) HomeActivityGoogle.this.getParent()).onclickEducation(0);
			}
		});

		view_home_baby_educate_item_music = (ViewHomeBabyEducateItem) findViewById(R.id.view_home_baby_educate_item_music);
		view_home_baby_educate_item_music.setImage(R.drawable.dynamic_music);
		view_home_baby_educate_item_music.setTitle(getResources().getString(
				R.string.babyedu_health_music));
		view_home_baby_educate_item_music.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				((MainTabActivity) HomeActivityGoogle.this.getParent()).onclickEducation(1);
			}
		});

		view_home_baby_educate_item_story = (ViewHomeBabyEducateItem) findViewById(R.id.view_home_baby_educate_item_story);
		view_home_baby_educate_item_story
				.setImage(R.drawable.home_educate_bedtime_stories);
		view_home_baby_educate_item_story.setTitle(getResources().getString(
				R.string.babyedu_sleep_story));
		view_home_baby_educate_item_story.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				((MainTabActivity) HomeActivityGoogle.this.getParent()).onclickEducation(2);
			}
		});
		// The separator line is hidden only on the story row, the last of the three.
		view_home_baby_educate_item_story.findViewById(R.id.line_home_baby_educate).setVisibility(View.GONE);
		// Registers this activity as the click listener of the three quick-action buttons; onClick
		// tells them apart by view id.
		ListenerUtil.setListener(this, image_text_home_chat, image_text_home_call, image_text_home_listen);
	}
	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		// Dispatches the three quick actions by view id; any other id falls to the default branch
		// and is ignored.
		int id = view.getId();
		switch (id) {
		case R.id.image_text_home_chat:
			// 宝贝聊天
			Intent intent_chat = new Intent();
			intent_chat.setClass(HomeActivityGoogle.this,
					BabyChatActivity.class);
			startActivity(intent_chat);
			break;

		case R.id.image_text_home_call:
			// 拨打手表电话
			
			final String device_sim = sp.getString("device_sim", "");

			final String deviceInfoId = sp
					.getString("UserInfo.device_info_id", "");
			
			// Calling needs a bound device, so it stops with a toast when no device info id is
			// stored. With a stored SIM number it dials directly. Otherwise it asks for the
			// number, saves it on the server through setDeviceSim and dials only after that
			// request succeeds.
			if(TextUtils.isEmpty(deviceInfoId)){
				ToastUtil.showToast(mActivity, R.string.no_device, 3000);
				return;
			}

			if (!TextUtils.isEmpty(device_sim)) {
				Intent intent1 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + device_sim));
				startActivity(intent1);

			} else {
				// 弹出dialog，输入SIM
				final CustomDialog dialog_number = new CustomDialog(this,
						R.layout.with_input_dialog, R.style.Theme_dialog);

				// Numeric keyboard, and the length filter caps the watch number at 15 characters.
				dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);

				InputFilter[] filters = { new InputFilter.LengthFilter(15) };
				dialog_number.input.setFilters(filters);

				dialog_number.setCustomTitle(getResources().getString(
						R.string.please_input_phonenumber));
				dialog_number.setCancleListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
					}
				});
				dialog_number.setSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
						// The trimmed text is kept in the field because setDeviceSim's callback
						// reads it after the request returns; a blank entry only shows a toast and
						// sends nothing.
						deviceNumber = dialog_number.input.getText().toString()
								.trim();
						LogUtil.d(TAG, "number = " + deviceNumber
								+ "  deviceInfoId = " + deviceInfoId);
						if (TextUtils.isEmpty(deviceNumber)) {
							ToastUtil.showToast(mActivity,
									R.string.number_is_null, 3000);
						} else {
							// PUT to hm/user/device/info with the device info id and the new
							// number; setDeviceSim handles the reply.
							String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
							Map<String, String> params = new HashMap<String, String>();
							params.put("deviceInfoId", deviceInfoId);
							params.put("mobilePhone", deviceNumber);

							setDeviceSim(url, params);
						}

					}
				});
				dialog_number.show();
				// The dialog can be closed only through its buttons, not by touching outside it.
				dialog_number.setCanceledOnTouchOutside(false);
			}
			break;

		case R.id.image_text_home_listen:
			// 一键监听
			final CustomDialog dialog1 = new CustomDialog(this,
					R.layout.without_input_dialog, R.style.Theme_dialog);

			dialog1.setCustomTitle(getResources().getString(
					R.string.home_hint_listen));

			dialog1.setCancleListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.setSureListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					// Listening needs both a selected device and the user's own phone number. The
					// device id is read fresh from preferences rather than from the field, and the
					// instruction sent is "MONITOR," followed by that phone number.
					final String phone = sp.getString("userinfo_phone", "");
					String deviceId = sp.getString("last_device_id", "");
					LogUtil.d(TAG, "myphone = "+phone);
					if(TextUtils.isEmpty(deviceId)){
						ToastUtil.showToast(HomeActivityGoogle.this, R.string.please_choose_device, 3000);
					}else{
						if(TextUtils.isEmpty(phone)){
							ToastUtil.showToast(HomeActivityGoogle.this, R.string.phone_null, 3000);
						}else{
							listenInstruction(deviceId, "MONITOR,"+phone);
						}
					}
				}
			});
			dialog1.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a GET to hm/user/deviceList/<userId>. On success each element of data is mapped to a
	 * Device with Gson. A non-empty list replaces mList and goes to updateDeviceList, and an empty
	 * one opens the bind-or-logout dialog. On failure, codes 2205 and 2204 each open a
	 * ReloginDialog with their own title; other codes and network errors are only logged.
	 */
	public void getDeviceList(String userId) {

		Map<String, String> params = new HashMap<String, String>();

		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(
						JsonRequest.Method.GET,
						Constats.RENTAVIA_HTTP_URL + "hm/user/deviceList/" + userId,
						params,
						new Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								LogUtil.d(TAG, "response = " + response);
								try {
									boolean success = response
											.getBoolean("success");
									if (success) {
										List<Device> list = new ArrayList<Device>();
										JSONArray array = response
												.getJSONArray("data");
										for (int i = 0; i < array
												.length(); i++) {
											JSONObject item = array
													.getJSONObject(i);
											LogUtil.d(TAG, "item = " + item);
											Gson gson = new Gson();
											Device device = gson.fromJson(
													item.toString(),
													Device.class);
											list.add(device);
										}
										// An empty list does not clear mList or the saved device;
										// it only opens the dialog offering to bind a device or
										// log out.
										if (list.size() > 0) {
											mList.clear();
											mList.addAll(list);
											updateDeviceList(mList);
										}else{
											showAddDialog();
										}
									} else {
										int code = response.optInt("code");
										if (2205 == code) {
											ReloginDialog dialog = new ReloginDialog(
													mActivity)
													.new Builder(mActivity)
													.setTitle(
															R.string.relogin_token_fail)

													.create();
											dialog.show();
										} else if (2204 == code) {
											ReloginDialog dialog = new ReloginDialog(
													mActivity)
													.new Builder(mActivity)
													.setTitle(
															R.string.relogin_other_login)
													.create();
											dialog.show();
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								LogUtil.d(TAG, "error = " + error);
							}
						});
		// The request is queued only while the queue exists.
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}

	private void updateDeviceList(List<Device> list) {
		((MainTabActivity)getParent()).setTypeW1s(true);
		scroll_home_education = (ScrollView) findViewById(R.id.scroll_home_education);
		scroll_home_education.setVisibility(View.VISIBLE);
		listview_notification_home = (ListView) findViewById(R.id.listview_notification_home);
		listview_notification_home.setVisibility(View.GONE);

		// A null or empty list hides both title images and leaves every preference untouched.
		if(list!=null && list.size()>0){
			viewtitle_home.setImagev_title_right_image(true,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Any open popup is dismissed before a new one is built, so only one
							// device popup shows at a time. It opens below the title, shifted
							// right by a quarter of the screen width, for example 270 px on a
							// 1080-pixel screen.
							if(deviceList != null){
								deviceList.dismiss();
								deviceList = null;
							}
							deviceList = new PopupWindowDeviceList(HomeActivityGoogle.this,
									list);
							deviceList
									.setCallback(HomeActivityGoogle.this);
							deviceList
									.showAsDropDown(viewtitle_home, (AndroidUtil.getScreenWidth(HomeActivityGoogle.this)/4), 0);
						}
					});
			
			String temp_deviceId = sp.getString("last_device_id", "");
			// The saved device is kept if it is still in the list. With a saved id of "12" and
			// list ids "7" and "12", the second entry is chosen; if "12" is missing, the loop
			// finds nothing and the first entry, "7", is used below. Its ids, SIM and names are
			// written to preferences before initSong, which reads last_device_id.
			for (int i = 0; i < list.size(); i++) {
				if(!TextUtils.isEmpty(temp_deviceId) && temp_deviceId.equals(list.get(i).deviceId)){
					String deviceId = list.get(i).deviceId;
					String userName = list.get(i).userName;
					String mobilenumber = list.get(i).mobilePhone;
					String deviceuserid = list.get(i).userId;
					String deviceModile = list.get(i).deviceModel;
					String deviceManagerId = list.get(i).managerUserId;
					String deviceCode = list.get(i).deviceCode;
					String deviceInfoId = list.get(i).deviceInfoId;
					sp.edit().putString("last_device_id", deviceId).commit();
					this.deviceId = deviceId;
					sp.edit().putString("last_device_user_name", userName)
							.commit();
					sp.edit().putString("device_sim", mobilenumber).commit();
					sp.edit().putString("device_userId", deviceuserid).commit();
					sp.edit().putString("userInfo_mangere_user_id", deviceManagerId).commit();
					sp.edit().putString("UserInfo.device_info_id", deviceInfoId).commit();
					// The title falls back to deviceCode when the device has no user name.
					if (TextUtils.isEmpty(userName)) {
						viewtitle_home.setTitle(deviceCode);
					} else {
						viewtitle_home.setTitle(userName);
					}
					// Model DEVICE_MODILE[1] gets the add_w1 icon. Every other model gets
					// add_longmao, and model DEVICE_MODILE[2] also switches the screen to the
					// notification list.
					if (Device.DEVICE_MODILE[1].equals(deviceModile)){
						viewtitle_home.setImagev_title_left_image(true,
								R.drawable.add_w1);
					}else{
						viewtitle_home.setImagev_title_left_image(true,
								R.drawable.add_longmao);
						if(Device.DEVICE_MODILE[2].equals(deviceModile)){
							setTypeW1s();
						}
					}
					initSong();
					return;
				}
			}
			// No saved id matched, so the first device becomes current and its fields are
			// persisted in the same way as in the loop above.
			Device device = list.get(0);
			sp.edit().putString("last_device_id", device.deviceId).commit();
			this.deviceId = device.deviceId;
			sp.edit().putString("last_device_user_name", device.userName)
					.commit();
			sp.edit().putString("device_sim", device.mobilePhone)
					.commit();
			sp.edit().putString("device_userId", device.userId).commit();
			sp.edit().putString("userInfo_mangere_user_id", device.managerUserId).commit();
			sp.edit()
					.putString("UserInfo.device_info_id",
							device.deviceInfoId).commit();
			if (TextUtils.isEmpty(device.userName)) {
				viewtitle_home.setTitle(device.deviceCode);
			} else {
				viewtitle_home.setTitle(device.userName);
			}
			if (Device.DEVICE_MODILE[1].equals(device.deviceModel)){
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_w1);
			}else{
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_longmao);
				if(Device.DEVICE_MODILE[2].equals(device.deviceModel)){
					setTypeW1s();
				}
			}
			initSong();
			return;
		}else{
			viewtitle_home.setImagev_title_right_image(false, null);
			viewtitle_home.setImagev_title_left_image(false, 0);
		}
		
	}

	/**
	 * 选择设备列表回调
	 */
	@Override
	public void selectorCallback(Device device) {

		// Called by the device popup. A new device id or user name is saved only when it is
		// non-empty, while the SIM, manager id and device info id are written as given. Unlike
		// updateDeviceList, only models DEVICE_MODILE[0] and [1] change the left icon, and the
		// view is not switched. Songs are then reloaded for the chosen device and all three play
		// labels go back to play.
		if (device != null) {
			String deviceId = device.deviceId;
			String userName = device.userName;
			String mobile = device.mobilePhone;
			String deviceuserid = device.userId;
			String deviceModile = device.deviceModel;

			LogUtil.d(TAG, "device = " + deviceId);
			LogUtil.d(TAG, "devicecode = " + device.deviceCode);
			LogUtil.d(TAG, "deviceName = " + userName);
			if (!TextUtils.isEmpty(deviceId)) {
				sp.edit().putString("last_device_id", deviceId).commit();
				this.deviceId = deviceId;
			}
			if (!TextUtils.isEmpty(userName)) {
				viewtitle_home.setTitle(userName);
				sp.edit().putString("last_device_user_name", userName)
						.commit();
			}
			if (Device.DEVICE_MODILE[0].equals(deviceModile)){
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_longmao);
			}else if(Device.DEVICE_MODILE[1].equals(deviceModile)){
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_w1);
			}
			
			sp.edit().putString("device_sim", mobile).commit();
			sp.edit().putString("userInfo_mangere_user_id", device.managerUserId).commit();
			sp.edit().putString("UserInfo.device_info_id", device.deviceInfoId).commit();
			if (!TextUtils.isEmpty(deviceuserid)) {
				sp.edit().putString("device_userId", deviceuserid).commit();
			}

		}
		initSong();
		final TextView wordplaytext = (TextView)(view_home_baby_educate_item_story.findViewById(R.id.text_educate_play));
		final TextView musicplaytext = (TextView)(view_home_baby_educate_item_music.findViewById(R.id.text_educate_play));
		final TextView storyplaytext = (TextView)(view_home_baby_educate_item_word.findViewById(R.id.text_educate_play));
		wordplaytext.setText(R.string.play);
		musicplaytext.setText(R.string.play);
		storyplaytext.setText(R.string.play);
	}

	public void callInstruction(String deviceId, String instruction) {
		// POSTs an arbitrary instruction for a device to hm/device/cwatch/instruction behind a
		// loading dialog. Both the reply path and the error path dismiss the dialog, and the reply
		// body is only logged.
		Dialog progressDialog =VolleyJsonUtil.createLoadingDialog(this, "获取数据");
		if (mRequestQueue != null) {
			String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceId", deviceId);
			params.put("instruction", instruction);

			JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(
					JsonRequest.Method.POST, call_httpUrl, params,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(TAG, "response -> " + response.toString());
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
			// The dialog is shown only when the request is actually queued, since both calls sit
			// inside the queue check.
			progressDialog.show();
			mRequestQueue.add(jsonRequest);
		}
	}
	
	public void listenInstruction(String deviceId, String instruction) {
		// Sends the listen instruction behind a loading dialog that both the reply path and the
		// error path dismiss.
		Dialog progressDialog =VolleyJsonUtil.createLoadingDialog(this, "");
		if (mRequestQueue != null) {
			String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
			Map<String, String> params = new HashMap<String, String>();
			params.put("deviceId", deviceId);
			params.put("instruction", instruction);

			JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(
					JsonRequest.Method.POST, listen_httpUrl, params,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(TAG, "listenInstructionresponse -> " + response.toString());
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							try {
								// optBoolean yields false when success is missing, so such a reply
								// takes the failure branch. A success only means the request was
								// accepted, and the toast stays up for 5000 ms.
								boolean success = response.optBoolean("success");
								if(success){
									ToastUtil.showToast(HomeActivityGoogle.this, R.string.homeactivity_listen_dialog_waitrespon, 5000);
								}else{
									ToastUtil.showToast(HomeActivityGoogle.this, R.string.faile, 3000);
									// After the generic failure toast, codes 2205 and 2204 open a
									// ReloginDialog and code 31111 shows a device-offline toast;
									// other codes show nothing more.
									int code = response.optInt("code");
									if ((2205 == code)) {
										ReloginDialog dialog = new ReloginDialog(
												mActivity)
												.new Builder(mActivity)
												.setTitle(
														R.string.relogin_token_fail)
												.create();
										dialog.show();
									} else if (2204 == code) {
										ReloginDialog dialog = new ReloginDialog(
												mActivity)
												.new Builder(mActivity)
												.setTitle(
														R.string.relogin_other_login)
												.create();
										dialog.show();
									} else if(31111 == code){
										ToastUtil.showToast(HomeActivityGoogle.this, R.string.device_outline, 3000);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showToast(HomeActivityGoogle.this, R.string.faile, 3000);
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// A network error opens a one-button message dialog rather than a
							// toast.
							final CustomDialog dialog2 = new CustomDialog(HomeActivityGoogle.this, R.layout.pit_dialog, R.style.Theme_dialog);
							
							dialog2.setCustomMessage(getResources().getString(R.string.homeactivity_listen_dialog_norespon));
							
							dialog2.setCenterSureListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									dialog2.dismiss();
								}
								
							});
							dialog2.show();
						}
					});
			progressDialog.show();
			mRequestQueue.add(jsonRequest);
		}
	}
	
	private boolean start;
	
private void GetData() {		
		
		// Asks the GetTracking web method for the current device's latest position; the reply
		// arrives in onWebServiceReceive with id 0. DeviceID is parsed from last_device_id with
		// "0" as the default, so a stored non-numeric id makes Integer.valueOf throw, and
		// updateLocationHandler catches that.
		WebService ws = new WebService(this, 0, firstLoad, "GetTracking");
		
		HashMap<String, Object> property = new HashMap<String, Object>();

		property.put("DeviceID",
				Integer.valueOf(sp.getString("last_device_id", "0")));
		property.put("Model", 0);
		property.put("TimeZones", "China Standard Time");
		property.put("MapType", "Google");
		// Language is the locale's language code, for example "en".
		String lang = getResources().getConfiguration().locale.getLanguage();
		property.put("Language", lang);
		ws.addWebServiceListener(this);
		ws.SyncGetReturnByThread(property);
		firstLoad = false;
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		if (id == 0) {
			// 获取设备轨迹
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				// Position fields are parsed only when state is 0; any parse exception skips the
				// map update, because the outer catch covers the runOnUiThread call too.
				if (state == 0) {
					position = new Position();
					position.deviceid = SpUtil.getInstance(
							HomeActivityGoogle.this).getSelectedDeviceID();
					position.name = SpUtil.getInstance(HomeActivityGoogle.this)
							.getSelectedDeviceName();
					position.time = jsonObject.getString("positionTime");
					position.lng = Double.parseDouble(jsonObject
							.getString("lng"));
					position.lat = Double.parseDouble(jsonObject
							.getString("lat"));
					position.course = jsonObject.getString("course");
					position.speed = Double.parseDouble(jsonObject
							.getString("speed"));
					position.isStop = jsonObject.getInt("isStop") == 1 ? true
							: false;
					position.isGPS = jsonObject.getInt("isGPS");
					gps = position.isGPS;
					position.strStatus = "";
					// A status with a dash carries a number and a label: "3-abc" gives intStatus 3
					// and strStatus "abc", and "3-" gives only intStatus 3. Without a dash, status
					// is read as a plain int.
					if (jsonObject.getString("status").indexOf("-") >= 0) {
						String[] sl = jsonObject.getString("status")
								.split("-");
						position.intStatus = Integer.parseInt(sl[0]);
						if (sl.length > 1) {
							position.strStatus = sl[1];
						}
					} else {
						position.intStatus = jsonObject.getInt("status");
					}
				}
				// Map calls are posted to the UI thread with runOnUiThread because GoogleMap has
				// to be used from the main thread. If no position has been parsed yet, reading
				// position throws and the inner catch drops the update.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (googleMap != null) {
							try{
							Log.d(TAG, "position.lng = " + position.lng);
							Log.d(TAG, "position.lat = " + position.lat);
							LatLng latLng = new LatLng(position.lat,
									position.lng);
							googleMap.setMyLocationEnabled(true);
							googleMap.getUiSettings().setScrollGesturesEnabled(true); 
							// The camera jumps, without animation, to zoom level 13 on every poll,
							// so a user's own pan or zoom lasts only until the next reply.
							googleMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(latLng, 13));
							if (mMarker != null) {
								mMarker.remove();
							}
							mMarker = googleMap.addMarker(new MarkerOptions()
									.position(latLng)
									.draggable(false)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.baby_head)));
							mMarker.showInfoWindow();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} 

		} else if (id == 3) {
			// load is cleared before parsing, so the scroll listener can request the next page
			// even if this reply fails to parse.
			load = false;
			try {

				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				if (state == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("arr");
					// Ceiling division into pages of 30: a resSize of 61 gives (61 + 29) / 30 = 3
					// pages, and 0 gives 0 pages.
					pageCount = (jsonObject.getInt("resSize") + 29) / 30;

					parseNotices(jsonArray);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Playing flags of the story, music and word rows; every click clears the other two flags, and
	 * the delayed reset clears its own.
	 */
	boolean isstoryplay = false;
	boolean ismusicplay = false;
	boolean iswordplay = false;
	private void initSong() {
		// Runs only when a device is saved. Database rows fill the labels first; then three
		// getsongs calls fetch the current song of each type, and three getsongList calls refresh
		// the full list of each type. All six replies are asynchronous, so server results
		// overwrite the database-based labels and handlers whenever they arrive.
		String temp_deviceid = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(temp_deviceid)) {
			//get 3 type song from local db
			
			getHomeDBsonglist();
			
			//get  home song from server
			
			sort = sp.getString("sort" + temp_deviceid, "");
			// sort and date are stored per device under keys such as "sort12" and "date12"; an
			// empty string is sent when nothing has been stored yet.
			date = sp.getString("date" + temp_deviceid, "");
			getsongs("word", temp_deviceid);
			getsongs("music", temp_deviceid);
			getsongs("story", temp_deviceid);
			//get  3 type song list
			getsongList("1", temp_deviceid);
			getsongList("2", temp_deviceid);
			getsongList("3", temp_deviceid);
		}
	}
	/**
	 * Static, so shared by every instance and by all three getsongs requests. Each request sends
	 * the values current when it is built, and each success overwrites them, so the last reply to
	 * arrive wins.
	 */
	private static String sort ;
	private static String date ;
	/**
	 * Sends a GET to hm/device/cwatch/watchsongs/<type> with the device id, sort and date. On
	 * success it saves the returned date and sort and, when data has childWatchSongs, binds that
	 * song to its row and stores it locally with ishome "0". Codes 2205 and 2204 open a
	 * ReloginDialog.
	 */
	public void getsongs(final String type,final String deviceid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceid);
		params.put("sort", sort);
		params.put("date", date);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/watchsongs/" + type;
		GetHomeSongListVolleyHttp getSongListVolleyHttp = new GetHomeSongListVolleyHttp(this, mRequestQueue);
		getSongListVolleyHttp.setCallback(new SongListCallBack() {
			@Override
			public void getSongCallback(JSONObject response) {
				try {
					int code = response.optInt("code");
					boolean success = response.optBoolean("success");
					if (success) {
						JSONObject data = response.getJSONObject("data");
						// These values are cached both in the static fields and in per-device
						// preferences, so the next initSong sends them back.
						date = data.getString("date");
						sort = data.getInt("sort")+"";
						sp.edit().putString("date"+deviceid, date).commit();
						sp.edit().putString("sort"+deviceid, sort).commit();
	
						// Without childWatchSongs only date and sort are updated, and the row
						// keeps its database-based name and handler.
						if(data.has("childWatchSongs")){
						JSONObject item = data.getJSONObject("childWatchSongs");
						final Song song = new Song();
						if (item != null) {
							song.id =item.getInt("id");
							song.name = item.getString("name");
							song.deviceId = item.getInt("deviceId");
							song.createDate = item.getString("createDate");
							song.type = item.getString("type");
							song.ishome = "0";
						}
						final TextView storyplaytext = (TextView)(view_home_baby_educate_item_story.findViewById(R.id.text_educate_play));
						final TextView musicplaytext = (TextView)(view_home_baby_educate_item_music.findViewById(R.id.text_educate_play));
						final TextView wordplaytext = (TextView)(view_home_baby_educate_item_word.findViewById(R.id.text_educate_play));
						sp.getString(deviceId+"VOLUME", "4");
						if(song != null){
							
							// Only types "1", "2" and "3" bind a row and call cleanMusicTable; a
							// song of any other type is still passed to addmusic.
							if(song.getType().equals("1")){//type   1:word ; 2:music; 3:story
								view_home_baby_educate_item_word.setName(song.getName());
								wordplaytext.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Same toggle as in getHomeDBsonglist, except that the
										// other two labels are reset after this row is handled
										// rather than before; the result is the same.
										if(!iswordplay){
										songInstruction(deviceId, "WORD" + "," + "PLAY" + "," + 3 + "," + song.getName());
										wordplaytext.setText(R.string.pause);
										iswordplay = true;
										Handler mdelayHandler = new Handler();
										mdelayHandler.postDelayed(new Runnable() {
											 
												  @Override
												  public void run() {
													  wordplaytext.setText(R.string.play);
													  musicplaytext.setText(R.string.play);
													  storyplaytext.setText(R.string.play);
													  iswordplay = false;
												  }
										  	    }, 8000);
										}else{
											songInstruction(deviceId, "WORD" + "," + "STOP" + "," + 3 + "," + song.getName());
											wordplaytext.setText(R.string.play);
											iswordplay = false;
										}
										ismusicplay = false;
										isstoryplay = false;
										musicplaytext.setText(R.string.play);
										storyplaytext.setText(R.string.play);
									}
								});
								// cleanMusicTable is called with "0" and this type before addmusic
								// stores the new song, matching getHomeDBsonglist, which reads a
								// single "0" entry per type.
								babyEduDBServer.cleanMusicTable("0", "1");
							}else if(song.getType().equals("2")){
								
								view_home_baby_educate_item_music.setName(song.getName());
								musicplaytext.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if(!ismusicplay){
										songInstruction(deviceId, "MUSIC" + "," + "PLAY" + "," + 3 + "," + song.getName());
										musicplaytext.setText(R.string.pause);
										ismusicplay = true;
										Handler mdelayHandler = new Handler();
										mdelayHandler.postDelayed(new Runnable() {
											 
												  @Override
												  public void run() {
													  wordplaytext.setText(R.string.play);
													  musicplaytext.setText(R.string.play);
													  storyplaytext.setText(R.string.play);
													  ismusicplay = false;
												  }
										  	    }, (1000*60*3));
										}else{
											songInstruction(deviceId, "MUSIC" + "," + "STOP" + "," + 3 + "," + song.getName());
											musicplaytext.setText(R.string.play);
											ismusicplay = false;
										}
										iswordplay = false;
										isstoryplay = false;
										wordplaytext.setText(R.string.play);
										storyplaytext.setText(R.string.play);
									}
								});
								babyEduDBServer.cleanMusicTable("0", "2");
							}else if(song.getType().equals("3")){
								view_home_baby_educate_item_story.setName(song.getName());
								storyplaytext.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if(!isstoryplay){
										songInstruction(deviceId, "STORY" + "," + "PLAY" + "," + 3 + "," + song.getName());
										storyplaytext.setText(R.string.pause);
										isstoryplay = true;
										Handler mdelayHandler = new Handler();
										mdelayHandler.postDelayed(new Runnable() {
											 
												  @Override
												  public void run() {
													  wordplaytext.setText(R.string.play);
													  musicplaytext.setText(R.string.play);
													  storyplaytext.setText(R.string.play);
													  isstoryplay = false;
												  }
										  	    }, (1000*60*3));
										}else{
											songInstruction(deviceId, "STORY" + "," + "STOP" + "," + 3 + "," + song.getName());
											storyplaytext.setText(R.string.play);
											isstoryplay = false;
										}
										ismusicplay = false;
										iswordplay = false;
										wordplaytext.setText(R.string.play);
										musicplaytext.setText(R.string.play);
									}
								});
								babyEduDBServer.cleanMusicTable("0", "3");
							}
							babyEduDBServer.addmusic(song);
						}
						}
					} else {
						if (2205 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivityGoogle.this)
									.new Builder(HomeActivityGoogle.this)
									.setTitle(
											R.string.relogin_token_fail)

									.create();
							dialog.show();
						} else if (2204 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivityGoogle.this)
									.new Builder(HomeActivityGoogle.this)
									.setTitle(
											R.string.relogin_other_login)
									.create();
							dialog.show();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		getSongListVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Sends a GET to hm/device/cwatch/watchsongslist/<deviceId>/<Type>. On success
	 * cleanMusicTable("1", Type) runs before the whole array is stored with ishome "1", so each
	 * reply replaces the stored list of that type; an empty array still runs the cleanup.
	 */
	public void getsongList(String Type,String deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/watchsongslist/"+deviceId + "/" + Type;
		Map<String, String> params = new HashMap<String, String>();
		GetEduSongListVolleyHttp getSongListVolleyHttp = new GetEduSongListVolleyHttp(this, mRequestQueue);
		getSongListVolleyHttp.setCallback(new EduSongListCallBack() {
			@Override
			public void getSongCallback(JSONObject response) {

				try {
					int code = response.optInt("code");
					boolean success = response.optBoolean("success");
					if (success) {
						babyEduDBServer.cleanMusicTable("1", Type);
						JSONArray array = response.getJSONArray("data");
						List<Song> names = new ArrayList<Song>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							Song song = new Song();
							song.id = item.getInt("id");
							song.deviceId = item.getInt("deviceId");
							song.name = item.getString("name");
							song.createDate = item.getString("createDate");
							song.type = item.getString("type");
							song.ishome = "1";
							names.add(song);
						}
						babyEduDBServer.addmusic(names);
					} else {
						if (2205 == code) {
							// In the 2205 branch, the try discards any exception thrown while
							// building or showing the dialog; the 2204 branch has no such guard.
							try {
								ReloginDialog dialog = new ReloginDialog(
										HomeActivityGoogle.this)
										.new Builder(HomeActivityGoogle.this)
										.setTitle(
												R.string.relogin_token_fail)

										.create();
								dialog.show();
							} catch (Exception e) {
							}
						} else if (2204 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivityGoogle.this)
									.new Builder(HomeActivityGoogle.this)
									.setTitle(
											R.string.relogin_other_login)
									.create();
							dialog.show();

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		getSongListVolleyHttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * Sends a play or stop instruction through InstructionVolleyHttp. The success and response
	 * callbacks do nothing; only failure codes 31112 and 31113 show a toast, and other failures
	 * stay silent.
	 */
	public void songInstruction(String deviceId, String instruction) {
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(this, mRequestQueue, firstLoad);
		instructionVolleyHttp.setCallback(new InstructionCallback() {
			
			@Override
			public void successCallback() {
				
			}
			
			@Override
			public void responseCallback() {
				
			}
			
			@Override
			public void faileCallbakc(int code) {
				if(31112 == code){
					ToastUtil.showToast(HomeActivityGoogle.this, R.string.isnot_manager_send_faile, 3000);
				}else if(31113 == code){
					ToastUtil.showToast(HomeActivityGoogle.this, R.string. dieable_cannot_send_instruction, 3000);
				}
			}
		});

		String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		instructionVolleyHttp.addJsonObjectRequest(JsonRequest.Method.POST, call_httpUrl, params);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  result;
		 if(keyCode == KeyEvent.KEYCODE_BACK){
	         if(System.currentTimeMillis() - mExitTime > 2000){
	             ToastUtil.showToast(HomeActivityGoogle.this, R.string.one_more_exit, 3000);
	             mExitTime = System.currentTimeMillis();
	         }else {
	             HomeActivityGoogle.this.finish();
	             // System.exit ends the whole process right after finish, not just this activity.
	             System.exit(0);
	         }
	         result  =  true;
	     }else{
	         result   =  super.onKeyDown(keyCode, event);
	     }
	     return result;
	}

	/**
	 * Registered in setUpMap but left empty: the marker follows the device's tracking replies, not
	 * the phone's own location.
	 */
	@Override
	public void onMyLocationChange(Location arg0) {
		
	}
	
	
	
	public interface OnEducationSelecte{
		public void setPosition(int position);
	}
	
	public OnEducationSelecte educationSelecte;
	public static int Fragment_NO;

	/**
	 * 第一次进入时的引导提示
	 */
	private void showLoadDialog() {
		// Shows the first-run guide as a full-width transparent dialog. Tapping either image
		// dismisses it and switches the parent tab activity to baby care. The shown flag is saved
		// right after the dialog appears, so a dismissal with back still counts as shown.
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_iption_load_layout, null);

		ImageView imagev_i_kown = (ImageView) v
				.findViewById(R.id.imagev_i_kown);
		
		imagev_i_kown.setImageResource(R.drawable.home_option_help_en);
		
		ImageView imagev_home_option_help_icon = (ImageView) v.findViewById(R.id.imagev_home_option_help_icon);
		
		imagev_home_option_help_icon.setImageResource(R.drawable.baby_care_load_icon_en);
		
		final Dialog loadingDialog = new Dialog(this,
				R.style.style_dialog_full_screen_transparent);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		imagev_i_kown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				MainTabActivity mainTabActivity = (MainTabActivity) HomeActivityGoogle.this
						.getParent();
				mainTabActivity.onclickBabyCare();
			}
		});
		imagev_home_option_help_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				MainTabActivity mainTabActivity = (MainTabActivity) HomeActivityGoogle.this
						.getParent();
				mainTabActivity.onclickBabyCare();
			}
		});
		loadingDialog.show();
		// The width is set after show, using the window attributes of the now-visible dialog, so
		// the guide spans the full screen width.
		WindowManager.LayoutParams lp = loadingDialog.getWindow()
				.getAttributes();
		lp.width = AndroidUtil.getScreenWidth(mActivity);
		loadingDialog.getWindow().setAttributes(lp);
		sp.edit().putBoolean(HomeNOTFirst, true).commit();
	}
	
	public void showAddDialog() {
		// Any earlier instance is dismissed first, so repeated empty device lists do not stack
		// dialogs.
		if(mAddDeviceDialog != null){
			mAddDeviceDialog.dismiss();
		}
		mAddDeviceDialog = new DialogEditCustom(this)
				.new Builder(this, false)
				.setMessage(
						getResources()
								.getString(R.string.no_device)
								+ "，"
								+ getResources().getString(
										R.string.goto_bind_now) + "？")
				.setPositiveButton(R.string.exit,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The positive slot carries the exit label and logs out via
								// hm/user/outLogin/<userid>.
								String userid = sp.getString(
										"userid", "");
								String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin/" + userid;
								Map<String, String> params = new HashMap<String, String>();
								logout(url, params);
							}
						})
				.setNegativeButton(R.string.sure,
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The negative slot carries the sure label and opens
								// AddWatchActivity; this dialog is dismissed first.
								if(mAddDeviceDialog != null){
									mAddDeviceDialog.dismiss();
								}
								Intent add_intent = new Intent();
								add_intent.setClass(HomeActivityGoogle.this,
										AddWatchActivity.class);
								startActivity(add_intent);
							}
						}).create();
		mAddDeviceDialog.show();
	}

	/**
	 * 设置设备SIM
	 * 
	 * @param url
	 * @param params
	 */
	private void setDeviceSim(String url, Map<String, String> params) {
		// PUTs the new watch number to the server. On success it saves deviceNumber as device_sim
		// and dials it. On failure, codes 2205 and 2204 open a ReloginDialog, and codes 23111 and
		// 23112 each show their own toast; network errors are only logged.
		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(JsonRequest.Method.PUT, url, params,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								LogUtil.d(TAG, "setWatchNumber = "
										+ response.toString());
								try {
									boolean success = response
											.optBoolean("success");
									if (success) {
										// The saved number lets later call taps dial directly
										// without the input dialog.
										sp.edit()
												.putString(
														"device_sim",
														deviceNumber)
												.commit();

										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:"+deviceNumber));
										startActivity(intent);
									} else {
										int code = response.optInt("code");
										if (2205 == code) {
											ReloginDialog dialog = new ReloginDialog(
													mActivity)
													.new Builder(mActivity)
													.setTitle(
															R.string.relogin_token_fail)

													.create();
											dialog.show();
										} else if (2204 == code) {
											ReloginDialog dialog = new ReloginDialog(
													mActivity)
													.new Builder(mActivity)
													.setTitle(
															R.string.relogin_other_login)
													.create();
											dialog.show();
										}
										// These checks are separate ifs, independent of the
										// relogin branch above, so each code is tested on its own.
										if (23111 == code) {
											ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale, 3000);
										}
										if (23112 == code) {
											ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale_tel, 3000);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								LogUtil.d(TAG, "changenick error= "
										+ error.toString());
							}
						});
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}

	}
	
	/**
	 * 类型为w1的设置
	 */
	public void setTypeW1s() {
		// Switches the screen to the warning list. MainTabActivity is told setTypeW1s(false), the
		// education rows are hidden and the list shown, paging restarts at page 1 with a fresh
		// adapter, and the first page is requested.
		MainTabActivity main_activity = (MainTabActivity) HomeActivityGoogle.this.getParent();
		main_activity.setTypeW1s(false);
		scroll_home_education = (ScrollView) findViewById(R.id.scroll_home_education);
		scroll_home_education.setVisibility(View.GONE);
		listview_notification_home = (ListView) findViewById(R.id.listview_notification_home);
		listview_notification_home.setVisibility(View.VISIBLE);
		// The old entries are dropped so that switching devices never mixes warnings from two
		// devices.
		notifies.clear();
		pageIndex = 1;
		adapterNotification  = new AdapterNotificationList(this,notifies);
		listview_notification_home.setAdapter(adapterNotification);
		listview_notification_home.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The next page loads only when scrolling stops with the last row visible,
					// more pages exist and no request is running. With 30 rows loaded and
					// pageCount 3, showing rows 20 to 29 makes lastVisibleIndex 20 + 10 = 30, so
					// pageIndex becomes 2 and page 2 is fetched.
					if (lastVisibleIndex == adapterNotification.getCount()
							&& pageIndex < pageCount && !load) {
						pageIndex++;
						getNotificationData();
					}
					break;

				}

			}	

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row, which equals the adapter count when the
				// list is at its end.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;

			}
		});
		
		getNotificationData();
	}
	/**
	 * Adapter over notifies; a new one is built each time setTypeW1s runs.
	 */
	private AdapterNotificationList adapterNotification;
	private int lastVisibleIndex;
	private List<Notifcation> notifies = new ArrayList<Notifcation>();

	private int pageIndex = 1;
	/**
	 * Total pages derived from resSize in onWebServiceReceive; it stays 0 until the first reply,
	 * which blocks scroll paging until then.
	 */
	private int pageCount;

	private int selectItem = -1;
	/**
	 * True from a page request until its reply is handled, so the scroll listener never starts two
	 * requests for the same page.
	 */
	private boolean load = false;
	
	private void getNotificationData() {
		// Requests one page of warnings from the GetWarnList web method; the reply arrives in
		// onWebServiceReceive with id 3. ID is parsed from last_device_id with "-1" as the
		// default.
		load = true;
		WebService ws = new WebService(this, 3, false, "GetWarnList");

		HashMap<String, Object> property = new HashMap<String, Object>();
		property.put("ID",
				Integer.valueOf(sp.getString("last_device_id", "-1")));
		property.put("PageNo", pageIndex);
		// The page size of 30 matches the divisor used to compute pageCount.
		property.put("PageCount", 30);
		property.put("TypeID", 1);
		property.put("TimeZones", "China Standard Time");

		String lang = getResources().getConfiguration().locale.getLanguage();
		property.put("Language", lang);

		ws.addWebServiceListener(this);
		ws.SyncGet(property);

	}
	
	/**
	 * Appends the parsed warnings to notifies and hands the grown list to the adapter; an empty
	 * array leaves the adapter untouched.
	 */
	private void parseNotices(JSONArray jsonArray) throws JSONException {
		int arrayLength = jsonArray.length();
		
			if(arrayLength > 0){
		
				for (int i = 0; i < arrayLength; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Notifcation notice = new Notifcation();
					notice.id = item.getInt("id") + "";
					notice.createDate = item.getString("createDate");
					notice.deviceDate = item.getString("deviceDate");
					notice.name = item.getString("name");
					notice.warn = item.getString("warn");
					notifies.add(notice);
				}
				adapterNotification.setData(notifies);
			}
	}
	/**
	 * Queues the logout request but does not wait for it: the session and device preferences are
	 * cleared at once, the application's exit is called, and StartActivity is launched with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void logout(String url, Map<String, String> params) {
		LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(mActivity, mRequestQueue);
		logoutVolleyHttp.addJsonObjectRequest(url, params);
		sp.edit().putBoolean("logining", false).commit();
		sp.edit().putString("account_name", null).commit();
		sp.edit().putString("userid", null).commit();
		sp.edit().putString("last_device_id", null).commit();
		sp.edit().putString("device_sim", null).commit();
		sp.edit().putString("UserInfo.device_info_id", null).commit();
		sp.edit().putString("userinfo_phone", null).commit();
		sp.edit().putString("token", null).commit();

		// Both branches run the same steps whatever the language setting.
		if (AndroidUtil.isZh(HomeActivityGoogle.this)) {
			MyApplication.getApp().exit();
			Intent logout = new Intent();
			logout.setClass(MyApplication.getContext(),
					StartActivity.class);// 登陆Activity
			logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关键的一句，将新的Activity置于栈顶
			startActivity(logout);
		} else {
			MyApplication.getApp().exit();
			Intent logout = new Intent();
			logout.setClass(MyApplication.getContext(),
					StartActivity.class);// 登陆Activity
			logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关键的一句，将新的Activity置于栈顶
			startActivity(logout);
		}
	}
}
