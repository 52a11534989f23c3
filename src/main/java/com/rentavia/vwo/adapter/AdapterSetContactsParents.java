/*
 * Shows a list of family members, one row each with the member's user name, recycling rows through
 * a holder stored in the view tag. The list is fixed at construction; a null or empty list reports
 * zero rows and a null item.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.FamilyMember;

import java.util.ArrayList;

public class AdapterSetContactsParents extends BaseAdapter
{
	private Activity mActivity;
	private ArrayList<FamilyMember> mList;
	private LayoutInflater mInflater;
	
	public AdapterSetContactsParents(Activity ativity,ArrayList<FamilyMember> list)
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
			contentView = mInflater.inflate(R.layout.view_set_contacts_item,null);
			temp_ViewHold = new ViewHold();
			temp_ViewHold.holdTextView = (TextView) contentView.findViewById(R.id.tv_contacts_name);
			// The icon view is looked up and kept in the holder, but getView leaves it as the
			// layout defines it.
			temp_ViewHold.holdImageView = (ImageView) contentView.findViewById(R.id.imagev_contacts_icon);
			contentView.setTag(temp_ViewHold);
		}else
		{
			temp_ViewHold = (ViewHold)contentView.getTag();
		}
		
		// position must be within the list; getCount keeps calls made by the list view in range.
		FamilyMember item = mList.get(postion);
		
		temp_ViewHold.holdTextView.setText(item.userName);
		
		return contentView;
	}
	
	class ViewHold
	{
		TextView holdTextView;
		ImageView holdImageView;
	}

}
