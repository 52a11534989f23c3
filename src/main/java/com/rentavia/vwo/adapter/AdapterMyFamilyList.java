/*
 * Lists family groups as rows with a round avatar, the group name and a member count; the avatar
 * is loaded by ImageService from a URL built from the group id.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.MyFamilygroupData;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class AdapterMyFamilyList extends BaseAdapter{
	private Context context;
	/**
	 * Kept as passed; getCount and getItem read it directly and assume it is not null.
	 */
	private List<MyFamilygroupData> mylist;
	private ImageService imageService;
	private LayoutInflater mInflater ;
	
	public AdapterMyFamilyList(Context context,List<MyFamilygroupData> mlist) {
		super();
		this.context = context;
		this.mylist = mlist;
		this.imageService = new ImageService(null);
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holde holde ;
		if(convertView == null){
			holde = new Holde();
			convertView = mInflater.inflate(R.layout.item_myfamily_list, null);
			holde.myfamily_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.myfamily_list_head);
			holde.myfamily_name = (TextView) convertView.findViewById(R.id.myfamily_name);
			holde.family_members = (TextView) convertView.findViewById(R.id.family_members);
			convertView.setTag(holde);
		}else{
			holde = (Holde)convertView.getTag();
		}
		
		// Every field is set on each bind because recycled rows still show the previous group.
		holde.myfamily_name.setText(mylist.get(position).getFamilyName());
		// The avatar URL is built from the group id. Example: groupId 12 gives RENTAVIA_HTTP_URL +
		// "hm/group/faceimg/12/2".
		imageService.setGroupImage(holde.myfamily_list_head, null, Constats.RENTAVIA_HTTP_URL+"hm/group/faceimg/"+mylist.get(position).getGroupId()+"/2");
		
		// The count is placed between the total and people_unit strings, for example total + "4" +
		// people_unit.
		holde.family_members.setText(context.getString(R.string.total)+mylist.get(position).getFamilyMemberNum()+context.getString(R.string.people_unit));
		return convertView;
	}
	/**
	 * Caches the three child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class Holde{
	    private RoundImageViewByXfermode myfamily_list_head; //家庭组头像
	    private TextView myfamily_name;  //家庭组名称
	    private TextView family_members; //家庭组成员个数
	}

}
