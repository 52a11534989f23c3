package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rentavia.vwo.R;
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
		
		// A new step view is added every time this runs, into the freshly inflated layout.
		chart_circle = new MyStepView(mActivity);
		chart_linearlayout = (RelativeLayout) mParent
				.findViewById(R.id.chart_linearlayout_item);
		chart_linearlayout.addView(chart_circle);
	}

}
