/*
 * Shows step counts in three swipeable pages (day, week and month) under a title bar and three
 * radio buttons. Clicking a radio button moves the ViewPager to index 0, 1 or 2. A page change
 * moves the radio check and white text to the matching button 80 ms later. initViewPager has to
 * run before init, which uses the pager it creates; init then forces page 0 and the day button.
 * getQueen gives the pages the application-wide Volley request queue.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BabyCareStepday_Frament1;
import com.rentavia.vwo.fragment.BabyCareStepmonth_Frament3;
import com.rentavia.vwo.fragment.BabyCareStepweek_Frament2;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝照顾-计步器
 */
public class BabyCareStepActivity extends BaseFragmentActivity {

	private ViewPager babystep_viewPager;
	/**
	 * Page list in the order day, week, month. The adapter reads this same list, so its indices
	 * match the radio buttons' 0, 1 and 2.
	 */
	private List<Fragment> views;
	private Fragment view1;
	private Fragment view2;
	private Fragment view3;

	private ViewTitleBar babystep_viewtitle; // 标题栏
	// 计步器
	private RadioButton radioButton_day;
	private RadioButton radioButton_week;
	private RadioButton radioButton_month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baby_care_step_layout);
		radioButton_day = (RadioButton) findViewById(R.id.radio_day);
		radioButton_week = (RadioButton) findViewById(R.id.radio_week);
		radioButton_month = (RadioButton) findViewById(R.id.radio_month);
		initViewPager();
		init();
	}

	/** The request queue that the step pages send their requests through. */
	public RequestQueue getQueen() {
		return MyApplication.mQueue;
	}

	private void init() {
		// Overrides whatever start page initViewPager set, so the screen opens on the day page.
		babystep_viewPager.setCurrentItem(0);
		radioButton_day.setChecked(true);
		babystep_viewtitle = (ViewTitleBar) findViewById(R.id.viewtitle_babystep);
		babystep_viewtitle.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		radioButton_day.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				babystep_viewPager.setCurrentItem(0);
			}
		});
		radioButton_week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				babystep_viewPager.setCurrentItem(1);
			}
		});
		radioButton_month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				babystep_viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * Starts at -1 and nothing here changes it, so initViewPager always takes its first page from
	 * HomeActivity.Fragment_NO.
	 */
	private int fragmentpage = -1;

	private void initViewPager() {
		babystep_viewPager = (ViewPager) findViewById(R.id.babystep_viewpager);
		views = new ArrayList<Fragment>();
		view1 = new BabyCareStepday_Frament1();
		view2 = new BabyCareStepweek_Frament2();
		view3 = new BabyCareStepmonth_Frament3();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		babystep_viewPager.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager()));
		if (fragmentpage < 0) {
			babystep_viewPager.setCurrentItem(HomeActivity.Fragment_NO);
		}
		babystep_viewPager.setOnPageChangeListener(new PageChangeLisener());
	}

	class PageChangeLisener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs after 80 ms on a Handler made on the calling thread, and reads getCurrentItem
			// at that moment instead of position. After several quick swipes the buttons therefore
			// match the page actually showing. The checked button gets white text and the other
			// two black.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (babystep_viewPager.getCurrentItem()) {
					case 0:
						radioButton_day.setChecked(true);
						radioButton_day.setTextColor(getResources().getColor(
								R.color.white));
						radioButton_week.setTextColor(getResources().getColor(
								R.color.black));
						radioButton_month.setTextColor(getResources().getColor(
								R.color.black));
						break;
					case 1:
						radioButton_week.setChecked(true);
						radioButton_day.setTextColor(getResources().getColor(
								R.color.black));
						radioButton_week.setTextColor(getResources().getColor(
								R.color.white));
						radioButton_month.setTextColor(getResources().getColor(
								R.color.black));
						break;
					case 2:
						radioButton_month.setChecked(true);
						radioButton_day.setTextColor(getResources().getColor(
								R.color.black));
						radioButton_week.setTextColor(getResources().getColor(
								R.color.black));
						radioButton_month.setTextColor(getResources().getColor(
								R.color.white));
						break;
					default:
						break;
					}
				}
			}, 80);

		}
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> views;

		/**
		 * Shares the activity's list rather than copying it, so getItem hands back the same three
		 * fragment instances every time.
		 */
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			views = BabyCareStepActivity.this.views;
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

}
