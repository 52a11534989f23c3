/*
 * Lists contacts taken from one DeviceService.SetContactDataList, whose content list backs the
 * rows and whose sos1 and sos2 values go along when a contact is opened. Rows are grouped by the
 * contact's source field: a section header appears on the first row of each run of equal source,
 * and a family link appears after the last row of a source "1" run. Tapping a row's info area
 * hands SetContactModifyFragment to the owning SetContactFragment, with the contact and any set
 * sos values as arguments. Tapping the family link calls that fragment's enterToFamily.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.SetContactFragment;
import com.rentavia.vwo.fragment.SetContactModifyFragment;
import com.rentavia.vwo.modle.GolderYearContact;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.LogUtil;

import java.util.List;

public class SetContactAdapter extends BaseAdapter {

	private static final String TAG = "SetContactAdapter";
	
	private final Context context;
	private final List<GolderYearContact> data;
	private SetContactFragment setContactFragment;
	DeviceService.SetContactDataList setContactDataList;
	public SetContactAdapter(Context context ,SetContactFragment setContactFragment,DeviceService.SetContactDataList datas) {
		super();
		this.context = context;
		this.setContactFragment = setContactFragment;
		// data is the caller's content list itself, not a copy, so changes the caller makes to it
		// show on the next redraw.
		this.data = datas.content;
		this.setContactDataList = datas;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GolderYearContact getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so views start from layout
		// defaults and the code below only has to switch things on or off.
		View view = View.inflate(context, R.layout.item_set_contact_layout, null);
		TextView tvType = (TextView) view.findViewById(R.id.tv_contact_type);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvSosType = (TextView) view.findViewById(R.id.tv_type);
		View tv_contact_type_fenge = view.findViewById(R.id.tv_contact_type_fenge);
		View ll = view.findViewById(R.id.ll);
		View llInfo = view.findViewById(R.id.ll_info);
		View toFamily = view.findViewById(R.id.rl_2_famaly);
		final GolderYearContact item = getItem(position);
		String name = "";
		// A blank userName is overwritten on the item itself with the placeholder, so the
		// placeholder also travels in the bundle when the row is tapped.
		if (TextUtils.isEmpty(item.userName)) {
			item.userName = context.getString(R.string.no_set_device_name);
		}
		// Source "1" rows show userName with the name in brackets, so userName "X" and name "Y"
		// give "X  (Y)". Other rows show only name.
		if ("1".equals(item.source)) {
			tvType.setText(R.string.famaly_contact);
			if (!TextUtils.isEmpty(item.name)) {
				name = item.userName + "  (" + item.name + ")";
			} else {
				name = item.userName;
			}
		} else {
			tvType.setText(R.string.contact_contact);
			name = item.name;
		}
		tvName.setText(name);
		tvSosType.setText(item.getSosDescribe());
		// Header and separator show when this row starts a new source run. For sources 1, 1, 2
		// they show at positions 0 and 2.
		if (position == 0 || !getItem(position - 1).source.equals(item.source)) {
			tvType.setVisibility(View.VISIBLE);
			tv_contact_type_fenge.setVisibility(View.VISIBLE);
		}
		// The divider under the row is removed only on the last row.
		if (position == data.size() - 1) {
			view.findViewById(R.id.item_fengexian).setVisibility(View.GONE);
		}
		// The family link shows after the last source "1" row, found by comparing with the next
		// row or by reaching the end of the list.
		if ("1".equals(item.source) && (position == getCount() - 1 || !getItem(position + 1).source.equals(item.source))) {
			ll.setVisibility(View.VISIBLE);
		}
		llInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.i(TAG, "SetContactAdapter.onClick");
				SetContactModifyFragment setContactModifyFragment = new SetContactModifyFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", item);
				// sos1 and sos2 are only added when set, so the modify fragment may find either
				// key absent.
				if(setContactDataList.sos1 != null){
					bundle.putSerializable("sos1", setContactDataList.sos1);
				}
				if(setContactDataList.sos2 != null) {
					bundle.putSerializable("sos2", setContactDataList.sos2);
				}
				setContactModifyFragment.setArguments(bundle);
				setContactFragment.enterFragment(setContactModifyFragment);
			}
		});
		toFamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.i(TAG, "SetContactAdapter.onClick");
				setContactFragment.enterToFamily();
			}
		});
		return view;
	}
}
