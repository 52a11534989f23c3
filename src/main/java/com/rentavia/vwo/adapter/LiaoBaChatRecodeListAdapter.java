/*
 * Lists past chat partners from chat records, each row showing name, sex icon, address or an
 * offline notice, and the record's creation time as relative text. Tapping a row opens the chat
 * through the inherited enterLiaoBaChatActivity, passing the own device id stored in shared
 * preferences under last_device_id and the partner's device id; the avatar is set through the
 * inherited setUserIcon.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.LiaoBaChatRecorder;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiaoBaChatRecodeListAdapter extends LiaoBaListCommonAdapter<LiaoBaChatRecorder.ChatRecorder>{

	private Activity activity;
	
	private List<LiaoBaChatRecorder.ChatRecorder> list;

	public LiaoBaChatRecodeListAdapter(Activity activity,
			List<LiaoBaChatRecorder.ChatRecorder> list) {
		super(activity, list);
		this.activity = activity;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // Only new rows are inflated; recycled rows reuse the holder from their tag, so every
        // shown field is reset below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_item_liaoba_current_online,null);
            holder.userIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_item_liaoba_icon);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.userAge = (TextView) convertView.findViewById(R.id.tv_age);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvOther = (TextView) convertView.findViewById(R.id.tv_other);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiaoBaChatRecorder.ChatRecorder recorder = list.get(position);
        // A fresh listener is set on each bind so a recycled row opens the chat for the record it
        // now shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLiaoBaChatActivity(String.valueOf(SharedPreferencesUtils.get(activity, "last_device_id", "")),String.valueOf(recorder.deviceId));
            }
        });
        holder.userName.setText(recorder.deviceName);
        // Only sex "1" gives the boy icon; any other value, null included, gives the girl icon.
        if("1".equals(recorder.sex)){
        	holder.ivSex.setImageResource(R.drawable.boy_icon);
        }else{
        	holder.ivSex.setImageResource(R.drawable.girl_icon);
        }
        // An empty address is cleared explicitly so a recycled row does not keep the previous
        // row's address.
        if(!TextUtils.isEmpty(recorder.address)){
        	holder.tvAddress.setText(recorder.address);
        }else{
        	holder.tvAddress.setText("");
        }
        // Runs after the address is set, so online "2" replaces any address with the offline text.
        if("2".equals(recorder.online)){
        	holder.tvAddress.setText(R.string.device_not_online);
        }
        holder.tvOther.setText(formatDate(recorder.createDate));
        // The id is turned into text and parsed back to an int; a value that is not a whole number
        // throws NumberFormatException.
        setUserIcon(holder.userIcon, Integer.valueOf("" + recorder.deviceUserId));
		return convertView;
	}
	
	/**
	 * Parses the time with hours, minutes and seconds of one or more digits and turns it into
	 * relative text with one-minute resolution; times older than a week fall back to an absolute
	 * date shaped by the flags. A parse failure prints the stack trace and returns null, which
	 * setText shows as empty.
	 */
	private String formatDate(String time){
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd H:m:s");
		String str = null;
		try {
			Date date = simpleDate.parse(time);
			long current=date.getTime();
			// show year, show date, abbreviated month
			int flags = 65556;
			str=(String)DateUtils.getRelativeDateTimeString(mActivity, current, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, flags);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

}
