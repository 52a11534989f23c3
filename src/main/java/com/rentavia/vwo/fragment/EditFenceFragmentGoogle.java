/*
 * Lets the user set a fence's name, centre and radius on a Google map, then hands the edited Fence
 * to a callback. The Fence travels in the fragment arguments, and onCreateView reads it back.
 * onCreateView wires the title bar and the radius radio group. onResume gets the map once and
 * draws any fence already stored. Tapping the map sets the centre and checking a radio button sets
 * the radius, and each of these redraws the single circle. Confirm checks that name, lat, lng and
 * radius are all non-empty, then passes the same mFence instance to the callback set through
 * setOnEditFenceGoogleSureCallback.
 */
package com.rentavia.vwo.fragment;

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

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

/**
 * 创建围栏界面
 * @see <p>function：创建围栏界面：1.填写围栏名称；2.选择地址；3.选择半径</p>
 */
public class EditFenceFragmentGoogle extends BaseFragment implements View.OnClickListener,GoogleMap.OnMapClickListener,GoogleMap.OnMyLocationChangeListener{
	private static final String TAG="EditFenceFragmentGoogle";
	/**
	 * Null until setOnEditFenceGoogleSureCallback runs. While null, the confirm button does
	 * nothing, and the field check is skipped too.
	 */
	private OnEditFenceGoogleSureCallback mCallback;
	private EditText edit_edit_postion_name;
	private RadioGroup radiogroup_fence_distence;
	private RadioButton radio_distence_1km,radio_distence_1_5km,radio_distence_3_2km,radio_distence_300m,radio_distence_150m;
	private EditText edit_edit_postion_search;
	private ViewTitleBar viewtitle_edit_fence;//标题栏	
	
	/**
	 * Radii are kept as strings because Fence.radius is a string. onCreateView matches it with
	 * equals to pick a radio button, so "150.00" checks the 150 m button but "150" checks none.
	 */
	private static final String RADIUS_150="150.00";
	private static final String RADIUS_300="300.00";
	private static final String RADIUS_1000="1000.00";
	private static final String RADIUS_1500="1500.00";
	private static final String RADIUS_3200="3200.00";
	private static final float ZOOMTO=14;
	
	/**
	 * The one fence overlay on the map. The radio and tap handlers remove it before they add a new
	 * circle, so earlier circles do not pile up.
	 */
	private Circle mCircle;
	/**
	 * Stays null until setUpMapIfNeeded gets a map in onResume. The radio handler checks it before
	 * drawing.
	 */
	private GoogleMap googleMap;
	private Fence mFence;
	/**
	 * Used when the system recreates the fragment. mFence then comes only from the saved arguments
	 * in onCreateView.
	 */
	public EditFenceFragmentGoogle(){
	}
	/** The fence is kept in the arguments too, so that a fragment the system rebuilds has it. */
	public EditFenceFragmentGoogle(Fence fence){
		mFence=fence;
		Bundle arguments=new Bundle();
		arguments.putSerializable("fence",fence);
		setArguments(arguments);
		LogUtil.d(TAG,"mFence.lat ="+mFence.lat);
		LogUtil.d(TAG,"mFence.lng = "+mFence.lng);
		LogUtil.d(TAG,"mFence.name = "+mFence.fenceName);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloads mFence from the arguments, so later code works the same after either
		// constructor.
		mFence=(Fence)getArguments().getSerializable("fence");
		View view=inflater.inflate(R.layout.fragment_edit_fence_google_layout, container, false);
		viewtitle_edit_fence=(ViewTitleBar)view.findViewById(R.id.viewtitle_edit_fence);
		viewtitle_edit_fence.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		viewtitle_edit_fence.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm copies the trimmed name into mFence and needs all four fields non-empty.
				// For example, a name and radius with no map tap leave lat empty, so the toast
				// shows and the callback is not called.
				if(mCallback!=null){
					mFence.fenceName=edit_edit_postion_name.getText().toString().trim();
					if(TextUtils.isEmpty(mFence.fenceName)||TextUtils.isEmpty(mFence.lat)||TextUtils.isEmpty(mFence.lng)||TextUtils.isEmpty(mFence.radius)){
						ToastUtil.showToast(getActivity(), "信息不完整", 3000);
						return;
					}
					mCallback.onSureCallback(mFence);
				}
			}
		});
		
		edit_edit_postion_name=(EditText)view.findViewById(R.id.edit_edit_postion_name);
		edit_edit_postion_name.setText(mFence.fenceName);
		edit_edit_postion_search=(EditText)view.findViewById(R.id.edit_edit_postion_search);
		radiogroup_fence_distence=(RadioGroup)view.findViewById(R.id.radiogroup_fence_distence);
		radio_distence_150m=(RadioButton)view.findViewById(R.id.radio_distence_150m);
		radio_distence_300m=(RadioButton)view.findViewById(R.id.radio_distence_300m);
		radio_distence_1km=(RadioButton)view.findViewById(R.id.radio_distence_1km);
		radio_distence_1_5km=(RadioButton)view.findViewById(R.id.radio_distence_1_5km);
		radio_distence_3_2km=(RadioButton)view.findViewById(R.id.radio_distence_3_2km);
		LogUtil.d(TAG,"mFence.radios = "+mFence.radius);
		// Registered before the pre-check below, so setChecked there fires this listener and sets
		// mFence.radius. On first creation googleMap is still null here, so that initial circle is
		// drawn by setUpMap instead.
		radiogroup_fence_distence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.radio_distence_150m:
					mFence.radius=RADIUS_150;
					break;
				case R.id.radio_distence_300m:
					mFence.radius=RADIUS_300;
					break;
				case R.id.radio_distence_1km:
					mFence.radius=RADIUS_1000;
					break;
				case R.id.radio_distence_1_5km:
					mFence.radius=RADIUS_1500;
					break;
				case R.id.radio_distence_3_2km:
					mFence.radius=RADIUS_3200;
					break;
				}
				// Redraws only once a centre is known. The radius string is parsed to metres, so
				// "1500.00" becomes 1500.0.
				if(!TextUtils.isEmpty(mFence.lat)&&!TextUtils.isEmpty(mFence.lng)){
					double dou_lat=Double.valueOf(mFence.lat);
					double dou_lng=Double.valueOf(mFence.lng);
					if(mCircle!=null){
						mCircle.remove();
					}
					CircleOptions circleOptions=new CircleOptions();
					circleOptions.center(new LatLng(dou_lat, dou_lng))
					.radius(Double.valueOf(mFence.radius))
					.fillColor(getResources().getColor(R.color.light_blue)).strokeColor(Color.RED)
					.strokeWidth(3);
					if(googleMap!=null){
						mCircle= googleMap.addCircle(circleOptions);
					}
				}
				
			}
		});
		// A stored radius that matches none of the constants leaves every button unchecked.
		// mFence.radius keeps its value, and setUpMap still draws it.
		if(RADIUS_150.equals(mFence.radius)){
			radio_distence_150m.setChecked(true);
		}else
			if(RADIUS_300.equals(mFence.radius)){
			radio_distence_300m.setChecked(true);
		}else
			if(RADIUS_1000.equals(mFence.radius)){
			radio_distence_1km.setChecked(true);
		}else
			if(RADIUS_1500.equals(mFence.radius)){
			radio_distence_1_5km.setChecked(true);
		}else
			if(RADIUS_3200.equals(mFence.radius)){
			radio_distence_3_2km.setChecked(true);
		}
		
		return view;
	}
	/**
	 * Gets the map lazily. If getMap returns null, googleMap stays null and the next onResume
	 * tries again.
	 */
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMap != null) {
				setUpMap();
			}
		}
	}
	/**
	 * Turns on the map-tap and my-location listeners. It draws the stored fence only when lat, lng
	 * and radius are all present.
	 */
	private void setUpMap() {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setOnMyLocationChangeListener(this);
		googleMap.setOnMapClickListener(this);
		// Shows the my-location layer but hides its built-in centring button.
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.setMyLocationEnabled(true);
		if(!TextUtils.isEmpty(mFence.lat)&&!TextUtils.isEmpty(mFence.lng)&&!TextUtils.isEmpty(mFence.radius)){
			mCircle= googleMap.addCircle(new CircleOptions()
			.center(new LatLng(Double.valueOf(mFence.lat), Double.valueOf(mFence.lng)))
			.radius(Double.valueOf(mFence.radius))
			.fillColor(getResources().getColor(R.color.light_blue)).strokeColor(Color.RED)
			.strokeWidth(3));
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume()");
		setUpMapIfNeeded();
		// Turns the location layer back on, because onPause turns it off.
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(true);
		}
	}
	@Override
	public void onPause() {
		// Turns off the location layer before the fragment pauses.
		if (googleMap != null) {
			googleMap.setMyLocationEnabled(false);
		}
		super.onPause();
		LogUtil.d(TAG, "onPause()");
		stopLocation();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d(TAG, "onSaveInstanceState()");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy()");
	}
	/**
	 * Must be called before the user confirms, or the confirm press is ignored.
	 */
	public void setOnEditFenceGoogleSureCallback(OnEditFenceGoogleSureCallback callback){
		mCallback=callback;
	}
	public interface OnEditFenceGoogleSureCallback{
		void onSureCallback(Fence fence);
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	public void onMapClick(LatLng point) {
		// Stores the tapped point as decimal strings. A latitude of 31.5 becomes "31.5", ready for
		// Double.valueOf in the redraw code.
		if(mFence!=null){
			mFence.lat=String.valueOf(point.latitude);
			mFence.lng=String.valueOf(point.longitude);
		}
		// The tap needs a radius to draw a circle. Without one, the coordinates are still stored,
		// but only the toast appears.
		if(!TextUtils.isEmpty(mFence.radius)){
			if(mCircle!=null){
				mCircle.remove();
			}
			CircleOptions circleOptions=new CircleOptions();
			circleOptions.center(point)
			.radius(Double.valueOf(mFence.radius))
			.fillColor(getResources().getColor(R.color.light_blue)).strokeColor(Color.RED)
			.strokeWidth(3);
			mCircle= googleMap.addCircle(circleOptions);
		}else {
			ToastUtil.showToast(getActivity(), "请先选择大小", 3000);
		}
	}
	private void stopLocation(){
	
	}
	@Override
	public void onMyLocationChange(Location arg0) {
	}
}
