/*
 * Shows each UserInfos entry as a row with its remark name, mobile phone and a face image fetched
 * over HTTP. getView fills a new or recycled row through the Holder tag and sets a placeholder
 * background. It then asks a Volley ImageLoader, built on the shared queue and this adapter's
 * cache, to load the image into the round head view. getCount and getItem tolerate a null list and
 * report no rows.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.modle.UserInfos;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

/**
 * Adapter for family members. Images load through the app-wide Volley queue; each instance owns its
 * own bitmap cache, so cached faces are not shared with other adapters.
 */
public class AdapterFamilyMemberList extends BaseAdapter {
	private List<UserInfos> mlist;
	private Context context;
	private LayoutInflater inflater;
	

	private RequestQueue mRequestQueue;
	private BitmapCache mBitmapCache;
	private SharedPreferences sp;
	
	public AdapterFamilyMemberList(Context context, List<UserInfos> myfamilylist) {
		super();
		this.context = context;
		this.mlist = myfamilylist;
		this.inflater = LayoutInflater.from(context);
		mRequestQueue = MyApplication.mQueue;
		sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		mBitmapCache = new com.rentavia.vwo.http.imageload.BitmapCache();
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so the AdapterView never asks getView for a position and
		// getView needs no null check of its own.
		if (mlist != null)
			return mlist.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mlist != null)
			return mlist.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = this.inflater.inflate(R.layout.item_family_member_list, null);
			holder.imagev_family_member_list_head = (RoundImageViewByXfermode) convertView.findViewById(R.id.imagev_family_member_list_head);
			holder.family_member_list_name_text = (TextView) convertView.findViewById(R.id.family_member_list_name_text);
			holder.family_member_list_telnum_text = (TextView) convertView.findViewById(R.id.family_member_list_telnum_text);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The baby_care_load_en background is set on every bind, so a recycled row shows it while
		// the new request runs.
		holder.imagev_family_member_list_head.setBackgroundResource(R.drawable.baby_care_load_en);
		holder.family_member_list_name_text.setText(this.mlist.get(position).getRemarkName());
		holder.family_member_list_telnum_text.setText(this.mlist.get(position).getMobilePhone());
		// A new ImageLoader is built on every bind, but it shares mBitmapCache, so a face this
		// adapter has already fetched is served from the cache instead of being requested again.
		ImageLoader loder = new ImageLoader(mRequestQueue, mBitmapCache);
		// list_head_custom serves both as the default image shown while loading and as the error
		// image if the request fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imagev_family_member_list_head, R.drawable.list_head_custom, 
				R.drawable.list_head_custom);
		
		// For userId 57 the path becomes RENTAVIA_HTTP_URL + "hm/user/faceimg/57/2".
		String imagerurl = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + this.mlist.get(position).getUserId()+"/"+2;
		loder.get(imagerurl, listener);
		
		return convertView;
	}

	class Holder {
		RoundImageViewByXfermode imagev_family_member_list_head;
		TextView family_member_list_name_text;
		TextView family_member_list_telnum_text;
	}

}
