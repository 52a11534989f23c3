/*
 * Shows the serial number found by the lookup flow. On Next it finishes the current activity and
 * starts a new AddWatchActivity, where the number can be entered.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.AddWatchActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class FindSnSuccFragment extends BaseFragment{
	private TextView sn;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_find_sn_succ, null);
		view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				Intent intent = new Intent(activity, AddWatchActivity.class);
				activity.startActivity(intent);
			}
		});
		sn = (TextView) view.findViewById(R.id.sn);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The title-bar setup runs only when the host is a BaseFragmentActivity; the type codes 3
		// and 4 are passed as they stand.
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitleBarCancleType(3);
			((BaseFragmentActivity)activity).setTitleBarSureType(4, null);
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.find_sn));
		}
		// The number comes from the "sn" argument. If the arguments are missing, the exception is
		// caught and the text view keeps its layout value.
		try {
			String sn = getArguments().getString("sn");
			this.sn.setText(sn);
		}catch (Exception e) {}
	}
}
