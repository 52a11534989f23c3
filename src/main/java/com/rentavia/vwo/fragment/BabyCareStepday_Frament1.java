/*
 * Day view of the step screen: a line chart over 48 fixed values sits above a ViewPager of eight
 * step-circle pages. onActivityCreated reads getView(), then builds the chart before the pager.
 * The adapter reads the fragment's views list, which is filled with new
 * BabyCareStepday_Frament1_item instances before the adapter exists. The adapter keeps every page
 * attached by ignoring destroyItem, and the start page comes from HomeActivity.Fragment_NO.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.HomeActivity;
import com.rentavia.vwo.view.LineChart;

import java.util.ArrayList;
import java.util.List;

public class BabyCareStepday_Frament1 extends Fragment {
	private Fragment view1, view2;
	private List<Fragment> views;
	private ViewPager babystep_viewpager_day;
	private LinearLayout linear_chart_day;
	private LineChart lineChart;

	private FragmentActivity mActivity;
	private View mParent;
	/**
	 * Nothing here assigns it after declaration, so it stays -1 and the start-page jump in
	 * initViewPager always runs.
	 */
	private int fragmentpage = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_step_day, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();

		initlineChart();
		initViewPager();
	}

	private void initlineChart() {
		List<Integer> lists = new ArrayList<Integer>();
		// The value follows i % 3: 0 gives 600, 1 gives 56 and 2 gives 500, so the series runs
		// 600, 56, 500 and repeats 16 times.
		for (int i = 0; i < 48; i++) {
			if (i % 3 == 1) {
				lists.add(56);
			}else if (i % 3 == 2) {
				lists.add(500);
			} else {
				lists.add(600);
			}
		}
		lineChart = new LineChart(mActivity, lists);
		linear_chart_day = (LinearLayout) mParent
				.findViewById(R.id.linear_chart_day);
		linear_chart_day.addView(lineChart);
	}
	
    private void initViewPager() {
    	babystep_viewpager_day=(ViewPager)mParent.findViewById(R.id.babystep_viewpager_day);
		views = new ArrayList<Fragment>();
		// Four passes adding two items each give eight pages, each a separate fragment instance.
		for (int i = 0; i < 4; i++) {
			view1 = new BabyCareStepday_Frament1_item();
			view2 = new BabyCareStepday_Frament1_item();
			views.add(view1);
			views.add(view2);
			}
		// The adapter copies the views reference when it is constructed, so the list must be
		// assigned before this line.
		babystep_viewpager_day.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        if(fragmentpage<0){
        	babystep_viewpager_day.setCurrentItem(HomeActivity.Fragment_NO);
        }
		babystep_viewpager_day.setOnPageChangeListener(new PageChangeLisener());
    }
    class PageChangeLisener implements OnPageChangeListener
    {
		@Override
		public void onPageScrollStateChanged(int arg0) {			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 延迟80ms后读取当前页
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (babystep_viewpager_day.getCurrentItem()){
					}
				}
			},80);
		}
    }
    
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> views = BabyCareStepday_Frament1.this.views;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return views.get(arg0);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Left empty, so pages scrolled out of range are not detached; all eight stay attached to
         * the child fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
        }
    }
    
    public int getRandom(int Min,int Max){           
		// Rounds a uniform value in [Min, Max), so both ends are half as likely as inner values:
		// for Min 0 and Max 10, 0 comes only from draws below 0.5 and 10 only from 9.5 upward.
		int Result = (int) Math.round(Math.random()*(Max-Min)+Min);  
		return Result;
    } 
}
