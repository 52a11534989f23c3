package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseFragmentActivity;

/**
 * Base of the fragments shown in a BaseFragmentActivity's fl_content.
 */
public class BaseFragment extends Fragment {
	protected String TAG = getClass().getSimpleName();
	/** The host, when it is a BaseFragmentActivity (null otherwise). */
	protected BaseFragmentActivity activity;

	public BaseFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseFragmentActivity) {
			this.activity = (BaseFragmentActivity) activity;
		}
	}

	/** Replaces the content with the next step, sliding, on the back stack. */
	public void enterFragment(BaseFragment baseFragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
		transaction.replace(R.id.fl_content, baseFragment);
		transaction.addToBackStack("");
		transaction.commit();
	}
}
