/*
 * Shows the user's device notices in a pull-to-refresh list and keeps the list sorted newest
 * first. onCreate builds the list in code and asks DeviceService for the notice list. It also
 * posts run() to DeviceService.newThreadHandler, which checks the local DAO and turns off
 * load-more when a page is short. Results come back as sticky DeviceNoticeList events on the main
 * thread while the activity is resumed. onGetDataRequest merges each batch into the shared data
 * list by comparing first pushIds. Tapping a row opens its detail screen, and a result code of
 * 10086 from that screen closes this one.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.adapter.DeviceNiticeAdapter;
import com.rentavia.vwo.fragment.main.DeviceContentInfoList;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.sqlite.dao.DeviceNoticeDao;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeActivity extends com.rentavia.vwo.activity.BaseFragmentActivity implements AdapterView.OnItemClickListener,Runnable {

	private XListView xListView;
	DeviceNiticeAdapter deviceNiticeAdapter;
	public static String INTENT_DEVICEID = "deviceId";
	private ViewTitleBar myViewTitleBar;
	private View noDataView;
	/**
	 * Never read or written here.
	 */
	private int CURRENT_PAGE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_notice_list);
		myViewTitleBar = (ViewTitleBar) findViewById(R.id.viewtitle_my_set);
		// Created in code rather than inflated, then added to fl_content below. noDataView is
		// added after it, so the empty-state view draws on top of the list.
		xListView = new XListView(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setDividerHeight(0);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				xListView.setRefreshTime("");
				deviceService.getNoticeList(RentaviaCommonConstants.USER_ID);
			}
			@Override
			public void onLoadMore() {
				DeviceService.newThreadHandler.post(NoticeActivity.this);
			}
		});
		xListView.setOnItemClickListener(this);
		myViewTitleBar.setBackVisible(false);
		myViewTitleBar.setTitle(getString(R.string.notifation));
		myViewTitleBar.setSureImageViewDrawable(R.drawable.nav_set);
		myViewTitleBar.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeActivity.this,DeviceNoticeSetActivity.class);
				startActivityX(intent);
			}
		});
		FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
		fl_content.addView(xListView);
		noDataView = View.inflate(this, R.layout.no_family_notice_layout, null);
		noDataView.setVisibility(View.INVISIBLE);
        ((TextView)noDataView.findViewById(R.id.tv_info)).setText(R.string.no_device_notice);

		fl_content.addView(noDataView);
		deviceService = new DeviceService(null);
		deviceService.getNoticeList(RentaviaCommonConstants.USER_ID);
		// Fetches from the service and starts the local paging check at the same time. Later pages
		// come from onLoadMore posting run() the same way.
		DeviceService.newThreadHandler.post(NoticeActivity.this);
	}

	@Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
	public void onGetDataRequest(final DeviceService.DeviceNoticeList deviceNoticeList) {
		// Both spinners are stopped first, so a refresh or load-more always ends even when the
		// batch is empty.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Removing the sticky event keeps the same batch from being delivered again when onResume
		// registers the next time.
		EventBus.getDefault().removeStickyEvent(deviceNoticeList);
		if (deviceNoticeList.content != null && deviceNoticeList.content.size() > 0) {
			// The first batch is taken as-is. setSelection(0) applies only once the adapter
			// exists, because it is created further down on the first non-empty batch.
			if(data.size() == 0){
				data.addAll(deviceNoticeList.content);
				if(deviceNiticeAdapter != null){
				    xListView.setSelection(0);
				}
			}else{
				// New notices go to the top, ordered by the first pushId. If ours is 120 and the
				// incoming first is 100, the batch is older and is appended. If the incoming first
				// is 130, it is inserted at index 0. An equal first pushId adds nothing.
				if(data.get(0).pushId > deviceNoticeList.content.get(0).pushId){
					data.addAll(deviceNoticeList.content);
				}else if(data.get(0).pushId < deviceNoticeList.content.get(0).pushId){
					data.addAll(0, deviceNoticeList.content);
					if(deviceNiticeAdapter != null){
					    xListView.setSelection(0);
					}
				}
			}
			// Created once and handed the data list itself, so later merges show up after
			// notifyDataSetChanged.
			if (deviceNiticeAdapter == null) {
				deviceNiticeAdapter = new DeviceNiticeAdapter(this,data);
				xListView.setAdapter(deviceNiticeAdapter);
			}
			deviceNiticeAdapter.notifyDataSetChanged();
			noDataView.setVisibility(View.INVISIBLE);
		} else {
			// An empty batch shows the empty view only when nothing has been loaded yet. Notices
			// already shown stay visible.
			if(data.size() == 0){
				noDataView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so events are received only while resumed. Sticky
		// delivery covers results posted while paused.
		EventBus.getDefault().register(this);
		myViewTitleBar.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private DeviceService deviceService;
	/**
	 * Backs the adapter, with the newest notice at index 0. run() reads its first entry from the
	 * handler's thread.
	 */
	List<DeviceContentInfoList.PushRecordVo> data = new ArrayList<DeviceContentInfoList.PushRecordVo>();
	@Override
	public void run() {
		// With no notices loaded, the DAO is queried with pushId 0.
		int pushId = 0;
		if(data.size() > 0){
			pushId = data.get(0).pushId;
		}
		DeviceService.DeviceNoticeList deviceNoticeLists = DeviceNoticeDao
				.getInstants(NoticeActivity.this)
				.getDeviceNoticeWithPushId(pushId,RentaviaCommonConstants.USER_ID);
	    // Any result under 50 entries, including none, counts as the last page, and load-more is
	    // turned off on the UI thread.
	    if(deviceNoticeLists.content.size() == 0 || deviceNoticeLists.content.size() < 50){
	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {
				   xListView.setPullLoadEnable(false);
				}
			});
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a notice row, so list position n maps to data index n-1. For example,
		// a tap on position 3 opens data.get(2).
		if (position >= 1) {
			DeviceContentInfoList.PushRecordVo info = data.get(position - 1);
			Intent intent = new Intent(NoticeActivity.this,DeviceNoticeDetailActivity.class);
			intent.putExtra("info", info);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_no_anim);
		}
	}

	public void setTitle(String statusStr) {
		myViewTitleBar.setTitle(statusStr);
	}

	@Override
	public void finish() {
		super.finish();
		finishWithY();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. The request code 0 used in onItemClick is ignored.
		if(resultCode == 10086){
			finish();
		}
	}
}
