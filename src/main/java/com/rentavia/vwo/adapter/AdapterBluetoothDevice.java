/*
 * Feeds a list view with one row per string from a caller-supplied list, showing the string as
 * text and showing the icon only on the row whose index matches the selected position. Rows are
 * recycled through a holder kept in each view's tag, so the layout is inflated only when the list
 * view has no view to reuse. setData and select only swap state and leave the redraw to a later
 * notifyDataSetChanged or scroll.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.LogUtil;

import java.util.ArrayList;

/**
 * 蓝牙设备列表适配器
 * */
public class AdapterBluetoothDevice extends BaseAdapter {
	private static final String TAG = "AdapterBluetoothDevice";
	private ArrayList<String> list;//数据源
	private Context context;//上下文对象
	private LayoutInflater mInflater;
	/**
	 * -1 means no row shows the icon, and any index outside the list has the same effect.
	 */
	private int select = -1;//选中项
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public AdapterBluetoothDevice(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
	}

	/**
	 * setData(添加数据)
	 * 
	 * @param mList
	 */
	public void setData(ArrayList<String> mList) {
		list = mList;
	}

	/**
	 * 当前有多少个条目
	 */
	@Override
	public int getCount() {
		LogUtil.d(TAG, "list.size() = " + (list == null ? 0 : list.size()));
		// A null list counts as empty, so the list view asks getView for no rows and its unchecked
		// list.get is not reached.
		int count = list == null ? 0 : list.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 滚动或者一开始的时候被执行到的方法
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
    @Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHold temp_ViewHold;
		if (contentView == null) {
			contentView = mInflater.inflate(
					R.layout.item_bluetooth_device_adapter, null);
			temp_ViewHold = new ViewHold();
			temp_ViewHold.holdTextView = (TextView) contentView
					.findViewById(R.id.tv_bluetooth_device);
			temp_ViewHold.holdImageView = (ImageView) contentView
					.findViewById(R.id.img_link_state);
			contentView.setTag(temp_ViewHold);

		} else {
			temp_ViewHold = (ViewHold) contentView.getTag();
		}
        
		temp_ViewHold.holdTextView.setText(list.get(position));

		// Both branches must set visibility because a recycled view keeps whatever the previous
		// row left.
		if(select == position){
			temp_ViewHold.holdImageView.setVisibility(View.VISIBLE);
		}else{
			temp_ViewHold.holdImageView.setVisibility(View.GONE);
		}
		return contentView;
	}

	/**
	 * 设置选中项
	 * 
	 * @param i
	 */
	public void select(int i) {
		select = i;
	}

	class ViewHold {
		TextView holdTextView;
		ImageView holdImageView;
	}

}
