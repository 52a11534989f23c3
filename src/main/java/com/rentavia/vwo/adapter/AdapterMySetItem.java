/*
 * Shows a fixed list of settings entries, each row built from three resource ids held by the
 * entry: a string for the title, a drawable for the leading icon and a drawable for the trailing
 * button. The list is taken once in the constructor and is not replaced. Rows are recycled through
 * a holder stored in the view tag, and every bind resolves all three resources again through the
 * activity.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.MySetItem;

import java.util.ArrayList;

public class AdapterMySetItem extends BaseAdapter
{
	private Activity mActivity;
	private ArrayList<MySetItem> mList;
	private LayoutInflater mInflater;
	
	public AdapterMySetItem(Activity ativity,ArrayList<MySetItem> list)
	{
		this.mActivity = ativity;
		this.mList = list;
		mInflater = LayoutInflater.from(ativity);  
	}
	
	@Override
	public int getCount()
	{
		int count = 0;
		if (mList != null && mList.size()>0)
		{
			count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int postion)
	{
		
		// Returns null when the list is null or empty, otherwise the entry at the position, which
		// must be in range.
		return (mList != null && mList.size()>0) ? mList.get(postion) : null;
	}

	@Override
	public long getItemId(int postion)
	{
		return postion;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup parent)
	{
		ViewHold temp_ViewHold;
		if(contentView == null)
		{
			contentView = mInflater.inflate(R.layout.item_set_layout,null);
			temp_ViewHold = new ViewHold();
			temp_ViewHold.holdTextView = (TextView) contentView.findViewById(R.id.tv_item_set_title);
			temp_ViewHold.holdImageView = (ImageView) contentView.findViewById(R.id.imagev_item_set_icon);
			temp_ViewHold.holdImageBtn = (ImageButton)contentView.findViewById(R.id.imagev_item_set_right_arrow);
			contentView.setTag(temp_ViewHold);
		}else
		{
			temp_ViewHold = (ViewHold)contentView.getTag();
		}
		
		// Each field is rebound on every call so a reused row does not show the previous entry's
		// text or images.
		MySetItem item = mList.get(postion);
		
		temp_ViewHold.holdTextView.setText(mActivity.getResources().getString(item.mStringResid));
		
		temp_ViewHold.holdImageView.setImageDrawable(mActivity.getResources().getDrawable(item.mImageResId));
		
		temp_ViewHold.holdImageBtn.setImageDrawable(mActivity.getResources().getDrawable(item.mImagebtnResId));
		
		return contentView;
	}
	
	class ViewHold
	{
		TextView holdTextView;
		ImageView holdImageView;
		ImageButton holdImageBtn;
	}

}
