package com.rentavia.vwo.fragment.findback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

/**
 * Last step of e-mail password recovery: the reset mail was sent. The button closes the screen.
 */
public class FindBackEnSendEmailSuccFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_findback_en_send_email_succ, null);
		((TextView) view.findViewById(R.id.tv_send_email_succ_info)).setText(R.string.reset_email_sent);
		Button btnDone = (Button) view.findViewById(R.id.btn_send_email_succ);
		btnDone.setText(R.string.complete);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.find_password));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}
}
