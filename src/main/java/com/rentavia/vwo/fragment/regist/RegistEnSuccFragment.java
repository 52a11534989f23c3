/*
 * Shows the registration success screen: it hides the soft keyboard, sets the title, blocks Back
 * with an empty listener, and finishes the activity when the start button is tapped.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class RegistEnSuccFragment extends BaseFragment{
	private InputMethodManager inputMethodManager;

	private Activity activity;

	/**
	 * Kept as a field because onResume needs its window token to hide the keyboard.
	 */
	private View view;

	@Override
	public void onAttach(Activity activity) {
		inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = View.inflate(activity, R.layout.fragment_regist_en_succ, null);
		view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the host activity itself rather than popping the fragment, since the
				// empty back listener leaves this button as the only way out.
				activity.finish();
			}
		});

		return view;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Hides any keyboard left open from the earlier entry steps of the flow.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.regiest));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			//屏蔽返回键
			((BaseFragmentActivity) activity).setBackPreesedListener(new BaseFragmentActivity.OnBackPreesedListener() {

				@Override
				public void onBackPress() {

				}
			});
		}
	}
}
