/*
 * Handler bound to an activity: for each message it sets what to -1 whenever
 * AndroidUtil.isForeground reports that activity's class is not in front.
 */
package com.rentavia.vwo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.rentavia.vwo.util.AndroidUtil;

public class BaseHandler extends Handler {
	
	private Activity activity;
	public BaseHandler(Activity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(!AndroidUtil.isForeground(activity.getClass().getName())){
			msg.what = -1;
		}
	}

}
