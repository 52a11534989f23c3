package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.FamilyVoiceUnread;
import com.rentavia.vwo.modle.Family_Caht_List_bean;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists family chat groups with their avatar, the last voice sender, the time and an unread badge.
 */
public class AdapterFamilyChatList extends BaseAdapter {

	private Context context;
	private List<Family_Caht_List_bean.Family> mylist;

	private LayoutInflater mInflater;
	private ImageService imageService;
	private ArrayList<FamilyVoiceUnread.FamilyUnread> familyVoiceUnread;

	/**
	 * The unread list must be non-null because getView iterates it for every row.
	 */
	public AdapterFamilyChatList(Context ct, List<Family_Caht_List_bean.Family> ml, ArrayList<FamilyVoiceUnread.FamilyUnread> familyVoiceUnread) {
		context = ct;
		mylist = ml;
		this.familyVoiceUnread = familyVoiceUnread;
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
			convertView = mInflater.inflate(R.layout.item_family_chat_list, null);
			holde.family_chat_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.family_chat_list_head);
			holde.family_chat_name = (TextView) convertView.findViewById(R.id.family_chat_name);
			holde.family_chat_voice = (TextView) convertView.findViewById(R.id.family_chat_voice);
			holde.family_chat_voice_time = (TextView) convertView.findViewById(R.id.family_chat_voice_time);
			holde.family_chat_list_red_point_tv = (TextView) convertView.findViewById(R.id.family_chat_list_red_point_tv);
			holde.family_chat_list_item_fenge = convertView.findViewById(R.id.family_chat_list_item_fenge);
			convertView.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
		}
		holde.family_chat_name.setText(mylist.get(position).groupName);
		imageService.setGroupImage(holde.family_chat_list_head, null, Constats.RENTAVIA_HTTP_URL + "hm/group/faceimg/" + mylist.get(position).groupId + "/2");
		// There are three cases. An empty string means the sender has no name set, and a non-empty
		// name is shown with the voice suffix. null is the only value left for the else branch,
		// and it shows no_voice.
		if ("".equals(mylist.get(position).lastName)) {
			holde.family_chat_voice.setText(context.getString(R.string.no_set_device_name) + context.getString(R.string.voicess));
		} else if (!TextUtils.isEmpty(mylist.get(position).lastName)) {
			holde.family_chat_voice.setText(mylist.get(position).lastName + context.getString(R.string.voicess));
		} else {
			holde.family_chat_voice.setText(context.getString(R.string.no_voice));
		}
		holde.family_chat_voice_time.setText(RentaviaUtils.getTimeChickName(mylist.get(position).lastDate));
		// Only an entry whose groupId matches updates the badge, and if several match, the last
		// one wins. A count of 0 or less hides the badge.
		for (FamilyVoiceUnread.FamilyUnread frUnread : familyVoiceUnread) {
			if (mylist.get(position).groupId.equals(frUnread.groupId)) {
				holde.family_chat_list_red_point_tv.setText("" + frUnread.unreadCount);
				if (frUnread.unreadCount <= 0) {
					holde.family_chat_list_red_point_tv.setVisibility(View.GONE);
				} else {
					holde.family_chat_list_red_point_tv.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The divider is shown on the last row only.
		if(position == mylist.size()-1 ){
			holde.family_chat_list_item_fenge.setVisibility(View.VISIBLE);
		}else{
			holde.family_chat_list_item_fenge.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holde {
		TextView family_chat_name;
		TextView family_chat_voice;
		TextView family_chat_voice_time;
		TextView family_chat_list_red_point_tv;
		RoundImageViewByXfermode family_chat_list_head;
		View family_chat_list_item_fenge;
	}

}
