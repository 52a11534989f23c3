package com.rentavia.vwo.fragment.map;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.MainTabActivity;
import com.rentavia.vwo.modle.DeviceLocationInfo;
import com.rentavia.vwo.modle.Position;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.SpUtil;

/**
 * Google Maps version of the home map. It uses the same message flow as the AMap version, but its
 * marker uses a fixed drawable.
 */
public class HomeGoogleMapFragment extends SupportMapFragment implements IMapCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationChangeListener {

	/**
	 * 地图视图实例
	 */
	private GoogleMap map;
	/**
	 * maker 对象
	 */
	private Marker mMarker;
	/**
	 * 位置数据
	 */
	private Position position;
	/**
	 * 坐标位置
	 */
	private LatLng latLng;
	/**
	 * 设备请求服务接口
	 */
	private DeviceService deviceService;

	/**
	 * 图片加载服务接口
	 */
	private ImageService imageService;
	/**
	 * 父类Activity
	 */
	private Activity activity;
	/**
	 * 默认中心点
	 */
	private LatLng defaultPossition;
	/**
	 * 默认缩放比例
	 */
	private float defaultZoom;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		deviceService = new DeviceService(handler);
		imageService = new ImageService(handler);
		// getMap can return null before the map is ready, so onResume fetches it again.
		map = getMap();
		// A fixed default center and zoom 13 are used by removeMaker here, instead of the map's
		// initial camera.
		defaultPossition = new LatLng(39.9086977478, 116.3975730499);
		defaultZoom = 13f;
	}

	@Override
	public void onResume() {
		super.onResume();
		isFirst = true;
		// 创建谷歌地图
		map = getMap();
		// Without a map, no listeners are set and no location is requested.
		if (map != null) {
			setUpMap();
			deviceService.getDeviceLocation();
		}
	}

	/**
	 * 谷歌地图控件设置
	 */
	private void setUpMap() {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setOnMyLocationChangeListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		map.setMyLocationEnabled(true);// 设置我的地点图层，开启定位精灵，记得开启相关定位权限
		map.setOnMapClickListener(this);
	}

	@Override
	public void onMyLocationChange(Location location) {
	}

	/**
	 * 地图点击监听
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// Assumes the host activity is embedded in a MainTabActivity; the cast throws otherwise.
		MainTabActivity parentActivity = (MainTabActivity) this.getActivity().getParent();
		parentActivity.onclickBabyCare();
	}

	/**
	 * 第一次创建定位
	 */
	private boolean isFirst = true;

	/**
	 * 重新创建自定义的marker
	 */
	protected void createNewCustomMarker() {
		latLng = new LatLng(position.lat, position.lng);// 实例化经纬度

		// Clearing first keeps a single marker on the map.
		map.clear();
		if (isFirst) {// 是否是第一次定位
			// Centers 0.01 degrees of latitude (about 1.1 km) north of the device, so the marker
			// sits below the center. This happens only on the first reply after a resume or
			// refresh.
			LatLng latLngFirst = new LatLng(position.lat + 0.01, position.lng);
			map.moveCamera(CameraUpdateFactory.newLatLng(latLngFirst));// 改变Google地图中心位置
			map.moveCamera(CameraUpdateFactory.zoomTo(13));// 改变Google地图缩放程度
			isFirst = false;
		}
		UiSettings uisettings = map.getUiSettings();
		if (uisettings != null)
			uisettings.setZoomControlsEnabled(false);

		mMarker = map.addMarker(new MarkerOptions().position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.drawable.baby_head)));
	}

	/**
	 * 接受消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 获取孩子位置
			case DeviceService.MESSAGE_LOCATION_INFO:
				DeviceLocationInfo.DeviceLocation deviceLocation = (DeviceLocationInfo.DeviceLocation) msg.obj;
				// A null payload or empty latitude means no known location, so the map is cleared
				// and the camera reset.
				if (deviceLocation == null || TextUtils.isEmpty(deviceLocation.lat)) {
					removeMaker();
				}
				else {
					position = new Position();
					position.deviceid = SpUtil.getInstance(activity).getSelectedDeviceID();
					position.name = SpUtil.getInstance(activity).getSelectedDeviceName();
					position.lng = Double.parseDouble(deviceLocation.lng);
					position.lat = Double.parseDouble(deviceLocation.lat);
					position.strStatus = "";
					position.time = deviceLocation.reportedDate;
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
		if (map != null) {
			isFirst = true;
			// Clears immediately, so the map stays empty until the location reply arrives.
			map.clear();
			deviceService.getDeviceLocation();
		}
	}

	/**
	 * 移除maker
	 */
	public void removeMaker() {
		if (map != null) {
			map.clear();
			map.moveCamera(CameraUpdateFactory.newLatLng(defaultPossition));
			map.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
		}
	}
}
