package com.rentavia.vwo.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.SetPhoneNumberActivity;
import com.rentavia.vwo.http.IVolleyHttpCallBack;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.StringUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;
import com.rentavia.vwo.view.dialog.TwoTextOneButtonDialog;
import com.rentavia.vwo.view.dialog.TwoTextTwoButtonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that show the monitor and call dialogs for a device.
 */
public class WindowInfoDialogUtils {
	
	/**
	 * Last confirmed monitor time per device id, in milliseconds. It is shared by all callers for
	 * the life of the process.
	 */
	private static Map<String, Long> monitorTime = new HashMap<String, Long>();
	private static DeviceService deviceService;
	
	/**
	 * 监听
	 * @param activity
	 * @param device
	 */
	public static void listener(final Activity activity,final Device device){
		Long time = monitorTime.get(device.deviceId);
		long cur = System.currentTimeMillis();
		// Refuses a new monitor request within 30 s (30*1000 ms) of the last one for the same
		// device. For example, a tap 20000 ms after confirming only shows a toast.
		if(time!=null && (cur-time)<30*1000){
			ToastUtil.showToast(activity, R.string.too_much_monitor,5000);
		}else{
			final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new  TwoTextTwoButtonDialog(activity);
			twoTextTwoButtonDialog.setTitleText(activity.getString(R.string.listener_modle));
			twoTextTwoButtonDialog.setInfoText(activity.getString(R.string.device_will_call)+":"+StringUtil.formatPhone(RentaviaCommonConstants.USER_PHONE)+"\n"+activity.getString(R.string.cant_chat));
			twoTextTwoButtonDialog.show();		
			twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The time is stored on confirm, before the server answers, so a failed
						// request still starts the 30 s wait.
						monitorTime.put(device.deviceId, System.currentTimeMillis());
						if(deviceService==null){
							// Created once with no handler and then reused; results arrive through
							// the callback below instead.
							deviceService = new DeviceService(null);
						}
						deviceService.monitor(device.deviceId, RentaviaCommonConstants.USER_PHONE, new IVolleyHttpCallBack() {
							@Override
							public void onSuccess(JSONObject object) {
								boolean success = object.optBoolean("success");
								if(success){
									ToastUtil.showToast(activity, R.string.monitor_succ,5000);
									// The dialog closes only on success; on failure it stays open.
									twoTextTwoButtonDialog.dismiss();
								}else{
									ToastUtil.showToast(activity, R.string.monitor_fail,5000);
								}
							}
							@Override
							public void onError(Object obj) {
							}
						});
					// Shown immediately on confirm, before any server reply.
					ToastUtil.showToast(activity, R.string.wait_call,5000);
				}
			});
		}	
	}
	
	/**
	 * 打电话
	 * @param activity
	 * @param device
	 */
	public static void call(final Activity activity,final Device device){
		// With no phone number set, only the device's manager (USER_ID equals managerUserId) is
		// offered the settings screen. Other users only see an information dialog.
		if(TextUtils.isEmpty(device.mobilePhone)){
			//未设置号码
			if(RentaviaCommonConstants.USER_ID.equals(device.managerUserId)){
				final TwoTextTwoButtonDialog twoTextTwoButtonDialog = new  TwoTextTwoButtonDialog(activity);
				twoTextTwoButtonDialog.setTitleText(activity.getString(R.string.cant_call));
				twoTextTwoButtonDialog.setInfoText(activity.getString(R.string.please_set_phone));
				twoTextTwoButtonDialog.setRightButtonText(activity.getString(R.string.go_to_set));
				twoTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						twoTextTwoButtonDialog.dismiss();
						Intent intent = new Intent(activity,SetPhoneNumberActivity.class);
						intent.putExtra("device_info", device);
						activity.startActivity(intent);
					}
				});
				twoTextTwoButtonDialog.show();
			}else{
				final TwoTextOneButtonDialog twoTextOneButtonDialog = new  TwoTextOneButtonDialog(activity);
				twoTextOneButtonDialog.setTitleText(activity.getString(R.string.cant_call));
				twoTextOneButtonDialog.setInfoText(activity.getString(R.string.no_phone));
				twoTextOneButtonDialog.show();
			}
		}else{
			//已有手机号码
			final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(activity);
			oneTextTwoButtonDialog.setTitleText(activity.getString(R.string.call_number)+":"+StringUtil.formatPhone(device.mobilePhone));
			oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oneTextTwoButtonDialog.dismiss();
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Uri telUri = Uri.parse("tel:"+device.mobilePhone);   
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);   
					activity.startActivity(intent);
				}
			});
			oneTextTwoButtonDialog.show();
		}
	}
	
}
