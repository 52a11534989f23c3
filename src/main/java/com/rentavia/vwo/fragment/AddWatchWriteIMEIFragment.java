/*
 * Lets the user type a watch IMEI and either confirm it or switch to scanning. The one-argument
 * constructor stores a value that is put into the field when the view is built, so a code obtained
 * elsewhere can be shown for editing. The no-argument constructor leaves mImei null. Both actions
 * go to OnAddWatchWriteFragmentCallBack, set by setCallback.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ToastUtil;

public class AddWatchWriteIMEIFragment extends BaseFragment {
	private String mImei;
	private ViewTitleBar viewtitle_imei_writer;
	private Button bt_writer_imei;
	private EditText et_writer_baecode;
	private TextView tv_brodar_scan;
	private OnAddWatchWriteFragmentCallBack mCallBack;

	public AddWatchWriteIMEIFragment(String imei) {
		mImei = imei;
	}

	public AddWatchWriteIMEIFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_watch_write_imei_layout, container, false);
		viewtitle_imei_writer = (ViewTitleBar) view.findViewById(R.id.viewtitle_imei_writer);
		viewtitle_imei_writer.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().onBackPressed();
			}
		});
		et_writer_baecode = (EditText) view.findViewById(R.id.et_writer_baecode);
		et_writer_baecode.setText(mImei);
		// Focus moves to the field at once, so typing lands there without tapping it first.
		et_writer_baecode.requestFocus();

		bt_writer_imei = (Button) view.findViewById(R.id.bt_writer_imei);
		bt_writer_imei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs only once a callback is set; with none, a tap does nothing, not
				// even the empty-input toast.
				if (mCallBack != null) {
					// Surrounding spaces are cut, so " 123 " is sent as "123", and input made only
					// of spaces counts as empty.
					String imei = et_writer_baecode.getText().toString().trim();
					if (!TextUtils.isEmpty(imei)) {
						mCallBack.onWriterImeiNext(imei);
					} else {
						ToastUtil.showToast(getActivity(), R.string.imei_null, 3000);
					}
				}
			}
		});

		tv_brodar_scan = (TextView) view.findViewById(R.id.tv_brodar_scan);
		tv_brodar_scan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mCallBack != null) {
					mCallBack.onGotoScan();
				}
			}
		});
		return view;
	}

	public void setCallback(OnAddWatchWriteFragmentCallBack callback) {
		this.mCallBack = callback;
	}

	public interface OnAddWatchWriteFragmentCallBack {
		public void onWriterImeiNext(String imei);

		public void onGotoScan();
	}

}
