/*
 * Shows the selected watch device's latest reported position on an AMap map and offers the care
 * actions: message, dial, remote listen, settings, footprint, notices, fences, people and steps.
 * While the activity is resumed, a background thread posts a tick to updateLocationHandler once a
 * second. The handler counts cutdown down and calls GetData when it reaches zero. GetData's
 * tracking reply arrives in onWebServiceReceive, which fills position and latLng and starts an
 * asynchronous reverse geocode. onRegeocodeSearched then builds a status label and
 * createNewCustomMarker draws the marker with the device avatar, downloaded through Volley and
 * cached in babyIconMap. Most state comes from SharedPreferences, chiefly last_device_id,
 * device_sim and device_userId.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewImageText;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.peng.BabyCareSetActivity;
import com.rentavia.vwo.http.InstructionVolleyHttp;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.util.gaode.AMapUtil;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.PopupWindowBabyCareMenu;
import com.rentavia.vwo.view.ReloginDialog;
import com.rentavia.vwo.webService.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyCareActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,WebService.WebServiceListener,PopupWindowBabyCareMenu.BabyCareMenuCallbick
{

	/** 用于判断是否是第一次进入宝贝关爱界面 */
	public static final String CARENOTFirst = "care_not_first";
	
	/**
	 * Set true on every onResume and cleared by the first marker draw, so the camera centres and
	 * zooms only once per resume and later refreshes leave the user's pan and zoom alone.
	 */
	private boolean isFirst;// 第一次载入地图

	/**
	 * Length in milliseconds of the listen countdown; with the 1000 ms interval used below, the
	 * listen button stays disabled for about 30 ticks.
	 */
	private static final int TIME = 30000;

	private ViewImageText view_baby_care_set, view_baby_care_footprint,view_baby_care_notice;

	private ImageView image_nurse_add_position, image_nurse_add_per,image_nurse_location;

	private ImageView imagev_baby_care_chat, imagev_baby_care_call, imagev_baby_care_listen;

	private Activity mActivity;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	/**
	 * A new thread is created on each onResume; onPause interrupts it, which makes its sleep throw
	 * and the loop return.
	 */
	private Thread getLocationThread = null;

	/**
	 * Ticks left before the next tracking fetch. The handler decrements it once a second and
	 * resets it to cutdowntime after each fetch; updateLocation also resets it.
	 */
	private int cutdown = 15;

	/**
	 * Holds the number typed into the phone dialog, because setDeviceSim's response callback reads
	 * it later to save it and dial it.
	 */
	private String deviceNumber;

	private boolean start;

	private static final int LOCATIONHANDLER = 0x110;

	private ViewTitleBar viewtitle_baby_care;

	private ImageView image_nurse_baby_step;

	/**
	 * Reload period in ticks: with one tick a second, a fetch happens about every 15 seconds.
	 */
	private int cutdowntime = 15;

	/**
	 * Stays -1 until last_device_id holds a value; used only as the prefix of the notice
	 * preference key in onResume.
	 */
	private int deviceId = -1;

	private MapView mMapView;
	
	private AMap aMap;
	
	private Marker marker;
	
	/**
	 * Created on the first successful listen command and reused after that.
	 */
	private TimeCount mTimeCount;
	
	private TextView tv_listen_time_count;
	
	private GeocodeSearch geocoderSearch;
	
	/**
	 * Null until the first successful tracking reply, so before then the locate button cannot
	 * recentre the map.
	 */
	private LatLng latLng; //定位点经纬度

	/**
	 * Latest parsed tracking record; onRegeocodeSearched and every marker path read it, so they
	 * rely on a tracking reply having arrived first.
	 */
	private Position position;

	private CheckBox checkbox_map_type;

	/**
	 * The handler is built on the UI thread during construction, so handleMessage and GetData run
	 * there. Example: onResume sets cutdown to 1, the first tick drops it to 0, GetData runs and
	 * cutdown becomes 15; the next fetch comes 15 ticks later.
	 */
	private Handler updateLocationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOCATIONHANDLER:
					try
					{
						super.handleMessage(msg);
						cutdown--;
						if (cutdown <= 0)
						{
							GetData();
							cutdown = cutdowntime;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	private SharedPreferences sp;

	/**
	 * Avatar cache keyed by the device_userId preference, kept for the life of the activity so a
	 * marker redraw does not download the image again.
	 */
	private Map<String, Bitmap> babyIconMap;

	ImageRequest imageRequest;

	private static final String TAG = "BabyCareActivity";

	private RequestQueue mRequestQueue;

	private boolean firstLoad = false;
	
	private int gps; //是否有GPS信号 1:有 0：没有

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_layout);
		// This single queue carries every Volley request in the activity and is stopped in
		// onDestroy.
		mRequestQueue = Volley.newRequestQueue(this);
		babyIconMap = new HashMap<String, Bitmap>();
		mActivity = this;
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		mMapView = (MapView) findViewById(R.id.baby_care_map);
		// The MapView needs each lifecycle call forwarded to it (onResume, onPause,
		// onSaveInstanceState and onDestroy below do the same), and getMap is called only after
		// this onCreate.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mMapView.getMap();
		// Reverse-geocode results come back to this activity's onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
		start = true;
		isFirst = true;
		if (!TextUtils.isEmpty(sp.getString("last_device_id", "")))
		{
			// Integer.valueOf throws NumberFormatException if the stored id is not numeric.
			deviceId = Integer.valueOf(sp.getString("last_device_id", ""));
		}
		// Setting cutdown to 1 makes the first tick of the new thread fetch at once instead of
		// waiting a full period.
		cutdown = 1;
		updateLocationHandler.sendEmptyMessage(0);
		// Sends one tick, then sleeps one second. If the interrupt from onPause lands while the
		// message is being sent, the flag stays set and the next sleep throws at once, so the
		// thread still ends.
		getLocationThread = new Thread(new Runnable()
			
		{

			public void run()
			{
				while (true)
					try
					{
						updateLocationHandler.sendEmptyMessage(LOCATIONHANDLER);

						Thread.sleep(1 * 1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						return;
					}
			}
		});
		getLocationThread.start();
		if (aMap == null)
		{
			aMap = mMapView.getMap();
		}
		/** 宝贝关爱第一次进入显示dialog */
		if (!sp.getBoolean(CARENOTFirst, false))
		{
			showLoadDialog();
		}
		// The key joins the device id and a suffix, e.g. device 12 gives "12,NOTICE_MESSAGE". Its
		// presence selects the red-dot menu icon; with no device the key checked is
		// "-1,NOTICE_MESSAGE".
		if (sp.contains(deviceId + "," + "NOTICE_MESSAGE"))
		{
			viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_menu_red_dot);
		}
		else
		{
			viewtitle_baby_care.setSureImageViewDrawable(R.drawable.nav_menu);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
		start = false;
		if (getLocationThread != null)
		{
			// Stops the tick thread so no fetches are scheduled while the activity is in the
			// background.
			getLocationThread.interrupt();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
		if (mRequestQueue != null)
		{
			mRequestQueue.stop();
		}
	}

	private void initView()
	{
		viewtitle_baby_care = (ViewTitleBar) findViewById(R.id.viewtitle_baby_care);
		imagev_baby_care_chat = (ImageView) findViewById(R.id.imagev_baby_care_chat);
		imagev_baby_care_call = (ImageView) findViewById(R.id.imagev_baby_care_call);
		imagev_baby_care_listen = (ImageView) findViewById(R.id.imagev_baby_care_listen);
		view_baby_care_set = (ViewImageText) findViewById(R.id.view_baby_care_set);
		view_baby_care_footprint = (ViewImageText) findViewById(R.id.view_baby_care_footprint);
		view_baby_care_notice = (ViewImageText) findViewById(R.id.view_baby_care_notice);
		image_nurse_add_position = (ImageView) findViewById(R.id.image_nurse_add_position);
		image_nurse_add_per = (ImageView) findViewById(R.id.image_nurse_add_per);
		image_nurse_location = (ImageView) findViewById(R.id.image_nurse_location);
		image_nurse_baby_step = (ImageView) findViewById(R.id.image_nurse_baby_step);
		tv_listen_time_count = (TextView) findViewById(R.id.tv_listen_time_count);
		ListenerUtil.setListener(this, imagev_baby_care_chat, imagev_baby_care_call, imagev_baby_care_listen,
				view_baby_care_set, view_baby_care_footprint, view_baby_care_notice, image_nurse_add_position, image_nurse_add_per,
				image_nurse_location, image_nurse_baby_step);
		// The title bar's left button opens the settings screen, the same target as the settings
		// tile.
		viewtitle_baby_care.setCancleListen(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent set_intent = new Intent();
				set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
				BabyCareActivity.this.startActivity(set_intent);
			}
		});
		
		// The right button opens the dropdown menu, whose choices come back through onFootCallback
		// and onNoticeCallback.
		viewtitle_baby_care.setSureListen(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				PopupWindowBabyCareMenu popupwindow = new PopupWindowBabyCareMenu(BabyCareActivity.this);
				popupwindow.setMenuCallback(BabyCareActivity.this);
				popupwindow.showAsDropDown(viewtitle_baby_care, 0, 0);
			}
		});
		
		checkbox_map_type = (CheckBox) findViewById(R.id.checkbox_map_type);
		// Checked shows satellite tiles and unchecked shows the normal map; nothing happens while
		// aMap is null.
		checkbox_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (aMap != null)
					{
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					}
				}
				else
				{
					if (aMap != null)
					{
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					}
				}

			}
		});

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.imagev_baby_care_chat://关爱留言
			Intent chat_intent = new Intent();
			chat_intent.setClass(this, BabyChatActivity.class);
			startActivity(chat_intent);
			break;
		// Dialling needs a bound device (device_info_id). A saved device_sim dials at once;
		// otherwise the user enters the number, it is sent to the server, and setDeviceSim dials
		// after the server accepts it.
		case R.id.imagev_baby_care_call://一键拨号
			final String temp_device_sim = sp.getString("device_sim", "");
			final String deviceInfoId = sp.getString("UserInfo.device_info_id", "");
			if (TextUtils.isEmpty(deviceInfoId))
			{
				ToastUtil.showToast(mActivity, R.string.no_device, 3000);
				return;
			}
			if (!TextUtils.isEmpty(temp_device_sim))
			{
				Uri uri = Uri.parse("tel:" + temp_device_sim);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			else
			{
				final CustomDialog dialog = new CustomDialog(this, R.layout.with_input_dialog, R.style.Theme_dialog);
				dialog.setCustomTitle(getResources().getString(R.string.please_input_phonenumber));
				dialog.setCancleListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.setSureListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss(); 
						// The dialog is dismissed before its input is read. The trimmed value is
						// stored in the field because the later network callback needs it.
						deviceNumber = dialog.input.getText().toString().trim();
						LogUtil.d(TAG, "number = " + deviceNumber + "  deviceInfoId = " + deviceInfoId);
						if (TextUtils.isEmpty(deviceNumber))
						{
							ToastUtil.showToast(mActivity, R.string.number_is_null, 3000);
						}
						else
						{
							String url = Constats.RENTAVIA_HTTP_URL + "hm/user/device/info";
							Map<String, String> params = new HashMap<String, String>();
							params.put("deviceInfoId", deviceInfoId);
							params.put("mobilePhone", deviceNumber);
							setDeviceSim(url, params);
						}
					}
				});
				dialog.show();
			}
			break;
		case R.id.imagev_baby_care_listen://关爱倾听
			final CustomDialog dialog1 = new CustomDialog(this, R.layout.without_input_dialog, R.style.Theme_dialog);
			dialog1.setCustomTitle("是否发起倾听");
			dialog1.setCancleListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog1.dismiss();
				}
			});
			dialog1.setSureListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog1.dismiss();
					// These values are read from preferences at confirm time. The local deviceId
					// here is the raw string preference, not the int field.
					String phone = sp.getString("userinfo_phone", "");
					String deviceId = sp.getString("last_device_id", "");
					LogUtil.d(TAG, "myphone = " + phone);
					if (TextUtils.isEmpty(deviceId))
					{
						ToastUtil.showToast(BabyCareActivity.this, R.string.please_choose_device, 3000);
					} 
					else if (TextUtils.isEmpty(phone))
					{
						ToastUtil.showToast(BabyCareActivity.this, R.string.phone_null, 3000);
					}
					else
					{
						// The instruction text is "MONITOR," followed by the user's own phone
						// number.
						listenInstruction(deviceId, "MONITOR," + phone);
					}
				}
			});
			dialog1.show();
			break;					
		case R.id.view_baby_care_set://宝贝设置
			Intent set_intent = new Intent();
			set_intent.setClass(this, BabyCareSetActivity.class);
			startActivity(set_intent);
			break;
		case R.id.view_baby_care_footprint://宝贝足迹
			Intent foot_intent = new Intent();
			foot_intent.setClass(this, BabyCareFootprintActivity.class);
			startActivity(foot_intent);
			break;
		case R.id.view_baby_care_notice://关爱提醒
			Intent notice_intent = new Intent();
			notice_intent.setClass(this, BabyCareNoticeActivity.class);
			startActivity(notice_intent);
			break;
		// Recentres on the last known point if there is one, then asks the device for a fresh
		// report; the new position arrives later through the normal tracking fetch.
		case R.id.image_nurse_location://取最新数据
			if(latLng != null){
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			}
			updateLocation();
			break;
		case R.id.image_nurse_add_position://添加围栏
			Intent pos_intent = new Intent();
			pos_intent.setClass(this, BabyCareAddFenceActivity.class);
			startActivity(pos_intent);
			break;
		case R.id.image_nurse_add_per://添加个人
			Intent per_intent = new Intent();
			per_intent.setClass(this, BabyCareAddPerActivity.class);
			startActivity(per_intent);
			break;
		case R.id.image_nurse_baby_step://宝贝步数
			Intent intent = new Intent(this, BabyCareStepActivity.class);
			// Request code 5 identifies the result returned by the step screen.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	private void GetData()
	{
			// With no selected device nothing is requested, so the periodic tick does no work
			// until a device is chosen.
			if (!TextUtils.isEmpty(sp.getString("last_device_id", "")))
			{
				// The id 0 passed here is what onWebServiceReceive switches on to parse a tracking
				// reply.
				WebService ws = new WebService(this, 0, firstLoad, "GetTracking");
				HashMap<String, Object> property = new HashMap<String, Object>();
				property.put("DeviceID", Integer.valueOf(sp.getString("last_device_id", "")));
				property.put("Model", 0);
				property.put("TimeZones", "China Standard Time");
				property.put("MapType", "Google");
				property.put("Language", getResources().getConfiguration().locale.getLanguage());
				ws.addWebServiceListener(this);
				ws.SyncGetReturnByThread(property);
				firstLoad = false;
			}
	}

	
	public void GetAddress(double lat, double lng)
	{

		// Replies to this request carry id 1, which selects the second branch of
		// onWebServiceReceive.
		WebService ws = new WebService(this, 1, false, "GetAddressByLatlng");
		HashMap<String, Object> property = new HashMap<String, Object>();
		property.put("Lat", String.valueOf(lat));
		property.put("Lng", String.valueOf(lng));
		property.put("MapType", "Baidu");
		property.put("Language", getResources().getConfiguration().locale.getLanguage());
		ws.addWebServiceListener(this);
		ws.SyncGet(property);
	}

	
	@Override
	public void onWebServiceReceive(String method, int id, String result)
	{
		JSONObject jsonObject;
		if (id == 0)
		{
			try
			{
				jsonObject = new JSONObject(result);
				// Only state 0 is parsed; any other state leaves position and the map as they
				// were.
				int state = jsonObject.getInt("state");
				if (state == 0)
				{
					// A new Position is built for every reply, so callbacks still running read
					// whichever record was assigned most recently.
					position = new Position();
					position.deviceid = SpUtil.getInstance(this).getSelectedDeviceID();
					position.name = SpUtil.getInstance(this).getSelectedDeviceName();
					position.time = jsonObject.getString("positionTime");
					position.lng = Double.parseDouble(jsonObject.getString("lng"));
					position.lat = Double.parseDouble(jsonObject.getString("lat"));
					position.course = jsonObject.getString("course");

					position.speed = Double.parseDouble(jsonObject.getString("speed"));

					position.isStop = (jsonObject.getInt("isStop") == 1 ? true : false);
					position.isGPS = jsonObject.getInt("isGPS");
					gps = position.isGPS;
					position.strStatus = "";
					// status 形如 "状态码-说明"
					if (jsonObject.getString("status").indexOf("-") >= 0)
					{
						// Examples: "1-text" gives intStatus 1 and strStatus "text". "3-" splits
						// to a single element (trailing empty strings are dropped), so strStatus
						// stays "". A plain "2" takes the else branch and gives intStatus 2.
						String[] sl = jsonObject.getString("status").split("-");
						position.intStatus = Integer.parseInt(sl[0]);
						if (sl.length > 1)
						{
							position.strStatus = sl[1];
						}
					}
					else
					{
						position.intStatus = jsonObject.getInt("status");
					}

					LogUtil.d("BabyCareActivity","position.lat = " + position.lat);
					LogUtil.d("BabyCareActivity","position.lng = " + position.lng);
					LogUtil.d("BabyCareActivity","position.time = " + position.time);
					// latLng is updated before the geocode result arrives, so the locate button
					// uses the new point even if the address lookup fails.
					latLng = new LatLng(position.lat,position.lng);
					RegeocodeQuery query = new RegeocodeQuery(AMapUtil.convertToLatLonPoint(latLng), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
					geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		else if (id == 1)
		{
			// 处理返回的位置
			if (result.length() > 0)
			{
			}
		}
		else if (id == 101)
		{
			// Each known negative code shows its own toast; any other result string shows nothing.
			if (result.equals("-1"))
			{
				ToastUtil.showToast(this, R.string.device_notexist, 3000);
			}
			else if (result.equals("-2"))
			{
				ToastUtil.showToast(this, R.string.device_offline, 3000);
			}
			else if (result.equals("-3"))
			{
				ToastUtil.showToast(this, R.string.command_send_failed, 3000);
			}
			else if (result.equals("-4"))
			{
				ToastUtil.showToast(this, R.string.command_invalid, 3000);
			}
		}
	}

	public void listenInstruction(final String deviceId, final String instruction)
	{
		// The same instruction endpoint is used by updateLocation; only the instruction text
		// differs.
		String listen_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("instruction", instruction);
		InstructionVolleyHttp instructionVolleyHttp = new InstructionVolleyHttp(mActivity, mRequestQueue, true);
		instructionVolleyHttp.setCallback(new InstructionVolleyHttp.InstructionCallback()
		{
			@Override
			public void successCallback()
			{
				// On success a waiting toast is shown and the countdown starts, disabling the
				// listen button until it finishes.
				ToastUtil.showToast(BabyCareActivity.this, R.string.homeactivity_listen_dialog_waitrespon, 5000);
				if(mTimeCount == null){
					mTimeCount = new TimeCount(TIME, 1000);
				}
				mTimeCount.start();
			}

			@Override
			public void responseCallback()
			{
			}

			@Override
			public void faileCallbakc(int faileCode)
			{
				// Any failure code shows the same network toast; the code value is not inspected.
				ToastUtil.showToast(mActivity, R.string.network_faile, 3000);
			}
		});
		instructionVolleyHttp.addJsonObjectRequest(Request.Method.POST, listen_httpUrl, params);

	}
	
	public void updateLocation()
	{
		// Resetting cutdown before anything else means a manual refresh also delays the next
		// periodic fetch by a full period, even when the request is not sent.
		cutdown = cutdowntime;
		if (mRequestQueue == null)
		{
			return;
		}
		String call_httpUrl = Constats.RENTAVIA_HTTP_URL + "hm/device/cwatch/instruction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", sp.getString("last_device_id", ""));
		// "CR" is the instruction text sent here; the reply only confirms the command, it does not
		// carry a position.
		params.put("instruction", "CR");
		
		Log.d(TAG, "deviceid = " + sp.getString("last_device_id", ""));
		
		 JsonRequest<JSONObject> jsonRequest = VolleyJsonUtil.createJsonObjectRequest(Request.Method.POST, call_httpUrl, params, new Response.Listener<JSONObject>()
		 {
			@Override
			public void onResponse(JSONObject response)
			{
				Log.d(TAG, "updateLocation.response = " + response);
				try
				{
					// A missing success field reads as false, so the failure toast shows. The code
					// then picks an extra relogin dialog or a device toast; other codes get only
					// the toast.
					boolean success = response.optBoolean("success");
					if (!success)
					{
						ToastUtil.showToast(BabyCareActivity.this, R.string.faile, 3000);
						int code = response.optInt("code");
						if (2205 == code)
						{
							ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_token_fail).create();
							dialog.show();
						}
						else if (2204 == code)
						{
							ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_other_login).create();
							dialog.show();
						}
						else if (31111 == code)
						{
							ToastUtil.showToast(BabyCareActivity.this, R.string.device_outline, 3000);
						}
					}
				}
				catch (Exception e)
				{
				}	    	         
				
				}
		 }, new Response.ErrorListener()
		 {
		 			@Override
		 			public void onErrorResponse(VolleyError error)
		 			{
		 				// Transport errors are only logged, with no message shown to the user.
		 				Log.d(TAG, "updateLocation.error = " + error);
		 			}
		 });
		 mRequestQueue.add(jsonRequest);
	}

	/**
	 * Drives the listen cooldown: every tick disables the listen button and shows the seconds
	 * left; finishing enables it again and hides the label.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// The guards return early if either view is null, so a missing view cannot cause a
			// NullPointerException.
			if(imagev_baby_care_listen == null || tv_listen_time_count == null){
				return;
			}
			imagev_baby_care_listen.setEnabled(true);
			tv_listen_time_count.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			if(imagev_baby_care_listen == null || tv_listen_time_count == null){
				return;
			}
			imagev_baby_care_listen.setEnabled(false);
			tv_listen_time_count.setVisibility(View.VISIBLE);
			// Integer division drops the fraction, e.g. 12500 ms left shows "12s".
			tv_listen_time_count.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// A marker is drawn only when rCode is 0 and a formatted address is present; otherwise the
		// previous marker stays on the map.
		if (rCode == 0)
		{
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null)
			{
				String strStatus = "";
				// Status 0 to 4 picks a label and appends the detail text, e.g. intStatus 1 with
				// detail "x" gives the movement label, a space, then "x". Any other value leaves
				// strStatus empty, so the title ends in "[]".
				switch (position.intStatus)
				{
					case 0:
						strStatus = getResources().getString(R.string.notenabled) + " " + position.strStatus;
						break;
					case 1:
						strStatus = getResources().getString(R.string.movement) + " " + position.strStatus;
						break;
					case 2:
						strStatus = getResources().getString(R.string.stationary) + " " + position.strStatus;
						break;
					case 3:
						strStatus = getResources().getString(R.string.offline) + " " + position.strStatus;
						break;
					case 4:
						strStatus = getResources().getString(R.string.arrears) + " " + position.strStatus;
						break;
				}
				String addressName = result.getRegeocodeAddress().getFormatAddress();

				createNewCustomMarker(strStatus,addressName);
				
			}
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isExit = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Two back presses within 2000 ms exit. Example: a press at t shows the toast; a
				// press at t+1500 exits; a press at t+2500 shows the toast again and restarts the
				// window.
				if ((System.currentTimeMillis() - mExitTime) > 2000)
				{
					ToastUtil.showToast(this, R.string.one_more_exit, 3000);
					mExitTime = System.currentTimeMillis();
				}
				else
				{
					this.finish();
					System.exit(0);
				}
				// Back is always consumed here and never reaches the superclass.
				isExit = true;
				break;
			default:
				isExit = super.onKeyDown(keyCode, event);
				break;
		}
		return isExit;
	}

	@Override
	public void onFootCallback()
	{
		// Menu choice from the dropdown; it opens the same screen as the footprint tile.
		Intent foot_intent = new Intent();
		foot_intent.setClass(this, BabyCareFootprintActivity.class);
		startActivity(foot_intent);
	}

	@Override
	public void onNoticeCallback()
	{
		// Menu choice from the dropdown; it opens the same screen as the notice tile.
		Intent notice_intent = new Intent();
		notice_intent.setClass(this, BabyCareNoticeActivity.class);
		startActivity(notice_intent);
	}

	private void showLoadDialog()
	{
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_care_load_layout, null);
		ImageView imagev_care_load = (ImageView) v.findViewById(R.id.imagev_care_load);
		ImageView imagev_care_load_icon = (ImageView) v.findViewById(R.id.imagev_care_load_icon);
		// Full-screen dialog whose two images both close it and open the settings screen.
		final Dialog loadingDialog = new Dialog(this, R.style.style_dialog_full_screen);
		loadingDialog.setContentView(v);
		loadingDialog.setCancelable(true);
		imagev_care_load.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				Intent set_intent = new Intent();
				set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
				BabyCareActivity.this.startActivity(set_intent);
			}
		});
		imagev_care_load_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				Intent set_intent = new Intent();
				set_intent.setClass(BabyCareActivity.this, BabyCareSetActivity.class);
				BabyCareActivity.this.startActivity(set_intent);
			}
		});
		loadingDialog.show();
		// The width is applied after show, setting the dialog window to the full screen width.
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.width = AndroidUtil.getScreenWidth(mActivity);
		loadingDialog.getWindow().setAttributes(lp);
		// The flag is saved as soon as the dialog is shown, so it appears only once even if the
		// user cancels it without tapping anything.
		sp.edit().putBoolean(CARENOTFirst, true).commit();
	}

	private void setDeviceSim(String url, Map<String, String> params)
	{
		// Sent as PUT with the device info id and the typed number. Success saves device_sim, so
		// later taps dial directly without asking again.
		JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(Request.Method.PUT, url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				LogUtil.d(TAG, "setWatchNumber = " + response.toString());
				try
				{
					boolean success = response.optBoolean("success");
					if (success)
					{
						// This reads the deviceNumber field set by the dialog, which still holds
						// the number the user entered.
						sp.edit().putString("device_sim", deviceNumber).commit();
						Uri uri = Uri.parse("tel:" + deviceNumber);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
					else
					{
						// A missing code reads as 0 and shows nothing. The relogin codes open a
						// dialog; the two update codes show a generic or a phone-specific toast.
						int code = response.optInt("code");
						if (2205 == code)
						{
							ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_token_fail).create();
							dialog.show();
						}
						else if (2204 == code)
						{
							ReloginDialog dialog = new ReloginDialog(mActivity).new Builder(mActivity).setTitle(R.string.relogin_other_login).create();
							dialog.show();
						}
						else if (23111 == code)
						{
							ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale, 3000);
						}
						if (23112 == code)
						{
							ToastUtil.showToast(mActivity, R.string.myset_updateinfo_fale_tel, 3000);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network errors are only logged; the user sees nothing and device_sim stays
				// unset.
				LogUtil.d(TAG, "changenick error= " + error.toString());
			}
		});
		if (mRequestQueue != null)
		{
			mRequestQueue.add(request);
		}
	}

	
	private View createNewCustomMarker(final String strStatus,final String addressName){

		// The marker icon is this inflated view, turned into a bitmap by
		// BitmapDescriptorFactory.fromView, so the avatar must be set on it before addMarker runs.
		final View view = LayoutInflater.from(mActivity).inflate(R.layout.view_marker_baby,null);
		final ImageView icon = (ImageView) view.findViewById(R.id.iv_marker_icon);
		
		// 已缓存头像时直接绘制标记，否则先下载头像
		if(babyIconMap.containsKey(sp.getString("device_userId","")) && babyIconMap.get(sp.getString("device_userId", "")) != null){
			
			// Cache hit: the marker is drawn at once without a network request.
			icon.setImageBitmap(babyIconMap.get(sp.getString("device_userId", "")));
			if (aMap != null)
			{
				LatLng latLng = new LatLng(position.lat, position.lng);
				// Clearing the map first means only the newest marker is ever shown.
				aMap.clear();
				if (isFirst)
				{
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 地图移动到当前位置
					aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 缩小地图比例尺，图标会显示
					isFirst = false;
				}
				// The title is the recent-location label, the report time and the bracketed
				// status; the info window shows it with the address as the snippet.
				marker = aMap.addMarker(new MarkerOptions().position(latLng).title(getResources().getString(R.string.recent_location) + position.time + " " + "[" + strStatus + "]")
						.snippet(addressName).draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
				marker.showInfoWindow();
			}
			
		}else{
			
			// The avatar URL ends with the device_userId preference followed by "/1".
			String imageUrl = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/"+sp.getString("device_userId","")+"/1";
			
			
			// A maxWidth and maxHeight of 0 make Volley decode the image at full size.
			imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>(){
				@Override
				public void onResponse(Bitmap response)
				{
					icon.setImageBitmap(response);
						
						// Avatars for an empty device_userId are not cached, so each redraw
						// requests them again.
						if(!TextUtils.isEmpty(sp.getString("device_userId",""))){
							babyIconMap.put(sp.getString("device_userId",""), response);
						}
						
						if (aMap != null)
						{
							LatLng latLng = new LatLng(position.lat, position.lng);
							aMap.clear();
							if (isFirst)
							{
								aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 地图移动到当前位置
								aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 缩小地图比例尺，图标会显示
								isFirst = false;
							}
							marker = aMap.addMarker(new MarkerOptions().position(latLng).title(getResources().getString(R.string.recent_location) + position.time + " " + "[" + strStatus + "]")
									.snippet(addressName).draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
							marker.showInfoWindow();
						}
				}
			}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Failed downloads fall back to the default icon and are not cached, so the
					// next redraw tries the download again.
					icon.setImageResource(R.drawable.marker_def_icon);
					if (aMap != null)
					{
						LatLng latLng = new LatLng(position.lat, position.lng);
						aMap.clear();
						if (isFirst)
						{
							aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 地图移动到当前位置
							aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 缩小地图比例尺，图标会显示
							isFirst = false;
						}
						marker = aMap.addMarker(new MarkerOptions().position(latLng).title(getResources().getString(R.string.recent_location) + position.time + " " + "[" + strStatus + "]")
								.snippet(addressName).draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
						marker.showInfoWindow();
					}
					return;
				}});
			mRequestQueue.add(imageRequest);
		}
		// The marker has already been added inside this method; the returned view is not used by
		// onRegeocodeSearched.
		return view;
	}
	
}
