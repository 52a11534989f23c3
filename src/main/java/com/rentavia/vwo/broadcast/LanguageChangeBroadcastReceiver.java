/*
 * On any broadcast, with no check of the intent, logs and calls exit(), which finishes each
 * activity in MyApplication's list and clears it; the process keeps running.
 */
package com.rentavia.vwo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.LogUtil;

/**
 * 系统语言切换，退出程序
 */
public class LanguageChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("LanguageChangeBroadcastReceiver", "退出程序");
		MyApplication.getApp().exit();
	}

}
