/*
 * One page of the day step pager. It adds a MyStepView to its container, then asks StepService for
 * today's steps of the device id stored under "step_deviceid", or an empty string when none is
 * stored. When StepService's handler receives a message, the shown view is swapped for a newly
 * built one.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.StepService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.MyStepView;

public class BabyCareStepday_Frament1_item extends Fragment {
	private MyStepView chart_circle; 
	private RelativeLayout chart_linearlayout;
	private FragmentActivity mActivity;  
	private View mParent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_step_day_item, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		
		chart_circle = new MyStepView(mActivity);
		chart_linearlayout = (RelativeLayout) mParent
				.findViewById(R.id.chart_linearlayout_item);
		chart_linearlayout.addView(chart_circle);
		// Today's steps from the server: StepService stores them, and a new step view reads them.
		new StepService(mActivity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message content is not read; any message replaces the view.
				chart_linearlayout.removeView(chart_circle);
				chart_linearlayout.addView(chart_circle = new MyStepView(mActivity));
			}
		}).getDaySteps((String) SharedPreferencesUtils.get(mActivity, "step_deviceid", ""), AndroidUtil.getCurrentDate());
	}

}
