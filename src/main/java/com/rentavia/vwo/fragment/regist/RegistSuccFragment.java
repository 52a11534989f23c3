/*
 * Shows the registration-finished screen with a scrolling image animation and a start button. The
 * button calls MyApplication.getApp().exit() and then launches MainActivity with clear-top and
 * new-task flags. The animation runs between onResume and onPause. onResume also hides the
 * keyboard, sets the title bar and installs a back-press listener that does nothing.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.view.ScrollImageView;

public class RegistSuccFragment extends BaseFragment {

	private InputMethodManager inputMethodManager;
	private Activity activity;
	private View view;
	private ScrollImageView siv;

	@Override
	public void onAttach(Activity activity) {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Kept in a field because the click listener and onResume use it after attachment.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(activity, R.layout.fragment_regist_succ, null);
		siv = (ScrollImageView) view.findViewById(R.id.siv);
		view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The exit call comes before MainActivity is started, so the new activity is
				// launched after it.
				MyApplication.getApp().exit();

				Intent logout = new Intent();
				logout.setClass(activity, MainActivity.class);
				logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将栈上的所有activity清除   在重新开辟一个栈
				logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(logout);
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the animation whenever the fragment leaves the foreground; onResume restarts it,
		// so the two calls stay paired.
		siv.stopAnima();
	}

	@Override
	public void onResume() {
		super.onResume();
		siv.startAnima();
		// Hides any keyboard left open from the previous screen, using this fragment's root view
		// as the window token.
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		if (activity instanceof BaseFragmentActivity) {

			((BaseFragmentActivity) activity).setTitle(activity
					.getString(R.string.new_accout_regiest));
			((BaseFragmentActivity) activity).setTitleBarCancleType(3);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			((BaseFragmentActivity) activity)
					.setBackPreesedListener(new BaseFragmentActivity.OnBackPreesedListener() {

						@Override
						public void onBackPress() {
							// back press is ignored on this screen
						}
					});
		}

	}

}
