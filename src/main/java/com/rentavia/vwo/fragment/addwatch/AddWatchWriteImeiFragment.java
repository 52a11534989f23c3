/*
 * Collects a watch IMEI on the add-device screen and hands it to the CheckCallBack given through
 * setCheckCallBack. Input is capped at 15 characters, and the Next button follows the text length
 * after each edit. Clicking Next trims the text and passes it to checkImei. Each time the fragment
 * resumes inside a BaseFragmentActivity, it enables back, sets the add-device title and makes the
 * title bar's right button open a help page in WebViewActivity.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.CheckCallBack;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.util.Constats;

public class AddWatchWriteImeiFragment extends BaseFragment{
	private EditText etImei;
	private ImageView ivImeiInfo;
	private View btnNext;
	private Activity activity;
	private CheckCallBack callBack;
	
	@Override
	public void onAttach(Activity activity) {
		// Kept so onResume can test the host's type and cast it for the title-bar calls.
		this.activity = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_write_imei, null);
		etImei = (EditText) view.findViewById(R.id.et_imei);
		etImei.setHint(R.string.add_watch_input_imei_hint);
		
		btnNext = view.findViewById(R.id.btn_next);
		// If no callback has been set, the click does nothing, so setCheckCallBack has to be
		// called before the user taps Next.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempImei = etImei.getText().toString().trim();
				if(callBack!=null) callBack.checkImei(tempImei );
			}
		});
		// The filter drops typed or pasted characters past the 15th, so the watcher's exact-15
		// test is the only way Next becomes enabled: 14 characters disable it and 15 enable it.
		InputFilter filter = new InputFilter.LengthFilter(15);
		InputFilter[] filters = {filter};
		etImei.setFilters(filters);
		etImei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if(temp.length()==15){
					btnNext .setEnabled(true );
				}else {
					btnNext .setEnabled(false );
				}
			}
		});
		ivImeiInfo = (ImageView) view.findViewById(R.id.iv_imei_info);
		// The serial-number screen shares this layout and uses this link, so it is hidden here.
		view.findViewById(R.id.tv_find_sn ).setVisibility(View.GONE);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setTitleBarBackEnable(true );
			((BaseFragmentActivity)activity).setTitleBarSureType(7, new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					Intent web_intent = new Intent();  
					web_intent.setClass(activity, WebViewActivity.class);  
					web_intent.putExtra("web_view_title", getString(R.string.add_watch_help));
					web_intent.putExtra("web_view_url", Constats.HELP_LIST_W8 );  
					startActivity(web_intent);  
					return false;
				}
			});
			((BaseFragmentActivity)activity).setTitle(activity.getString(R.string.add_device) );
		}
		setwatchType();
	}
	private void setwatchType() {}
	public void setCheckCallBack(CheckCallBack  addWatchActivity) {
		callBack = addWatchActivity;
	}
	 
}
