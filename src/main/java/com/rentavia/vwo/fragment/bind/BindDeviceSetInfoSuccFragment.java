/*
 * Shows the last screen of the device binding flow. On each resume it sets up the host activity: a
 * "complete" title button that finishes the activity, a hidden progress area, the bind title, and
 * both the title-bar back button and the back key turned off, which leaves the complete button as
 * the exit offered on this screen.
 */
package com.rentavia.vwo.fragment.bind;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.BindDeviceSetInfoActivity;
import com.rentavia.vwo.fragment.BaseFragment;

public class BindDeviceSetInfoSuccFragment extends BaseFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_bind_set_info_succ, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BindDeviceSetInfoActivity) activity).setTitleBarSure(activity.getString(R.string.complete), new BaseFragmentActivity.SureTitleClickListener() {
            @Override
            public boolean onClick() {
                activity.finish(); 
                return false;
            }
        });
        ((BindDeviceSetInfoActivity) activity).setProgressContentVisible(View.GONE);

        ((BindDeviceSetInfoActivity) activity).setTitle(activity.getString(R.string.bind_device));
        ((BindDeviceSetInfoActivity) activity).setTitleBarBackEnable(false);
        // This is set on every resume, so back stays off even after the activity has changed it
        // elsewhere.
        activity.setKeyBackEable(false);
    }
}
