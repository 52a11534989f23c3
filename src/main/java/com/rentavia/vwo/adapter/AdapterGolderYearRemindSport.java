/*
 * Shows a list of sport reminders as rows, one row per Remind_Sport in the list the adapter holds.
 * getCount and getItem read that list, and getView inflates a new row on each call. It fills a
 * name, a frequency label, an optional date and up to four time slots taken from the entry's
 * comma-separated motionTime. Two string flags choose the styling: remindStatus "1" gives orange
 * ticks and text while any other value greys the row. repeatStatus "1" shows the date and checks
 * each slot with RentaviaUtils.isBeforehs; any other value shows the every-day label with no date
 * and no ticks. setData swaps the list without refreshing the view.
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
import com.rentavia.vwo.modle.Remind_Sport;
import com.rentavia.vwo.util.RentaviaUtils;

import java.text.ParseException;
import java.util.ArrayList;


/**
 * Backs an Android list view; all row content comes from Remind_Sport fields read in getView.
 */
public class AdapterGolderYearRemindSport extends BaseAdapter {

    /**
     * Used for the layout inflater and for every string, color and drawable lookup in getView.
     */
    private Context context;
    /**
     * May be null; getCount then reports zero rows, so getView is not asked for any position.
     * setData replaces it wholesale.
     */
    private ArrayList<Remind_Sport> list;
    /**
     * Built once from the context in the constructor and reused for every row.
     */
    private LayoutInflater mInflater;

    public AdapterGolderYearRemindSport(Context context, ArrayList<Remind_Sport> list) {
        super();
        this.context = context;
        this.list = list;
        // Must be created here because getView inflates through it on every call.
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces only the list reference; the adapter does not refresh itself, so the caller needs
     * to call notifyDataSetChanged afterwards for the list view to redraw. Passing null makes
     * getCount return zero.
     */
    public void setData(ArrayList<Remind_Sport> mList) {
        this.list = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView and list.get from being reached with a
        // null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0 to size-1 throws IndexOutOfBoundsException
        // from ArrayList.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so each view starts
        // from the layout's own visibility, text and colors; the branches below change only what
        // they need. With a null root, the layout's root layout_ attributes are not applied
        // against the parent.
        View view = mInflater.inflate(R.layout.item_golderyear_remind_other_adapter,null);
                // Text views for the name, the frequency label, the date and the four time slots,
                // in slot order 1 to 4.
                TextView nametext = (TextView) view.findViewById(R.id.name_golder_year_remind_text);
                TextView frequency_golder_year_remind_text = (TextView) view.findViewById(R.id.frequency_golder_year_remind_text);
                TextView date_golder_year_remind_text = (TextView) view.findViewById(R.id.date_golder_year_remind_text);
                TextView time1_golder_year_remind_text = (TextView) view.findViewById(R.id.time1_golder_year_remind_text);
                TextView time2_golder_year_remind_text = (TextView) view.findViewById(R.id.time2_golder_year_remind_text);
                TextView time3_golder_year_remind_text = (TextView) view.findViewById(R.id.time3_golder_year_remind_text);
                TextView time4_golder_year_remind_text = (TextView) view.findViewById(R.id.time4_golder_year_remind_text);

                // Tick images for slots 1 to 4; each becomes visible only when the date-time check
                // for its slot returns true.
                ImageView time1_golder_year_remind_over = (ImageView) view.findViewById(R.id.time1_golder_year_remind_over);
                ImageView time2_golder_year_remind_over = (ImageView) view.findViewById(R.id.time2_golder_year_remind_over);
                ImageView time3_golder_year_remind_over = (ImageView) view.findViewById(R.id.time3_golder_year_remind_over);
                ImageView time4_golder_year_remind_over = (ImageView) view.findViewById(R.id.time4_golder_year_remind_over);


                // There is no null check on the list here; getCount returning zero for a null list
                // is what keeps this call from being reached.
                Remind_Sport sport = list.get(position);
                // A null entry leaves the row as inflated, with only the background color set at
                // the end.
                if(sport!=null){
                    // remindStatus "1" takes the orange styling; any other value, including null,
                    // takes the grey branch further down.
                    if("1".equals(sport.remindStatus)) {
                        nametext.setText(sport.content);
                        // motionTime holds up to four slot texts separated by commas.
                        String time = sport.motionTime;
                        // repeatStatus "1" means one date plus a date-time check per slot; any
                        // other value, null included, uses the every-day label and skips the
                        // checks.
                        if("1".equals(sport.repeatStatus)){
                            frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
                            String date = sport.motionDate;
                            // Only a date of at least ten characters is cut to its first ten and
                            // shown; a shorter one is left whole and the date view keeps its
                            // layout text. The value left after this step, cut or not, is what
                            // gets joined with each slot below.
                            if(!TextUtils.isEmpty(date) && date.length()>=10){
                                date = date.substring(0,10);
                                date_golder_year_remind_text.setText(date);
                            }
                            if(!TextUtils.isEmpty(time)){
                                // Example: "08:00,12:30" gives two entries, so slots 1 and 2 are
                                // filled and slots 3 and 4 stay as inflated. String.split drops
                                // trailing empties, and an empty middle entry such as in
                                // "08:00,,12:30" is skipped by the isEmpty check, leaving slot 2
                                // blank while slot 3 shows "12:30".
                                String[] stra = time.split(",");
                                // Each slot is guarded by the array length, so a short list never
                                // indexes past its end.
                                if(stra.length > 0 && !TextUtils.isEmpty(stra[0])){
                                    time1_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    // The raw slot text is shown before the check, so it stays
                                    // visible even if the check throws.
                                    time1_golder_year_remind_text.setText(stra[0]);
                                    // Date, one space, slot text: the string handed to
                                    // RentaviaUtils.isBeforehs. With slot "08:00" it is the
                                    // ten-character date followed by " 08:00".
                                    String time1 = date +" "+stra[0];
                                    try {
                                        // When isBeforehs returns true the slot gets an orange
                                        // tick, a rounded background and orange text.
                                        if(RentaviaUtils.isBeforehs(time1)){
                                            time1_golder_year_remind_over.setVisibility(View.VISIBLE);
                                            time1_golder_year_remind_over.setBackgroundResource(R.drawable.orange_tick);
                                            time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_conner);
                                            time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.orange_25));
                                        }else{
                                            time1_golder_year_remind_over.setVisibility(View.GONE);
                                        }
                                    } catch (ParseException e) {
                                        // A ParseException from isBeforehs is printed and
                                        // swallowed; the slot text stays visible and its tick
                                        // stays in the layout's default state.
                                        e.printStackTrace();
                                    }
                                }
                                // Slots 2 to 4 repeat slot 1's steps, each with its own index into
                                // the split array and its own pair of views.
                                if(stra.length > 1 && !TextUtils.isEmpty(stra[1])){
                                    time2_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time2_golder_year_remind_text.setText(stra[1]);
                                    String time2 = date +" "+stra[1];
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
                                // Third slot, filled only when motionTime has at least three
                                // entries and the third is non-empty.
                                if(stra.length > 2 && !TextUtils.isEmpty(stra[2])){
                                    time3_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time3_golder_year_remind_text.setText(stra[2]);
                                    String time3 = date +" "+stra[2];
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
                                // Fourth and last slot; a fifth comma-separated entry has no view
                                // and is dropped.
                                if(stra.length > 3 && !TextUtils.isEmpty(stra[3])){
                                    time4_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time4_golder_year_remind_text.setText(stra[3]);
                                    String time4 = date +" "+stra[3];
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
                        }else{
                            // Every-day entries show this label, hide the date view and give no
                            // tick to any slot.
                            frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
                            date_golder_year_remind_text.setVisibility(View.GONE);
                            if(!TextUtils.isEmpty(time)){
                                String[] stra = time.split(",");
                                if(stra.length > 0 && !TextUtils.isEmpty(stra[0])){
                                    time1_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time1_golder_year_remind_text.setText(stra[0]);
                                    // The tick is hidden with no date-time check, since no date is
                                    // joined with the slot in this branch.
                                    time1_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                if(stra.length > 1 && !TextUtils.isEmpty(stra[1])){
                                    time2_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time2_golder_year_remind_text.setText(stra[1]);
                                    time2_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                if(stra.length > 2 && !TextUtils.isEmpty(stra[2])){
                                    time3_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time3_golder_year_remind_text.setText(stra[2]);
                                    time3_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                // As in the one-day branch, entries past the fourth are not shown.
                                if(stra.length > 3 && !TextUtils.isEmpty(stra[3])){
                                    time4_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time4_golder_year_remind_text.setText(stra[3]);
                                    time4_golder_year_remind_over.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        // Inactive entries: the name is greyed, and ticks and slot colors come
                        // from the grey set instead of the orange one.
                        nametext.setText(sport.content);
                        // Only inactive rows set the name color; active rows keep the layout's
                        // color.
                        nametext.setTextColor(context.getResources().getColor(R.color.back_text_25));

                        String time = sport.motionTime;
                        // Same structure as the active one-day branch; only the drawables and
                        // colors differ.
                        if("1".equals(sport.repeatStatus)){
                            frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.one_day));
                            // Cut to ten characters under the same length rule as the active
                            // branch.
                            String date = sport.motionDate;
                            if(!TextUtils.isEmpty(date) && date.length()>=10){
                                date = date.substring(0,10);
                                date_golder_year_remind_text.setText(date);
                            }
                            if(!TextUtils.isEmpty(time)){
                                String[] stra = time.split(",");
                                if(stra.length > 0 && !TextUtils.isEmpty(stra[0])){
                                    time1_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time1_golder_year_remind_text.setText(stra[0]);
                                    // Joined as date, one space, slot text, the same form as in
                                    // the active branch.
                                    String time1 = date +" "+stra[0];
                                    try {
                                        // A true result gives a grey tick, the grey rounded
                                        // background and mid_gary_25 text.
                                        if(RentaviaUtils.isBeforehs(time1)){
                                            time1_golder_year_remind_over.setVisibility(View.VISIBLE);
                                            time1_golder_year_remind_over.setBackgroundResource(R.drawable.grey_tick);
                                            time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_text_gray_conner);
                                            time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.mid_gary_25));
                                        }else{
                                            // Unlike the active branch, a false result also
                                            // restyles the slot, giving it a light-grey background
                                            // with white text.
                                            time1_golder_year_remind_over.setVisibility(View.GONE);
                                            time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
                                            time1_golder_year_remind_text.setTextColor(context.getResources().getColor(R.color.white));
                                        }
                                    } catch (ParseException e) {
                                        // As above, a parse failure is printed and the slot keeps
                                        // whatever style it had before the check.
                                        e.printStackTrace();
                                    }
                                }
                                // Slots 2 to 4 mirror slot 1, including the light-grey restyle on
                                // a false result.
                                if(stra.length > 1 && !TextUtils.isEmpty(stra[1])){
                                    time2_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time2_golder_year_remind_text.setText(stra[1]);
                                    String time2 = date +" "+stra[1];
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
                                if(stra.length > 2 && !TextUtils.isEmpty(stra[2])){
                                    time3_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time3_golder_year_remind_text.setText(stra[2]);
                                    String time3 = date +" "+stra[2];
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
                                if(stra.length > 3 && !TextUtils.isEmpty(stra[3])){
                                    time4_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time4_golder_year_remind_text.setText(stra[3]);
                                    String time4 = date +" "+stra[3];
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
                        }else{
                            // Inactive every-day entries: date hidden, no ticks, and each filled
                            // slot gets the light-grey background.
                            frequency_golder_year_remind_text.setText(context.getResources().getString(R.string.every_day));
                            date_golder_year_remind_text.setVisibility(View.GONE);
                            if(!TextUtils.isEmpty(time)){
                                String[] stra = time.split(",");
                                if(stra.length > 0 && !TextUtils.isEmpty(stra[0])){
                                    time1_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time1_golder_year_remind_text.setText(stra[0]);
                                    // Only the background changes here; the text color stays the
                                    // layout's, unlike the one-day branch, which also sets white
                                    // text.
                                    time1_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
                                    time1_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                if(stra.length > 1 && !TextUtils.isEmpty(stra[1])){
                                    time2_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time2_golder_year_remind_text.setText(stra[1]);
                                    time2_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
                                    time2_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                if(stra.length > 2 && !TextUtils.isEmpty(stra[2])){
                                    time3_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time3_golder_year_remind_text.setText(stra[2]);
                                    time3_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
                                    time3_golder_year_remind_over.setVisibility(View.GONE);
                                }
                                if(stra.length > 3 && !TextUtils.isEmpty(stra[3])){
                                    time4_golder_year_remind_text.setVisibility(View.VISIBLE);
                                    time4_golder_year_remind_text.setText(stra[3]);
                                    time4_golder_year_remind_text.setBackgroundResource(R.drawable.golder_year_remind_time_lightgraybg_text_conner);
                                    time4_golder_year_remind_over.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
        // Applied on every path, including a null entry, after all slot styling.
        view.setBackgroundColor(context.getResources().getColor(R.color.foregroud_color));
        // The caller attaches the returned row; nothing about it is cached for later calls.
        return view;
    }
}
