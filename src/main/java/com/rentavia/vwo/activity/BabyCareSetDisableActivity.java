/*
 * Lets the user pick which weekdays are disabled and open a time picker for the morning and
 * afternoon start and stop times. onCreate opens the private preferences file "preferences_key"
 * and then calls initView, which binds the views, restores each weekday checkbox from the keys
 * "disable_week_1" to "disable_week_7" and only then attaches WeekCheckedListener. Each later
 * checkbox change is written straight back to its key, so the stored days change as the user taps,
 * not when the title bar is confirmed. The four time buttons go through onClick, which shows a new
 * PopopWindowTimeSelector on each tap.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.view.PopopWindowTimeSelector;

/**
 * 设置禁用时间段
 */
public class BabyCareSetDisableActivity extends BaseActivity implements View.OnClickListener{
	
	private ViewTitleBar viewtitle_set_disable;
	private Button bt_disable_morning_start_time;        //早晨开始时间
	private Button bt_disable_morning_stop_time;         //早晨结束时间
	private Button bt_disable_afternoon_start_time;      //午后开始时间
	private Button bt_disable_afternoon_stop_time;       //午后结束时间
	private CheckBox checkb_week_1;
	private CheckBox checkb_week_2;
	private CheckBox checkb_week_3;
	private CheckBox checkb_week_4;
	private CheckBox checkb_week_5;
	private CheckBox checkb_week_6;
	private CheckBox checkb_week_7;
	/**
	 * Each weekNFlag starts null, and WeekCheckedListener sets it to "1" the first time that day's
	 * box changes, whether the box was checked or unchecked.
	 */
	private String week1Flag;
	private String week2Flag;
	private String week3Flag;
	private String week4Flag;
	private String week5Flag;
	private String week6Flag;
	private String week7Flag;
	/**
	 * Replaced by a new popup on every time-button tap; the previous reference is simply
	 * overwritten.
	 */
	private PopopWindowTimeSelector timeSelector;
	private String moring_start_time;        //早晨开始时间
	private String moring_end_time;          //早晨结束时间
	private String afternoon_start_time;     //午后开始时间
	private String afternoon_end_time;      //午后结束时间
	private String weeksstate;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_set_disable_layout);
		// Must run before initView, which reads the saved weekday states from this object and
		// whose listener writes to it.
		sharedPreferences = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		viewtitle_set_disable = (ViewTitleBar) findViewById(R.id.viewtitle_set_disable);
		// Cancel only closes the screen; weekday changes are already committed by then, so they
		// stay saved.
		viewtitle_set_disable.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		viewtitle_set_disable.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		bt_disable_morning_start_time = (Button) findViewById(R.id.bt_disable_morning_start_time);
		bt_disable_morning_stop_time = (Button) findViewById(R.id.bt_disable_morning_stop_time);
		bt_disable_afternoon_start_time = (Button) findViewById(R.id.bt_disable_afternoon_start_time);
		bt_disable_afternoon_stop_time = (Button) findViewById(R.id.bt_disable_afternoon_stop_time);
		// This activity is passed as the handler because its onClick switches on the four
		// time-button ids.
		ListenerUtil.setListener(this, bt_disable_morning_start_time, bt_disable_morning_start_time, bt_disable_morning_stop_time, bt_disable_afternoon_start_time,
				bt_disable_afternoon_stop_time);
		checkb_week_1 = (CheckBox) findViewById(R.id.checkb_week_1);
		checkb_week_2 = (CheckBox) findViewById(R.id.checkb_week_2);
		checkb_week_3 = (CheckBox) findViewById(R.id.checkb_week_3);
		checkb_week_4 = (CheckBox) findViewById(R.id.checkb_week_4);
		checkb_week_5 = (CheckBox) findViewById(R.id.checkb_week_5);
		checkb_week_6 = (CheckBox) findViewById(R.id.checkb_week_6);
		checkb_week_7 = (CheckBox) findViewById(R.id.checkb_week_7);
		
		//初始化星期多选按钮是否被选中
		checkb_week_1.setChecked(sharedPreferences.getBoolean("disable_week_1", false));
		checkb_week_2.setChecked(sharedPreferences.getBoolean("disable_week_2", false));
		checkb_week_3.setChecked(sharedPreferences.getBoolean("disable_week_3", false));
		checkb_week_4.setChecked(sharedPreferences.getBoolean("disable_week_4", false));
		checkb_week_5.setChecked(sharedPreferences.getBoolean("disable_week_5", false));
		checkb_week_6.setChecked(sharedPreferences.getBoolean("disable_week_6", false));
		// The saved states are applied before WeekCheckedListener is attached, so restoring them
		// neither rewrites the preferences nor sets any weekNFlag; a key never written yet reads
		// as false, which leaves the box unchecked.
		checkb_week_7.setChecked(sharedPreferences.getBoolean("disable_week_7", false));
		
		//给星期多选按钮设置监听
		ListenerUtil.setListener(WeekCheckedListener, checkb_week_1,
				checkb_week_2, checkb_week_3, checkb_week_4, checkb_week_5,
				checkb_week_6, checkb_week_7);
		
		
	}

	/**
	 * Maps the changed checkbox id to its own key, so unchecking checkb_week_3 stores
	 * disable_week_3 = false while the other six keys stay as they were.
	 */
	CompoundButton.OnCheckedChangeListener WeekCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.checkb_week_1:
				week1Flag = "1";
				// commit writes to storage before returning, so the new value is saved by the time
				// the handler finishes.
				sharedPreferences.edit().putBoolean("disable_week_1", isChecked).commit();
				break;
			case R.id.checkb_week_2:
				week2Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_2", isChecked).commit();
				break;
			case R.id.checkb_week_3:
				week3Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_3", isChecked).commit();
				break;
			case R.id.checkb_week_4:
				week4Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_4", isChecked).commit();
				break;
			case R.id.checkb_week_5:
				week5Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_5", isChecked).commit();
				break;
			case R.id.checkb_week_6:
				week6Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_6", isChecked).commit();
				break;
			case R.id.checkb_week_7:
				week7Flag = "1";
				sharedPreferences.edit().putBoolean("disable_week_7", isChecked).commit();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// The four cases build and show the same popup; nothing about which button was tapped is
		// handed to the selector.
		switch (view.getId()) {
		case R.id.bt_disable_morning_start_time:
			timeSelector = new PopopWindowTimeSelector(this);
			// Bottom gravity with zero offsets pins the popup to the bottom edge of the window,
			// centered horizontally, with ll_set_disable_main used only as the anchor view.
			timeSelector.showAtLocation(findViewById(R.id.ll_set_disable_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.bt_disable_morning_stop_time:
			timeSelector = new PopopWindowTimeSelector(this);
			timeSelector.showAtLocation(findViewById(R.id.ll_set_disable_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.bt_disable_afternoon_start_time:
			timeSelector = new PopopWindowTimeSelector(this);
			timeSelector.showAtLocation(findViewById(R.id.ll_set_disable_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.bt_disable_afternoon_stop_time:
		    timeSelector = new PopopWindowTimeSelector(this);
			timeSelector.showAtLocation(findViewById(R.id.ll_set_disable_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

}
