/*
 * Chooses the password-recovery fragment from the AndroidUtil locale checks. The phone fragment is
 * used only when isZh is true and isZh_TW_HK is false. Every other case, including TW/HK, gets the
 * email fragment.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.findback.FindBackEnWriteEmailFragment;
import com.rentavia.vwo.fragment.findback.FindBackWritePhoneFragment;
import com.rentavia.vwo.util.AndroidUtil;

public class PasswordFindBackActivity extends BaseFragmentActivity {
	
	@Override
	public Fragment createFragment() {
		if (AndroidUtil.isZh(this)) {
			if (AndroidUtil.isZh_TW_HK(this)){
				return new FindBackEnWriteEmailFragment();
			}
			return new FindBackWritePhoneFragment();
		} else {
			return new FindBackEnWriteEmailFragment();
		}
	}

	@Override
	public int setLayout() {
		return R.layout.activity_no_margin_layout_lang;
	}
}
