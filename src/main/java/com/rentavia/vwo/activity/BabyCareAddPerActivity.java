/*
 * Shows a menu of three "add" rows under a title bar whose cancel button closes the screen. All
 * three rows reuse the same row layout, and each gets its own icon and label at setup. A click is
 * routed by the row's view id: the first row opens AddWatchActivity and the second opens
 * BabyCareEditContactsActivity. The third row's click falls through with no action.
 */
package com.rentavia.vwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ListenerUtil;

public class BabyCareAddPerActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewTitleBar viewtitle_baby_care_add_device;
	private RelativeLayout item_add_device_baby;
	private RelativeLayout item_add_parent_contacts;
	private RelativeLayout item_add_parent_wechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_care_add_device_layout);
		init();
	}

	/**
	 * Each row contains the same child ids, imagev_contacts_icon and tv_contacts_name. That is why
	 * they are looked up on the row view rather than on the activity, where a lookup would return
	 * only the first row's children.
	 */
	private void init() {
		viewtitle_baby_care_add_device = (ViewTitleBar) findViewById(R.id.viewtitle_baby_care_add_device);
		viewtitle_baby_care_add_device
				.setCancleListen(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		item_add_device_baby = (RelativeLayout) findViewById(R.id.item_add_device_baby);
		ImageView imagev_contacts_icon = (ImageView) item_add_device_baby
				.findViewById(R.id.imagev_contacts_icon);
		imagev_contacts_icon.setImageResource(R.drawable.add_watch);
		TextView tv_contacts_name = (TextView) item_add_device_baby
				.findViewById(R.id.tv_contacts_name);
		tv_contacts_name.setText(getResources().getString(
				R.string.bind_new_watch));

		item_add_parent_contacts = (RelativeLayout) findViewById(R.id.item_add_parent_contacts);
		ImageView imagev_parent_icon = (ImageView) item_add_parent_contacts
				.findViewById(R.id.imagev_contacts_icon);
		TextView tv_parent_name = (TextView) item_add_parent_contacts
				.findViewById(R.id.tv_contacts_name);
		imagev_parent_icon.setImageResource(R.drawable.add_iphone);
		tv_parent_name.setText(getResources().getString(
				R.string.mobile_contacts));

		item_add_parent_wechat = (RelativeLayout) findViewById(R.id.item_add_parent_wechat);
		ImageView imagev_wechat_icon = (ImageView) item_add_parent_wechat
				.findViewById(R.id.imagev_contacts_icon);
		TextView tv_wechat_name = (TextView) item_add_parent_wechat
				.findViewById(R.id.tv_contacts_name);
		imagev_wechat_icon.setImageResource(R.drawable.add_weixin);
		tv_wechat_name.setText(getResources().getString(
				R.string.invite_by_wechat));

		// The three rows are passed with this activity so that their clicks arrive in onClick
		// below.
		ListenerUtil.setListener(this, item_add_device_baby, item_add_parent_contacts,
				item_add_parent_wechat);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only two ids have cases. item_add_parent_wechat lands in default and does nothing.
		switch (id) {
		case R.id.item_add_device_baby:
			Intent add_watch_intent = new Intent();
			add_watch_intent.setClass(this, AddWatchActivity.class);
			startActivity(add_watch_intent);
			break;
		case R.id.item_add_parent_contacts:
			// No INTENT_GROUIPID extra is put on this intent, so the started screen reads a null
			// group id.
			Intent add_parent_intent = new Intent();
			add_parent_intent
					.setClass(this, BabyCareEditContactsActivity.class);
			startActivity(add_parent_intent);
			break;
		default:
			break;
		}
	}
}
