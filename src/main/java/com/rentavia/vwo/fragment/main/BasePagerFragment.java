/*
 * Base class for pages shown in a ViewPager. It forwards lifecycle events to a MapHelper and keeps
 * the fragment registered with the default EventBus while resumed. It also reports page start and
 * end to MobclickAgent and turns visibility changes into onPagerResume and onPagerPause calls for
 * subclasses.
 */
package com.rentavia.vwo.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础主页ViewPager显示类
 */
public class BasePagerFragment extends BaseFragment {
    public MapHelper mapHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so that it exists before onCreate, which forwards the saved state to
        // it.
        mapHelper = new MapHelper(activity);
        LogUtil.i(TAG, "BasePagerFragment.onAttach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirst is cleared only in onResume, which calls onPagerResume itself while the page is
        // visible. This keeps visibility changes that arrive before the first resume from firing
        // the page callbacks.
        if (!isFirst) {
            if (isVisibleToUser) {
                onPagerResume();
            } else {
                onPagerPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirst = false;
        // A failed registration is logged and does not stop the rest of onResume.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtil.i(TAG, "BasePagerFragment.onResume>" + e);
        }
        mapHelper.onResume();
        if (getUserVisibleHint()) {
            onPagerResume();
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }


    /**
     * Empty hook: subclasses override it and onPagerPause to react when their page becomes visible
     * or hidden.
     */
    public void onPagerResume() {

    }

    public void onPagerPause() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mapHelper.onPause();
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHelper.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper.onCreate(savedInstanceState);
    }

    private boolean isFirst = true;
}
