/*
 * Adapts a list of any element type to Android list rows built from one online-user layout,
 * keeping each row's subviews in a ViewHolder stored as the row's tag. getView inflates a new row
 * or reuses a recycled one, then attaches a tap handler that opens the chat screen. setUserIcon
 * loads a server icon through the shared Volley queue and this adapter's own cache.
 * enterLiaoBaChatActivity opens the same chat screen with two device ids passed as extras.
 */
package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.LiaoBaChatActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.imageload.BitmapCache;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;

import java.util.List;

/**
 * T is never inspected here; getItem just returns the list element, so any element type can be
 * passed in.
 */
public class LiaoBaListCommonAdapter<T> extends BaseAdapter {

	private static final String TAG = "UserInfo";
	public Activity mActivity;

	public LiaoBaListCommonAdapter(Activity activity, List<T> list) {
		this.mActivity = activity;
		this.mList = list;
		// All adapter instances share the app's Volley queue; each builds its own BitmapCache, so loaded
		// icons are cached in memory only for this adapter's lifetime.
		this.mRequestQueue = MyApplication.mQueue;
		this.mBitmapCache = new BitmapCache();
		this.imageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
	}

	public List<T> mList;
	public RequestQueue mRequestQueue;
	public BitmapCache mBitmapCache;
	public ImageLoader imageLoader;

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same item only while the list order
		// stays the same.
		return position;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(int postion, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as tag, so inflation and the view lookups
		// run only for new rows.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = View.inflate(mActivity, R.layout.list_item_liaoba_current_online, null);

			holder.userIcon = (RoundImageViewByXfermode) contentView.findViewById(R.id.imagev_item_liaoba_icon);
			holder.userName = (TextView) contentView.findViewById(R.id.tv_username);
			holder.userAge = (TextView) contentView.findViewById(R.id.tv_age);
			holder.ivSex = (ImageView) contentView.findViewById(R.id.iv_sex);
			holder.tvAddress = (TextView) contentView.findViewById(R.id.tv_address);
			holder.tvOther = (TextView) contentView.findViewById(R.id.tv_other);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The listener is replaced on every bind and starts the chat screen with no extras, unlike
		// enterLiaoBaChatActivity.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, LiaoBaChatActivity.class));
			}
		});
		return contentView;
	}

	public void setUserIcon(ImageView mView, int icon) {
		// 获取服务端图标
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mView, R.drawable.baby_head, R.drawable.baby_head);
		// With icon 7 the request goes to RENTAVIA_HTTP_URL + "hm/user/faceimg/7/2"; baby_head shows
		// both while loading and on failure.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + icon + "/2";
		imageLoader.get(url, imageListener);
	}

	/**
	 * Logs both ids, then starts the chat screen with them as the string extras deviceId and
	 * takerDeviceId.
	 */
	public void enterLiaoBaChatActivity(String deviceId, String takerDeviceId) {
		LogUtil.i(TAG, "deviceId:" + deviceId + "---takerDeviceId:" + takerDeviceId);
		Intent intent = new Intent(mActivity, LiaoBaChatActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("takerDeviceId", takerDeviceId);
		mActivity.startActivity(intent);
	}

	/**
	 * Holds the row's subviews so a recycled row skips findViewById; it is attached to the row
	 * with setTag.
	 */
	class ViewHolder {

		RoundImageViewByXfermode userIcon;
		TextView userName;
		TextView userAge;
		ImageView ivSex;
		TextView tvAddress;
		TextView tvOther;

	}
}
