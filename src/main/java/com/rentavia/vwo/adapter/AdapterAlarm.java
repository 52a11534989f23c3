/*
 * Binds a list of Alarm entries to rows that each show a time, a repeat-days line and an on/off
 * checkbox, and lets the checkbox edit the entry in place. getView reads the entry's switch flag
 * and day flags, where the string "1" means set, to choose the colours and texts. Toggling the box
 * writes "1" or "0" back into the same Alarm object, recolours the row and posts the whole shared
 * list to the Handler given to the constructor, as a Message with what 20. The list is held by
 * reference, so the caller's list sees each toggle directly.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Alarm;

import java.util.ArrayList;

public class AdapterAlarm extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from the caller; the checkbox listener changes its items in place and
     * sends this same list object out in its Message.
     */
    private ArrayList<Alarm> mylist;
    private LayoutInflater mInflater;
    /**
     * Receives one Message for each user toggle of any row's checkbox; nothing here reads anything
     * back from it.
     */
    private Handler myHandler;


    public AdapterAlarm(Context ct, ArrayList<Alarm> ml,Handler mh) {
        context = ct;
        mylist = ml;
        mInflater = LayoutInflater.from(context);
        myHandler = mh;
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row and a new holder are inflated on every call and convertView is ignored, so nothing
     * from an earlier row carries over, at the cost of one inflation per bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = mInflater.inflate(R.layout.item_baby_care_set_aralm, null);
        final ViewHold viewHold = new ViewHold();
        viewHold.holdTimeTextView = (TextView) convertView.findViewById(R.id.alarm_time);
        viewHold.holdDateTextView = (TextView) convertView.findViewById(R.id.alarm_memo);
        viewHold.alarmSwitch = (CheckBox) convertView.findViewById(R.id.alarm_right_button);
        // Captured as final by the listener, so a toggle changes exactly the entry this row was
        // built for.
        final Alarm alarm = mylist.get(position);

        // This listener is attached after the setChecked calls below, so binding the row does not
        // run it; only the user's own changes reach it.
        final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    alarm.setSwit("1");
                    viewHold.holdTimeTextView.setTextColor(context.getResources().getColor(R.color.color1));
                    viewHold.holdDateTextView.setTextColor(context.getResources().getColor(R.color.color1));
                } else {
                    alarm.setSwit("0");
                    viewHold.holdTimeTextView.setTextColor(context.getResources().getColor(R.color.color7));
                    viewHold.holdDateTextView.setTextColor(context.getResources().getColor(R.color.color7));
                }
                // Message.obtain takes a pooled Message; obj carries the whole list rather than
                // only the toggled alarm.
                Message msg = Message.obtain();
                msg.obj = mylist;
                msg.what = 20;
                myHandler.sendMessage(msg);
            }
        };
        StringBuffer sb = new StringBuffer();
        int repeat = 0;
        // With a null entry the row keeps the layout's default texts and checkbox state.
        if (alarm!= null){
            String repeatStr=alarm.getSwit();
            if ("1".equals(repeatStr)) {
                viewHold.alarmSwitch.setChecked(true);
                viewHold.holdTimeTextView.setTextColor(context.getResources().getColor(R.color.color1));
                viewHold.holdDateTextView.setTextColor(context.getResources().getColor(R.color.color1));
            } else {
                viewHold.alarmSwitch.setChecked(false);
                viewHold.holdTimeTextView.setTextColor(context.getResources().getColor(R.color.color7));
                viewHold.holdDateTextView.setTextColor(context.getResources().getColor(R.color.color7));
            }
            viewHold.holdTimeTextView.setText(alarm.getTime());
            if ("1".equals(alarm.getSwit())) {
                viewHold.alarmSwitch.setChecked(true);
            } else {
                viewHold.alarmSwitch.setChecked(false);
            }
            // Each day whose flag is "1" appends its localised name plus a tab and increments
            // repeat; days are checked from Sunday on, so the names always appear in
            // Sunday-to-Saturday order.
            if ("1".equals(alarm.getSun())) {
                sb.append(context.getResources().getString(R.string.sunday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getMon())) {
                sb.append(context.getResources().getString(R.string.monday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getTue())) {
                sb.append(context.getResources().getString(R.string.tuesday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getWed())) {
                sb.append(context.getResources().getString(R.string.wednesday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getThu())) {
                sb.append(context.getResources().getString(R.string.thursday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getFri())) {
                sb.append(context.getResources().getString(R.string.friday) + "\t");
                repeat++;
            }
            if ("1".equals(alarm.getSat())) {
                sb.append(context.getResources().getString(R.string.saturday) + "\t");
                repeat++;
            }
            // repeat picks the wording: 0 days gives no_repeat, all 7 give every_day, and any
            // other count shows the joined names, e.g. Monday and Friday set gives repeat 2 and
            // the monday and friday strings, each followed by a tab.
            switch (repeat) {
                case 0 :
                    viewHold.holdDateTextView.setText(context.getString(R.string.no_repeat));
                    break;
                case 7 :
                    viewHold.holdDateTextView.setText(context.getString(R.string.every_day));
                    break;
                default :
                    viewHold.holdDateTextView.setText(sb);
            }

        }
        viewHold.alarmSwitch.setOnCheckedChangeListener(switchListener);

        return convertView;
    }

    /**
     * Holder built fresh on each getView call and never stored as a tag, because rows are not
     * reused here.
     */
    class ViewHold {
        TextView holdTimeTextView;
        TextView holdDateTextView;
        CheckBox alarmSwitch;
    }
}
