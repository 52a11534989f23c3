/*
 * Lets the user edit an alarm's time and repeat days, then returns the result to the screen that
 * opened it. onCreate fills seven weekday check boxes and two pickers from the launching intent's
 * extras. The check-box listener keeps one "0"/"1" flag per box in step, along with the joined
 * seven-character weekdays string. The title bar's confirm action packs the time, the weekdays, a
 * derived frequency and the single flags into the same intent and finishes with result code 2.
 * Cancel finishes without setting a result.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.ListenerUtil;
import com.rentavia.vwo.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class BabyCareSetClockEditActivity extends BaseActivity implements OnClickListener{
	
	private ViewTitleBar viewtitle_alram_clock_edit;
	private CheckBox edit_checkb_week_1;
	private CheckBox edit_checkb_week_2;
	private CheckBox edit_checkb_week_3;
	private CheckBox edit_checkb_week_4;
	private CheckBox edit_checkb_week_5;
	private CheckBox edit_checkb_week_6;
	private CheckBox edit_checkb_week_7;
	/**
	 * One flag per check box, "1" when checked and "0" otherwise; flag n follows box n.
	 */
	private String weekFlag1="0";
	private String weekFlag2="0";
	private String weekFlag3="0";
	private String weekFlag4="0";
	private String weekFlag5="0";
	private String weekFlag6="0";
	private String weekFlag7="0";
	/**
	 * The seven flags joined in box order, rebuilt only in WeekCheckedListener; for example, boxes
	 * 2 and 6 checked give "0100010".
	 */
	private String weekdays="0000000";
	private PickerView edit_pickv_hour;
	private PickerView edit_pickv_minute;
	/**
	 * Two-digit strings read from the pickers when the user confirms.
	 */
	private String hour;
	private String minute;
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_edit_clock_layout);
		sharedPreferences = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		initView();
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The extras are expected to hold hour, minute and the flags a to g as strings; a
		// non-numeric hour or minute makes parseInt throw NumberFormatException.
		if(bundle!=null&&!bundle.equals("")){
			int hour=Integer.parseInt((String)bundle.get("hour"));
			int minute=Integer.parseInt((String)bundle.get("minute"));
			// initView has already registered the check-box listener, so checking a box here also
			// fires it and refreshes weekdays. The flag is set first so that the rebuilt string
			// matches. Boxes that stay unchecked keep their default "0" flag.
			if(bundle.get("a").equals("1")){
				weekFlag1="1";
				edit_checkb_week_1.setChecked(true);
			}else{
				weekFlag1="0";
				edit_checkb_week_1.setChecked(false);
			}
			if(bundle.get("b").equals("1")){
				weekFlag2="1";
				edit_checkb_week_2.setChecked(true);
			}else{
				weekFlag2="0";
				edit_checkb_week_2.setChecked(false);
			}
			if(bundle.get("c").equals("1")){
				weekFlag3="1";
				edit_checkb_week_3.setChecked(true);
			}else{
				weekFlag3="0";
				edit_checkb_week_3.setChecked(false);
			}
			if(bundle.get("d").equals("1")){
				weekFlag4="1";
				edit_checkb_week_4.setChecked(true);
			}else{
				weekFlag4="0";
				edit_checkb_week_4.setChecked(false);
			}
			if(bundle.get("e").equals("1")){
				weekFlag5="1";
				edit_checkb_week_5.setChecked(true);
			}else{
				weekFlag5="0";
				edit_checkb_week_5.setChecked(false);
			}
			if(bundle.get("f").equals("1")){
				weekFlag6="1";
				edit_checkb_week_6.setChecked(true);
			}else{
				weekFlag6="0";
				edit_checkb_week_6.setChecked(false);
			}
			if(bundle.get("g").equals("1")){
				weekFlag7="1";
				edit_checkb_week_7.setChecked(true);
			}else{
				weekFlag7="0";
				edit_checkb_week_7.setChecked(false);
			}
			// The picker labels run "00".."23" and "00".."59", so the numeric value doubles as the
			// list index; hour 7 selects the eighth entry, "07".
			edit_pickv_hour.setSelected(hour);
			edit_pickv_minute.setSelected(minute);
		}
	}
	
	/**
	 * Binds the title bar, check boxes and pickers. It must run before onCreate applies the
	 * extras, since that step uses the boxes and pickers created here.
	 */
	private void initView() {
		viewtitle_alram_clock_edit=(ViewTitleBar) findViewById(R.id.viewtitle_alram_clock_edit);
		viewtitle_alram_clock_edit.setCancleListen(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewtitle_alram_clock_edit.setSureListen(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picker values are strings, and an hour below 10 is re-padded, so either "5" or
				// "05" ends up as "05".
				hour=edit_pickv_hour.getmCurrentSelected();
				minute=edit_pickv_minute.getmCurrentSelected();
				if(Integer.parseInt(hour)<10){
					hour="0"+Integer.parseInt(hour);
				}
				// Reuses the launching intent, so the result also carries whatever extras came in,
				// with these keys overwritten.
				Intent intent=getIntent();
				intent.putExtra("alarm_time", hour+":"+minute);
				intent.putExtra("alarm_weekdays", weekdays);
				intent.putExtra("switchType", "1");
				// Frequency code: no day checked gives "1", all seven give "2", and any other mix,
				// such as "1000001", gives "3".
				if(weekdays.equals("0000000")){
					intent.putExtra("frequency", "1");
				}else if(weekdays.equals("1111111")){
					intent.putExtra("frequency", "2");
				}else{
					intent.putExtra("frequency", "3");
				}
				intent.putExtra("a",weekFlag1+"");
				intent.putExtra("b",weekFlag2+"");
				intent.putExtra("c",weekFlag3+"");
				intent.putExtra("d",weekFlag4+"");
				intent.putExtra("e",weekFlag5+"");
				intent.putExtra("f",weekFlag6+"");
				intent.putExtra("g",weekFlag7+"");
				intent.putExtra("hour",hour);
				intent.putExtra("minute",minute);
				// The result goes back with code 2 before the screen closes.
				setResult(2,intent);
				finish();
			}
		});
		
		edit_checkb_week_1=(CheckBox) findViewById(R.id.edit_checkb_week_1);
		edit_checkb_week_2=(CheckBox) findViewById(R.id.edit_checkb_week_2);
		edit_checkb_week_3=(CheckBox) findViewById(R.id.edit_checkb_week_3);
		edit_checkb_week_4=(CheckBox) findViewById(R.id.edit_checkb_week_4);
		edit_checkb_week_5=(CheckBox) findViewById(R.id.edit_checkb_week_5);
		edit_checkb_week_6=(CheckBox) findViewById(R.id.edit_checkb_week_6);
		edit_checkb_week_7=(CheckBox) findViewById(R.id.edit_checkb_week_7);
		
		// The first box takes the week_7 drawable and boxes 2 to 7 take week_1 to week_6, from a
		// Chinese or English set chosen by AndroidUtil.isZh. Flag positions a to g follow box
		// order, not drawable number.
		if (AndroidUtil.isZh(this)){
			edit_checkb_week_1.setBackgroundResource(R.drawable.selector_week_7_backgroud);
			edit_checkb_week_2.setBackgroundResource(R.drawable.selector_week_1_backgroud);
			edit_checkb_week_3.setBackgroundResource(R.drawable.selector_week_2_backgroud);
			edit_checkb_week_4.setBackgroundResource(R.drawable.selector_week_3_backgroud);
			edit_checkb_week_5.setBackgroundResource(R.drawable.selector_week_4_backgroud);
			edit_checkb_week_6.setBackgroundResource(R.drawable.selector_week_5_backgroud);
			edit_checkb_week_7.setBackgroundResource(R.drawable.selector_week_6_backgroud);
		} else {
			edit_checkb_week_1.setBackgroundResource(R.drawable.selector_week_7_en_backgroud);
			edit_checkb_week_2.setBackgroundResource(R.drawable.selector_week_1_en_backgroud);
			edit_checkb_week_3.setBackgroundResource(R.drawable.selector_week_2_en_backgroud);
			edit_checkb_week_4.setBackgroundResource(R.drawable.selector_week_3_en_backgroud);
			edit_checkb_week_5.setBackgroundResource(R.drawable.selector_week_4_en_backgroud);
			edit_checkb_week_6.setBackgroundResource(R.drawable.selector_week_5_en_backgroud);
			edit_checkb_week_7.setBackgroundResource(R.drawable.selector_week_6_en_backgroud);
		}
		
		ListenerUtil.setListener(WeekCheckedListener, 
				edit_checkb_week_1, edit_checkb_week_2, edit_checkb_week_3, edit_checkb_week_4,
				edit_checkb_week_5, edit_checkb_week_6, edit_checkb_week_7);
		
		edit_pickv_hour=(PickerView) findViewById(R.id.edit_pickv_hour);
		edit_pickv_minute=(PickerView) findViewById(R.id.edit_pickv_minute);
		// Labels are zero-padded to two digits so that the list index equals the numeric value,
		// which onCreate and the confirm handler rely on.
		List<String> datahour=new ArrayList<String>();
		for(int i=0;i<24;i++){
			if(i<10)
				datahour.add("0"+i);
			else
				datahour.add(""+i);
			edit_pickv_hour.setSelected(i);
		}
		edit_pickv_hour.setData(datahour);
		List<String> dataminute=new ArrayList<String>();
		for(int i=0;i<60;i++){
			if(i<10)
				dataminute.add("0"+i);
			else
				dataminute.add(""+i);
			edit_pickv_minute.setSelected(i);
		}
		edit_pickv_minute.setData(dataminute);
	}


	/**
	 * Shared by all seven boxes: it maps the box id to its flag, sets that flag from the box state
	 * and rebuilds weekdays from flags 1 to 7 in order. For example, checking box 1 when only box
	 * 7 is already checked gives "1000001".
	 */
	OnCheckedChangeListener WeekCheckedListener=new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			int id=button.getId();
			switch (id) {
			case R.id.edit_checkb_week_1:
				if(edit_checkb_week_1.isChecked()){
					weekFlag1="1";
				}else{
					weekFlag1="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_2:
				if(edit_checkb_week_2.isChecked()){
					weekFlag2="1";
				}else{
					weekFlag2="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_3:
				if(edit_checkb_week_3.isChecked()){
					weekFlag3="1";
				}else{
					weekFlag3="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_4:
				if(edit_checkb_week_4.isChecked()){
					weekFlag4="1";
				}else{
					weekFlag4="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_5:
				if(edit_checkb_week_5.isChecked()){
					weekFlag5="1";
				}else{
					weekFlag5="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_6:
				if(edit_checkb_week_6.isChecked()){
					weekFlag6="1";
				}else{
					weekFlag6="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			case R.id.edit_checkb_week_7:
				if(edit_checkb_week_7.isChecked()){
					weekFlag7="1";
				}else{
					weekFlag7="0";
				}
				weekdays=weekFlag1+weekFlag2+weekFlag3+weekFlag4+weekFlag5+weekFlag6+weekFlag7;
				break;
			}
		}
	};


	@Override
	public void onClick(View v) {
	}
}
