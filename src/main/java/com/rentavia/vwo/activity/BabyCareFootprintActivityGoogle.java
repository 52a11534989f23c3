/*
 * Shows one device's location history for a single day on a Google map and lets the user play it
 * back point by point. onCreate asks for today's history, from midnight up to now, through
 * getData. onWebServiceReceive parses the points into list, adds one marker per point with its
 * index stored as the snippet, and enables the seek bar. Every seek-bar progress change calls
 * moveToPoint to center the camera and open that point's info window. A background thread ticks
 * mhandler roughly every 113 ms to step the progress forward while the bar is enabled, and
 * choosing a date in the calendar popup reloads that day. list, listMarker, marker snippets and
 * seek-bar progress all share the same index.
 */
package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.PopWindowCalendar;
import com.rentavia.vwo.view.calendar.AdapterCalendarPager;
import com.rentavia.vwo.view.calendar.CalendarCard;
import com.rentavia.vwo.view.calendar.CustomDate;
import com.rentavia.vwo.webService.WebService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyCareFootprintActivityGoogle extends BaseFragmentActivity implements View.OnClickListener,PopWindowCalendar.OnCalendarCallback,WebService.WebServiceListener,GoogleMap.OnCameraChangeListener,GoogleMap.OnMarkerClickListener,GoogleMap.OnMyLocationChangeListener{
	private static final String TAG = "BabyCareFootprintActivityGoogle";
	private ViewTitleBar viewtitle_foot_print;
	private SeekBar seekb_foot_progress;
	private GoogleMap googleMap;

	private ImageView imagev_calendar_back,imagev_calendar_next;
	private TextView tv_calendar_date;
	private LinearLayout ll_week_text;
	private ViewPager vp_calendar;
	/**
	 * Points of the loaded day in server order; entry i lines up with listMarker entry i, with the
	 * marker snippet "i" and with seek-bar progress i.
	 */
	private List<Position> list;
	private List<Marker> listMarker;
	private CheckBox checkb_play_print;
	/**
	 * Mirrors the seek bar's enabled state; mhandler checks isEnabled() on the bar itself, so
	 * enabling the bar is what lets playback advance.
	 */
	private boolean seek_enable;
	private SharedPreferences sp;
	private AdapterCalendarPager<CalendarCard> mAdapterCalendarPager;

	private ImageView imagev_show_calendar ;
	private LinearLayout ll_show_canlendar;
	private int mCurrentIndex = 498; 
	private CalendarCard[] mShowViews;
	
	/**
	 * Only ever set to zero, in clickCallback; the play checkbox treats zero as "start from the
	 * first point" and also resets the bar's max.
	 */
	private int mSeekprogress ;
	private Thread playThread;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}
	private boolean isFirst = true;
	private LinearLayout ll_foot_calendar;
	/**
	 * Marker of the currently selected point, kept so onCameraChange can reopen its info window
	 * after the camera moves.
	 */
	private Marker markerBaby;
	/**
	 * sdf_1 builds the request time strings sent to the server, and sdf_2 builds the date shown in
	 * the header.
	 */
	private SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_footprint_google_layout);
		sp = getSharedPreferences("preferences_key",MODE_PRIVATE);
		list= new LinkedList<Position>();
		listMarker = new LinkedList<Marker>();
		initView();
		
		String end = sdf_1.format(new Date(System.currentTimeMillis()));
		// Keeps the date part before the space so the start becomes midnight of the same day,
		// while the end stays at the current time.
		String goday = end.split(" ")[0];
		String start = goday +" "+"00:00:00" ;
		tv_calendar_date.setText(sdf_2.format(new Date(System.currentTimeMillis())));
		getData(start, end);
	}  
	/**
	 * getMap() can return null while the map is not ready; googleMap stays null in that case and
	 * onResume tries again.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {
				setUpMap();
			}
		}
	}
	
	private void setUpMap() {
		// Routes location, marker-click and camera callbacks to this activity, hides the built-in
		// my-location button and shows the my-location layer.
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setOnMyLocationChangeListener(this);
		googleMap.setOnMarkerClickListener(this);
		googleMap.setOnCameraChangeListener(this);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.setMyLocationEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(true);
		}
		
		// Advances the seek bar step by step while playing the footprint
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						mhandler.sendEmptyMessage(0);
						Thread.sleep((long) (Math.pow(2, 2.5) * 20));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		});
		playThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 转向后台
		googleMap.setMyLocationEnabled(false);
		if (playThread != null) {
			playThread.interrupt();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView(){
		viewtitle_foot_print = (ViewTitleBar) findViewById(R.id.viewtitle_foot_print);
		viewtitle_foot_print.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyCareFootprintActivityGoogle.this.finish();
			}
		});
		//上一天下一天按钮
		imagev_calendar_back = (ImageView) findViewById(R.id.imagev_calendar_back);
		imagev_calendar_back.setOnClickListener(this);
		imagev_calendar_next =  (ImageView) findViewById(R.id.imagev_calendar_next);
		imagev_calendar_next.setOnClickListener(this);
		imagev_show_calendar = (ImageView) findViewById(R.id.imagev_show_calendar);
		
		tv_calendar_date =  (TextView) findViewById(R.id.tv_calendar_date);

		ll_week_text = (LinearLayout) findViewById(R.id.ll_week_text);
		
		ll_show_canlendar = (LinearLayout) findViewById(R.id.ll_show_canlendar);
		ll_show_canlendar.setOnClickListener(this);
		
		seekb_foot_progress = (SeekBar)findViewById(R.id.seekb_foot_progress);
		seekb_foot_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Fires for user drags and for setProgress calls from mhandler and onMarkerClick
			// alike, so every progress step moves the camera.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				moveToPoint(progress);
			}
		});

		
		// The bar stays disabled until a response with points arrives, so neither the user nor
		// mhandler can move it over an empty list.
		seek_enable = false;
		seekb_foot_progress.setEnabled(seek_enable);
		checkb_play_print = (CheckBox) findViewById(R.id.checkb_play_print);
		checkb_play_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					
					// Restarts from the first point and sets max to the last index, e.g. 5 points
					// give max 4.
					if (mSeekprogress == 0) {
						seekb_foot_progress.setProgress(mSeekprogress);
						seekb_foot_progress.setMax(list.size()-1);
						seek_enable = true;
						seekb_foot_progress.setEnabled(true);
					} else {
						seekb_foot_progress.setProgress(mSeekprogress);
						seek_enable = true;
						seekb_foot_progress.setEnabled(true);
					}
				}else{
					// Unchecking disables the bar, which both stops mhandler from stepping it and
					// blocks dragging.
					seek_enable = false;
					seekb_foot_progress.setEnabled(false);
				}
			}
		});
	}

 
	private void setViewPager(PagerAdapter adapter){
		vp_calendar.setAdapter(adapter);
		vp_calendar.setCurrentItem(498);
		vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				measureDirection(position);
				updateCalendarView(position,adapter);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
			
		});
	}
	
	/**
	 * 计算方向
	 * @param index
	 */
	private void measureDirection(int index) {
		 
		if (index > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (index < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = index;
	}

	/**
	 * 更新日历视图
	 * @param position
	 * @param adapter 
	 */
	private void updateCalendarView(int position, PagerAdapter adapter) {
		mShowViews = ((AdapterCalendarPager<CalendarCard>)adapter).getAllItems();
		if (mDirection == SildeDirection.RIGHT) {
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}

		mDirection = SildeDirection.NO_SILDE;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Opens the calendar popup below the weekday row; the chosen day comes back through
		// clickCallback.
		case R.id.ll_show_canlendar:
			PopWindowCalendar calendar = new PopWindowCalendar(this);
			calendar.setOnCalendarCallback(this);
			
			calendar.showAsDropDown(ll_week_text,0,0);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends no request when no device id is stored. Otherwise it clears the old points and calls
	 * GetDevicesHistory with request id 0, and the reply arrives in onWebServiceReceive.
	 */
	private void getData(String start, String end) {
		String deviceid = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(deviceid)) {
			list.clear();
			WebService ws = new WebService(this, 0, true, "GetDevicesHistory");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("DeviceID", Integer.valueOf(deviceid));
			property.put("StartTime", start);
			property.put("EndTime", end);
			property.put("TimeZones", "China Standard Time");
			property.put("ShowLBS", 1);
			property.put("MapType", "Google");
			property.put("SelectCount", 10000);
			ws.addWebServiceListener(this);
			ws.SyncGet(property);
		}
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Clears old points, markers and map overlays before parsing, so a failed state or an
			// empty day leaves an empty map.
			list.clear();
			listMarker.clear();
			googleMap.clear();
			int state = jsonObject.getInt("state");
			if (state == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("devices");
				int arrayLength = jsonArray.length();
					for (int i = 0; i < arrayLength; i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Position position = new Position();
						position.deviceid = SpUtil.getInstance(this)
								.getSelectedDeviceID();
						position.name = SpUtil.getInstance(this)
								.getSelectedDeviceName();
						position.time = item.getString("pt");
						position.lng = Double.parseDouble(item
								.getString("lng"));
						position.lat = Double.parseDouble(item
								.getString("lat"));
						position.course = item.getString("c");
						position.speed = Double.parseDouble(item
								.getString("s"));
						// "stop" equal to 1 marks a stopped point: intStatus becomes 2 when
						// stopped and 1 when moving.
						position.isStop = item.getInt("stop") == 1 ? true
								: false;
						position.isGPS = item.getInt("g");
						position.StopTime = item
								.getString("stm");
						if (position.isStop) {
							position.intStatus = 2;
						} else {
							position.intStatus = 1;
						}
						list.add(position);
					}
			}
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					
					MarkerOptions mp = new MarkerOptions();
					mp.position(new LatLng(list.get(i).lat, list.get(i).lng));
					
					String strLocation = "";
					// "g" codes map 0 to LBS, 1 to GPS and 2 to WIFI; any other value leaves the
					// label empty.
					switch (list.get(i).isGPS) {
					case 0:
						strLocation = "LBS";
						break;
					case 1:
						strLocation = "GPS";
						break;
					case 2:
						strLocation = "WIFI";
						break;
					default:
						break;
					}
					String viewText = list.get(i).name + " " + strLocation
							+ "\n" + list.get(i).time + "\n"
							+ getResources().getString(R.string.speed) + ":"
							+ list.get(i).speed + "Km/h  ";

					if (list.get(i).isStop) {
						// StopTime is split from minutes into days, hours and minutes: 1505 gives
						// Day 1, hour (1505-1440)/60 = 1 and min 5, while 45 gives only "45" plus
						// the minute label. Hours are printed whenever days are, so a stop of
						// exactly one day shows a zero hour.
						int Day = Integer.parseInt(list.get(i).StopTime) / 1440;
						int hour = (Integer.parseInt(list.get(i).StopTime) - Day * 24 * 60) / 60;
						int min = Integer.parseInt(list.get(i).StopTime) - Day
								* 24 * 60 - hour * 60;
						viewText += "\n"
								+ getResources().getString(R.string.parkingTime)
								+ ":"
								+ (Day > 0 ? Day
										+ getResources()
												.getString(R.string.day) : "")
								+ (hour > 0 || Day > 0 ? hour
										+ getResources()
												.getString(R.string.hour) : "")
								+ min
								+ getResources().getString(R.string.minute);
					} 
					mp.title(viewText);
					
						Marker marker = googleMap.addMarker(mp);
						// The snippet carries the list index so onMarkerClick can map a tapped
						// marker back to its point.
						marker.setSnippet(i+"");
						listMarker.add(marker);
					
				}
				
				// Puts playback at the first point with max at the last index and enables the bar,
				// so mhandler starts stepping through the points.
				seekb_foot_progress.setProgress(0);
				seekb_foot_progress.setMax(list.size()-1);
				seek_enable = true;
				seekb_foot_progress.setEnabled(true);
				}
			else {
				ToastUtil.showToast(this, "没有数据", 3000);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Created on the activity's thread, so handleMessage runs there and can touch the views. Each
	 * tick moves progress up by one until it reaches max, and onProgressChanged then calls
	 * moveToPoint. At max the ticks do nothing, but the bar stays enabled.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (seekb_foot_progress != null) {
				if (seekb_foot_progress.isEnabled()) {
					try{
					if (seekb_foot_progress.getProgress() < seekb_foot_progress.getMax()) {
						seekb_foot_progress.setProgress((seekb_foot_progress.getProgress() + 1));
							}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Centers the camera at zoom 15 on point i and opens the matching marker's info window. It
	 * needs i to be a valid index into both list and listMarker.
	 */
	private void moveToPoint(int i) {
		if (list.size() > 0) {
			LatLng p = new LatLng(list.get(i).lat, list.get(i).lng);

				if (isFirst) {
					isFirst = false;
					// 缩放
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
				} else {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
				}
			markerBaby = listMarker.get(i);
			 markerBaby.showInfoWindow();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (markerBaby != null) {
			 markerBaby.showInfoWindow();
		}
	}
	@Override
	public void onMyLocationChange(Location arg0) {
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Parses the index back out of the snippet. setProgress then fires onProgressChanged,
		// which calls moveToPoint a second time. Returning true consumes the click, so the map's
		// default camera move and info-window handling are skipped.
		if (Integer.parseInt(marker.getSnippet()) != -1) {
			moveToPoint(Integer.parseInt(marker.getSnippet()));
			seekb_foot_progress.setProgress(Integer.parseInt(marker.getSnippet()));
		}
		return true;
	}
	 
	@Override
	public void clickCallback(CustomDate date) {
		tv_calendar_date.setText(date.toString());
		
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDay();
		// Builds a whole-day range from the picked date with no zero padding, e.g. year/3/7
		// 00:00:00 to year/3/7 23:59:59.
		String start = year + "/" + month + "/" + day + " " + "00:00:00" ;
		String end = year + "/" + month + "/" + day + " " + "23:59:59" ;
		LogUtil.d(TAG, "start = "+start + "  end = "+end);
		getData(start, end);
		
		// Resets playback to the first point and disables the bar; onWebServiceReceive enables it
		// again when the reply has points.
		mSeekprogress = 0;
		seekb_foot_progress.setProgress(0);
		seek_enable = false;
		seekb_foot_progress.setEnabled(false);
	}
	 
	
	@Override
	public void changeCallback(CustomDate date) {
		
	}
}
