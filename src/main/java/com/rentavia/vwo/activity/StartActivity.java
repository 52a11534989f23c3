/*
 * Launch screen that branches on the "logining" flag kept in shared preferences. When the flag is
 * set, it shows one StartFragment page and, after 2000 ms, opens the language-package MainActivity
 * and finishes. Otherwise it shows register and login buttons over a pager of two load fragments
 * followed by StartFragment. Each button opens its screen and finishes this one. The pager's
 * fragments are built up front in mList, which the adapter holds and serves by position.
 */
package com.rentavia.vwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.RegistActivity;
import com.rentavia.vwo.fragment.LoadFragment_1;
import com.rentavia.vwo.fragment.LoadFragment_2;
import com.rentavia.vwo.fragment.StartFragment;
import com.rentavia.vwo.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面
 * 
 */
public class StartActivity extends BaseFragmentActivity {

    public static final String TAG = "StartActivity";

    private ViewPager viewpager_start_activity;
    private LinearLayout ll_regiest_login;
    private TextView tv_regiest;
    private TextView tv_login;

    private MyFrageStatePagerAdapter mAdapter;
    /**
     * Filled in initView and handed by reference to the adapter, which reads it for every page and
     * for the count.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();

    /**
     * Read once in onCreate; later changes to the preference are not seen by this instance.
     */
    private boolean isLoging;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_layout);
        // 读取本地登陆的状态
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
        // Defaults to false when the key has never been written, so a first launch takes the
        // intro-and-buttons path.
        isLoging = sp.getBoolean("logining", false);
        initView();
    }

    private void initView() {
        viewpager_start_activity = (ViewPager) findViewById(R.id.viewpager_start_activity);
        ll_regiest_login = (LinearLayout) findViewById(R.id.ll_regiest_login);
        tv_regiest = (TextView) findViewById(R.id.tv_regiest);
        tv_login = (TextView) findViewById(R.id.tv_login);
        if (isLoging) {
            ll_regiest_login.setVisibility(View.GONE);
            StartFragment startFragment = new StartFragment();
            mList.add(startFragment);
            mAdapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(), mList);
            viewpager_start_activity.setAdapter(mAdapter);
            // 主界面倒计时2s跳转到下一页
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 跳转到mainActivity
                    Intent main_intent = new Intent();
                    main_intent.setClass(StartActivity.this, MainActivity.class);
                    startActivity(main_intent);
                    // Finishing removes the launch screen so back from MainActivity does not
                    // return to it.
                    finish();
                }
            }, 2000);

        } else {
            ll_regiest_login.setVisibility(View.VISIBLE);
            tv_regiest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches of the language check do the same thing, so registration
                    // always opens the language-package RegistActivity.
                    if (AndroidUtil.isZh(StartActivity.this)) {
                        // 跳转到注册
                        Intent regist_intent = new Intent();
                        regist_intent.setClass(StartActivity.this, RegistActivity.class);
                        startActivity(regist_intent);
                        finish();
                    } else {
                        // 跳转到注册
                        Intent regist_intent = new Intent();
                        regist_intent.setClass(StartActivity.this, RegistActivity.class);
                        startActivity(regist_intent);
                        finish();
                    }
                }
            });
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with register, both branches open LoginActivity from this package
                    // whatever the language.
                    if (AndroidUtil.isZh(StartActivity.this)) {
                        // 跳转到登录界面
                        Intent login_intent = new Intent();
                        login_intent.setClass(StartActivity.this, LoginActivity.class);
                        startActivity(login_intent);
                        finish();
                    } else {
                        // 跳转到登录界面
                        Intent regist_intent = new Intent();
                        regist_intent.setClass(StartActivity.this, LoginActivity.class);
                        startActivity(regist_intent);
                        finish();
                    }
                }
            });

            LoadFragment_1 fragment_1 = new LoadFragment_1();
            LoadFragment_2 fragment_2 = new LoadFragment_2();
            StartFragment startFragment = new StartFragment();
            // Page order is fragment_1, fragment_2, then startFragment, and setCurrentItem(0)
            // opens on fragment_1.
            mList.add(fragment_1);
            mList.add(fragment_2);
            mList.add(startFragment);
            mAdapter = new MyFrageStatePagerAdapter(getSupportFragmentManager(), mList);
            viewpager_start_activity.setAdapter(mAdapter);
            viewpager_start_activity.setCurrentItem(0);
        }

    }

    /**
     * FragmentStatePagerAdapter calls getItem for each position it needs. Here that returns the
     * prebuilt fragment at that index instead of creating a new one.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mList;

        /**
         * Leaves mList null, in which case getItem returns null and getCount is 0, so the pager
         * shows no pages.
         */
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFrageStatePagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        /**
         * These three overrides only delegate to the base adapter and add no behaviour.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

}
