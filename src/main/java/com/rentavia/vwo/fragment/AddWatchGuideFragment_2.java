/*
 * Second step of adding a watch: the user picks between typing the IMEI and scanning it, and each
 * choice is passed on through OnSeleteAddWatchCallback. The banner image depends on whether the
 * device language is Chinese. Unlike the first step, the title-bar cancel goes straight to the
 * activity's back handling instead of through a callback.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.util.AndroidUtil;

public class AddWatchGuideFragment_2 extends BaseFragment implements OnClickListener {
	private ViewTitleBar viewtitle_add_watch_guide_2;
	private ImageView imagev_add_watch_prompt;
	private TextView bt_imei_writer;
	private TextView bt_imei_scan;
	private OnSeleteAddWatchCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_watch_guide_2, container, false);
		viewtitle_add_watch_guide_2 = (ViewTitleBar) view.findViewById(R.id.viewtitle_add_watch_guide_2);
		viewtitle_add_watch_guide_2.setCancleListen(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back is handled by the activity, so this step is left the same way the system
				// back key would leave it.
				getActivity().onBackPressed();
			}
		});
		imagev_add_watch_prompt = (ImageView) view.findViewById(R.id.imagev_add_watch_2_banner);
		if (AndroidUtil.isZh(getActivity())) {
			imagev_add_watch_prompt.setImageResource(R.drawable.add_watch_2_banner);
		} else {
			imagev_add_watch_prompt.setImageResource(R.drawable.add_watch_2_banner_en);
		}

		bt_imei_writer = (TextView) view.findViewById(R.id.bt_imei_writer);
		bt_imei_writer.setOnClickListener(this);
		bt_imei_scan = (TextView) view.findViewById(R.id.bt_imei_scan);
		bt_imei_scan.setOnClickListener(this);
		return view;
	}

	public void setCallback(OnSeleteAddWatchCallback callback) {
		this.callback = callback;
	}

	/**
	 * Supplied by the host through setCallback; the click handler checks for null, so without it
	 * both choices are ignored.
	 */
	public interface OnSeleteAddWatchCallback {
		public void gotoWriterCallback();

		public void gotoScanCallback();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Views other than the two options match neither branch and do nothing.
		if (R.id.bt_imei_writer == id) {
			if (callback != null) {
				callback.gotoWriterCallback();
			}
		} else if (R.id.bt_imei_scan == id) {
			if (callback != null) {
				callback.gotoScanCallback();
			}
		}
	}

}
