package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.adapter.AdapterDeviceNotice;
import com.rentavia.vwo.modle.Notice_Device_bean;
import com.rentavia.vwo.modle.Notice_Family_bean;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒通知
 */
public class NoticesActivity extends BaseActivity {

	private XListView mListView;
	private View llNoData, footView;
	private ViewTitleBar viewtitle_notices;
	private TextView family_notice_brief_text,family_no_read_notice_text;
	private UserService userService;
	private AdapterDeviceNotice adapterdevicenotice;
	private String deviceID = RentaviaCommonConstants.DEVICE_ID;
	private SharedPreferences sp;
	private List<Notice_Device_bean.Notice> pushInfos = new ArrayList<Notice_Device_bean.Notice>();
	private Notice_Switch_bean notice_switch_bean;
	
	public static final int REFRESH_DATA = 0;
	public static final int GET_MORE_DATA = 1;// 获取更多数据
	
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A refresh clears the list and then falls through into MESSAGE_NOTIFY_LIST, so a
			// refresh replaces the list while a load-more (MESSAGE_NOTIFY_LIST) appends to it.
			case UserService.MESSAGE_NOTIFY_REFRESH_LIST://刷新
				pushInfos.clear();
			case UserService.MESSAGE_NOTIFY_LIST://加载
				llNoData.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.VISIBLE);
				List<Notice_Device_bean.Notice> notices = (List<Notice_Device_bean.Notice>) msg.obj;
				pushInfos.addAll((List<Notice_Device_bean.Notice>) msg.obj);
				// A batch under 50 items turns off pull-to-load; under 10 the footer is also
				// removed when one is set.
				if (notices.size() < 50) {// 当前数量小于50
					mListView.setPullLoadEnable(false);
					if (notices.size() < 10 && footView != null) {
						mListView.removeFooterView(footView);
					}
				}
				break;
			case UserService.MESSAGE_NOTIFY_LIST_NO_MORE_DATA:
				ToastUtil.showToast(NoticesActivity.this, R.string.no_more, 5000);
				break;
			case UserService.MESSAGE_NOTIFY_LIST_NO_DATA://无数据
				llNoData.setVisibility(View.VISIBLE);
				mListView.setPullLoadEnable(false);
				break;
			case UserService.NOTIC_SWITCH_GET:
				notice_switch_bean = (Notice_Switch_bean) msg.obj;
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_LIST_NO_DATA:// 获取家长通知信息——失败
				family_notice_brief_text.setText(getResources().getString(R.string.no_family_notice_news));
				family_no_read_notice_text.setVisibility(View.INVISIBLE);
				break;
			case UserService.MESSAGE_FAMILYNOTIFY_REFRESH_LIST:
				List<Notice_Family_bean.FamilyNotice> data = (List<Notice_Family_bean.FamilyNotice>) msg.obj;
				sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
				String lastTime = sp.getString("FAMILY_NOTICE_READ_TIME", "");//获得最后一次进入家长通知的时间
				
				// Sum counts the family notices for which timeComper returns true against the last
				// saved read time, or against affterXHourTime(24) when no time is saved. Entries
				// whose date fails to parse are left out of the count.
				int Sum = 0;
				if(!TextUtils.isEmpty(lastTime)){
					for(int i = 0; i<data.size(); i++){
						String time = data.get(i).createDate;
						try {
							boolean overdue = RentaviaUtils.timeComper(time, lastTime);
							if(overdue)
								Sum++;
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}else{
					String time24 = RentaviaUtils.affterXHourTime(24);
					for(int i = 0; i<data.size(); i++){
						String time = data.get(i).createDate;
						try {
							boolean overdue = RentaviaUtils.timeComper(time, time24);
							if(overdue)
								Sum++;
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				
				String noticecontent = "";
				// The brief text reflects only the first notice's type; a null first entry or an
				// unlisted pushType leaves it empty.
				Notice_Family_bean.FamilyNotice familyNotice = data.get(0);
				if (familyNotice != null) {
					switch (familyNotice.pushType) {
					case "40001"://($user_name)请求加入你的家庭。
						noticecontent = getResources().getString(R.string.have_somebady_apply_enter);
						break;
					case "40002"://($user_name)同意了你的加入请求。
						noticecontent = getResources().getString(R.string.aread_agreed_your_apply);
						break;
					case "40003"://($user_name)已拒绝你的请求。
						noticecontent = getResources().getString(R.string.apply_has_refused);
						break;
					case "40004"://($user_name)已加入你的家庭。
						noticecontent = getResources().getString(R.string.have_somebady_goalwy_family);
						break;
					case "40005":
						noticecontent = getResources().getString(R.string.aread_family_remove);
						break;
					default:
						break;
					}
				}
				family_notice_brief_text.setText(noticecontent);
				if(Sum>0){
					family_no_read_notice_text.setVisibility(View.VISIBLE);
					family_no_read_notice_text.setText(""+Sum);
				}else
					family_no_read_notice_text.setVisibility(View.INVISIBLE);
				break;
			}
			// This runs after every message, including errors and the switch reply, so the refresh
			// and load-more indicators always stop.
			freshUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices_layout);
		init();
	}

	private void init() {
		userService = new UserService(mHandler);
		mListView = (XListView) findViewById(R.id.notices_xlv);
		mListView.setSelector(R.color.transparent);
		mListView.setDivider(getResources().getDrawable(R.color.fen_ge_xian));
		mListView.setDividerHeight(1);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener (new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mListView.setRefreshTime("");
				// deviceID is copied from DEVICE_ID when the activity is built; the current
				// constant is used when that copy is empty.
				userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, TextUtils.isEmpty(deviceID)?RentaviaCommonConstants.DEVICE_ID:deviceID, REFRESH_DATA);
				userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 0, 100);
			}

			@Override
			public void onLoadMore() {
				userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, TextUtils.isEmpty(deviceID)?RentaviaCommonConstants.DEVICE_ID:deviceID, GET_MORE_DATA);
			}

		});
		llNoData = findViewById(R.id.notices_ll_no_data);
		viewtitle_notices = (ViewTitleBar) findViewById(R.id.viewtitle_notices);
		viewtitle_notices.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewtitle_notices.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(NoticesActivity.this, RemindNoticSet.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", notice_switch_bean);
				mIntent.putExtras(mBundle);
				// RemindNoticSet reads the bean's list without a null check, so it is opened only
				// after message NOTIC_SWITCH_GET has stored the switches.
				if(notice_switch_bean != null)
					startActivity(mIntent);
			}
		});
		View headview = View.inflate(this, R.layout.headview_device_notice_layout, null);
		family_no_read_notice_text = (TextView) headview.findViewById(R.id.family_no_read_notice_text);
		family_notice_brief_text = (TextView) headview.findViewById(R.id.family_notice_brief_text);
		mListView.addHeaderView(headview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the device list, the switch settings and the first
		// 100 family notices.
		getData();
		userService.getGolderYearNoticSetSwitch(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID);
		userService.getFamilyNoticeData(RentaviaCommonConstants.USER_ID, 0, 100);
	}

	protected void freshUI() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The adapter is built once over pushInfos itself, so the clear and addAll above change
		// its data in place and notifying is enough.
		if (adapterdevicenotice == null) {
			adapterdevicenotice = new AdapterDeviceNotice(this, pushInfos);
			mListView.setAdapter(adapterdevicenotice);
		}
		adapterdevicenotice.notifyDataSetChanged();
	}
	
	public void getData(){
		// When both ids are empty, no request is sent and the list keeps its old content.
		if(!TextUtils.isEmpty(deviceID))
			userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, deviceID, REFRESH_DATA);
		else if(!TextUtils.isEmpty(RentaviaCommonConstants.DEVICE_ID))
			userService.getDeviceNoticeData(RentaviaCommonConstants.USER_ID, RentaviaCommonConstants.DEVICE_ID, REFRESH_DATA);
	}
	
	//类别		含义
	//40001		请求加入你的家庭
	//40002		同意了你的加入请求
	//40003		已拒绝你的请求
	//40004		已加入你的家庭
	//40005		已被从家庭移除
	public void enter_family_notic(View view){
		Intent intent = new Intent();
		intent.setClass(this, FamilyNoticActivity.class);
		startActivity(intent);
	}
	
}
