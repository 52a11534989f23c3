/*
 * Personal-data screen: reads a User from the "info" extra and exposes it through getUserInfo to
 * its MySetPersonDataSetFragment, and runs finishWithX after finish.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;

import com.rentavia.vwo.fragment.myset.MySetPersonDataSetFragment;
import com.rentavia.vwo.modle.User;

/**
 * 个人资料
 */
public class MySetPersonDataActivity extends BaseFragmentActivity{

    private User userInfo;

    public User getUserInfo() {
        return userInfo;
    }

    @Override
	public Fragment createFragment() {
		return new MySetPersonDataSetFragment();
	}

	@Override
	protected void initData() {
		// userInfo is null when there is no "info" extra, and the cast throws if the extra isn't a
		// User.
		userInfo = (User) getIntent().getSerializableExtra("info");
	}

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}
}
