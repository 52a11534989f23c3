/*
 * Binds a list of Remind_Other records to ListView rows. Each row shows the reminder content,
 * whether it repeats once or every day, an optional date, and up to four time slots. The
 * comma-separated otherTime field is split, and its first four pieces go to the four slot text
 * views, one piece per slot. For one-time reminders, each slot's date and time are joined and
 * passed to RentaviaUtils.isBeforehs, whose result decides whether that slot gets a tick image and
 * alternate styling. A remindStatus of "1" selects the orange drawables and colours, and any other
 * value selects the grey ones.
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
import com.rentavia.vwo.modle.Remind_Other;
import com.rentavia.vwo.util.RentaviaUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class AdapterGolderYearRemindOther extends BaseAdapter{
	
	private Context context;
	/**
	 * Row source. It may be null, in which case getCount returns 0 and getItem returns null.
	 */
	private ArrayList<Remind_Other> list;
	private LayoutInflater mInflater;
	public AdapterGolderYearRemindOther(Context context,ArrayList<Remind_Other> list){
		this.context = context;
		this.list = list;
		// The inflater is created once from the constructor's context and reused by every getView
		// call.
		mInflater = (LayoutInflater.from(this.context));
	}

	/**
	 * Only the reference is replaced. The ListView shows the new rows after the caller invokes
	 * notifyDataSetChanged, which BaseAdapter provides.
	 */
	public void setData(ArrayList<Remind_Other> mList) {
		this.list = mList;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the record
		// when setData reorders rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each slot starts
		// from the layout's default visibility and styling. The branches below that leave a view
		// untouched rely on this.
		View view = mInflater.inflate(R.layout.item_golderyear_remind_other_adapter, null);
		TextView nametext = (TextView) view.findViewById(R.id.name_golder_year_remind_text);
		TextView frequency_golder_year_remind_text =(TextView)view.findViewById(R.id.frequency_golder_year_remind_text);
		TextView date_golder_year_remind_text =(TextView)view.findViewById(R.id.date_golder_year_remind_text);
		TextView time1_golder_year_remind_text =(TextView)view.findViewById(R.id.time1_golder_year_remind_text);
		TextView time2_golder_year_remind_text =(TextView)view.findViewById(R.id.time2_golder_year_remind_text);
		TextView time3_golder_year_remind_text =(TextView)view.findViewById(R.id.time3_golder_year_remind_text);
		TextView time4_golder_year_remind_text =(TextView)view.findViewById(R.id.time4_golder_year_remind_text);
		
		ImageView time1_golder_year_remind_over =(ImageView)view.findViewById(R.id.time1_golder_year_remind_over);
		ImageView time2_golder_year_remind_over =(ImageView)view.findViewById(R.id.time2_golder_year_remind_over);
		ImageView time3_golder_year_remind_over =(ImageView)view.findViewById(R.id.time3_golder_year_remind_over);
		ImageView time4_golder_year_remind_over =(ImageView)view.findViewById(R.id.time4_golder_year_remind_over);
		
		// getView runs only for positions below getCount, so list is non-null here. A null element
		// leaves the row with its layout defaults, apart from the background set at the end.
		Remind_Other mRemind_Other=list.get(position);
		if(mRemind_Other!=null){
			// Only the exact string "1" takes this orange branch; every other value, including
			// null, falls to the grey branch further down.
			if("1".equals(mRemind_Other.remindStatus)){//开启
				nametext.setText(mRemind_Other.content);
				// otherTime holds comma-separated times, one per slot. Pieces past the fourth are
				// never shown.
				String time=mRemind_Other.otherTime;
				// Only the exact string "1" is treated as a single dated occurrence; any other
				// value, including null, is handled as the every-day case.
				if("1".equals(mRemind_Other.repeatStatus)){//一次
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
					String date=mRemind_Other.otherDate;
					// Only the first ten characters are shown. A shorter or empty date leaves the
					// date view as inflated, but the untrimmed value is still used to build each
					// slot's date-time string.
					if(!TextUtils.isEmpty(date)&&date.length()>=10){
						date=date.substring(0,10);
						date_golder_year_remind_text.setText(date);
					}

					if(!TextUtils.isEmpty(time)){
						// String.split drops trailing empty pieces, so "08:00,12:30," gives two
						// pieces. An empty middle piece, as in "08:00,,12:30", fails the isEmpty
						// check and leaves slot 2 untouched while slot 3 still shows 12:30.
						String[] Apart = time.split(",");
						if(Apart.length>0&&!TextUtils.isEmpty(Apart[0])){
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(Apart[0]);
							// Date and time are joined with one space, for example the date
							// followed by " 08:00", and passed to RentaviaUtils.isBeforehs. A true
							// result shows the orange tick and switches the slot to orange text on
							// the cornered background.
							String time1=date+" "+Apart[0];
							try {
								if(RentaviaUtils.isBeforehs(time1)){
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
						
						// Slots 2 to 4 repeat the slot 1 steps with pieces 1 to 3 of the split
						// array. Each slot needs the array to be longer than its index.
						if(Apart.length>1&&!TextUtils.isEmpty(Apart[1])){
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(Apart[1]);
							String time2=date+" "+Apart[1];
							try {
								if(RentaviaUtils.isBeforehs(time2)){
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
						
						if(Apart.length>2&&!TextUtils.isEmpty(Apart[2])){
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(Apart[2]);
							
							String time3=date+" "+Apart[2];
							try {
								if(RentaviaUtils.isBeforehs(time3)){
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
						
						if(Apart.length>3&&!TextUtils.isEmpty(Apart[3])){
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(Apart[3]);
							
							String time4=date+" "+Apart[3];
							try {
								if(RentaviaUtils.isBeforehs(time4)){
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
				}else{//每天
					// Every-day reminders carry no date, so the date view is hidden and no slot is
					// checked against the clock. Each shown slot has its tick hidden and keeps the
					// layout's text styling.
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
					date_golder_year_remind_text.setVisibility(View.GONE);
					
					if(!TextUtils.isEmpty(time)){
						String[] Apart = time.split(",");
						if(Apart.length>0&&!TextUtils.isEmpty(Apart[0])){
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(Apart[0]);
							time1_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>1&&!TextUtils.isEmpty(Apart[1])){
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(Apart[1]);
							time2_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>2&&!TextUtils.isEmpty(Apart[2])){
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(Apart[2]);
							time3_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>3&&!TextUtils.isEmpty(Apart[3])){
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(Apart[3]);
							time4_golder_year_remind_over.setVisibility(View.GONE);
						}

					}
				}

			}else{//关闭

				nametext.setText(mRemind_Other.content);
				// Switched-off reminders dim the content text. The slot logic below mirrors the
				// switched-on branch, using grey drawables and colours instead of orange ones.
				nametext.setTextColor(context.getResources().getColor(R.color.back_text_25));
				String time=mRemind_Other.otherTime;
				if("1".equals(mRemind_Other.repeatStatus)){//一次
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
					String date=mRemind_Other.otherDate;
					if(!TextUtils.isEmpty(date)&&date.length()>=10){
						date=date.substring(0, 10);
						date_golder_year_remind_text.setText(date);
					}
					if(!TextUtils.isEmpty(time)){
						String[] Apart = time.split(",");
						if(Apart.length>0&&!TextUtils.isEmpty(Apart[0])){
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(Apart[0]);

							String time1=date+" "+Apart[0];
							try {
								if(RentaviaUtils.isBeforehs(time1)){
									time1_golder_year_remind_over.setVisibility(View.VISIBLE);
									time1_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
								}else{
									// Unlike the switched-on branch, a slot for which isBeforehs
									// returns false is restyled too, with a light grey background
									// and white text.
									time1_golder_year_remind_over.setVisibility(View.GONE);
									time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
									time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}
						
						if(Apart.length>1&&!TextUtils.isEmpty(Apart[1])){
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(Apart[1]);
							String time2=date+" "+Apart[1];
							try {
								if(RentaviaUtils.isBeforehs(time2)){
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
						
						if(Apart.length>2&&!TextUtils.isEmpty(Apart[2])){
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(Apart[2]);
							
							String time3=date+" "+Apart[2];
							try {
								if(RentaviaUtils.isBeforehs(time3)){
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
						
						if(Apart.length>3&&!TextUtils.isEmpty(Apart[3])){
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(Apart[3]);
							
							String time4=date+" "+Apart[3];
							try {
								if(RentaviaUtils.isBeforehs(time4)){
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
				}else{//每天
					frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
					date_golder_year_remind_text.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(time)){
						String[] Apart = time.split(",");
						if(Apart.length>0&&!TextUtils.isEmpty(Apart[0])){
							time1_golder_year_remind_text.setVisibility(View.VISIBLE);
							time1_golder_year_remind_text.setText(Apart[0]);
							// Only the background changes here; the text colour stays as inflated,
							// whereas the one-time branch also sets it to white.
							time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time1_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>1&&!TextUtils.isEmpty(Apart[1])){
							time2_golder_year_remind_text.setVisibility(View.VISIBLE);
							time2_golder_year_remind_text.setText(Apart[1]);
							time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time2_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>2&&!TextUtils.isEmpty(Apart[2])){
							time3_golder_year_remind_text.setVisibility(View.VISIBLE);
							time3_golder_year_remind_text.setText(Apart[2]);
							time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time3_golder_year_remind_over.setVisibility(View.GONE);
						}
						
						if(Apart.length>3&&!TextUtils.isEmpty(Apart[3])){
							time4_golder_year_remind_text.setVisibility(View.VISIBLE);
							time4_golder_year_remind_text.setText(Apart[3]);
							time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
							time4_golder_year_remind_over.setVisibility(View.GONE);
						}
					}
				}

			}
		}
		// This runs after all branches, so every row, including one with a null record, gets the
		// same background colour.
		view.setBackgroundColor(context.getResources().getColor(R.color.foregroud_color));
		
		return view;
	}

}
