/*
 * Callback with a single method, onCancle, that reports a cancel action.
 */
package com.rentavia.vwo.activity.lang;

public interface CancleCallBack {
	public void onCancle();
}
