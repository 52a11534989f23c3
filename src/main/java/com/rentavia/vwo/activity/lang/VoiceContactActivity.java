/*
 * Shows the voice contacts for the current interactive device: a grid of mobile users and, for
 * model "w801" only, a grid of device users. It also lets the user push ("sync") that contact
 * group to the device. Requests go through DeviceService, and replies come back as EventBus events
 * handled on the main thread while the activity is between onResume and onPause. The last received
 * FamilyMemberList is the shared state: its syncStatus drives the title button text and whether
 * leaving triggers a sync prompt. Its groupId is what a sync sends.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.BaseFragmentActivity;
import com.rentavia.vwo.activity.peng.FamilyDetailActivity;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.modle.DeviceDetailInfo;
import com.rentavia.vwo.modle.FamilyMember;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 语音通讯录
 *
 */

public class VoiceContactActivity extends BaseActivity implements View.OnClickListener {

	private ViewTitleBar titleBar;
	private LoadingDialog loadingDialog;
	private DeviceService deviceService;
	private ImageService imageService;
	/**
	 * Null until the first contact list event arrives. Back handling and syncVoiceContact both
	 * check for null before using it.
	 */
	private DeviceService.FamilyMemberList familyMemberList;
	private LinearLayout gridLayout;
	private View noFamalyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_contact_layout);
		deviceService = new DeviceService();
		imageService = new ImageService();
		gridLayout = (LinearLayout) findViewById(R.id.ll_famaly);
		findViewById(R.id.rl_2_famaly).setOnClickListener(this);
		noFamalyLayout = findViewById(R.id.ll_no_famaly);
		titleBar = (ViewTitleBar) findViewById(R.id.vtb);
		titleBar.setBackVisible(true);
		titleBar.setBackllListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes the title-bar back button through onKeyDown, as the hardware back key
				// does, so both reach the OnKeyBackClick set below.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		titleBar.setSureText(getString(R.string.syn_alarm));
		titleBar.setSureListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				syncVoiceContact();
			}
		});
		setOnKeyBackClick(new BaseFragmentActivity.OnKeyBackClick() {

			@Override
			public void onKeyBackClick() {
				// With a loaded but unsynced list the user is prompted to sync first. If no list
				// has arrived yet, or it is already synced, the screen closes directly.
				if (familyMemberList != null && !familyMemberList.syncStatus) {
					//没有同步群组设置
					showNeedSyncDialog();
				} else {
					onBackPressed();
				}
			}
		});
	}

	//同步群组设置
	private void syncVoiceContact() {
		// Without a loaded list or a group id this does nothing, not even show the loading dialog.
		// The dialog is closed in onSyncRequest when the result arrives.
		if (familyMemberList != null && familyMemberList.groupId != null) {
			deviceService.syncVoiceContact(RentaviaCommonConstants.INTERACT_DEVICE_ID, RentaviaCommonConstants.INTERACT_DEVICE_MODLE, familyMemberList.groupId);
			loadingDialog = new LoadingDialog(VoiceContactActivity.this);
			loadingDialog.setdialog_text(getString(R.string.syning));
			loadingDialog.show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetFamalyListRequest(DeviceService.FamilyMemberList familyMemberList) {
		this.familyMemberList = familyMemberList;
		if (familyMemberList.content.size()==0) {
			//没有联系人
			noFamalyLayout.setVisibility(View.VISIBLE);
			titleBar.setSureDisable(true);
		} else {
			noFamalyLayout.setVisibility(View.INVISIBLE);		
			freshUI();			
			if (familyMemberList.syncStatus) {
				titleBar.setSureText(getString(R.string.already_update));
			} else {
				titleBar.setSureText(getString(R.string.syn_alarm));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSyncRequest(Boolean succ) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (succ) {
			titleBar.setSureText(getString(R.string.already_update));
			familyMemberList.syncStatus = true;
			ToastUtil.showToast(VoiceContactActivity.this, R.string.babycare_set_Synchronize_contacts_success, 5000);
		} else {
			ToastUtil.showToast(VoiceContactActivity.this, R.string.offine_syn_fail, 5000);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getDeviceInfoRequest(DeviceDetailInfo.DetailInfo deviceDetailInfo) { 
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Intent intent = new Intent(VoiceContactActivity.this,FamilyDetailActivity.class);
		intent.putExtra("groupId", ""+deviceDetailInfo.groupId);
		intent.putExtra("familyName", deviceDetailInfo.groupName);
		startActivityY(intent);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);	
		deviceService.getContactsList(RentaviaCommonConstants.INTERACT_DEVICE_ID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_2_famaly) {
			enterToFamily();
		}
	}
	
	public void enterToFamily() {
		loadingDialog = new LoadingDialog(VoiceContactActivity.this);
		loadingDialog.show();
		// The interactive device id is stored as a string and parsed to an int for this request.
		// The loading dialog stays up until getDeviceInfoRequest dismisses it.
		deviceService.getDeviceDetailInfo(Integer.parseInt(RentaviaCommonConstants.INTERACT_DEVICE_ID));
	}
	
	/**
	 * The right button syncs and stays on the screen. The left button leaves without syncing.
	 */
	private void showNeedSyncDialog() {
		final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new TwoTextTwoButtonDialog(this);
		twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				twoTextTwoButtonDialog.dismiss();
				syncVoiceContact();
			}
		});
		twoTextTwoButtonDialog.setRightButtonText(getString(R.string.syn_alarm));
		twoTextTwoButtonDialog.setLeftButtonText(getString(R.string.syn_alarm_no));
		twoTextTwoButtonDialog.setTitleText(getString(R.string.warm_prompt));
		twoTextTwoButtonDialog.setInfoText(getString(R.string.voice_contact_no_sync));

		twoTextTwoButtonDialog.setLeftButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				twoTextTwoButtonDialog.dismiss();	
				onBackPressed();
			}
		});
		twoTextTwoButtonDialog.show();
	}
	
	/**
	 * Clears and rebuilds the grid from familyMemberList in rows of four weighted cells. For
	 * example, six members give 6 / 4 + 1 = 2 rows: four members in the first, two members and two
	 * Spaces in the second.
	 */
	private void freshUI() {
		gridLayout.removeAllViews();
		
		TextView t1 = createTextView(getString(R.string.mobile_user));
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridLayout.addView(t1, p1);
		
		int n = familyMemberList.content.size();
		for (int j = 0, index=0; j < n / 4 + 1; j++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER);
			for (int m = 0; m < 4; m++, index++) {
				LinearLayout.LayoutParams emptyP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Cells past the end of the list are filled with weight-1 Spaces, so the last
				// row's items keep the same width and column positions as full rows.
				if (index >= n) {
					emptyP.weight = 1;
					Space space = new Space(this);
					linearLayout.addView(space, emptyP);
					continue;
				}
				FamilyMember familyMember = familyMemberList.content.get(index);

				View reportItemView = View.inflate(this, R.layout.item_famaly_person_layout, null);

				RoundImageViewByXfermode iv_icon = (RoundImageViewByXfermode) reportItemView.findViewById(R.id.iv_icon);
				imageService.setImage(iv_icon, familyMember.userId);
				TextView tv_name = (TextView) reportItemView.findViewById(R.id.tv_name);
				tv_name.setText(TextUtils.isEmpty(familyMember.userName)?familyMember.mobilePhone:familyMember.userName);
				emptyP.weight = 1;
				linearLayout.addView(reportItemView, emptyP);
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only rows after the first get a top margin, which spaces rows apart without adding a
			// gap under the header.
			if (j!=0) {
				p.topMargin = (int)getResources().getDimension(R.dimen.width_14);
			}
			gridLayout.addView(linearLayout, p);		
		}
		
		// w801型号才显示设备用户
		if(RentaviaCommonConstants.INTERACT_DEVICE_MODLE.equals("w801")) {
			TextView t2 = createTextView(getString(R.string.device_suer));
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			p2.topMargin = (int)getResources().getDimension(R.dimen.width_05);
			gridLayout.addView(t2, p2);
			
			int s = familyMemberList.devices.size();
			for (int j = 0, index=0; j < s / 4 + 1; j++) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				for (int m = 0; m < 4; m++, index++) {
					LinearLayout.LayoutParams emptyP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (index >= s) {
						emptyP.weight = 1;
						Space space = new Space(this);
						linearLayout.addView(space, emptyP);
						continue;
					}
					Device device = familyMemberList.devices.get(index);

					View reportItemView = View.inflate(this, R.layout.item_famaly_person_layout, null);

					RoundImageViewByXfermode iv_icon = (RoundImageViewByXfermode) reportItemView.findViewById(R.id.iv_icon);
					imageService.setImage(iv_icon, device.deviceUserId);
					TextView tv_name = (TextView) reportItemView.findViewById(R.id.tv_name);
					tv_name.setText(TextUtils.isEmpty(device.deviceName)?getString(R.string.no_set_device_name):device.deviceName);
					emptyP.weight = 1;
					linearLayout.addView(reportItemView, emptyP);
				}
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (j!=0) {
					p.topMargin = (int)getResources().getDimension(R.dimen.width_14);
				}
				gridLayout.addView(linearLayout, p);		
			}	
			
		} else {
			//其他型号不显示“移动设备用户”标题
			t1.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * Builds a section header with vertical padding from width_08, a white background and color2
	 * text.
	 */
	private TextView createTextView(String text) {
		TextView textView = new TextView(this);
		int p = (int)getResources().getDimension(R.dimen.width_08);
		int s = (int)getResources().getDimension(R.dimen.s5_26px);
		textView.setPadding(0, p, 0, p);
		textView.setBackgroundResource(R.color.white);
		textView.setTextColor(getResources().getColor(R.color.color2));
		textView.setText(text);
		return textView;
	}
}
