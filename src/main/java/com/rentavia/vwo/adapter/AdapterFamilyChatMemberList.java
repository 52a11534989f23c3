/*
 * Lists chat members with an avatar, a name, a marker for the signed-in user and a divider under
 * the last row. Rows are reused through a Holde tag, and each bind sets every view explicitly, so
 * nothing from a recycled row survives. Avatars are requested from ImageService by user id.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Family_Chat_Member_list;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

public class AdapterFamilyChatMemberList extends BaseAdapter {

	private Context context;
	private List<Family_Chat_Member_list.Data.Contact> mylist;

	private LayoutInflater mInflater;
	private ImageService imageService;

	public AdapterFamilyChatMemberList(Context ct, List<Family_Chat_Member_list.Data.Contact> ml) {
		context = ct;
		mylist = ml;
		// One ImageService instance serves every row this adapter binds.
		imageService = new ImageService(null);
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holde holde;
		if (convertView == null) {
			holde = new Holde();
			convertView = mInflater.inflate(R.layout.item_family_chat_member_list, null);
			holde.family_chat_member_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.family_chat_member_list_head);
			holde.family_chat_member_name = (TextView) convertView.findViewById(R.id.family_chat_member_name);
			holde.me = (TextView) convertView.findViewById(R.id.me);
			holde.item_fenge = convertView.findViewById(R.id.item_fenge);

			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		// userId is made into a String by concatenation with an empty string, the same form in
		// which it is compared with USER_ID below.
		imageService.setImage(holde.family_chat_member_list_head, ""+mylist.get(position).userId, 2);
		holde.family_chat_member_name.setText(mylist.get(position).userName);
		// Both branches set visibility, because a recycled row may still carry VISIBLE from
		// another member.
		if (RentaviaCommonConstants.USER_ID.equals(""+mylist.get(position).userId)) {
			holde.me.setVisibility(View.VISIBLE);
		} else {
			holde.me.setVisibility(View.GONE);
		}
		
		// Only the final row, at index size minus 1, shows item_fenge; with a single member that
		// row is both first and last.
		if(position == mylist.size()-1 ){
			holde.item_fenge.setVisibility(View.VISIBLE);
		}else{
			holde.item_fenge.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holde {
		TextView family_chat_member_name;
		TextView me;
		RoundImageViewByXfermode family_chat_member_list_head;
		View item_fenge;
	}

}
