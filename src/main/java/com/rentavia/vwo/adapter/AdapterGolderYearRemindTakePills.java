/*
 * Binds a list of Remind_TakePills records to rows of an AdapterView such as a ListView, inflating
 * one item layout per record in getView. Two string flags pick the row style: remindStatus "1"
 * gives orange highlights, and any other value gives grey ones with a dimmed name. repeatStatus
 * "1" shows a date and ticks each dose time that RentaviaUtils.isBeforehs reports as passed; any
 * other value shows the every-day label, hides the date and never shows a tick. The
 * comma-separated medicineTime fills at most four time slots. The list is held by reference and
 * can be swapped with setData, after which the caller must trigger a redraw.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Remind_TakePills;
import com.rentavia.vwo.util.RentaviaUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Holds no per-row state; every visual choice is recomputed from the record each time getView
 * runs.
 */
public class AdapterGolderYearRemindTakePills extends BaseAdapter{
	/**
	 * Used to build the inflater and to read strings and colors for every row.
	 */
	private Context context;
	/**
	 * The caller's own list object, not a copy, so changes the caller makes appear on the next
	 * redraw; null is allowed and counts as empty.
	 */
	private ArrayList<Remind_TakePills> list;
	/**
	 * Created once in the constructor from the same context and reused for every row.
	 */
	private LayoutInflater mInflater;
	
	public AdapterGolderYearRemindTakePills(Context context,
			ArrayList<Remind_TakePills> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Only replaces the reference and does not notify the adapter, so rows stay stale until
	 * notifyDataSetChanged is called; passing null makes getCount return 0.
	 */
	public void setData(ArrayList<Remind_TakePills> mList) {
		list = mList;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws from ArrayList.get rather than returning null.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed before
		// a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed convertView is always replaced with a fresh inflation, so each row starts
		// from the layout as inflated and nothing from an earlier row carries over; slots the code
		// never touches keep whatever visibility and style the layout gives them.
		convertView = mInflater.inflate(R.layout.item_golderyear_remind_other_adapter, null);
		
		TextView nametext=(TextView)convertView.findViewById(R.id.name_golder_year_remind_text);
		TextView frequency_golder_year_remind_text=(TextView)convertView.findViewById(R.id.frequency_golder_year_remind_text);
		TextView date_golder_year_remind_text=(TextView)convertView.findViewById(R.id.date_golder_year_remind_text);
		TextView time1_golder_year_remind_text=(TextView)convertView.findViewById(R.id.time1_golder_year_remind_text);
		TextView time2_golder_year_remind_text=(TextView)convertView.findViewById(R.id.time2_golder_year_remind_text);
		TextView time3_golder_year_remind_text=(TextView)convertView.findViewById(R.id.time3_golder_year_remind_text);
		TextView time4_golder_year_remind_text=(TextView)convertView.findViewById(R.id.time4_golder_year_remind_text);
		
		ImageView time1_golder_year_remind_over=(ImageView)convertView.findViewById(R.id.time1_golder_year_remind_over);
		ImageView time2_golder_year_remind_over=(ImageView)convertView.findViewById(R.id.time2_golder_year_remind_over);
		ImageView time3_golder_year_remind_over=(ImageView)convertView.findViewById(R.id.time3_golder_year_remind_over);
		ImageView time4_golder_year_remind_over=(ImageView)convertView.findViewById(R.id.time4_golder_year_remind_over);
		
		// getView is only called for positions below getCount, so list is non-null whenever this
		// runs.
		Remind_TakePills obj = list.get(position);
		
		// A null record leaves every view as inflated; the row still gets the background color at
		// the end.
		if(obj!=null){
			// The else paired with this check starts further down and handles every other
			// remindStatus value, not a null record, whatever the indentation suggests.
			if("1".equals(obj.remindStatus)){
			// For example, content "A" and dosis "2" display as "A/2"; null fields print as
			// "null".
			nametext.setText(obj.content+"/"+obj.dosis);
			String timestr=obj.medicineTime;
			// repeatStatus "1" is the single-day case: date shown and each time compared with now.
			if("1".equals(obj.repeatStatus)){
				frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
				String datestr=obj.medicineDate;
				
				// A longer value is cut to its first 10 characters; an empty or shorter value is
				// left unchanged and the date text is not set, yet datestr is still used below to
				// build the time strings.
				if(!TextUtils.isEmpty(datestr)&&datestr.length()>=10){
					datestr=datestr.substring(0,10);
					date_golder_year_remind_text.setText(datestr);
				}
				
				//截取时间段
				if(!TextUtils.isEmpty(timestr)){
					// For example, "08:00,12:30" yields two entries filling slots 1 and 2;
					// trailing empty entries are dropped by split.
					String[] stra = timestr.split(",");
					
					// An empty entry, as in "08:00,,12:30", skips its slot, and the later entries
					// keep their own slot numbers.
					if (stra.length > 0 &&!TextUtils.isEmpty(stra[0])) {
						time1_golder_year_remind_text.setVisibility(View.VISIBLE);
						time1_golder_year_remind_text.setText(stra[0]);
						
						// The 10-character date, a space and the time entry form the string
						// isBeforehs parses; true means that dose time has passed.
						String timeto=datestr+" "+stra[0];
						try {
							if(RentaviaUtils.isBeforehs(timeto)){
								time1_golder_year_remind_over.setVisibility(View.VISIBLE);
								time1_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
								time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
								time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
							}else{
								time1_golder_year_remind_over.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				    // Each slot is tested on its own, so a missing earlier entry does not move
				    // this one forward.
				    if(stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
						time2_golder_year_remind_text.setVisibility(View.VISIBLE);
						time2_golder_year_remind_text.setText(stra[1]);
						
						String timeto=datestr+" "+stra[1];
						try {
							if(RentaviaUtils.isBeforehs(timeto)){
								time2_golder_year_remind_over.setVisibility(View.VISIBLE);
								time2_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
								time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
								time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
							}else{
								time2_golder_year_remind_over.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (stra.length > 2&& !TextUtils.isEmpty(stra[2])) {
						time3_golder_year_remind_text.setVisibility(View.VISIBLE);
						time3_golder_year_remind_text.setText(stra[2]);
						
						String timeto=datestr+" "+stra[2];
						try {
							if(RentaviaUtils.isBeforehs(timeto)){
								time3_golder_year_remind_over.setVisibility(View.VISIBLE);
								time3_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
								time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
								time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
							}else{
								time3_golder_year_remind_over.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// Only four slots exist; a fifth or later entry is never shown.
					if (stra.length > 3&& !TextUtils.isEmpty(stra[3])) {
						time4_golder_year_remind_text.setVisibility(View.VISIBLE);
						time4_golder_year_remind_text.setText(stra[3]);
						
						String timeto=datestr+" "+stra[3];
						try {
							if(RentaviaUtils.isBeforehs(timeto)){
								time4_golder_year_remind_over.setVisibility(View.VISIBLE);
								time4_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
								time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
								time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
							}else{
								time4_golder_year_remind_over.setVisibility(View.GONE);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
					// For the every-day case no date is used, so no slot is ever compared with the
					// clock or ticked.
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
					date_golder_year_remind_text.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(timestr)) {
						String[] stra = timestr.split(",");
						if (stra.length > 0 &&!TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							time1_golder_year_remind_over.setVisibility(View.GONE);
						}
					    if(stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							time2_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 2&& !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							time3_golder_year_remind_over.setVisibility(View.GONE);
						}
						if (stra.length > 3&& !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							time4_golder_year_remind_over.setVisibility(View.GONE);
						}
					}
				}
		}else{
				// For any other remindStatus the name is dimmed, and passed times use grey instead
				// of orange styling.
				nametext.setText(obj.content+"/"+obj.dosis);
				nametext.setTextColor(context.getResources().getColor(R.color.back_text_25));
				String timestr=obj.medicineTime;
				if("1".equals(obj.repeatStatus)){
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
					String datestr=obj.medicineDate;
					
					// Same truncation as the single-day branch above: 10 characters or the value
					// left as it is.
					if(!TextUtils.isEmpty(datestr)&&datestr.length()>=10){
						datestr=datestr.substring(0,10);
						date_golder_year_remind_text.setText(datestr);
					}
					
					//截取时间段
					if(!TextUtils.isEmpty(timestr)){
						String[] stra = timestr.split(",");
						
						if (stra.length > 0 &&!TextUtils.isEmpty(stra[0])) {
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(stra[0]);
							
							String timeto=datestr+" "+stra[0];
							try {
								// Passed time: grey tick with grey text on the grey-cornered
								// background.
								if(RentaviaUtils.isBeforehs(timeto)){
									time1_golder_year_remind_over.setVisibility(View.VISIBLE);
									time1_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
								}else{ 
									// Unlike the orange branch, a time not yet passed is restyled
									// here with a light grey background and white text.
									time1_golder_year_remind_over.setVisibility(View.GONE);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					    if(stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(stra[1]);
							
							String timeto=datestr+" "+stra[1];
							try {
								if(RentaviaUtils.isBeforehs(timeto)){
									time2_golder_year_remind_over.setVisibility(View.VISIBLE);
									time2_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
								}else{
									time2_golder_year_remind_over.setVisibility(View.GONE);
									time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time2_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 2&& !TextUtils.isEmpty(stra[2])) {
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(stra[2]);
							
							String timeto=datestr+" "+stra[2];
							try {
								if(RentaviaUtils.isBeforehs(timeto)){
									time3_golder_year_remind_over.setVisibility(View.VISIBLE);
									time3_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
								}else{
									time3_golder_year_remind_over.setVisibility(View.GONE);
									time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time3_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (stra.length > 3&& !TextUtils.isEmpty(stra[3])) {
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(stra[3]);
							
							String timeto=datestr+" "+stra[3];
							try {
								if(RentaviaUtils.isBeforehs(timeto)){
									time4_golder_year_remind_over.setVisibility(View.VISIBLE);
									time4_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
								}else{
									time4_golder_year_remind_over.setVisibility(View.GONE);
									time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time4_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}else{
						// Every-day slots get the light grey background, but their text color is
						// left as inflated.
						frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
						date_golder_year_remind_text.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(timestr)) {
							String[] stra = timestr.split(",");
							if (stra.length > 0 &&!TextUtils.isEmpty(stra[0])) {
								time1_golder_year_remind_text.setVisibility(View.VISIBLE);
								time1_golder_year_remind_text.setText(stra[0]);
								time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
								time1_golder_year_remind_over.setVisibility(View.GONE);
							}
						    if(stra.length > 1 && !TextUtils.isEmpty(stra[1])) {
								time2_golder_year_remind_text.setVisibility(View.VISIBLE);
								time2_golder_year_remind_text.setText(stra[1]);
								time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
								time2_golder_year_remind_over.setVisibility(View.GONE);
							}
							if (stra.length > 2&& !TextUtils.isEmpty(stra[2])) {
								time3_golder_year_remind_text.setVisibility(View.VISIBLE);
								time3_golder_year_remind_text.setText(stra[2]);
								time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
								time3_golder_year_remind_over.setVisibility(View.GONE);
							}
							if (stra.length > 3&& !TextUtils.isEmpty(stra[3])) {
								time4_golder_year_remind_text.setVisibility(View.VISIBLE);
								time4_golder_year_remind_text.setText(stra[3]);
								time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
								time4_golder_year_remind_over.setVisibility(View.GONE);
							}
						}
					}
				
			}
		}
		// Applied to every row, including rows whose record is null.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.foregroud_color));
		return convertView;
	}

}
