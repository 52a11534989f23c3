package com.rentavia.vwo.fragment.addwatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

/**
 * Shown once the request to join a watch's family is sent: it now waits for the manager's
 * approval. The button closes the add-watch screen.
 */
public class AddWatchJoinFamilySuccFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_join_family_succ, null);
		((TextView) view.findViewById(R.id.tv_join_family_succ_info)).setText(R.string.apply_join_is_checking);
		Button btnDone = (Button) view.findViewById(R.id.btn_join_family_succ);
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
			// No way back into the finished request; the button is the exit.
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.join_family));
		}
	}
}
