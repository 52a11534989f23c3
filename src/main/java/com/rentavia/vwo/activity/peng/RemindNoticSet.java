/*
 * Shows the watch's notification switches as checkbox rows and sends each change the user makes to
 * the server. init reads the watch type from RentaviaCommonConstants and makes extra rows visible
 * for some types. It then sets each box from the Notice_Switch_bean that the launching intent
 * carries under "data", and only after that attaches the change listeners. Each listener passes a
 * push type code to putNoticSwitch, which posts the new status with the stored user and device ids
 * and shows a toast for success or failure.
 */
package com.rentavia.vwo.activity.peng;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.http.PostNoticeSwitchVolleyHttp;
import com.rentavia.vwo.modle.Notice_Switch_bean;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetCheckBoxItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemindNoticSet extends BaseActivity {
	
	protected static final String TAG = "RemindNoticSet";
	private ViewTitleBar viewtitle_remind_notic_set;
	/**
	 * One checkbox row per push category; init looks up each row by id and binds it to one or more
	 * push type codes.
	 */
	private SetCheckBoxItemView safeCheckbox, chatCheckbox, offlineCheckbox, lowBatteryCheckbox, senertaryCheckbox, loseAlarmCheckbox;
	
	/**
	 * Separator views; only notice_set_view4 and notice_set_view5 are touched, made visible
	 * together with the row that depends on the watch type.
	 */
	private View notice_set_view1,notice_set_view2,notice_set_view3,notice_set_view4,notice_set_view5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_notic_set_layout);
		init();
	}

	private void init() {
		viewtitle_remind_notic_set = (ViewTitleBar) findViewById(R.id.viewtitle_remind_notic_set);
		viewtitle_remind_notic_set.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		safeCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem1);
		notice_set_view1 = findViewById(R.id.notice_set_view1);
		
		chatCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem2);
		notice_set_view2 = findViewById(R.id.notice_set_view2);
		
		offlineCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem3);
		notice_set_view3 = findViewById(R.id.notice_set_view3);
		
		lowBatteryCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem4);
		notice_set_view4 = findViewById(R.id.notice_set_view4);
		
		senertaryCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem5);
		notice_set_view5 = findViewById(R.id.notice_set_view5);
		
		loseAlarmCheckbox = (SetCheckBoxItemView) findViewById(R.id.setcheckboxitem6);
		
		// Only "w9" and "w8" change visibility here; any other type leaves both optional rows as
		// the layout defines them, and a null type would throw NullPointerException from the
		// string switch.
		String watchType = RentaviaCommonConstants.getWatchType();
		switch (watchType) {
		case "w9": //W9
			notice_set_view5.setVisibility(View.VISIBLE);
			loseAlarmCheckbox.setVisibility(View.VISIBLE);
			break;
		case "w8": //W8
			notice_set_view4.setVisibility(View.VISIBLE);
			senertaryCheckbox.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Precondition: the caller must put a Notice_Switch_bean under "data", since the bean and
		// its list are dereferenced without a null check.
		Notice_Switch_bean notice_switch_bean = (Notice_Switch_bean) getIntent().getSerializableExtra("data");
		List<Notice_Switch_bean.Notice_Switch> data = notice_switch_bean.data;
		
		// Several codes feed one checkbox, so the last matching entry in the list wins: 30002 with
		// status 1 followed by 30003 with status 2 leaves the safe box unchecked. A status of 1
		// checks a box and any other value unchecks it, and codes not listed are ignored.
		for(int i = 0; i < data.size(); i++){
			Notice_Switch_bean.Notice_Switch notice_switch = data.get(i);
			String pushType = notice_switch.pushType;
			int status = notice_switch.status;
			
			switch (pushType) {
			case "30002":
			case "30003":
				if(1 == status){
					safeCheckbox.setcheckbox(true);
				}else
					safeCheckbox.setcheckbox(false);
				break;
			case "20002":
			case "20001":
			case "50001":
				if(1 == status){
					chatCheckbox.setcheckbox(true);
				}else
					chatCheckbox.setcheckbox(false);
				break;
			case "30005":
				if(1 == status){
					offlineCheckbox.setcheckbox(true);
				}else
					offlineCheckbox.setcheckbox(false);
				break;
			case "30001":
				if(1 == status){
					lowBatteryCheckbox.setcheckbox(true);
				}else
					lowBatteryCheckbox.setcheckbox(false);
				break;
			case "30006":
				if(1 == status){
					senertaryCheckbox.setcheckbox(true);
				}else
					senertaryCheckbox.setcheckbox(false);
				break;
			case "30007":
				if(1 == status){
					loseAlarmCheckbox.setcheckbox(true);
				}else
					loseAlarmCheckbox.setcheckbox(false);
				break;

			default:
				break;
			}
		}
		
		
	
		// The listeners are attached only after the seeding loop above, so setting the initial
		// states cannot reach them and posts nothing to the server.
		safeCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Always posts 30002, even though 30003 also drives this box when seeding.
				putNoticSwitch("30002", isChecked);
			}
		});
		
		chatCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The watch type is read again on every toggle. w1 and w7 send 20001, w8 and w9
				// send 20002, and any other type sends nothing, so the change then stays local.
				String type = RentaviaCommonConstants.getWatchType();
				switch (type) {
				case "w1":
				case "w7"://设置聊天状态—— W1、W7
					putNoticSwitch("20001", isChecked);
					break;
				case "w8":
				case "w9":
					putNoticSwitch("20002", isChecked);
					break;
				default:
					break;
				}
			}
		});
		
		offlineCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				putNoticSwitch("30005", isChecked);
			}
		});
		
		lowBatteryCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				putNoticSwitch("30001", isChecked);
			}
		});
		
		senertaryCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				putNoticSwitch("30006", isChecked);
			}
		});
		
		loseAlarmCheckbox.set_check_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				putNoticSwitch("30007", isChecked);
			}
		});
	}
	
	/**
	 * Builds the form parameters from the shared user and device ids and sends them through the
	 * shared request queue in RentaviaCommonConstants. The only feedback is a toast from the
	 * listener, and the checkbox is not reverted when the request fails.
	 */
	protected void putNoticSwitch(String pushType, boolean isChecked) {
		String url = Constats.RENTAVIA_HTTP_URL + "hm/push/installed";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", RentaviaCommonConstants.USER_ID);
		params.put("deviceId", RentaviaCommonConstants.INTERACT_DEVICE_ID);
		params.put("pushType", pushType);
		// The server expects "1" for on and "2" for off, not a boolean.
		if(isChecked)
			params.put("status", "1");
		else
			params.put("status", "2");
		PostNoticeSwitchVolleyHttp postnoticeswitchvolleyhttp = new PostNoticeSwitchVolleyHttp(this, RentaviaCommonConstants.mQueue);
		postnoticeswitchvolleyhttp.addJsonObjectRequest(url, params);
		// The same localized toast pattern serves both outcomes, with change_success for success
		// and myset_updateinfo_fale for failure.
		postnoticeswitchvolleyhttp.setListener(new PostNoticeSwitchVolleyHttp.PostNoticeSwitchVolleyHttpListener() {
			
			@Override
			public void onSuccess(JSONObject json) {
				ToastUtil.showToast(RemindNoticSet.this, getResources().getString(R.string.change_success), 3000);
			}
			
			@Override
			public void onError() {
				ToastUtil.showToast(RemindNoticSet.this, getResources().getString(R.string.myset_updateinfo_fale), 3000);
			}
		});
	}
	
}
