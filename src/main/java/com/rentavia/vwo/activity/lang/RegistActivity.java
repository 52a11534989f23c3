/*
 * Chooses the registration fragment and layout from the AndroidUtil locale checks. When isZh is
 * true and isZh_TW_HK is false, it uses the phone fragment. Otherwise it uses the info fragment
 * with the no-margin layout.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.regist.RegistEnWriteInfoFragment;
import com.rentavia.vwo.fragment.regist.RegistWritePhoneFragment;
import com.rentavia.vwo.util.AndroidUtil;

public class RegistActivity extends BaseFragmentActivity {

	@Override
	public int setLayout() {
		boolean isChinese = AndroidUtil.isZh(this);// 是否为中文语言环境
		// This returns 0 in exactly the case where createFragment picks RegistWritePhoneFragment.
		// The other two cases get the no-margin layout.
		if (isChinese && !AndroidUtil.isZh_TW_HK(this)) {
			return 0;
		}
		return R.layout.activity_no_margin_layout_lang;
	}

	@Override
	public Fragment createFragment() {
		boolean isChinese = AndroidUtil.isZh(this);// 是否为中文语言环境
		if (isChinese) {
			if (AndroidUtil.isZh_TW_HK(this)) {
				return new RegistEnWriteInfoFragment();
			}
			return new RegistWritePhoneFragment();
		} else {
			return new RegistEnWriteInfoFragment();
		}
	}

}
