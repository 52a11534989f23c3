package com.rentavia.vwo.fragment.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SpUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Home map on AMap 2D. It shows the selected device's reported location as a marker built from its
 * avatar, and resets the camera when there is no location.
 */
public class HomeAmapFragment extends BaseFragment implements IMapCallback, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	private static final String TAG = "HomeAmapFragment";
	/**
	 * 地图View控件
	 */
	private MapView mapView;
	/**
	 * 地图实例
	 */
	private AMap aMap;
	/**
	 * 位置数据
	 */
	private Position position;
	/**
	 * 图片请求接口
	 */
	private ImageService imageService;
	/**
	 * 设备服务接口
	 */
	private DeviceService deviceService;
	/**
	 * 父类Activity
	 */
	private Activity activity;
	/**
	 * maker对象
	 */
	private Object mMarker;
	/**
	 * 地图默认中心点
	 */
	private LatLng defaultPossition;
	/**
	 * 地图默认缩放比例
	 */
	private float defaultZoom;

	/**
	 * 地图布局控件
	 */
	private View mapLayout;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Both services get this fragment's handler, so location replies arrive there as message
		// MESSAGE_LOCATION_INFO.
		imageService = new ImageService(handler);
		deviceService = new DeviceService(handler);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The MapView is created once and returned again on later view creation, so the map and
		// its camera state survive.
		if (mapView == null) {
			LogUtil.i(TAG, "onCreateView");
			mapView = new MapView(activity);
			mapView.onCreate(savedInstanceState);
			if (aMap == null) {
				aMap = mapView.getMap();
				// Keeps the map's initial camera target and zoom so removeMaker can return to
				// them.
				defaultPossition = aMap.getCameraPosition().target;
				defaultZoom = aMap.getCameraPosition().zoom;
			}
			else {
				// 避免重复添加mapView导致异常
				ViewGroup parent = (ViewGroup) mapLayout.getParent();
				if (parent != null) {
					parent.removeView(mapLayout);
				}
			}
			return mapView;
		}
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
			// Every resume re-centers the camera on the next location reply.
			isFirst = true;
			deviceService.getDeviceLocation();
			setUpMap();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * 地图控件属性设置
	 */
	private void setUpMap() {
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * 第一次创建定位
	 */
	private boolean isFirst = true;

	/**
	 * 重新创建自定义的marker
	 */
	private View createNewCustomMarker() {
		final View view = LayoutInflater.from(activity).inflate(R.layout.view_marker_baby, null);
		final ImageView icon = (ImageView) view.findViewById(R.id.iv_marker_icon);
		// Both callbacks place the marker; on failure the layout's own default icon is drawn.
		// fromView renders the view as it is at that moment, so the icon must be set before
		// addMarker.
		imageService.setImage(icon, RentaviaCommonConstants.DEVICE_USER_ID, 2, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
				icon.setImageBitmap(arg2);
				LatLng latLng = new LatLng(position.lat, position.lng);// 实例化经纬度
				LogUtil.i(TAG, "position.lat:" + position.lat + "--position.lng:" + position.lng);

				// Clearing removes every overlay, including the previous marker, so only one
				// marker is ever shown.
				aMap.clear();
				if (isFirst) {// 是否是第一次定位
					// Centers 0.01 degrees of latitude (about 1.1 km) north of the device, so the
					// marker sits below the screen center. For example, lat 39.90 becomes 39.91.
					// Zoom 13 is applied after the move.
					LatLng latLngFirst = new LatLng(position.lat + 0.01, position.lng);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngFirst));// 改变地图中心位置
					aMap.moveCamera(CameraUpdateFactory.zoomTo(13));// 改变地图缩放程度
					isFirst = false;
				}

				mMarker = aMap.addMarker(new MarkerOptions().position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
			}

			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				LatLng latLng = new LatLng(position.lat, position.lng);// 实例化经纬度
				LogUtil.i(TAG, "position.lat:" + position.lat + "--position.lng:" + position.lng);

				aMap.clear();
				if (isFirst) {// 是否是第一次定位
					LatLng latLngFirst = new LatLng(position.lat + 0.01, position.lng);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngFirst));// 改变地图中心位置
					aMap.moveCamera(CameraUpdateFactory.zoomTo(13));// 改变地图缩放程度
					isFirst = false;
				}

				mMarker = aMap.addMarker(new MarkerOptions().position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromView(view)));
			}
		});
		return view;
	}

	/**
	 * 地图点击监听
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// Assumes the hosting activity is embedded in a MainTabActivity; the cast throws
		// otherwise.
		MainTabActivity parentActivity = (MainTabActivity) activity.getParent();
		parentActivity.onclickBabyCare();
	}

	/**
	 * Marker点击监听
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Only the device marker opens the care screen. Returning false leaves the map's default
		// marker click handling in place.
		if (arg0.equals(mMarker)) {
			MainTabActivity parentActivity = (MainTabActivity) activity.getParent();
			parentActivity.onclickBabyCare();
		}
		return false;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceService.MESSAGE_LOCATION_INFO:// 获取孩子位置
				DeviceLocationInfo.DeviceLocation deviceLocation = (DeviceLocationInfo.DeviceLocation) msg.obj;
				// A null payload or empty latitude means no known location, so the marker is
				// removed and the camera reset.
				if (deviceLocation == null || TextUtils.isEmpty(deviceLocation.lat)) {
					removeMaker();
				}
				else {
					position = new Position();
					position.deviceid = SpUtil.getInstance(activity).getSelectedDeviceID();
					position.name = SpUtil.getInstance(activity).getSelectedDeviceName();
					// Coordinates arrive as strings and are parsed here.
					position.lng = Double.parseDouble(deviceLocation.lng);
					position.lat = Double.parseDouble(deviceLocation.lat);
					position.strStatus = "";
					position.time = deviceLocation.reportedDate;
					Log.d(TAG, "position.lng = " + position.lng);
					Log.d(TAG, "position.lat = " + position.lat);

					// 孩子位置发生变化的监听
					createNewCustomMarker();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void refreshMap() {
		// Causes the next reply to re-center the camera. The old marker stays until that reply
		// arrives.
		isFirst = true;
		deviceService.getDeviceLocation();
	}

	/**
	 * 移除maker
	 */
	public void removeMaker() {
		if (aMap != null) {
			aMap.clear();
			// Returns to the camera captured in onCreateView.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(defaultPossition));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
		}
	}
}
