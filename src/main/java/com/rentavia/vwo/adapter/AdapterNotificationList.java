/*
 * Lists alarm notifications, picking an icon from the text of each entry's warn field and showing
 * that text with its creation date. setData replaces the list and calls notifyDataSetChanged,
 * logging every warn value before and after the swap. getView inflates a new row on every call
 * instead of reusing the given view, and the ViewHolder lint warning is suppressed for that.
 */
package com.rentavia.vwo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Notifcation;
import com.rentavia.vwo.util.LogUtil;

import java.util.List;

public class AdapterNotificationList extends BaseAdapter
{
	private static final String TAG = "AdapterNotificationList";
	/**
	 * These four labels are matched against the warn text in getView to choose the row icon.
	 */
	public static final String LOWWARN = "低电报警";
	public static final String OFFWARN = "离线报警";
	public static final String SOSWARN = "求救报警";
	public static final String FENCEWARN = "电子栅栏";
	private List<Notifcation> mList;
	private LayoutInflater mInflater;

	public AdapterNotificationList(Activity activity, List<Notifcation> list)
	{
		this.mList = list;
		mInflater = LayoutInflater.from(activity);
	}
	
	public void setData(List<Notifcation> list) {

		// list must be non-null here; a null argument fails at this first size call.
		LogUtil.d(TAG, "list.size = " + list.size());
		
		for (int i = 0; i < list.size(); i++) {
			Notifcation item = list.get(i);
			LogUtil.d(TAG, "   item.warn = " + item.warn);
		}
		
		this.mList = list;
		
		for (int i = 0; i < mList.size(); i++) {
			Notifcation item = mList.get(i);
			LogUtil.d(TAG, "   item.warn = " + item.warn);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (mList != null && mList.size() > 0)
		{
			count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int postion)
	{

		return (mList != null && mList.size() > 0) ? mList.get(postion) : null;
	}

	@Override
	public long getItemId(int postion)
	{
		return postion;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int postion, View contentView, ViewGroup parent)
	{
			View view = mInflater.inflate(R.layout.item_notification_layout_show, null);
			ImageView imagev_notice_type = (ImageView) view.findViewById(R.id.imagev_notice_type);
			TextView tv_notice_message =   (TextView)view.findViewById(R.id.tv_notice_message);
			TextView tv_notice_time = (TextView)view.findViewById(R.id.tv_notice_time);

			Notifcation item = mList.get(postion);
			
			// The fence label only has to appear somewhere in warn, while the other three labels
			// must equal it exactly; since this test runs first, a warn containing the fence label
			// always gets the location icon.
			if(!TextUtils.isEmpty(item.warn) && (item.warn.indexOf(FENCEWARN) != -1))
			{
				imagev_notice_type.setImageResource(R.drawable.notice_location);
				tv_notice_message.setText(item.warn);
				tv_notice_time.setText(item.createDate);
			}else if (SOSWARN.equals(item.warn)) 
			{
				imagev_notice_type.setImageResource(R.drawable.notice_sos);
				tv_notice_message.setText(item.warn);
				tv_notice_time.setText(item.createDate);
			} else if (LOWWARN.equals(item.warn))
			{
				imagev_notice_type.setImageResource(R.drawable.notice_electric);
				tv_notice_message.setText(item.warn);
				tv_notice_time.setText(item.createDate);
			}else if(OFFWARN.equals(item.warn))
			{
				imagev_notice_type.setImageResource(R.drawable.notice_off_line);
				tv_notice_message.setText(item.warn);
				tv_notice_time.setText(item.createDate);
			}
		
		// When warn is empty or matches none of the four labels, the row is returned as inflated,
		// with no text or date set.
		return view;
	}

}
