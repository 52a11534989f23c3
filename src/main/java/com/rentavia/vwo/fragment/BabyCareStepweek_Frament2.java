package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;

/**
 * Week page of the step counter: a pager of weekly charts. Page 99 is the current week, each
 * page to the left one week earlier.
 */
public class BabyCareStepweek_Frament2 extends Fragment {
	/** Pages 0..99; the last is the current week. */
	private static final int PAGE_COUNT = 100;

	private ViewPager babystep_viewpager_week;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baby_step_week, container, false);
		babystep_viewpager_week = (ViewPager) view.findViewById(R.id.babystep_viewpager_week);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		babystep_viewpager_week.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		babystep_viewpager_week.setCurrentItem(PAGE_COUNT - 1);
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BabyCareStepWeek_Frament2_item item = new BabyCareStepWeek_Frament2_item();
			item.setPageNum(position);
			return item;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}
}
