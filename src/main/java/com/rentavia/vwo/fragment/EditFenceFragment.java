/*
 * Lets the user edit one geofence: its name, its center point and a radius picked from five fixed
 * sizes, shown on an AMap map as a marker and a filled circle. The Fence comes in through the
 * constructor's arguments Bundle and is read back in onCreateView, and every handler writes into
 * that same object. The radio group, the search result from POISearchActivity and the first device
 * location fix all move the camera or redraw the overlays, and the first two also start a
 * reverse-geocode. The reverse-geocode result fills the search box, and the title bar's sure
 * button validates the fence and passes it to the host's callback. The host must call
 * setOnEditFenceSureCallback before the user taps sure, or the tap does nothing.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.POISearchActivity;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.util.gaode.AMapUtil;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.ArrayList;

/**
 * One instance serves as the location, map-click, marker-click and geocode listener, so every
 * callback reads and writes the same fields.
 */
public class EditFenceFragment extends BaseFragment implements AMapLocationListener, AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {

    private static final String TAG = "EditFenceFragment";

    /**
     * The fence being edited. The radio listener, onActivityResult and the sure button mutate it
     * in place, and this same instance goes to the callback. lat, lng and radius are held as text
     * and parsed with Double.valueOf only when drawing.
     */
    private Fence mFence;
    private AMap mAMap;
    /**
     * 地图控件
     */
    private MapView mMapView;
    /**
     * Android基站定位提供者
     */
    private LocationManagerProxy mAMapLocationManager;

    private String addressName;//逆地址输入地址
    /**
     * Stays null until setOnEditFenceSureCallback is called. While it is null, the sure button
     * skips validation and does nothing.
     */
    private OnEditFenceSureCallback mCallback;

    private ViewTitleBar viewtitle_edit_fence;
    private EditText edit_edit_postion_name;//位置名称输入框
    private EditText edit_edit_postion_search; //位置搜索框
    private RadioGroup radiogroup_fence_distence;
    private GeocodeSearch geocoderSearch;//地址和经纬度相互转换服务
    /**
     * Request code for the POI search; onActivityResult ignores results carrying any other code.
     */
    private static final int INTENT_RECODE = 1;
    /**
     * Zoom level applied each time the camera is moved to a fence point.
     */
    private static final float ZOOMTO = 15f;

    private RadioButton radio_distence_150m;
    private RadioButton radio_distence_300m;
    private RadioButton radio_distence_1km;
    private RadioButton radio_distence_1_5km;
    private RadioButton radio_distence_3_2km;

    /**
     * At most one circle and one marker are on the map. Each redraw removes the previous overlay
     * before adding the new one, so these fields always hold the current overlay.
     */
    private Circle mCircle;
    private Marker mMarker;
    /**
     * Radii in meters as two-decimal strings. They are both what gets stored in Fence.radius and
     * what is compared to preselect a button. A radius such as "150" or "150.0" matches none of
     * them, so no button is checked and the stored value is kept.
     */
    private static final String RADIUS_150 = "150.00";
    private static final String RADIUS_300 = "300.00";
    private static final String RADIUS_1000 = "1000.00";
    private static final String RADIUS_1500 = "1500.00";
    private static final String RADIUS_3200 = "3200.00";
    /**
     * Preferences file that receives the city code and city name from each successful location
     * fix.
     */
    private SharedPreferences sp;
    NetLoadingDialog mNetLoadingDialog;

    /**
     * Needed so the system can recreate the fragment. onCreateView then reads the fence from the
     * arguments, so this constructor alone, without arguments, is not enough.
     */
    public EditFenceFragment() {
    }

    /**
     * The fence must be non-null because its fields are read at once. It is kept in the arguments
     * too, so that a fragment the system rebuilds has it.
     */
    public EditFenceFragment(Fence fence) {
        this.mFence = fence;
        Bundle arguments = new Bundle();
        arguments.putSerializable("fence", fence);
        setArguments(arguments);
        LogUtil.d(TAG, "mFence.lat =" + mFence.lat);
        LogUtil.d(TAG, "mFence.lng = " + mFence.lng);
        LogUtil.d(TAG, "mFence.name = " + mFence.fenceName);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires arguments holding a Fence under "fence", as the one-argument constructor puts
        // there, and replaces the constructor's reference with that value.
        mFence = (Fence) getArguments().getSerializable("fence");
        View view = inflater.inflate(R.layout.fragment_edit_fence_layout, container, false);

        sp = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);

        mMapView = (MapView) view.findViewById(R.id.eidt_fence_map);
        // The MapView must receive onCreate before init() asks it for the map.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        init();

        // Must be created before the radio preselection below, because checking a button runs the
        // listener, which calls getAddress on this object.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);

        //标题栏
        viewtitle_edit_fence = (ViewTitleBar) view.findViewById(R.id.viewtitle_edit_fence);
        viewtitle_edit_fence.setCancleListen(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        viewtitle_edit_fence.setSureListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed name into the fence first, so the check below and the
                // callback see the typed name. Any empty name, lat, lng or radius shows
                // information_Incomplete for 3000 instead of calling back.
                if (mCallback != null) {
                    mFence.fenceName = edit_edit_postion_name.getText().toString().trim();

                    if (TextUtils.isEmpty(mFence.fenceName) || TextUtils.isEmpty(mFence.lat) || TextUtils
                            .isEmpty(mFence.lng)
                            || TextUtils.isEmpty(mFence.radius)) {
                        ToastUtil.showToast(getActivity(), R.string.information_Incomplete,
                                3000);
                    } else {
                        mCallback.onSureCallback(mFence);
                    }
                }
            }
        });

        edit_edit_postion_name = (EditText) view.findViewById(R.id.edit_edit_postion_name);
        edit_edit_postion_name.setText(mFence.fenceName);
        // When the name equals the home or school string resource, the name field is disabled so
        // those fences keep their names.
        if (getResources().getString(R.string.home).equals(mFence.fenceName)
                || getResources().getString(R.string.school).equals(mFence.fenceName)) {
            edit_edit_postion_name.setEnabled(false);
        }

        edit_edit_postion_search = (EditText) view.findViewById(R.id.edit_edit_postion_search);
        // Tapping the box opens POISearchActivity with the current text as INTENT_POI. The chosen
        // place returns through onActivityResult under INTENT_RECODE.
        edit_edit_postion_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String poi = edit_edit_postion_search.getText().toString().trim();
                Intent search_intent = new Intent();
                search_intent.setClass(getActivity(), POISearchActivity.class);
                search_intent.putExtra("INTENT_POI", poi);
                startActivityForResult(search_intent, INTENT_RECODE);
            }
        });
        radiogroup_fence_distence = (RadioGroup) view.findViewById(R.id.radiogroup_fence_distence);

        radio_distence_150m = (RadioButton) view.findViewById(R.id.radio_distence_150m);
        radio_distence_300m = (RadioButton) view.findViewById(R.id.radio_distence_300m);
        radio_distence_1km = (RadioButton) view.findViewById(R.id.radio_distence_1km);
        radio_distence_1_5km = (RadioButton) view.findViewById(R.id.radio_distence_1_5km);
        radio_distence_3_2km = (RadioButton) view.findViewById(R.id.radio_distence_3_2km);

        LogUtil.d(TAG, "mFence.radios = " + mFence.radius);
        // Stores the radius for the checked button. When the fence already has both coordinates,
        // it also recenters the map, requests the address and replaces the circle. Without
        // coordinates only the radius changes, and onActivityResult draws the circle later.
        radiogroup_fence_distence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case R.id.radio_distence_150m:
                        mFence.radius = RADIUS_150;
                        break;
                    case R.id.radio_distence_300m:
                        mFence.radius = RADIUS_300;
                        break;
                    case R.id.radio_distence_1km:
                        mFence.radius = RADIUS_1000;
                        break;
                    case R.id.radio_distence_1_5km:
                        mFence.radius = RADIUS_1500;
                        break;
                    case R.id.radio_distence_3_2km:
                        mFence.radius = RADIUS_3200;
                        break;
                    // Any other id leaves the previously stored radius unchanged.
                    default:
                        break;
                }

                // Both coordinates are needed because each one is parsed with Double.valueOf
                // below.
                if (!TextUtils.isEmpty(mFence.lat) && !TextUtils.isEmpty(mFence.lng)) {

                    double dou_lat = Double.valueOf(mFence.lat);
                    double dou_lng = Double.valueOf(mFence.lng);
                    if (mCircle != null) {
                        mCircle.remove();
                    }
                    //移动到指定坐标位置点
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(dou_lat, dou_lng)));
                    //设置地图级别
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO));
                    getAddress(AMapUtil.convertToLatLonPoint(new LatLng(dou_lat, dou_lng)));
                    //画一个圆形
                    CircleOptions circleOptions = new CircleOptions();
                    // Example: choosing the 1km button stores "1000.00", which parses to a circle
                    // of radius 1000.0 around the fence point, with light_blue fill and a red
                    // stroke 3 wide.
                    circleOptions.center(new LatLng(dou_lat, dou_lng))
                            .radius(Double.valueOf(mFence.radius))
                            .fillColor(getResources().getColor(R.color.light_blue))
                            .strokeColor(0xffff0000).strokeWidth(3);

                    mCircle = mAMap.addCircle(circleOptions);
                }
            }
        });

        // Checking a button runs the listener above. For a fence with no radius, checking 150m
        // therefore writes "150.00" into it and draws the circle if coordinates exist.
        if (TextUtils.isEmpty(mFence.radius)) {
            radio_distence_150m.setChecked(true);
        } else {
            if (RADIUS_150.equals(mFence.radius)) {
                radio_distence_150m.setChecked(true);
            } else if (RADIUS_300.equals(mFence.radius)) {
                radio_distence_300m.setChecked(true);
            } else if (RADIUS_1000.equals(mFence.radius)) {
                radio_distence_1km.setChecked(true);
            } else if (RADIUS_1500.equals(mFence.radius)) {
                radio_distence_1_5km.setChecked(true);
            } else if (RADIUS_3200.equals(mFence.radius)) {
                radio_distence_3_2km.setChecked(true);
            }
        }

        // Location updates start each time the view is built. stopLocation in onPause ends them
        // and nulls the manager, and onResume does not restart them.
        mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
        // Android基站定位
        // lbs:基站定位；
        // gps:设备定位；
        // network:网络定位（基站定位和WIFI定位）
        // provider:为null时自动选择定位方式
        mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
        return view;
    }

    /**
     * Fetches the map only once; later calls leave mAMap and its listeners as they are.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

        // 设置地图点击监听
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMarkerClickListener(this);

        mAMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * The MapView gets the fragment's resume, pause, save and destroy calls forwarded to it in
     * these overrides.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume()");
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause()");
        mMapView.onPause();
        // Also releases the location manager, so no location callbacks arrive after a pause.
        stopLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "onSaveInstanceState()");
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy()");
        mMapView.onDestroy();
    }

    /**
     * The host must set this before the user taps sure. Only the latest callback set is kept.
     */
    public void setOnEditFenceSureCallback(OnEditFenceSureCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Receives the edited Fence itself, once the sure button's checks pass.
     */
    public interface OnEditFenceSureCallback {
        void onSureCallback(Fence fence);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores cancelled results, other request codes and a missing Intent.
        if (Activity.RESULT_OK == resultCode && INTENT_RECODE == requestCode && intent != null) {
            ArrayList<PoiItem> poiItems = intent.getParcelableArrayListExtra("data");

            if (poiItems != null && poiItems.size() > 0) {
                // Only the first POI of the "data" list is used; any others are dropped.
                PoiItem item = poiItems.get(0);
                LatLonPoint latlng = item.getLatLonPoint();
                double lat = latlng.getLatitude();
                double lng = latlng.getLongitude();
                if (mFence != null) {
                    mFence.lat = String.valueOf(lat);
                    mFence.lng = String.valueOf(lng);
                }
                LatLng latLng = new LatLng(lat, lng);

                // The address arrives later in onRegeocodeSearched and replaces the search box
                // text.
                getAddress(AMapUtil.convertToLatLonPoint(latLng));

                //移动到指定坐标位置点
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                //设置地图级别
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO));
                //添加位置标记
                if (mMarker != null) {
                    mMarker.remove();
                }
                mMarker = mAMap.addMarker(new MarkerOptions().position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable
                                .location_marker)));
                // The circle is drawn only when a radius is stored; otherwise a please_input_size
                // toast asks for a size. The marker is placed either way.
                if (!TextUtils.isEmpty(mFence.radius)) {
                    if (mCircle != null) {
                        mCircle.remove();

                    }
                    //画一个圆形
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(latLng)
                            .radius(Double.valueOf(mFence.radius))
                            .fillColor(getResources().getColor(R.color.light_blue))
                            .strokeColor(0xffff0000).strokeWidth(3);

                    mCircle = mAMap.addCircle(circleOptions);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_input_size,
                            3000);
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // This overload reads the error code but changes no state. Map and preference updates
        // happen only in the AMapLocation overload below.
        if (location != null) {
            AMapLocation amapLoc = (AMapLocation) location;
            // 定位错误码
            amapLoc.getAMapException().getErrorCode();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is the only case that is handled; failed fixes are dropped silently.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            LogUtil.d(TAG, "amapLocation_lat =" + geoLat);
            LogUtil.d(TAG, "amapLocation_lng = " + geoLng);
            LatLng latLng = new LatLng(geoLat, geoLng);

            // Only a fence with neither coordinate is centered on the device position. The fix is
            // not copied into mFence.lat or lng, so a new fence still needs a place picked by
            // search before sure will accept it.
            if (TextUtils.isEmpty(mFence.lat) && TextUtils.isEmpty(mFence.lng)) {
                //改变地图位置
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                //设置地图级别
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO));
                if (mMarker != null) {
                    mMarker.remove();
                }
                mMarker = mAMap.addMarker(new MarkerOptions().position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable
                                .location_marker)));
            }
            // Written on every successful fix, whether or not the map was moved.
            sp.edit().putString("userInfo_location_city_code", amapLocation.getCityCode()).commit();
            sp.edit().putString("userInfo_location_city_name", amapLocation.getCity()).commit();

        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Map taps have no effect; the point can only be chosen through the POI search.
     */
    @Override
    public void onMapClick(LatLng laglng) {

    }

    /**
     * Sends an asynchronous reverse-geocode request; the result comes back through
     * onRegeocodeSearched. It is called from the radio listener and from onActivityResult.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,
                "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Result code 0 with a formatted address fills the search box and addressName. Codes 27
        // and 32 show the network and key messages, and every other code shows search_exception.
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                edit_edit_postion_search.setText(addressName);
            } else {
                ToastUtil.showToast(getActivity(), R.string.no_search_result, 3000);
            }
        } else if (rCode == 27) {
            ToastUtil.showToast(getActivity(), R.string.intenet_exception, 3000);
        } else if (rCode == 32) {
            ToastUtil.showToast(getActivity(), R.string.error_key, 3000);
        } else {
            ToastUtil.showToast(getActivity(), R.string.search_exception, 3000);
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Nulling the field at the end makes a second call harmless, for example on a second
        // onPause.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the marker's coordinates in a toast. Returning false leaves the event to the map's
        // default marker handling.
        LatLng latlng = marker.getPosition();
        double lat = latlng.latitude;
        double lng = latlng.longitude;
        ToastUtil.showToast(getActivity(), "lat = " + lat + "  lng = " + lng, 3000);
        return false;
    }
}
