/*
 * Personal-center screen: hosts a MySetGuideFragment, keeps a User that other code can get and
 * set, and needs two back presses within two seconds to close the app.
 */
package com.rentavia.vwo.activity.lang;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.myset.MySetGuideFragment;
import com.rentavia.vwo.modle.User;
import com.rentavia.vwo.util.ToastUtil;

/**
 * 个人中心
 */
public class MySetActivity extends BaseFragmentActivity {

    private User userInfo;

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    private long mExitTime;
    @Override
    public Fragment createFragment() {
        return new MySetGuideFragment();
    }

    /**
     * Left empty without calling super, so the base initData is skipped for this screen.
     */
    @Override
    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or one more than two seconds after the last toast, shows the toast
            // again. A second press within two seconds finishes the activity and ends the process
            // with System.exit(0).
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtil.showToast(this, R.string.one_more_exit, 3000);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
