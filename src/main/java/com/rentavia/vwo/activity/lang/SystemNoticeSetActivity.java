/*
 * Loads and edits three notification switches for the current user. onCreate requests the settings
 * from UserService and registers on EventBus. The PushStatusList reply sets the chat, device and
 * family checkboxes. Each checkbox change sends its push code, "20000", "30000" or "40000", back
 * through switchAllNoticeSet with "1" for on and "2" for off.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemNoticeSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private CheckBox cbFamily,cbDevice,cbChat;
	private UserService userService;
	private ViewTitleBar viewTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice_set_layout);
		cbChat = (CheckBox) findViewById(R.id.cb_chat);
		cbDevice = (CheckBox) findViewById(R.id.cb_device);
		cbFamily = (CheckBox) findViewById(R.id.cb_family);
		viewTitleBar = (ViewTitleBar) findViewById(R.id.vtb);
		viewTitleBar.setBackVisible(true);
		viewTitleBar.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		userService = new UserService();
		userService.getAlNoticeSet(RentaviaCommonConstants.USER_ID);
		// Registered here and unregistered in finish() or onDestroy(), so events also arrive while paused.
		EventBus.getDefault().register(SystemNoticeSetActivity.this);
		cbChat.setOnCheckedChangeListener(this);
		cbDevice.setOnCheckedChangeListener(this);
		cbFamily.setOnCheckedChangeListener(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetNoticeSetRequest(UserService.PushStatusList pushStatusList) {
		// A status of 1 checks the box, and any other value unchecks it. Entries with other push
		// codes are ignored. The listeners are attached in onCreate, so any setChecked that flips
		// a box also calls onCheckedChanged, which sends that state back.
		for (UserService.PushStatus pushStatus : pushStatusList.content) {
			if("20000".equals(pushStatus.push)){
				cbChat.setChecked(pushStatus.status == 1);
			}
			if("30000".equals(pushStatus.push)){
				cbDevice.setChecked(pushStatus.status == 1);
			}
			if("40000".equals(pushStatus.push)){
				cbFamily.setChecked(pushStatus.status == 1);
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		finishWithX();
		// Unregistering here stops events once finishing starts. onDestroy covers paths that never
		// call finish().
		EventBus.getDefault().unregister(SystemNoticeSetActivity.this);
	}

	@Override
	protected void onDestroy() {
		// The check skips a second unregister when finish() has already done it.
		if (EventBus.getDefault().isRegistered(SystemNoticeSetActivity.this)) {
			EventBus.getDefault().unregister(SystemNoticeSetActivity.this);
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stays empty only for a button other than the three; the listener is attached to these
		// three alone.
		String push = "";
		if(buttonView == cbChat) push = "20000";
		if(buttonView == cbDevice) push = "30000";
		if(buttonView == cbFamily) push = "40000";
		userService.switchAllNoticeSet(RentaviaCommonConstants.USER_ID, push, (isChecked ? 1 : 2)+"");
	}
}
