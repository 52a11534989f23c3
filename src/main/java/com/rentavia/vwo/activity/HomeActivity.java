/*
 * Runs the home tab for a user's bound devices. It fetches the device list over HTTP, picks a
 * current device and stores that device's details in SharedPreferences, which the other methods
 * reread instead of passing values around. While the activity is resumed, a background thread
 * ticks a main-thread Handler once a second. Every fifteenth tick it polls a web service for the
 * device's latest position, which onWebServiceReceive parses and draws as a map marker showing the
 * device user's face image. Depending on the device model, the lower area shows either three
 * education items that send play and stop instructions backed by a local song database, or a paged
 * notification list from the same web service. It assumes MainTabActivity hosts it, and casts
 * getParent() to that type to switch tabs.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewImageText;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.AdapterNotificationList;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.DeviceListVolleyHttp;
import com.rentavia.vwo.http.GetEduSongListVolleyHttp;
import com.rentavia.vwo.http.GetHomeSongListVolleyHttp;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.LogoutVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.http.imageload.BitmapCache;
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
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.view.ViewHomeBabyEducateItem;
import com.rentavia.vwo.webService.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own listeners: clicks on the three action buttons, device picks from the popup
 * list, web service replies for request ids 0 and 3, and clicks on map markers.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		PopupWindowDeviceList.DeviceListSelectorCallback, WebService.WebServiceListener, AMap.OnMarkerClickListener {

	private static final String TAG = "HomeActivity";

	/**
	 * Ratio of map height to screen width, applied in initView; on a screen 1080 px wide the map
	 * area is 648 px tall.
	 */
	private static final float MAP_SCALE = 0.6f;
	
	private AMap mAMap;
	private MapView mMapView;
	/**
	 * Last position parsed from a tracking reply. A reply with a non-zero state leaves it
	 * unchanged, and createNewCustomMarker reads it, including inside its delayed image callbacks.
	 */
	private Position position;
	/**
	 * Marker currently drawn for the device, compared in onMarkerClick to recognise taps on it.
	 */
	private Marker mMarker;
	ImageRequest imageRequest;
	private BitmapCache mBitmapCache;

	/**
	 * SharedPreferences key recording that the first-run guide has been shown; onResume shows the
	 * guide while this key is absent or false.
	 */
	public static final String HomeNOTFirst = "home_not_first";

	private SharedPreferences sp;
	public static int Fragment_NO;
	private ViewTitleBar viewtitle_home;
	private ViewImageText image_text_home_chat;
	private ViewImageText image_text_home_call;// 打电话
	private ViewImageText image_text_home_listen;// 监听
	private DialogEditCustom mAddDeviceDialog;
	private PopupWindowDeviceList deviceList;
	/**
	 * Devices from the last non-empty list fetch. The title bar's dropdown captures this same list
	 * object, so a later refill shows up in the popup.
	 */
	private List<Device> mList = new ArrayList<Device>();
	
	// 宝贝教育
	private RelativeLayout rl_home_map;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_word;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_music;
	private ViewHomeBabyEducateItem view_home_baby_educate_item_story;
	public Song homeWrod;
	public Song homeMusic;
	public Song homeStory;
	public OnEducationSelecte educationSelecte;
	
	private Activity mActivity;
	private ScrollView scroll_home_education;
	private ListView listview_notification_home;
	private Thread getLocationThread = null;
	/**
	 * Polling period in Handler ticks; the thread sends one tick per second, so tracking runs
	 * about every 15 seconds, and cutdown counts the ticks left before the next request.
	 */
	private int cutdowntime = 15;
	private int cutdown = 15;
	private String deviceNumber;
	private RequestQueue mRequestQueue;
	private TimeCount mTimeCount;
	private int mDeviceId = -1;
	/**
	 * Value of the messages the polling thread sends; the Handler's switch acts on this value
	 * alone.
	 */
	private static final int LOCATIONHANDLER = 0x110;

	/**
	 * Runs on the main thread. Each LOCATIONHANDLER message decrements cutdown, and when it
	 * reaches zero calls GetData and reloads the period. Example: onResume sets cutdown to 1, so
	 * the first tick drops it to 0 and fetches at once; later fetches come 15 ticks apart.
	 * Exceptions from GetData, such as from a stored device ID that Integer.valueOf cannot parse,
	 * are caught here, so later ticks still run.
	 */
	private Handler updateLocationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case LOCATIONHANDLER: {
				try {
					super.handleMessage(msg);
					cutdown--;
					if (cutdown <= 0) {
						GetData();
						cutdown = cutdowntime;
					}

				} catch (Exception er) {
					er.printStackTrace();
				}
				break;
			}
			}
		}

	};

	/**
	 * Time of the last back press; onKeyDown requires a second press within two seconds of it
	 * before exiting.
	 */
	private long mExitTime;

	private String deviceId;
	private boolean firstLoad = false;

	boolean isstoryplay = false;

	boolean ismusicplay = false;

	boolean iswordplay = false;

	/**
	 * Paging cursor for getsongs. initSong loads it per device from the keys "sort"+id and
	 * "date"+id, each request sends it, and each successful reply replaces it. Because it is
	 * static, the three parallel requests and any other instance of this activity share its
	 * values.
	 */
	private static String sort;
	private static String date;

	/**
	 * Rows behind the notification adapter: parseNotices appends each page here and setTypeW1s
	 * clears it.
	 */
	private List<Notifcation> notifies = new ArrayList<Notifcation>();
	private AdapterNotificationList adapterNotification;
	/**
	 * Paging state for the notification list. pageCount comes from the server's total and
	 * pageIndex is the last page requested, starting at 1. load stays true while a page request is
	 * in flight, so scrolling does not send a second one.
	 */
	private int pageCount;
	private int pageIndex = 1;
	private boolean load;
	/**
	 * Index just past the last visible row; updated on every scroll and compared with the adapter
	 * count when scrolling stops.
	 */
	private int lastVisibleIndex;
	private boolean startRefush;
	private int selectItem = -1;
	private BabyEduDBDao babyEduDBServer;

	/**
	 * Length of the listen countdown in milliseconds, ticking once per second.
	 */
	private static final int TIME = 30 * 1000;
	private boolean start;
	/**
	 * True from onCreate until the first marker is drawn. Only that draw centres and zooms the
	 * camera, so later position updates leave the camera where the user put it.
	 */
	private boolean isFirst;
	/**
	 * Face images already downloaded, keyed by the device_userId preference, so
	 * createNewCustomMarker fetches each one once per activity instance.
	 */
	private Map<String, Bitmap> babyIconMap = new HashMap<String, Bitmap>();
	private int gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_layout);

		mActivity = this;

		mMapView = (MapView) this.findViewById(R.id.home_map);
		// MapView needs the activity lifecycle forwarded to it, starting here with the saved
		// state; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
		mMapView.onCreate(savedInstanceState);
		// Every selected-device detail lives in this private preference file under fixed keys such
		// as last_device_id, and most methods reread those keys rather than caching them.
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		deviceId = sp.getString("last_device_id", "");
		
		// One Volley queue carries every HTTP request and image download made by this activity.
		mRequestQueue = Volley.newRequestQueue(this);
		mBitmapCache = new BitmapCache();
		
		babyEduDBServer = BabyEduDBDao.getInstants(this);
		isFirst = true;
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Fills the three education items from songs already in the local database for the current
	 * device, one each for types "1", "2" and "3", so their names show before initSong's network
	 * replies arrive. Each play label toggles between sending PLAY and STOP instructions such as
	 * "WORD,PLAY,3,<name>". The labels are mutually exclusive: a click resets the other two labels
	 * and their flags. A type whose stored song is null keeps the name and listener it already
	 * had.
	 */
	private void getHomeDBsonglist() {
		final TextView wordplaytext = (TextView) view_home_baby_educate_item_word
				.findViewById(R.id.text_educate_play);
		final TextView musicplaytext = (TextView) view_home_baby_educate_item_music
				.findViewById(R.id.text_educate_play);
		final TextView storyplaytext = (TextView) view_home_baby_educate_item_story
				.findViewById(R.id.text_educate_play);
		// Reread so the songs and the instructions below use the device chosen most recently.
		deviceId = sp.getString("last_device_id", "");
		final Song word = babyEduDBServer.getSingleSong(deviceId,
				"1", "0");
		final Song music = babyEduDBServer.getSingleSong(deviceId,
				"2", "0");
		final Song story = babyEduDBServer.getSingleSong(deviceId,
				"3", "0");
		if (word != null) {
			view_home_baby_educate_item_word.setName(word.getName());
			wordplaytext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!iswordplay) {
						songInstruction(deviceId, "WORD,PLAY,3,"
								+ word.getName());
						wordplaytext.setText(R.string.pause);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.play);
						iswordplay = true;
						// The label reverts to play after 8 seconds for words, and after 180
						// seconds for music and stories. Nothing in this class receives a report
						// of when playback ends, so this timer is the only thing that clears the
						// playing flag.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								wordplaytext.setText(R.string.play);
								musicplaytext.setText(R.string.play);
								storyplaytext.setText(R.string.play);
								iswordplay = false;
							}
						}, 8000);
					} else {
						songInstruction(deviceId, "WORD,STOP,3,"
								+ word.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.play);
						iswordplay = false;
					}
					// Whichever branch ran, the other two types count as stopped, matching the
					// labels that were just reset.
					ismusicplay = false;
					isstoryplay = false;
				}
			});
		}
		if (music != null) {
			view_home_baby_educate_item_music.setName(music.getName());
			musicplaytext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ismusicplay) {
						songInstruction(deviceId, "MUSIC,PLAY,3,"
								+ music.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.pause);
						storyplaytext.setText(R.string.play);
						ismusicplay = true;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								wordplaytext.setText(R.string.play);
								musicplaytext.setText(R.string.play);
								storyplaytext.setText(R.string.play);
								ismusicplay = false;
							}
						}, 180000);
					} else {
						songInstruction(deviceId, "MUSIC,STOP,3,"
								+ music.getName());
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

		if (story != null) {
			view_home_baby_educate_item_story.setName(story.getName());
			storyplaytext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isstoryplay) {
						songInstruction(deviceId, "STORY,PLAY,3,"
								+ story.getName());
						wordplaytext.setText(R.string.play);
						musicplaytext.setText(R.string.play);
						storyplaytext.setText(R.string.pause);
						isstoryplay = true;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								wordplaytext.setText(R.string.play);
								musicplaytext.setText(R.string.play);
								storyplaytext.setText(R.string.play);
								isstoryplay = false;

							}
						}, 180000);
					} else {
						songInstruction(deviceId, "STORY,STOP,3,"
								+ story.getName());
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
		super.onResume();
		mMapView.onResume();
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		// Reapplied on each resume: hides the my-location button and routes marker taps to
		// onMarkerClick.
		setUpMap();
		start = true;
		String userid = sp.getString("userid", "");
		// Refreshes the device list on each resume, but only when a user ID is stored;
		// updateDeviceList then reselects a device and reloads its songs.
		if (!TextUtils.isEmpty(userid)) {
			getDeviceList(userid);
		}
		// Setting cutdown to 1 makes the first tick fetch the position immediately instead of
		// after the full 15-tick period.
		cutdown = 1;
		updateLocationHandler.sendEmptyMessage(0);
		// Posts one tick per second until onPause interrupts it. The interrupt wakes Thread.sleep
		// with InterruptedException, which leaves the loop. A new thread starts on every resume.
		getLocationThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						updateLocationHandler
								.sendEmptyMessage(LOCATIONHANDLER);
						Thread.sleep(1 * 1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		getLocationThread.start();
		// The guide dialog appears only while the HomeNOTFirst flag is unset; showLoadDialog sets
		// it.
		boolean first = sp.getBoolean(HomeNOTFirst, false);
		if (!first) {
			showLoadDialog();
		}
		
		// A key "<deviceId>,NOTICE_VOICE" marks unread voice messages for the current device and
		// switches the chat icon to the red-dot version. Only the key's presence is checked, not
		// its value.
		if (sp.contains(deviceId + "," + "NOTICE_VOICE")) {
			image_text_home_chat.setImage(R.drawable.map_chat_red_dot);
		} else {
			image_text_home_chat.setImage(R.drawable.map_chat);
		}
		
	}
	
	private void setUpMap() {
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.setOnMarkerClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		start = false;
		// Stops the polling thread; ticks already queued on the Handler still run.
		if (getLocationThread != null) {
			getLocationThread.interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	private void initView() {
		viewtitle_home = (ViewTitleBar) this.findViewById(R.id.viewtitle_home);
		viewtitle_home.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent temp_intent = new Intent();
				temp_intent.setClass(HomeActivity.this, AddWatchActivity.class);
				startActivity(temp_intent);
			}
		});
		rl_home_map = (RelativeLayout)findViewById(R.id.rl_home_map);
		// Sets the height before the first layout pass, so the map area keeps the MAP_SCALE
		// proportion on any screen width.
		rl_home_map.getLayoutParams().height = (int)(AndroidUtil.getScreenWidth(this)*MAP_SCALE);
		mMapView = (MapView) this.findViewById(R.id.home_map);
		image_text_home_chat = (ViewImageText) this
				.findViewById(R.id.image_text_home_chat);
		image_text_home_call = (ViewImageText) this
				.findViewById(R.id.image_text_home_call);
		image_text_home_listen = (ViewImageText) this
				.findViewById(R.id.image_text_home_listen);
		// 宝贝教育
		view_home_baby_educate_item_word = (ViewHomeBabyEducateItem) this
				.findViewById(R.id.view_home_baby_educate_item_word);
		view_home_baby_educate_item_word.setImage(R.drawable.baby_words);
		view_home_baby_educate_item_word.setTitle(getResources().getString(
				R.string.babyedu_baby_word));
		// Tapping an education item asks the hosting MainTabActivity to open the education tab at
		// index 0, 1 or 2, for words, music and story; the cast throws if another activity hosts
		// this one.
		view_home_baby_educate_item_word
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainTabActivity) getParent()).onclickEducation(0);
					}
				});
		view_home_baby_educate_item_music = (ViewHomeBabyEducateItem) this
				.findViewById(R.id.view_home_baby_educate_item_music);
		view_home_baby_educate_item_music.setImage(R.drawable.dynamic_music);
		view_home_baby_educate_item_music.setTitle(getResources().getString(
				R.string.babyedu_health_music));
		view_home_baby_educate_item_music
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainTabActivity) getParent()).onclickEducation(1);
					}
				});
		view_home_baby_educate_item_story = (ViewHomeBabyEducateItem) this
				.findViewById(R.id.view_home_baby_educate_item_story);
		view_home_baby_educate_item_story
				.setImage(R.drawable.home_educate_bedtime_stories);
		view_home_baby_educate_item_story.setTitle(getResources().getString(
				R.string.babyedu_sleep_story));
		view_home_baby_educate_item_story
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MainTabActivity) getParent()).onclickEducation(2);
					}
				});
		// Hides the divider under the story item, the last of the three.
		view_home_baby_educate_item_story.findViewById(
				R.id.line_home_baby_educate).setVisibility(View.GONE);
		// Registers this activity for the three action buttons, whose IDs onClick handles.
		ListenerUtil.setListener(this, image_text_home_chat,
				image_text_home_call, image_text_home_listen);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_text_home_chat: {
			Intent intent_chat = new Intent();
			intent_chat.setClass(this, BabyChatActivity.class);
			startActivity(intent_chat);
			break;
		}
		// Dials the stored SIM number of the device when there is one. Otherwise it asks for a
		// number of up to 15 digits, saves it on the server through setDeviceSim, and dials only
		// after the server accepts it. A device info ID must be stored in either case, or only a
		// toast appears.
		case R.id.image_text_home_call:// 打电话
		{

			String device_sim = sp.getString("device_sim", "");
			final String deviceInfoId = sp.getString(
					"UserInfo.device_info_id", "");
			if (TextUtils.isEmpty(deviceInfoId)) {
				ToastUtil.showToast(mActivity, R.string.no_device,
						3000);
				break;
			}
			if (!TextUtils.isEmpty(device_sim)) {
				try {
					Uri uri = Uri.parse("tel:" + device_sim);
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				final CustomDialog dialog_number = new CustomDialog(this,
						R.layout.with_input_dialog, R.style.Theme_dialog);
				// 设置文本输入类型
				dialog_number.input.setInputType(InputType.TYPE_CLASS_NUMBER);
				// 设置文本输入长度
				InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
						15) };
				dialog_number.input.setFilters(filters);
				dialog_number.setCustomTitle(getResources().getString(
						R.string.please_input_phonenumber));
				dialog_number.setCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
					}
				});
				dialog_number.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_number.dismiss();
						// Kept in a field because setDeviceSim's response listener reads it later
						// to save and dial the number.
						deviceNumber = dialog_number.input.getText().toString()
								.trim();
						LogUtil.d(TAG, "number = " + deviceNumber
								+ "  deviceInfoId = " + deviceInfoId);
						if (TextUtils.isEmpty(deviceNumber)) {
							ToastUtil.showToast(mActivity,
									R.string.number_is_null,
									3000);
						} else {
							String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
							Map<String, String> params = new HashMap<String, String>();
							params.put("deviceInfoId", deviceInfoId);
							params.put("mobilePhone", deviceNumber);
							setDeviceSim(url, params);
						}
					}
				});
				dialog_number.show();
				dialog_number.setCanceledOnTouchOutside(false);
			}
			break;

		}
		// After confirmation, sends a MONITOR instruction carrying the user's own phone number to
		// the selected device. Both the device ID and the phone must be stored; otherwise a toast
		// names the missing one.
		case R.id.image_text_home_listen: {
			final CustomDialog dialog1 = new CustomDialog(this,
					R.layout.without_input_dialog, R.style.Theme_dialog);
			dialog1.setCustomTitle(getResources().getString(
					R.string.home_hint_listen));
			dialog1.setCancleListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.setSureListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					String phone = sp.getString("userinfo_phone", "");
					// This local variable hides the field and rereads the preference, so the
					// instruction goes to the device selected when the user confirms.
					String deviceId = sp
							.getString("last_device_id", "");
					LogUtil.d(TAG, "myphone = " + phone);
					if (TextUtils.isEmpty(deviceId)) {
						ToastUtil.showToast(HomeActivity.this,
								R.string.please_choose_device,
								3000);
					} else {
						if (TextUtils.isEmpty(phone)) {
							ToastUtil.showToast(HomeActivity.this,
									R.string.phone_null,
									3000);
						} else {
							listenInstruction(deviceId, "MONITOR," + phone);
						}
					}
				}
			});
			dialog1.show();
			break;
		}
		}
	}

	/**
	 * 获取设备列表
	 * 
	 * @param userId
	 */
	public void getDeviceList(String userId) {
		// Fetches the user's devices from hm/user/deviceList/<userId> and turns each element of
		// the reply's data array into a Device with Gson.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/deviceList/" + userId;
		Map<String, String> params = new HashMap<String, String>();
		DeviceListVolleyHttp deviceListVolleyHttp = new DeviceListVolleyHttp(
				mActivity, mRequestQueue, false);
		deviceListVolleyHttp
				.setCallback(new DeviceListVolleyHttp.DeviceListCallBack() {

					@Override
					public void getDevicesCallback(JSONObject response) {

						try {
							LogUtil.d(TAG, "response = " + response);
							List<Device> list = new ArrayList<Device>();
							JSONArray array = response.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								LogUtil.d(TAG, "item = " + item);
								Gson gson = new Gson();
								Device device = gson.fromJson(
										item.toString(), Device.class);
								list.add(device);
							}
							// A non-empty list replaces mList and selects a device. An empty list
							// clears the six stored device keys, resets the title bar and shows
							// the bind dialog. A reply without a data array throws, and the
							// exception is only logged, leaving the screen as it was.
							if (list.size() > 0) {
								mList.clear();
								mList.addAll(list);
								updateDeviceList(mList);
							} else {
								sp.edit()
										.putString(
												"last_device_id", "")
										.commit();
								sp.edit()
										.putString(
												"last_device_user_name",
												"").commit();
								sp.edit()
										.putString(
												"device_sim",
												"").commit();
								sp.edit()
										.putString(
												"device_userId",
												"").commit();
								sp.edit()
										.putString(
												"userInfo_mangere_user_id",
												"").commit();
								sp.edit()
										.putString(
												"UserInfo.device_info_id",
												"").commit();
								viewtitle_home.setImagev_title_right_image(
										false, null);
								viewtitle_home.setImagev_title_left_image(false,
										0);
								viewtitle_home.setTitle(R.string.app_name);
								showAddDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		deviceListVolleyHttp.addJsonObjectRequest(url, params);
	}

	/**
	 * 更新设备列表
	 * 
	 * @param list
	 */
	private void updateDeviceList(final List<Device> list) {

		((MainTabActivity) getParent()).setTypeW1s(true);

		// Shows the education scroll view instead of the notification list; below, a device of
		// model DEVICE_MODILE[2] switches back through setTypeW1s().
		scroll_home_education = (ScrollView) this
				.findViewById(R.id.scroll_home_education);
		scroll_home_education.setVisibility(View.VISIBLE);
		listview_notification_home = (ListView) this
				.findViewById(R.id.listview_notification_home);
		listview_notification_home.setVisibility(View.GONE);
		
		if (list != null && list.size() > 0) {
			// The title's right button opens the device picker under the title bar, offset by a
			// quarter of the screen width. Any picker already open is dismissed first, and the
			// pick comes back through selectorCallback.
			viewtitle_home.setImagev_title_right_image(true,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (deviceList != null) {
								deviceList.dismiss();
								deviceList = null;
							}
							deviceList = new PopupWindowDeviceList(
									HomeActivity.this, list);
							deviceList.setCallback(HomeActivity.this);
							deviceList
									.showAsDropDown(viewtitle_home,
											AndroidUtil
													.getScreenWidth(HomeActivity.this) / 4,
											0);
						}
					});
			// Selection rule: keep the device whose ID equals last_device_id, or take the first
			// device when none matches or nothing is stored. Example: with "12" stored and IDs "7"
			// and "12", "12" is kept; with "5" stored, "7" is taken.
			String temp_deviceId = sp.getString("last_device_id", "");
			// The red dot shows when a key "<deviceId>,NOTICE_NEW" exists for a device the loop
			// reaches; selectorCallback removes the key for the device the user picks.
			viewtitle_home.setRedDotShow(false);
			for (int i = 0; i < list.size(); i++) {
				if (sp.contains(list.get(i).deviceId + "," + "NOTICE_NEW")) {
					viewtitle_home.setRedDotShow(true);
				}
				if (!TextUtils.isEmpty(temp_deviceId)
						&& temp_deviceId.equals(list.get(i).deviceId)) {
					String deviceId = list.get(i).deviceId;
					String userName = list.get(i).userName;
					String mobilenumber = list.get(i).mobilePhone;
					String deviceuserid = list.get(i).userId;
					String deviceModile = list.get(i).deviceModel;
					String deviceManagerId = list.get(i).managerUserId;
					String deviceCode = list.get(i).deviceCode;
					String deviceInfoId = list.get(i).deviceInfoId;
					// Rewrites every stored detail of the chosen device. The methods here read
					// these keys from preferences rather than from the list, so the keys must stay
					// consistent with last_device_id.
					sp.edit().putString("last_device_id", deviceId)
							.commit();
					this.deviceId = deviceId;
					sp.edit()
							.putString("last_device_user_name",
									userName).commit();
					sp.edit().putString("device_sim", mobilenumber)
							.commit();
					sp.edit().putString("device_userId",
							deviceuserid).commit();
					sp.edit().putString("userInfo_mangere_user_id",
							deviceManagerId).commit();
					sp.edit().putString("UserInfo.device_info_id",
							deviceInfoId).commit();
					// Falls back to the device code as the title when the device has no user name.
					if (TextUtils.isEmpty(userName)) {
						viewtitle_home.setTitle(deviceCode);
					} else {
						viewtitle_home.setTitle(userName);
					}
					// DEVICE_MODILE[1] gets the add_w1 icon. Any other model gets add_longmao, and
					// DEVICE_MODILE[2] also switches the lower area to the notification list.
					if (Device.DEVICE_MODILE[1].equals(deviceModile)) {
						viewtitle_home.setImagev_title_left_image(true,
								R.drawable.add_w1);

					} else {
						viewtitle_home.setImagev_title_left_image(true,
								R.drawable.add_longmao);
						if (Device.DEVICE_MODILE[2].equals(deviceModile)) {
							setTypeW1s();
						}
					}
					// Returning here skips the first-device fallback below once a stored match is
					// found.
					initSong();
					return;
				}
			}
			// No stored device matched, so the first device becomes current and is written under
			// the same keys.
			Device device = list.get(0);
			sp.edit().putString("last_device_id", device.deviceId)
					.commit();
			this.deviceId = device.deviceId;
			sp.edit()
					.putString("last_device_user_name",
							device.userName).commit();
			sp.edit().putString("device_sim", device.mobilePhone)
					.commit();
			sp.edit().putString("device_userId",
					device.userId).commit();
			sp.edit().putString("userInfo_mangere_user_id",
					device.managerUserId).commit();
			sp.edit().putString("UserInfo.device_info_id",
					device.deviceInfoId).commit();
			if (TextUtils.isEmpty(device.userName)) {
				viewtitle_home.setTitle(device.deviceCode);
			} else {
				viewtitle_home.setTitle(device.userName);
			}
			if (Device.DEVICE_MODILE[1].equals(device.deviceModel)) {
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_w1);
			} else {
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_longmao);
				if (Device.DEVICE_MODILE[2].equals(device.deviceModel)) {
					setTypeW1s();
				}
			}
			initSong();
		} else {
			// Reached only with a null or empty list: clears the same keys that a selection writes
			// and resets the title bar.
			sp.edit().putString("last_device_id", "").commit();
			sp.edit().putString("last_device_user_name", "").commit();
			sp.edit().putString("device_sim", "").commit();
			sp.edit().putString("device_userId", "")
					.commit();
			sp.edit().putString("userInfo_mangere_user_id", "")
			.commit();
			sp.edit().putString("UserInfo.device_info_id",
					"").commit();
			viewtitle_home.setImagev_title_right_image(false, null);
			viewtitle_home.setImagev_title_left_image(false, 0);
			viewtitle_home.setTitle(R.string.app_name);
		}
	}

	/**
	 * 选择设备
	 * 
	 * @param device
	 */
	@Override
	public void selectorCallback(Device device) {
		// Handles a pick from the device popup. It clears that device's new-notice key, stores its
		// details under the same keys as updateDeviceList, and sets the title, icon and mode.
		// initSong and the label reset below run even when device is null, using whatever device
		// is already stored.
		if (device != null) {
			
			String temp_deviceId = device.deviceId;
			String userName = device.userName;
			String mobile = device.mobilePhone;
			String deviceuserid = device.userId;
			String deviceModile = device.deviceModel;
			String deviceManagerId = device.managerUserId;
			String deviceCode = device.deviceCode;
			
			if (sp.contains(temp_deviceId + "," + "NOTICE_NEW")) {
				sp.edit().remove(temp_deviceId + "," + "NOTICE_NEW").commit();
			}
			
			LogUtil.d(TAG, "device = " + temp_deviceId);
			LogUtil.d(TAG, "devicecode = " + device.deviceCode);
			LogUtil.d(TAG, "deviceName = " + userName);
			((MainTabActivity) getParent()).setTypeW1s(true);

			scroll_home_education = (ScrollView) this
					.findViewById(R.id.scroll_home_education);
			scroll_home_education.setVisibility(View.VISIBLE);
			listview_notification_home = (ListView) this
					.findViewById(R.id.listview_notification_home);
			listview_notification_home.setVisibility(View.GONE);

			sp.edit().putString("last_device_id", temp_deviceId)
					.commit();
			deviceId = temp_deviceId;
			sp.edit()
					.putString("last_device_user_name", userName)
					.commit();
			sp.edit().putString("device_sim", mobile)
					.commit();
			sp.edit().putString("device_userId",
					deviceuserid).commit();
			sp.edit().putString("userInfo_mangere_user_id",
					deviceManagerId).commit();
			sp.edit().putString("UserInfo.device_info_id",
					device.deviceInfoId).commit();
			if (TextUtils.isEmpty(userName)) {
				viewtitle_home.setTitle(deviceCode);
			} else {
				viewtitle_home.setTitle(userName);
			}
			if (Device.DEVICE_MODILE[1].equals(deviceModile)) {
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_w1);
			} else {
				viewtitle_home.setImagev_title_left_image(true,
						R.drawable.add_longmao);
				if (Device.DEVICE_MODILE[2].equals(deviceModile)) {
					setTypeW1s();
				}
			}
		}
		initSong();
		// All three play labels return to play after any pick, while the playing flags keep their
		// values.
		TextView wordplaytext = (TextView) view_home_baby_educate_item_story
				.findViewById(R.id.text_educate_play);
		TextView musicplaytext = (TextView) view_home_baby_educate_item_music
				.findViewById(R.id.text_educate_play);
		TextView storyplaytext = (TextView) view_home_baby_educate_item_word
				.findViewById(R.id.text_educate_play);
		wordplaytext.setText(R.string.play);
		musicplaytext.setText(R.string.play);
		storyplaytext.setText(R.string.play);
	}

	public interface OnEducationSelecte {
		void setPosition(int position);
	}

	/***
	 * 监听实时
	 */
	public void listenInstruction(String deviceId, String instruction) {
		// POSTs deviceId and the instruction to the cwatch instruction endpoint. On success it
		// shows a waiting toast and starts the 30-second TimeCount, which is created on first use
		// and reused afterwards and disables the listen button while it runs. A failure with any
		// code shows the network-failure toast.
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(
				mActivity, mRequestQueue, true);
		instructionVolleyHttp
				.setCallback(new InstructionVolleyHttp.InstructionCallback() {

					@Override
					public void successCallback() {
						ToastUtil
								.showToast(
										HomeActivity.this,
										R.string.homeactivity_listen_dialog_waitrespon,
										5000);
						if(mTimeCount == null){
							mTimeCount = new TimeCount(TIME, 1000);
						}
						mTimeCount.start();
					}

					@Override
					public void responseCallback() {

					}

					@Override
					public void faileCallbakc(int code) {
						ToastUtil.showToast(mActivity,
								R.string.network_faile,
								3000);
					}

				});
		instructionVolleyHttp.addJsonObjectRequest(Request.Method.POST, listen_httpUrl,
				params);
	}

	/**
	 * Asks the GetTracking web service for the selected device's latest position, using request id
	 * 0, and the reply reaches onWebServiceReceive. It does nothing while no device is stored. The
	 * stored ID must parse as an int, because it is sent as one.
	 */
	private void GetData() {
		String deviceid = sp.getString("last_device_id", "");

		if (!TextUtils.isEmpty(deviceid)) {
			WebService ws = new WebService(this, 0, firstLoad, "GetTracking");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("DeviceID", Integer.valueOf(deviceid).intValue());
			property.put("Model", 0);
			property.put("TimeZones", "China Standard Time");
			property.put("MapType", "Google");
			property.put("Language", getResources().getConfiguration().locale
					.getLanguage());
			ws.addWebServiceListener(this);
			ws.SyncGetReturnByThread(property);
			firstLoad = false;
		}
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		// Replies are told apart by the id passed to WebService: 0 for tracking from GetData, 3
		// for notification pages from getNotificationData.
		if (id == 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				// Only state 0 builds a new Position; with any other state the previous position,
				// if there is one, is redrawn.
				if (state == 0) {
					position = new Position();
					position.deviceid = SpUtil
							.getInstance(this).getSelectedDeviceID();
					position.name = SpUtil
							.getInstance(this).getSelectedDeviceName();
					position.time = jsonObject.getString("positionTime");

					position.lng = Double.parseDouble(jsonObject
							.getString("lng"));
					position.lat = Double.parseDouble(jsonObject
							.getString("lat"));
					position.course = jsonObject.getString("course");
					position.speed = Double.parseDouble(jsonObject
							.getString("speed"));
					position.isStop = jsonObject.getInt("isStop") == 1;
					position.isGPS = jsonObject.getInt("isGPS");
					gps = position.isGPS;
					position.strStatus = "";
					// status is either a plain number or "<number>-<text>". Example: "3-abc" gives
					// intStatus 3 and strStatus "abc". "3-" gives intStatus 3 and leaves strStatus
					// empty, because split drops the trailing empty part.
					if (jsonObject.getString("status").indexOf("-") >= 0) {
						String[] statusParts = jsonObject.getString("status")
								.split("-");
						position.intStatus = Integer.parseInt(statusParts[0]);
						if (statusParts.length > 1) {
							position.strStatus = statusParts[1];
						}
					} else {
						position.intStatus = jsonObject.getInt("status");
					}
				}
				// no position received yet
				if (position != null) {
					Log.d(TAG, "position.lng = " + position.lng);
					Log.d(TAG, "position.lat = " + position.lat);
					createNewCustomMarker();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (id == 3) {
			// Cleared before parsing, so a failed or empty page still lets the next scroll request
			// another page.
			load = false;
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				if (state == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("arr");
					int resSize = jsonObject.getInt("resSize");
					// Ceiling of resSize / 30, the page size that getNotificationData sends.
					// Example: resSize 61 gives (61 + 29) / 30 = 3 pages, 60 gives 2, and 0 gives
					// 0.
					pageCount = (resSize + 30 - 1) / 30;
					parseNotices(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * For the selected device, first shows the locally stored songs and loads the saved sort and
	 * date cursor. It then requests the home song of word, music and story and the full song lists
	 * of types "1", "2" and "3". All six requests run in parallel on the Volley queue, and each
	 * reply updates the database independently.
	 */
	private void initSong() {
		String temp_deviceid = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(temp_deviceid)) {
			getHomeDBsonglist();
			sort = sp.getString("sort" + temp_deviceid, "");
			date = sp.getString("date" + temp_deviceid, "");
			getsongs("word", temp_deviceid);
			getsongs("music", temp_deviceid);
			getsongs("story", temp_deviceid);
			getsongList("1", temp_deviceid);
			getsongList("2", temp_deviceid);
			getsongList("3", temp_deviceid);
		}

	}
	/**
	 * Requests the current song of one type from cwatch/watchsongs/<type>, passing the stored sort
	 * and date. On success it saves the returned cursor under keys tied to deviceid, replaces the
	 * stored song of that type in the database, and rebinds the matching play label to that song.
	 */
	public void getsongs(String type, final String deviceid) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceid);
		params.put("sort", sort);
		params.put("date", date);
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/watchsongs/"
				+ type;
		GetHomeSongListVolleyHttp getSongListVolleyHttp = new GetHomeSongListVolleyHttp(
				this, mRequestQueue);
		getSongListVolleyHttp.setCallback(new GetHomeSongListVolleyHttp.SongListCallBack() {
			@Override
			public void getSongCallback(JSONObject response) {
				int code;
				try {
					code = response.optInt("code");

					boolean success = response.optBoolean("success");
					if (success) {
						JSONObject data = response.getJSONObject("data");
						// Saved per device, so the next initSong sends back the cursor this reply
						// returned.
						date = data.getString("date");
						sort = data.getInt("sort") + "";
						sp.edit().putString("date" + deviceid, date).commit();
						sp.edit().putString("sort" + deviceid, sort).commit();
						if (data.has("childWatchSongs")) {
							JSONObject item = data
									.getJSONObject("childWatchSongs");
							final Song song = new Song();
							if (item != null) {
								song.id = item.getInt("id");
								song.name = item.getString("name");
								song.deviceId = item.getInt("deviceId");
								song.createDate = item.getString("createDate");
								song.type = item.getString("type");
								// Distinguishes this song from the rows with ishome "1" that
								// getsongList writes.
								song.ishome = "0";
							}
							final TextView storyplaytext = (TextView) view_home_baby_educate_item_story
									.findViewById(R.id.text_educate_play);
							final TextView musicplaytext = (TextView) view_home_baby_educate_item_music
									.findViewById(R.id.text_educate_play);
							final TextView wordplaytext = (TextView) view_home_baby_educate_item_word
									.findViewById(R.id.text_educate_play);
							// The type sent by the server picks the label: "1" for words, "2" for
							// music, "3" for story, matching the instruction prefixes. A song of
							// any other type is still added to the database but changes no label.
							if (song != null) {
								if (song.getType().equals("1")) {
									view_home_baby_educate_item_word
											.setName(song.getName());
									wordplaytext.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!iswordplay) {
												// Uses the activity's deviceId field at click time,
												// not the deviceid argument, so each click targets
												// whichever device is current then.
												songInstruction(deviceId,
														"WORD,PLAY,3,"
																+ song.getName());
												wordplaytext
														.setText(R.string.pause);
												iswordplay = true;
												new Handler()
														.postDelayed(
																new Runnable() {

																	@Override
																	public void run() {
																		wordplaytext
																				.setText(R.string.play);
																		musicplaytext
																				.setText(R.string.play);
																		storyplaytext
																				.setText(R.string.play);
																		iswordplay = false;

																	}
																}, 8000);
											} else {
												songInstruction(deviceId,
														"WORD,STOP,3,"
																+ song.getName());
												wordplaytext
														.setText(R.string.play);
												iswordplay = false;
											}
											ismusicplay = false;
											isstoryplay = false;
											musicplaytext
													.setText(R.string.play);
											storyplaytext
													.setText(R.string.play);
										}
									});
									// Clears stored rows matching "0" and this type before
									// addmusic below stores the new song.
									babyEduDBServer.cleanMusicTable(
											"0",
											"1");
								} else if (song.getType().equals(
										"2")) {
									view_home_baby_educate_item_music
											.setName(song.getName());
									musicplaytext.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!ismusicplay) {
												songInstruction(deviceId,
														"MUSIC,PLAY,3,"
																+ song.getName());
												musicplaytext
														.setText(R.string.pause);
												ismusicplay = true;
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		wordplaytext
																				.setText(R.string.play);
																		musicplaytext
																				.setText(R.string.play);
																		storyplaytext
																				.setText(R.string.play);
																		ismusicplay = false;

																	}
																}, 180000);
											} else {
												songInstruction(deviceId,
														"MUSIC,STOP,3,"
																+ song.getName());
												musicplaytext
														.setText(R.string.play);
												ismusicplay = false;
											}
											iswordplay = false;
											isstoryplay = false;
											wordplaytext
													.setText(R.string.play);
											storyplaytext
													.setText(R.string.play);
										}
									});
									babyEduDBServer.cleanMusicTable(
											"0",
											"2");
								} else if (song.getType().equals(
										"3")) {
									view_home_baby_educate_item_story
											.setName(song.getName());
									storyplaytext.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!isstoryplay) {
												songInstruction(deviceId,
														"STORY,PLAY,3,"
																+ song.getName());
												storyplaytext
														.setText(R.string.pause);
												isstoryplay = true;
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		wordplaytext
																				.setText(R.string.play);
																		musicplaytext
																				.setText(R.string.play);
																		storyplaytext
																				.setText(R.string.play);
																		isstoryplay = false;
																	}
																}, 180000);
											} else {
												songInstruction(deviceId,
														"STORY,STOP,3,"
																+ song.getName());
												storyplaytext
														.setText(R.string.play);
												isstoryplay = false;
											}
											ismusicplay = false;
											iswordplay = false;
											wordplaytext
													.setText(R.string.play);
											musicplaytext
													.setText(R.string.play);
										}
									});
									babyEduDBServer.cleanMusicTable(
											"0",
											"3");
								}
								babyEduDBServer.addmusic(song);
							}
						}
					} else {
						// On failure, code 2205 opens the relogin dialog titled relogin_token_fail
						// and 2204 opens it titled relogin_other_login; other codes are ignored.
						if (2205 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivity.this)
									.new Builder(HomeActivity.this)
									.setTitle(R.string.relogin_token_fail)
									.create();
							dialog.show();
						} else if (2204 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivity.this)
									.new Builder(HomeActivity.this)
									.setTitle(R.string.relogin_other_login)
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
	 * Downloads the full song list of one type for a device and replaces the stored rows of that
	 * type with it. An empty data array still clears those rows. Codes 2205 and 2204 show the same
	 * relogin dialogs as getsongs.
	 */
	public void getsongList(final String Type, String deviceId) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/watchsongslist/"
				+ deviceId + "/" + Type;
		Map<String, String> params = new HashMap<String, String>();
		GetEduSongListVolleyHttp getSongListVolleyHttp = new GetEduSongListVolleyHttp(
				this, mRequestQueue);
		getSongListVolleyHttp.setCallback(new GetEduSongListVolleyHttp.EduSongListCallBack() {
			@Override
			public void getSongCallback(JSONObject response) {
				int code;
				try {
					code = response.optInt("code");

					boolean success = response.optBoolean("success");
					if (success) {
						// Clearing happens before parsing, so a JSONException part way through
						// leaves the type with no stored list.
						babyEduDBServer.cleanMusicTable("1",
								Type);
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
							// Marks list rows apart from the single song that getsongs stores with
							// ishome "0".
							song.ishome = "1";
							names.add(song);
						}
						babyEduDBServer.addmusic(names);
					} else {
						if (2205 == code) {
							try {
								ReloginDialog dialog = new ReloginDialog(
										HomeActivity.this)
										.new Builder(HomeActivity.this)
										.setTitle(R.string.relogin_token_fail)
										.create();
								dialog.show();
							} catch (Exception e) {
							}
						} else if (2204 == code) {
							ReloginDialog dialog = new ReloginDialog(
									HomeActivity.this)
									.new Builder(HomeActivity.this)
									.setTitle(R.string.relogin_other_login)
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
	 * Sends one playback instruction, such as "MUSIC,STOP,3,<name>", to the same endpoint as
	 * listenInstruction. Success is silent. Failure code 31112 shows the isnot_manager_send_faile
	 * toast, 31113 shows dieable_cannot_send_instruction, and any other code shows nothing.
	 */
	public void songInstruction(String deviceId, String instruction) {
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(
				this, mRequestQueue, false);
		instructionVolleyHttp
				.setCallback(new InstructionVolleyHttp.InstructionCallback() {
					@Override
					public void successCallback() {

					}

					@Override
					public void responseCallback() {

					}

					@Override
					public void faileCallbakc(int code) {
						if (31112 == code) {
							ToastUtil
									.showToast(
											HomeActivity.this,
											R.string.isnot_manager_send_faile,
											3000);
						} else if (31113 == code) {
							ToastUtil
									.showToast(
											HomeActivity.this,
											R.string.dieable_cannot_send_instruction,
											3000);
						}

					}

				});
		String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		instructionVolleyHttp.addJsonObjectRequest(Request.Method.POST, call_httpUrl,
				params);
	}
	
	/**
	 * 单击事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Only the device marker drawn by createNewCustomMarker opens the baby-care tab; returning
		// false leaves the map's default marker handling in place.
		if (marker.equals(mMarker)) {
			MainTabActivity tabActivity =(MainTabActivity) getParent();
			tabActivity.onclickBabyCare();
		}
		return false;
	}
	
	/** 
     * 监听按键事件 
     */  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag = false;  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            // Back needs two presses within 2000 ms. The first shows a toast and records the time;
            // the second finishes the activity and ends the process. Example: presses at 10000 and
            // 11500 ms exit, while presses at 10000 and 12500 ms only show the toast again. Back
            // is always consumed here, and other keys go to the superclass.
            if ((System.currentTimeMillis() - mExitTime) > (2000)) {  
                ToastUtil.showToast(this, R.string.one_more_exit,3000);
                mExitTime = System.currentTimeMillis();  
            } else  
            {  
                finish();
                System.exit(0);  
            }  
            return true;  
        }  
        if (!flag) {  
            flag = super.onKeyDown(keyCode, event);  
        }  
  
        return flag;  
    } 

	/**
	 * 教育宝贝界面转为通知列表界面
	 */
	public void setTypeW1s() {
		// Tells the parent setTypeW1s(false) and swaps in the list view. It then resets paging to
		// page 1 with a new adapter over the emptied list, and requests that first page at the
		// end.
		MainTabActivity main_activity = (MainTabActivity) getParent();
		main_activity.setTypeW1s(false);

		scroll_home_education = (ScrollView) this
				.findViewById(R.id.scroll_home_education);
		scroll_home_education.setVisibility(View.GONE);
		listview_notification_home = (ListView) this
				.findViewById(R.id.listview_notification_home);
		listview_notification_home.setVisibility(View.VISIBLE);
		notifies.clear();
		pageIndex = 1;
		adapterNotification = new AdapterNotificationList(
				this, notifies);
		listview_notification_home.setAdapter(adapterNotification);
		listview_notification_home.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					// Loads the next page only when scrolling stops with the last row visible,
					// more pages remain and no request is in flight. Example: with 30 rows,
					// pageCount 3 and pageIndex 1, stopping at row 30 requests page 2.
					if (lastVisibleIndex == adapterNotification.getCount()
							&& pageIndex < pageCount && !load) {
						pageIndex++;
						getNotificationData();
					}
					break;
				}
				default:
					break;
				}

			}

		});
		getNotificationData();
	}

	private void getNotificationData() {
		// Set before sending and cleared in onWebServiceReceive for id 3, so the scroll listener
		// does not request a page while another is outstanding.
		load = true;
		WebService ws = new WebService(this, 3, false,
				"GetWarnList");
		HashMap<String, Object> property = new HashMap<String, Object>();
		// Uses "-1" when no device is stored; the stored value must parse as an int.
		property.put("ID",
				Integer.valueOf(sp.getString("last_device_id", "-1"))
						.intValue());
		property.put("PageNo", pageIndex);
		// This page size of 30 must match the divisor used for pageCount in onWebServiceReceive.
		property.put("PageCount", 30);
		property.put("TypeID", 1);
		property.put("TimeZones", "China Standard Time");
		property.put("Language", getResources().getConfiguration().locale
				.getLanguage());
		ws.addWebServiceListener(this);
		ws.SyncGet(property);
	}

	/**
	 * Appends each notice of a page to notifies and passes the list to the adapter; an empty page
	 * leaves the adapter untouched. A missing field throws JSONException to the caller. Rows
	 * parsed before it stay in notifies, but setData is not called for them.
	 */
	private void parseNotices(JSONArray jsonArray) throws JSONException {
		int arrayLength = jsonArray.length();
		if (arrayLength > 0) {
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
	 * Shows the full-width first-run guide; tapping either image dismisses it and opens the
	 * baby-care tab.
	 */
	private void showLoadDialog() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_iption_load_layout, null);
		ImageView imagev_i_kown = (ImageView) v
				.findViewById(R.id.imagev_i_kown);
		ImageView imagev_home_option_help_icon = (ImageView) v
				.findViewById(R.id.imagev_home_option_help_icon);
		final Dialog loadingDialog = new Dialog(this,
				R.style.style_dialog_full_screen_transparent);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		imagev_i_kown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				MainTabActivity tabActivity =(MainTabActivity) getParent();
				tabActivity.onclickBabyCare();
			}
		});
		imagev_home_option_help_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				MainTabActivity tabActivity =(MainTabActivity) getParent();
				tabActivity.onclickBabyCare();
			}
		});
		loadingDialog.show();
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = AndroidUtil.getScreenWidth(mActivity);
		loadingDialog.getWindow().setAttributes(lp);
		// Committed as soon as the dialog is shown, so later resumes do not show the guide again,
		// even if back dismissed it.
		sp.edit().putBoolean(HomeNOTFirst, true).commit();
	}

	/**
	 * Prompts a user with no devices to bind one. The button labelled exit logs out through
	 * logout, and the one labelled sure opens AddWatchActivity. The back key is swallowed, so the
	 * dialog stays until a button is tapped. Any earlier instance is dismissed first, so only one
	 * is on screen.
	 */
	public void showAddDialog() {
		if (mAddDeviceDialog != null) {
			mAddDeviceDialog.dismiss();
		}
		mAddDeviceDialog = new DialogEditCustom(HomeActivity.this)
				.new Builder(HomeActivity.this, false)
				.setMessage(
						getResources().getString(R.string.no_device) + "，"
								+ getResources().getString(R.string.goto_bind_now) +"？")
				.setPositiveButton(R.string.exit, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String userid = sp.getString("userid", "");
						String url = Constats.RENTAVIA_HTTP_URL + "hm/user/outLogin/" + userid;
						Map<String, String> params = new HashMap<String, String>();
						logout(url, params);
					}

				})
				.setNegativeButton(R.string.sure, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mAddDeviceDialog != null) {
							mAddDeviceDialog.dismiss();
						}
						Intent add_intent = new Intent();
						add_intent.setClass(mActivity, AddWatchActivity.class);
						startActivity(add_intent);
					}
				}).create();
		mAddDeviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		mAddDeviceDialog.show();
	}

	/**
	 * PUTs the typed number as the device's mobilePhone. Failure codes 2205 and 2204 show the
	 * relogin dialogs, and 23111 and 23112 show update-failure toasts. Network errors are only
	 * logged.
	 */
	private void setDeviceSim(String url, Map<String, String> params) {
		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(Request.Method.PUT, url, params,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								LogUtil.d(TAG, "setWatchNumber = "
										+ response.toString());
								try {
									int code;
									boolean success = response
											.optBoolean("success");
									if (success) {
										// Saved only after the server accepts it, so a rejected
										// number brings the prompt back on the next call tap.
										sp.edit()
												.putString(
														"device_sim",
														deviceNumber).commit();
										try {
											Uri uri = Uri.parse("tel:"
													+ deviceNumber);
											Intent intent = new Intent(
													Intent.ACTION_DIAL, uri);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										code = response.optInt("code");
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
										} else if (23111 == code) {// 失败
											ToastUtil
													.showToast(
															mActivity,
															R.string.myset_updateinfo_fale,
															3000);
										}
										if (23112 == code) {// 电话号码存在
											ToastUtil
													.showToast(
															mActivity,
															R.string.myset_updateinfo_fale_tel,
															3000);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								LogUtil.d(TAG,
										"changenick error= " + error.toString());
							}
						});
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}
	
	/**
	 * Hands the logout request to LogoutVolleyHttp, then clears the stored login state without
	 * looking at any reply. It exits through MyApplication and starts StartActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void logout(String url, Map<String, String> params) {
		LogoutVolleyHttp logoutVolleyHttp = new LogoutVolleyHttp(mActivity,
				mRequestQueue);
		logoutVolleyHttp.addJsonObjectRequest(url, params);

		sp.edit().putBoolean("logining", false).commit();
		// Passing null to putString removes the key, so later getString calls return their
		// default.
		sp.edit().putString("account_name", null).commit();
		sp.edit().putString("userid", null).commit();
		sp.edit().putString("last_device_id", null).commit();
		sp.edit().putString("device_sim", null).commit();
		sp.edit()
				.putString("UserInfo.device_info_id",
						null).commit();
		sp.edit().putString("userinfo_phone", null)
				.commit();
		sp.edit().putString("token", null).commit();
		if (AndroidUtil.isZh(this)) {
			MyApplication.getApp().exit();
			Intent logout = new Intent();
			logout.setClass(MyApplication.getContext(), StartActivity.class);
			logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(logout);
		} else {
			MyApplication.getApp().exit();
			Intent logout = new Intent();
			logout.setClass(MyApplication.getContext(), StartActivity.class);
			logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(logout);
		}
	}
	
	/**
	 * Redraws the device marker at the latest position, with the device user's face image inside
	 * the inflated view_marker_baby layout. A cached bitmap is drawn at once. Otherwise the image
	 * is downloaded from hm/user/faceimg/<device_userId>/1 and cached, and the marker is drawn
	 * when the reply arrives, or with the default icon on error. The caller ignores the returned
	 * view.
	 */
	private View createNewCustomMarker() {
		final View view = LayoutInflater.from(mActivity).inflate(
				R.layout.view_marker_baby, null);
		final ImageView icon = (ImageView) view
				.findViewById(R.id.iv_marker_icon);
		if(babyIconMap.containsKey(sp.getString("device_userId", ""))
				&& babyIconMap.get(sp.getString("device_userId", "")) != null){
			icon.setImageBitmap(babyIconMap.get(sp.getString("device_userId", "")));
			if (mAMap != null) {
				LatLng latLng = new LatLng(position.lat, position.lng);
				// clear() removes the previous marker, along with everything else on the map, so
				// one marker remains. The camera centres and zooms to level 13 only on the first
				// draw after onCreate.
				mAMap.clear();
				if (isFirst) {
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
					isFirst = false;
				}
				mMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
						.draggable(false)
						.icon(BitmapDescriptorFactory.fromView(view)));
			}
		}else{
			String imageUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + sp.getString("device_userId", "")
					+ "/1";
			// A width and height of 0 ask Volley not to scale the image, which is decoded as
			// ARGB_8888.
			imageRequest = new ImageRequest(imageUrl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							icon.setImageBitmap(response);// 显示图片
							// Only non-empty user IDs are cached, so with none stored every
							// position update downloads the image again.
							if(!TextUtils.isEmpty(sp.getString("device_userId", ""))){
								babyIconMap.put(sp.getString("device_userId", ""), response);
							}
							if (mAMap != null) {
								// position is read when the image arrives, so a position received
								// in the meantime is the one drawn.
								LatLng latLng = new LatLng(position.lat, position.lng);
								mAMap.clear();
								if (isFirst) {
									mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
									mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
									isFirst = false;
								}
								mMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
										.draggable(false)
										.icon(BitmapDescriptorFactory.fromView(view)));
							}
						}
					}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							icon.setImageResource(R.drawable.marker_def_icon);
							if (mAMap != null) {
								LatLng latLng = new LatLng(position.lat, position.lng);
								mAMap.clear();
								if (isFirst) {
									mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
									mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
									isFirst = false;
								}
								mMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
										.draggable(false)
										.icon(BitmapDescriptorFactory.fromView(view)));
							}
						}
					});
			mRequestQueue.add(imageRequest);
		}
		return view;
	}
	
	/**
	 * Countdown for the listen button. Each one-second tick disables the button and shows the
	 * remaining seconds in bluish text; finishing restores the listen label in gray and enables
	 * the button again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (image_text_home_listen != null) {
				image_text_home_listen.setEnabled(true);
				image_text_home_listen.setText(R.string.listen);
				image_text_home_listen.setTextSize(
						getResources()
								.getDimension(R.dimen.textsize_title), getResources().getColor(R.color.gray));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (image_text_home_listen != null) {
				image_text_home_listen.setEnabled(false);
				// Whole seconds come from integer division; 29600 ms left shows 29s.
				image_text_home_listen.setText("等待中.."
						+ millisUntilFinished / 1000 + "s");
				image_text_home_listen.setTextSize(getResources().getDimension(
						R.dimen.textsize_menu), getResources().getColor(
						R.color.bluish));
			}
		}
	}
}
