/*
 * Screen for typing a watch serial number. The field takes focus on creation, and the confirm
 * button passes the trimmed text to OnSNCallback. Empty or all-space input shows the sn_null toast
 * instead of calling back.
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

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.ToastUtil;

public class AddWatchWriteSNFragment extends BaseFragment {
	private ViewTitleBar viewtitle_sn_writer;
	private Button bt_writer_sn;
	private EditText et_writer_sn;
	private OnSNCallback mCallBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_watch_write_sn_layout, container, false);
		viewtitle_sn_writer = (ViewTitleBar) view.findViewById(R.id.viewtitle_sn_writer);
		viewtitle_sn_writer.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().onBackPressed();
			}
		});
		et_writer_sn = (EditText) view.findViewById(R.id.et_writer_sn);
		et_writer_sn.requestFocus();

		bt_writer_sn = (Button) view.findViewById(R.id.bt_writer_sn);
		bt_writer_sn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens at all, toast included, until setOnSNCallback has supplied a
				// callback.
				if (mCallBack != null) {
					String sn = et_writer_sn.getText().toString().trim();
					if (!TextUtils.isEmpty(sn)) {
						mCallBack.snCallback(sn);
					} else {
						ToastUtil.showToast(getActivity(), R.string.sn_null, 3000);
					}
				}
			}
		});
		return view;
	}

	/**
	 * The listener reads mCallBack at click time, so a callback set or replaced later applies from
	 * the next tap.
	 */
	public void setOnSNCallback(OnSNCallback callback) {
		this.mCallBack = callback;
	}

	public interface OnSNCallback {
		public void snCallback(String sn);
	}
}
