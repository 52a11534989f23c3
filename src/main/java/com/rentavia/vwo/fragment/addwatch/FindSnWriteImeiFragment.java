package com.rentavia.vwo.fragment.addwatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.DeviceService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First step of the find-SN flow: the user types the watch's IMEI. A known IMEI is looked up
 * with the user's phone; the SN found goes to FindSnSuccFragment, no SN to FindSnWriteErrorFragment.
 * An unknown IMEI is reported by the host (AddWatchActivity shows the error message).
 */
public class FindSnWriteImeiFragment extends BaseFragment {
	private EditText etImei;
	private View btnNext;
	private String imei;
	private DeviceService deviceService;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		deviceService = new DeviceService();
		// Same layout as the IMEI step of adding a watch.
		View view = View.inflate(getActivity(), R.layout.fragment_addwatch_write_imei, null);
		etImei = (EditText) view.findViewById(R.id.et_imei);
		etImei.setHint(R.string.add_watch_input_imei_hint);
		btnNext = view.findViewById(R.id.btn_next);
		// IMEIs are 15 characters; Next is enabled only at exactly 15.
		etImei.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		etImei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				btnNext.setEnabled(s.toString().trim().length() == 15);
			}
		});
		btnNext.setEnabled(false);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imei = etImei.getText().toString().trim();
				deviceService.findSnCheckImei(imei);
			}
		});
		view.findViewById(R.id.tv_find_sn).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.find_sn));
		}
		// Results only reach this fragment while it is shown.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/** findSnCheckImei: 23323 (bound by you) and 23326 (not bound) mean the IMEI exists. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckImeiRequest(Integer code) {
		if (code == 23323 || code == 23326) {
			deviceService.findSn(imei, RentaviaCommonConstants.USER_PHONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFindSnRequest(DeviceService.FindSnModle findSnModle) {
		if (findSnModle.sn != null) {
			FindSnSuccFragment succFragment = new FindSnSuccFragment();
			Bundle bundle = new Bundle();
			bundle.putString("sn", findSnModle.sn);
			succFragment.setArguments(bundle);
			enterFragment(succFragment);
		} else {
			enterFragment(new FindSnWriteErrorFragment());
		}
	}
}
