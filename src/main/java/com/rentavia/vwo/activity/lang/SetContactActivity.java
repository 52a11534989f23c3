/*
 * Hosts SetContactFragment in the fragment-content layout and runs the base class's finishWithY
 * after finishing.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.SetContactFragment;

public class SetContactActivity extends BaseFragmentActivity {
	
	@Override
	public Fragment createFragment() {
		return new SetContactFragment();
	}
	
	@Override
	public int setLayout() {
		return R.layout.activity_fragment_content;
	}

	@Override
	public void finish() {
		super.finish();
		finishWithY();
	}
}
