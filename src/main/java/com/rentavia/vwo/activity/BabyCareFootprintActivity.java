/*
 * Shows one device's recorded track for a single day on an AMap map and replays it by stepping a
 * seek bar through the points. onCreate builds today's range and getData sends a GetDevicesHistory
 * web service request for the device id stored in shared preferences. onWebServiceReceive parses
 * the reply into the position list and adds one marker per point, storing the point's index in the
 * marker snippet. A thread started in onResume posts a message at an interval set by the speed
 * level, and the handler moves the seek bar forward by one only while it is enabled. Each progress
 * change moves the camera to that point, and picking a calendar date requests that day and resets
 * playback.
 */
package com.rentavia.vwo.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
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

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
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

/** 宝贝轨迹 */

public class BabyCareFootprintActivity extends BaseActivity implements
		View.OnClickListener, PopWindowCalendar.OnCalendarCallback, WebService.WebServiceListener,
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

	private static final String TAG = "BabyCareFootprintActivity";
	
	private ViewTitleBar viewtitle_foot_print;
	private MapView mMapView;
	private AMap mAMap;

	//日历
	private ViewPager vp_calendar;
	private ImageView imagev_calendar_back, imagev_calendar_next,
			imagev_show_calendar;
	private TextView tv_calendar_date;
	private LinearLayout ll_week_text;
	private CalendarCard[] mShowViews;
	//上一个Index  
	private int mCurrentIndex = 498;
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}
	//日历滑动方向
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	//展开日历
	private LinearLayout ll_show_canlendar;

	/**
	 * Mirrors the seek bar's enabled state, which is the switch that lets the handler advance
	 * playback.
	 */
	private boolean seek_enable;
	// 拖动条
	private SeekBar seekb_foot_progress;
	// 是否播放
	private CheckBox checkb_play_print;
	// 播放倍率
	private TextView tv_play_velocity;

	/**
	 * The list and listMarker are filled in the same order, so index i of one always matches index
	 * i of the other.
	 */
	private List<Position> list = null;
	private List<Marker> listMarker = null;

	private Marker markerBaby;

	private boolean isFirst = true;
	private SharedPreferences sp;

	private Thread playThread;

	private SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
	private SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy-MM-dd");
	
	private int mSeekprogress;
	
	/**
	 * These values set the pause between playback steps as 20 * 2^(value/100*5) ms: 80 gives 20*16
	 * = 320 ms, 50 gives about 113 ms, and 20 gives 40 ms, so higher levels replay faster.
	 */
	private final static int SPEED_1 = 80;
	private final static int SPEED_2 = 50;
	private final static int SPEED_3 = 20;
	private final static int[] SPEEDS = { SPEED_1, SPEED_2, SPEED_3 };
	/**
	 * SPEED_TEXTS, SPEEDS_RES and SPEEDS are all indexed by speed % 3, so the label, the
	 * background and the delay stay in step.
	 */
	private final static String[] SPEED_TEXTS = { "1", "2", "3" };
	
	private final static int[] SPEEDS_RES = { R.drawable.speed1,
			R.drawable.speed2, R.drawable.speed3 };

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message carries no data and each one is a single tick. The bar stops at its max,
			// so replay halts on the last point and the tick thread keeps running.
			if (seekb_foot_progress != null && seekb_foot_progress.isEnabled()) {
				try {
					if (seekb_foot_progress.getProgress() < seekb_foot_progress.getMax()) {
						seekb_foot_progress.setProgress(seekb_foot_progress.getProgress() + 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

		};
	};

	// 速度倍率
	private int speed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_footprint_layout);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);

		mMapView = (MapView) this.findViewById(R.id.foot_print_map);
		// 此方法必须重写
		mMapView.onCreate(savedInstanceState);
		list = new LinkedList<Position>();
		listMarker = new LinkedList<Marker>();
		// 初始化页面
		initView();

		// 获取当前日期的0点至23点59分59秒放入webservice 中
		String date = sdf_1.format(new Date(System.currentTimeMillis()));
		// Only the date part before the space is kept, with fixed times added, so the request
		// covers the whole current day.
		String start = date.split(" ")[0] + " " + "00:00:00";
		String end = date.split(" ")[0] + " " + "23:59:59";
		tv_calendar_date.setText(sdf_2.format(new Date(System.currentTimeMillis())));
		getData(start, end);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
		mMapView.onResume();
		// A new tick thread is created on every resume and is stopped in onPause by interrupt. The
		// interrupt makes sleep throw, and the catch breaks the loop.
		playThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						mhandler.sendEmptyMessage(0);
						int postion = speed % SPEEDS.length;
						// The cast applies to the array element before the division, so the
						// exponent is computed in floating point and not truncated to zero.
						Thread.sleep((long) (20 * Math.pow(2, (double) SPEEDS[postion] / 100 * 5)));
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}

				}
			}
		});
		playThread.start();

		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}

		if (mAMap != null) {
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		mAMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (playThread != null) {
			playThread.interrupt();
		}

		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {

		viewtitle_foot_print = (ViewTitleBar) findViewById(R.id.viewtitle_foot_print);
		viewtitle_foot_print.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				BabyCareFootprintActivity.this.finish();

			}
		});
		// 前一个日期
		imagev_calendar_back = (ImageView) findViewById(R.id.imagev_calendar_back);
		imagev_calendar_back.setOnClickListener(this);
		// 后一个日期
		imagev_calendar_next = (ImageView) findViewById(R.id.imagev_calendar_next);
		imagev_calendar_next.setOnClickListener(this);
		// 展开日历
		imagev_show_calendar = (ImageView) findViewById(R.id.imagev_show_calendar);
		// 展示日期文本
		tv_calendar_date = (TextView) findViewById(R.id.tv_calendar_date);
		// 周文本
		ll_week_text = (LinearLayout) findViewById(R.id.ll_week_text);
		// 展开日历
		ll_show_canlendar = (LinearLayout) findViewById(R.id.ll_show_canlendar);
		ll_show_canlendar.setOnClickListener(this);

		//播放的进度拖动条
		seekb_foot_progress = (SeekBar) findViewById(R.id.seekb_foot_progress);
		// 拖动条拖动时的监听事件
		seekb_foot_progress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {

					}

					@Override
					public void onProgressChanged(SeekBar arg0, int progress,
							boolean arg2) {
						// Every progress change goes through here, whether it comes from a handler
						// tick, a marker click or a reset, so the camera and the info window
						// follow the bar.
						moveToPoint(progress);
						mSeekprogress = progress;
					}
				});
		
		seek_enable = false;
		seekb_foot_progress.setEnabled(seek_enable);

		// 播放勾选按钮
		checkb_play_print = (CheckBox) findViewById(R.id.checkb_play_print);
		checkb_play_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) { // 选中
					// A progress of 0 means replay starts from the beginning, so the max is set
					// again from the current list. Otherwise the bar resumes at the last saved
					// progress.
					if (mSeekprogress == 0) { //从头开始播放轨迹
						seekb_foot_progress.setProgress(mSeekprogress);
						seekb_foot_progress.setMax(list.size()-1);
						seek_enable = true;
						seekb_foot_progress.setEnabled(true);
					} else { //接着上一次播放记录播放
						seekb_foot_progress.setProgress(mSeekprogress);
						seek_enable = true;
						seekb_foot_progress.setEnabled(true);
					}


				} else { // 取消选中
					seek_enable = false;
					seekb_foot_progress.setEnabled(false);
				}
			}
		});
		// 播放速率
		tv_play_velocity = (TextView) findViewById(R.id.tv_play_velocity);
		tv_play_velocity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count grows on each tap, and the modulo wraps it through positions 0, 1, 2,
				// 0 and so on.
				speed++;
				int length = SPEEDS_RES.length;
				int position = speed % length;
				tv_play_velocity.setBackgroundResource(SPEEDS_RES[position]);
				tv_play_velocity.setText(SPEED_TEXTS[position]);
			}
		});

	}

	/**
	 * 添加日历ViewPager
	 * @param Adapter
	 */
	private void setViewPager(final PagerAdapter Adapter) {
		vp_calendar.setAdapter(Adapter);
		vp_calendar.setCurrentItem(498);
		vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				measureDirection(position);
				updateCalendarView(position, Adapter);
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
	 * 日历滑动的方向
	 * @param position
	 */
	private void measureDirection(int position) {
		// An equal position leaves the previous direction in place. updateCalendarView resets the
		// direction to NO_SILDE after each use, so nothing slides then.
		if (position > mCurrentIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrentIndex) {
			mDirection = SildeDirection.LEFT;

		}
		mCurrentIndex = position;
	}

	/**
	 * 获取所有的日历Item，按滑动方向切换当前显示的日历
	 *
	 * @param position
	 */
	private void updateCalendarView(int position, PagerAdapter adapter) {
		// The page position is taken modulo the array length, so any pager index maps onto one of
		// the reused cards.
		mShowViews = (CalendarCard[]) ((AdapterCalendarPager) adapter).getAllItems();

		if (mDirection == SildeDirection.RIGHT) {
			mShowViews[position % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSlide();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 弹出日历
		case R.id.ll_show_canlendar:
			PopWindowCalendar pop = new PopWindowCalendar(this);
			pop.setOnCalendarCallback(this);
			pop.showAsDropDown(ll_week_text, 0, 0);
			break;

		}

	}

	/**
	 * 请求设备在该时间段内的历史轨迹
	 */
	private void getData(String start, String end) {
		String deviceid = sp.getString("last_device_id", "");
		// With no stored device id, no request is sent and the list and markers already shown stay
		// as they are.
		if (!TextUtils.isEmpty(deviceid)) {
			list.clear();

			// The reply is delivered to onWebServiceReceive through the listener registered below.
			WebService ws = new WebService(BabyCareFootprintActivity.this, 0, true, "GetDevicesHistory");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("DeviceID", Integer.valueOf(deviceid));
			property.put("StartTime", start);
			property.put("EndTime", end);
			property.put("TimeZones", "China Standard Time");
			property.put("ShowLBS", Integer.valueOf(1));
			property.put("MapType", "Google");
			property.put("SelectCount", 10000);
			ws.addWebServiceListener(BabyCareFootprintActivity.this);
			ws.SyncGet(property);

		}
	}

	// 历史轨迹请求回调
	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		try {
			// Parsing happens before the clears. Malformed JSON is handled in the catch below,
			// which removes the previous markers as well.
			JSONObject jsonObject = new JSONObject(result);
			list.clear();
			listMarker.clear();
			mAMap.clear();
			// A state other than 0 leaves the list empty, so the code falls through to the no-data
			// toast.
			int state = jsonObject.getInt("state");
			if (state == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("devices");
				LogUtil.d(TAG, "足迹 = " + jsonArray);
				int arrayLength = jsonArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Position position = new Position();
					position.deviceid = SpUtil.getInstance(this).getSelectedDeviceID();
					position.name = SpUtil.getInstance(this).getSelectedDeviceName();
					position.time = item.getString("pt");
					position.lng = Double.parseDouble(item.getString("lng"));
					position.lat = Double.parseDouble(item.getString("lat"));
					position.course = item.getString("c");
					position.speed = Double.parseDouble(item.getString("s"));
					// A stopped point gets status 2 and a moving point gets status 1.
					position.isStop = item.getInt("stop") == 1;
					position.isGPS = item.getInt("g");
					position.StopTime = item.getString("stm");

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
					// 设置Marker的位置
					mp.position(new LatLng(list.get(i).lat, list.get(i).lng));// 位置
					// Marker的标题

					String strLocation = "";
					// An isGPS value outside 0 to 2 leaves the source label empty in the title.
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
					}

					String viewText = list.get(i).name + " " + strLocation
							+ "\n" + list.get(i).time;

					mp.title(viewText);


					Marker marker = mAMap.addMarker(mp);
					// The snippet holds the point's index as text, and onMarkerClick parses it
					// back to jump the seek bar to that point.
					marker.setSnippet(String.valueOf(i));
					listMarker.add(marker);
				}

				// New data always starts disabled at progress 0, so playback waits for the play
				// box to be checked.
				seekb_foot_progress.setProgress(0);
				seekb_foot_progress.setMax(list.size() - 1);
				seek_enable = false;
				seekb_foot_progress.setEnabled(false);
			} else {
				ToastUtil.showToast(this, R.string.there_is_no_data, 3000);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			listMarker.clear();
			mAMap.clear();
			ToastUtil.showToast(this, R.string.there_is_no_data, 3000);
		}

	}

	// 移动到某一个点
	private void moveToPoint(int i) {
		// The guard skips the move when there is no track. A valid index must also exist in
		// listMarker, which the parallel filling above guarantees.
		if (list.size() > 0) {
			LatLng p = new LatLng(list.get(i).lat, list.get(i).lng);
			// Both branches apply the same zoom of 15. The flag only records that a first move has
			// happened.
			if (isFirst) {
				isFirst = false;
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));// 改变地图的缩放比例
			} else {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));// 改变地图的缩放比例
			}

			markerBaby = listMarker.get(i);
			markerBaby.showInfoWindow();
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

		// Keeps the current point's info window open while the camera moves.
		if (markerBaby != null) {
			markerBaby.showInfoWindow();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Moving here and then setting the progress triggers onProgressChanged, which calls
		// moveToPoint again with the same index and stores it as the saved progress. Returning
		// true marks the click as handled.
		if (Integer.parseInt(marker.getSnippet()) != -1) {
			moveToPoint(Integer.parseInt(marker.getSnippet()));
			seekb_foot_progress.setProgress(Integer.parseInt(marker
					.getSnippet()));
		}

		return true;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void clickCallback(CustomDate date) {
		tv_calendar_date.setText(date.toString());

		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDay();

		// Month and day are joined as plain ints without zero-padding, so a day of 5 appears as
		// "5" and not "05".
		String start = year + "/" + month + "/" + day + " " + "00:00:00";
		String end = year + "/" + month + "/" + day + " " + "23:59:59";
		LogUtil.d(TAG, "start = " + start + "  end = " + end);
		getData(start, end);
		
		// The saved progress is cleared so that the next check of the play box starts the new day
		// from its first point and recomputes the max.
		mSeekprogress = 0;
		seekb_foot_progress.setProgress(0);
		seek_enable = false;
		seekb_foot_progress.setEnabled(false);

	}

	@Override
	public void changeCallback(CustomDate date) {
		
	}

}
