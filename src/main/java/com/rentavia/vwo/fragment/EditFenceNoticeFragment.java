/*
 * Shows a screen for picking arrive and leave notification triggers, with an AMap 2D map view.
 * onCreateView wires the title bar, registers the fragment as listener on both checkboxes and
 * creates the map view. The lifecycle methods then forward resume, pause, save and destroy to that
 * MapView. Confirm calls the completion callback with no arguments, so the checkbox states are not
 * passed on.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

/**
 * 编辑围栏通知界面
 * @see <p>function：选择触发条件（到达、离开）</p>
 */
public class EditFenceNoticeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
	/**
	 * Set through setOnEditFenceCompleteCallback. When it is null, confirm does nothing.
	 */
	private OnEditFenceCompleteCallback mCallback;
	private ViewTitleBar viewtitle_edit_fence_notice;
	private AMap mAMap;
	private MapView mMapView;
	private TextView tv_fence_baby_nik;
	private CheckBox checkb_notice_fence_arrive,checkb_notice_fence_leave;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_edit_fence_notice_layout, container, false);
		viewtitle_edit_fence_notice=(ViewTitleBar)view.findViewById(R.id.viewtitle_edit_fence_notice);
		viewtitle_edit_fence_notice.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		viewtitle_edit_fence_notice.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallback!=null){
					mCallback.onEditFenceComplete();
				}
			}
		});
		
		tv_fence_baby_nik=(TextView)view.findViewById(R.id.tv_fence_baby_nik);
		checkb_notice_fence_arrive=(CheckBox)view.findViewById(R.id.checkb_notice_fence_arrive);
		checkb_notice_fence_arrive.setOnCheckedChangeListener(this);
		checkb_notice_fence_leave=(CheckBox)view.findViewById(R.id.checkb_notice_fence_leave);
		checkb_notice_fence_leave.setOnCheckedChangeListener(this);
		
		//地图视图需要调用onCreate，其中savedInstanceState为fragment的onCreateView相应参数
		mMapView = (MapView) view.findViewById(R.id.edit_fence_notice_map);
		// The MapView needs onCreate with the fragment's saved state before getMap and the later
		// lifecycle calls below.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Forwarded after super, so the map view pauses and resumes with the fragment.
		mMapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mMapView!=null){
			// Lets the map view write its own state into the same bundle the fragment saves.
			mMapView.onSaveInstanceState(outState);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mMapView!=null){
			// Releases the map view's resources along with the fragment.
			mMapView.onDestroy();
		}
	}
	public void setOnEditFenceCompleteCallback(OnEditFenceCompleteCallback callback){
		mCallback=callback;
	}
	public interface OnEditFenceCompleteCallback{
		void onEditFenceComplete();
	}
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean arg1) {
		switch (btn.getId()) {
		default:
			break;
		}
	}
}
