/*
 * Shows a static error page in the serial lookup flow. On resume it disables back, sets the
 * bind-device title and makes the title bar's cancel button call both finish and finishWithY on
 * the host.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class FindSnWriteErrorFragment extends BaseFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_find_sn_error, null);
		return view;
	}
	@Override
	public void onResume() {
		// The host is cast to BaseFragmentActivity without a type check, so this fragment must
		// only be shown inside one.
		super.onResume();
		((BaseFragmentActivity)activity).setTitleBarBackEnable(false );
		((BaseFragmentActivity)activity).setTitleBarCancle(activity.getString(R.string.cancel), new BaseFragmentActivity.SureTitleClickListener() {
			@Override
			public boolean onClick() {
				activity.finish();
				activity.finishWithY();
				return false;
			}
		});
		((BaseFragmentActivity)activity).setTitleBarSureType(4, null);
		((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.bind_device));
	}
}
