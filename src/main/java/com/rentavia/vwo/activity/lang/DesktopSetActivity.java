/*
 * Shows DesktopSetFragment in the no-margin layout through the base class in this package. Closing
 * also calls finishWithX, where the other activities here call finishWithY.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.w9.DesktopSetFragment;

public class DesktopSetActivity extends BaseFragmentActivity {

	@Override
	public Fragment createFragment() {
		return new DesktopSetFragment();
	}

	@Override
	public int setLayout() {
		return R.layout.activity_no_margin_layout_lang;
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}
}
