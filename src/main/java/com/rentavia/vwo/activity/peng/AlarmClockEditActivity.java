/*
 * Edits one alarm in a list handed over through the "index" and "mylist" intent extras, or creates
 * a new alarm when the index is -1. The hour and minute pickers and the seven weekday toggles
 * write into the alarm field. Confirming stores the time, a repeat frequency and the on state,
 * then returns the whole list. Deleting removes the entry at the index and returns the list the
 * same way.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.modle.Alarm;
import com.rentavia.vwo.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockEditActivity extends BaseActivity {

	/**
	 * By their listeners, weekday1 to weekday6 map to Monday through Saturday, and weekday7 maps
	 * to Sunday.
	 */
	CheckedTextView weekday1;
	CheckedTextView weekday2;
	CheckedTextView weekday3;
	CheckedTextView weekday4;
	CheckedTextView weekday5;
	CheckedTextView weekday6;
	CheckedTextView weekday7;
	/**
	 * This list is replaced in init by the caller's "mylist" extra, edited in place, and returned
	 * whole.
	 */
	private ArrayList<Alarm> mlist = new ArrayList<Alarm>();
	// -1 时为新建闹钟，非 -1 则为所编辑闹钟的下标
	private int index = -1;
	private Alarm alarm;
	private ViewTitleBar viewtitle_alarm_clock_edit;
	private TextView alarm_delete_tv;
	private PickerView alarm_edit_hour;
	private PickerView alarm_edit_minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_edit_clock_layout);
		weekday1 = (CheckedTextView) findViewById(R.id.weekday_1);
		weekday2 = (CheckedTextView) findViewById(R.id.weekday_2);
		weekday3 = (CheckedTextView) findViewById(R.id.weekday_3);
		weekday4 = (CheckedTextView) findViewById(R.id.weekday_4);
		weekday5 = (CheckedTextView) findViewById(R.id.weekday_5);
		weekday6 = (CheckedTextView) findViewById(R.id.weekday_6);
		weekday7 = (CheckedTextView) findViewById(R.id.weekday_7);

		init();

	}

	private void init() {
		viewtitle_alarm_clock_edit = (ViewTitleBar) findViewById(R.id.viewtitle_alarm_clock_edit);
		viewtitle_alarm_clock_edit.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewtitle_alarm_clock_edit.setBackVisible(true);
		viewtitle_alarm_clock_edit.setSureListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picker values are two-digit strings from the lists built in init, so picking 7
				// and 5 gives "07:05".
				String s = alarm_edit_hour.getmCurrentSelected();
				String s1 = alarm_edit_minute.getmCurrentSelected();
				// The string runs Sunday first. No days ("0000000") gives frequency "1" and every
				// day gives "2". Anything else gives "3": for example, Monday and Friday give
				// "0100010", so "3".
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(alarm.getSun());
				stringBuffer.append(alarm.getMon());
				stringBuffer.append(alarm.getTue());
				stringBuffer.append(alarm.getWed());
				stringBuffer.append(alarm.getThu());
				stringBuffer.append(alarm.getFri());
				stringBuffer.append(alarm.getSat());
				String weekdays = stringBuffer.toString();
				if (weekdays.equals("0000000")) {
					alarm.setFrequency("1");
				} else if (weekdays.equals("1111111")) {
					alarm.setFrequency("2");
				} else {
					alarm.setFrequency("3");
				}
				alarm.setTime(s + ":" + s1);
				// Saving always turns the alarm on, while a new alarm starts as "0".
				alarm.setSwit("1");
				// 将更改后的列表返回
				if (index != -1) {
					// Editing replaces the entry at its position, and a new alarm is appended at
					// the end of the list.
					mlist.set(index, alarm);
				} else if (index == -1) {
					mlist.add(alarm);
				}
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mylist", mlist);
				intent.putExtras(bundle);
				// The list goes back under "mylist" with result code 0. Delete uses the same key
				// and code, so both outcomes arrive alike.
				setResult(0, intent);
				finish();
			}
		});
		alarm_edit_hour = (PickerView) findViewById(R.id.alarm_edit_hour);
		alarm_edit_minute = (PickerView) findViewById(R.id.alarm_edit_minute);
		alarm_delete_tv = (TextView) findViewById(R.id.alarm_delete_tv);
		// 传来的是哪个item
		Intent intent = getIntent();
		// Both extras must be present, because "index" is unboxed to int and the list is read
		// without a check.
		index = (Integer) intent.getExtras().get("index");
		mlist = (ArrayList<Alarm>) intent.getExtras().get("mylist");
		List<String> hours = new ArrayList<String>();
		// The values are zero-padded, "00" to "23", so item i reads as the number i. The minutes
		// below follow the same scheme, "00" to "59".
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hours.add("0" + i);
			} else {
				hours.add("" + i);
			}
		}
		alarm_edit_hour.setData(hours);
		List<String> minutes = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minutes.add("0" + i);
			} else {
				minutes.add("" + i);
			}
		}
		alarm_edit_minute.setData(minutes);

		// index 不为 -1 时编辑已有闹钟，否则新建
		if (index != -1) {
			alarm = mlist.get(index);
			// 获取时间，设置时间
			String time = alarm.getTime();
			// The time must be "HH:mm": characters 0–1 hold the hour and 3–4 the minute, so
			// "07:30" gives 7 and 30.
			String hour = time.substring(0, 2);
			String minu = time.substring(3, 5);
			alarm_edit_hour.setSelected(Integer.parseInt(hour));
			alarm_edit_minute.setSelected(Integer.parseInt(minu));

			// 根据已有设置勾选星期
			String mon = alarm.getMon();
			String tue = alarm.getTue();
			String wed = alarm.getWed();
			String thu = alarm.getThu();
			String fri = alarm.getFri();
			String sat = alarm.getSat();
			String sun = alarm.getSun();
			// A box is checked only when its field is exactly "1"; any other value, including
			// null, leaves it unchecked.
			if ("1".equals(mon)) {
				weekday1.setChecked(true);
			} else {
				weekday1.setChecked(false);
			}
			if ("1".equals(tue)) {
				weekday2.setChecked(true);
			} else {
				weekday2.setChecked(false);
			}
			if ("1".equals(wed)) {
				weekday3.setChecked(true);
			} else {
				weekday3.setChecked(false);
			}
			if ("1".equals(thu)) {
				weekday4.setChecked(true);
			} else {
				weekday4.setChecked(false);
			}
			if ("1".equals(fri)) {
				weekday5.setChecked(true);
			} else {
				weekday5.setChecked(false);
			}
			if ("1".equals((sat))) {
				weekday6.setChecked(true);
			} else {
				weekday6.setChecked(false);
			}
			if ("1".equals(sun)) {
				weekday7.setChecked(true);
			} else {
				weekday7.setChecked(false);
			}
		} else {
			// 设置标题
			viewtitle_alarm_clock_edit.setTitle(getResources().getString(
					R.string.add_alarm));
			// 隐藏删除按钮
			alarm_delete_tv.setVisibility(View.GONE);
			// 防空指针 实例化并设置初始值
			alarm = new Alarm();
			// A new alarm defaults to no repeat days, switched off, frequency "1" and 08:00. This
			// matches the pickers and the cleared boxes below.
			alarm.setSun("0");
			alarm.setMon("0");
			alarm.setTue("0");
			alarm.setWed("0");
			alarm.setThu("0");
			alarm.setFri("0");
			alarm.setSat("0");
			alarm.setSwit("0");
			alarm.setFrequency("1");
			alarm.setTime("08:00");
			// 设置时间 8：00
			alarm_edit_hour.setSelected(8);
			alarm_edit_minute.setSelected(0);
			// 设置选项都为空
			weekday1.setChecked(false);
			weekday2.setChecked(false);
			weekday3.setChecked(false);
			weekday4.setChecked(false);
			weekday5.setChecked(false);
			weekday6.setChecked(false);
			weekday7.setChecked(false);
		}
		// CheckedTextView does not toggle itself on click, so each listener flips its box and
		// copies the new state into the alarm as "1" or "0". That is what the save handler reads.
		weekday1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday1.isChecked()) {
					weekday1.setChecked(false);
					alarm.setMon("0");
				} else {
					weekday1.setChecked(true);
					alarm.setMon("1");
				}
			}
		});
		weekday2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday2.isChecked()) {
					weekday2.setChecked(false);
					alarm.setTue("0");
				} else {
					weekday2.setChecked(true);
					alarm.setTue("1");
				}
			}
		});
		weekday3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday3.isChecked()) {
					weekday3.setChecked(false);
					alarm.setWed("0");
				} else {
					weekday3.setChecked(true);
					alarm.setWed("1");
				}
			}
		});
		weekday4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday4.isChecked()) {
					weekday4.setChecked(false);
					alarm.setThu("0");
				} else {
					weekday4.setChecked(true);
					alarm.setThu("1");
				}
			}
		});
		weekday5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday5.isChecked()) {
					weekday5.setChecked(false);
					alarm.setFri("0");
				} else {
					weekday5.setChecked(true);
					alarm.setFri("1");
				}
			}
		});
		weekday6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday6.isChecked()) {
					weekday6.setChecked(false);
					alarm.setSat("0");
				} else {
					weekday6.setChecked(true);
					alarm.setSat("1");
				}
			}
		});
		weekday7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weekday7.isChecked()) {
					weekday7.setChecked(false);
					alarm.setSun("0");
				} else {
					weekday7.setChecked(true);
					alarm.setSun("1");
				}
			}
		});
		alarm_delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button is hidden for a new alarm, so delete only runs when index points to
				// an existing entry.
				mlist.remove(index);
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mylist", mlist);
				intent.putExtras(bundle);
				setResult(0, intent);
				finish();
			}
		});
	}
}
