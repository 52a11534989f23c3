/*
 * Lists devices currently online, each row showing name, sex icon, address and distance, and
 * opening a chat with that device when tapped. getView binds each row; the chat launch and avatar
 * go through enterLiaoBaChatActivity and setUserIcon from the superclass, with the own device id
 * read from shared preferences under last_device_id.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.LiaoBaOnlineInfos;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class LiaoBaCurrentOnlineListAdapter extends LiaoBaListCommonAdapter<LiaoBaOnlineInfos.OnLineUserInfo> {
	
	private static final String TAG = "LiaoBaCurrentOnlineListAdapter";

	private Activity activity;
	
	private List<LiaoBaOnlineInfos.OnLineUserInfo> list;

	public LiaoBaCurrentOnlineListAdapter(Activity activity,
			List<LiaoBaOnlineInfos.OnLineUserInfo> list) {
		super(activity, list);
		this.activity = activity;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        // Only new rows are inflated; recycled rows reuse the holder from their tag and get every
        // shown field reset below.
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
        final LiaoBaOnlineInfos.OnLineUserInfo onLineUserInfo = list.get(position);
        // Rebound on every bind so a recycled row opens the chat for the device it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLiaoBaChatActivity(String.valueOf(SharedPreferencesUtils.get(activity, "last_device_id", "")),String.valueOf(onLineUserInfo.deviceId));
            }
        });
        holder.userName.setText(onLineUserInfo.deviceName);
        // Only sex "1" gives the boy icon; every other value gives the girl icon.
        if("1".equals(onLineUserInfo.sex)){
        	holder.ivSex.setImageResource(R.drawable.boy_icon);
        }else{
        	holder.ivSex.setImageResource(R.drawable.girl_icon);
        }
        holder.tvOther.setText(formatDistance(onLineUserInfo.distance));
        LogUtil.i(TAG, "onLineUserInfo.address:" + onLineUserInfo.address);
        holder.tvAddress.setText(onLineUserInfo.address);
        // Parsing the id back to an int throws NumberFormatException if it is not a whole number.
        setUserIcon(holder.userIcon, Integer.valueOf("" + onLineUserInfo.deviceUserId));
		return convertView;
	}
	
	/**
	 * Reads the distance as whole kilometres: 0 or a negative value gives "< 1KM", 5 gives "5KM";
	 * a fractional, non-numeric or null string such as "0.5" throws NumberFormatException.
	 */
	public String formatDistance(String distance){
		int temp = Integer.valueOf(distance);
		if(temp < 1){
			return "< 1KM";
		}else{
			return temp + "KM";
		}
	}

}
