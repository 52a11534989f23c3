/*
 * Collects a 4-character serial number for adding a watch. It reuses the IMEI entry layout with a
 * different hint, a plain-text input type and replaced info text. Next is enabled only at exactly
 * 4 characters, and a click passes the trimmed text to the CheckCallBack's checkSn. A link under
 * the field opens FindSnWriteImeiFragment to look the serial up. On resume the title bar is set up
 * as on the IMEI screen, and the field takes focus with the soft keyboard forced open.
 */
package com.rentavia.vwo.fragment.addwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.CheckCallBack;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.util.Constats;

public class AddWatchWriteSnFragment extends BaseFragment{
	private EditText etSN;
	private ImageView ivImeiInfo;
	private View btnNext;
	private Activity activity;
	private CheckCallBack callBack;
	
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_write_imei, null);
		etSN = (EditText) view.findViewById(R.id.et_imei);
		etSN.setHint(R.string.add_watch_input_sn_hint);
		// TYPE_CLASS_TEXT lets letters as well as digits be typed into the serial.
		etSN.setInputType(InputType.TYPE_CLASS_TEXT);
		btnNext = view.findViewById(R.id.btn_next);		
		// Caps the input at 4 characters. A fifth typed character is dropped, so the field never
		// holds more than the 4 that enable Next.
		InputFilter filter = new InputFilter.LengthFilter(4);
		InputFilter[] filters = {filter};
		etSN.setFilters(filters);
		etSN.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if(temp.length()==4){
					btnNext .setEnabled(true );
				}else {
					btnNext .setEnabled(false );
				}
			}
		});
		((TextView)view.findViewById(R.id.tv_info)).setText(R.string.write_sn_info);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempSN = etSN.getText().toString().trim();
				// Does nothing when no callback has been set through setCheckCallBack.
				if(callBack!=null) callBack.checkSn(tempSN );
			}
		});
		// Next starts enabled only if the current text is exactly 4 characters. The watcher keeps it
		// updated after each edit.
		btnNext.setEnabled(etSN.getText().length()==4 );
		ivImeiInfo = (ImageView) view.findViewById(R.id.iv_imei_info);
		view.findViewById(R.id.tv_find_sn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterFragment(new FindSnWriteImeiFragment());
			}
		} );
		 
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
		// In touch mode, requestFocus only takes focus if the view is focusable in touch mode, so
		// that is switched on first. SHOW_FORCED then opens the keyboard without the user tapping
		// the field.
		etSN.setFocusableInTouchMode(true);
		etSN.requestFocus();
		// Uses the activity kept in onAttach, and etSN from onCreateView, which has already run by
		// the time onResume is called.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSN,InputMethodManager.SHOW_FORCED);
		setwatchType();
	}
	private void setwatchType() {}
	public void setCheckCallBack(CheckCallBack callBack) {
		this.callBack=callBack;
	}
}
