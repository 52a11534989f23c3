/*
 * Binds a list of Remind_Sleep records to ListView rows, each showing a sleep-type label plus a
 * start time and an end time. alarmType is parsed as an integer to choose one of three label
 * strings. A remindStatus of "1" selects orange label colours and an orange time background, and
 * any other value uses the grey set. A time that is null, empty or a single space is replaced by
 * the haveno string on a transparent background.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Remind_Sleep;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;

public class AdapterGolderYearRemindSleep extends BaseAdapter {

	private static final String TAG = "AdapterBluetoothDevice";
	private Context context;
	private ArrayList<Remind_Sleep> list;
	private LayoutInflater mInflater;

	public AdapterGolderYearRemindSleep(Context context, ArrayList<Remind_Sleep> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater.from(this.context));
	}

	/**
	 * Only the reference is replaced; call notifyDataSetChanged afterwards for the ListView to
	 * redraw.
	 */
	public void setData(ArrayList<Remind_Sleep> mList) {
		this.list = mList;
	}
	@Override
	public int getCount() {
		int count = list == null ? 0 : list.size();
		// The count is logged under TAG on every call.
		LogUtil.d(TAG, "list.size() = " + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here, matching the zero count from getCount.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// convertView is not reused. Each call inflates a new row, so the label and time views
		// start from the layout defaults.
		View view = mInflater.inflate(R.layout.item_golderyear_remind_sleep_adapter, null);
		TextView name_sleep_golder_year_remind_text = (TextView) view.findViewById(R.id.name_sleep_golder_year_remind_text);
		TextView time1_sleep_name_golder_year_remind_text =(TextView)view.findViewById(R.id.time1_sleep_name_golder_year_remind_text);
		TextView time1_sleep_golder_year_remind_text =(TextView)view.findViewById(R.id.time1_sleep_golder_year_remind_text);
		TextView time2_sleep_name_golder_year_remind_text =(TextView)view.findViewById(R.id.time2_sleep_name_golder_year_remind_text);
		TextView time2_sleep_golder_year_remind_text =(TextView)view.findViewById(R.id.time2_sleep_golder_year_remind_text);
		
		Remind_Sleep mRemind_Sleep=list.get(position);
		if(mRemind_Sleep!=null){
			String type=mRemind_Sleep.alarmType;
			if("1".equals(mRemind_Sleep.remindStatus)){//开启
				// Integer.parseInt throws NumberFormatException for a null or non-numeric
				// alarmType. Values other than 1, 2 and 3 leave the label text as inflated.
				switch (Integer.parseInt(type)) {
				case 1:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.lunch_break));
					break;
				case 2:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.sleep_night));
					break;
				case 3:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.nap));
					break;
				default:
					break;
				}
				name_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
				time1_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.start_sleep));
				time1_sleep_name_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
				// The time counts as set unless it is null, empty or exactly one space. For
				// example, " " shows the haveno string, while "22:30" is shown in white on the
				// orange background.
				if(!" ".equals(mRemind_Sleep.sleepTime)&&!TextUtils.isEmpty(mRemind_Sleep.sleepTime)){
					
					time1_sleep_golder_year_remind_text.setText(mRemind_Sleep.sleepTime);
					time1_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
					time1_sleep_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_orangebg_text_conner);
				}else{
					time1_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
					time1_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
					// fully transparent white
					time1_sleep_golder_year_remind_text.setBackgroundColor(0x00FFFFFF);
				}
				
				time2_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.end_sleep));
				time2_sleep_name_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
				// The end time follows the same test as the start time, so the two slots can
				// differ; for example, a set sleepTime with a blank getUpTime shows one orange
				// slot and one haveno slot.
				if(!" ".equals(mRemind_Sleep.getUpTime)&&!TextUtils.isEmpty(mRemind_Sleep.getUpTime)){
					
					time2_sleep_golder_year_remind_text.setText(mRemind_Sleep.getUpTime);
					time2_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
					time2_sleep_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_orangebg_text_conner);
				}else{
					time2_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
					time2_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
					time2_sleep_golder_year_remind_text.setBackgroundColor(0x00FFFFFF);
				}
			}else{
				// Switched-off rows use the same type mapping but grey label colours, and a set
				// time gets the light grey background instead of the orange one.
				switch (Integer.parseInt(type)) {
				case 1:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.lunch_break));
					break;
				case 2:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.sleep_night));
					break;
				case 3:
					name_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.nap));
					break;
				default:
					break;
				}
				name_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
				time1_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.start_sleep));
				time1_sleep_name_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
				if(!" ".equals(mRemind_Sleep.sleepTime)&&!TextUtils.isEmpty(mRemind_Sleep.sleepTime)){
					time1_sleep_golder_year_remind_text.setText(mRemind_Sleep.sleepTime);
					time1_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
					time1_sleep_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
				}else{
					time1_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
					time1_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
					time1_sleep_golder_year_remind_text.setBackgroundColor(0x00FFFFFF);
				}

				time2_sleep_name_golder_year_remind_text.setText(context.getResources().getString(R.string.end_sleep));
				time2_sleep_name_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
				if(!" ".equals(mRemind_Sleep.getUpTime)&&!TextUtils.isEmpty(mRemind_Sleep.getUpTime)){
					time2_sleep_golder_year_remind_text.setText(mRemind_Sleep.getUpTime);
					time2_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
					time2_sleep_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
				}else{
					time2_sleep_golder_year_remind_text.setText(context.getResources().getString(R.string.haveno));
					time2_sleep_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.back_text_25));
					time2_sleep_golder_year_remind_text.setBackgroundColor(0x00FFFFFF);
				}
			}

		}
		// This is set after both branches, so every row, including one with a null record, has the
		// same background.
		view.setBackgroundColor(context.getResources().getColor(R.color.foregroud_color));
		return view;
	}

}
