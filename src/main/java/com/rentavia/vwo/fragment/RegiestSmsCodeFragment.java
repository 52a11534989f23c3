package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

/**
 * SMS code step of sign-up and password reset: the user types the code sent to the number, and
 * the code is reported through the callback.
 */
public class RegiestSmsCodeFragment extends BaseFragment {

	private ViewTitleBar viewtitle_regiest_sms_code;
	private TextView tv_sms_code_number;
	private EditText editt_sms_code;
	private TextView tv_sms_code_sure;

	private static final String ARG_NUMBER = "number";
	private boolean mSureDisable;
	private SmsCompleteCallback mCallback;

	public interface SmsCompleteCallback {
		public void sureSmsCallback(String code);
	}

	/** Used by the system when it recreates the fragment; the number is kept in the arguments. */
	public RegiestSmsCodeFragment() {
	}

	public RegiestSmsCodeFragment(String number) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_NUMBER, number);
		setArguments(bundle);
	}

	/** true hides the title bar's sure button; it confirms the code like the button below. */
	public void setSureDisable(boolean disable) {
		mSureDisable = disable;
		if (viewtitle_regiest_sms_code != null) {
			viewtitle_regiest_sms_code.setSureDisable(disable);
		}
	}

	public void setCallback(SmsCompleteCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regiest_sms_code, container, false);
		viewtitle_regiest_sms_code = (ViewTitleBar) view.findViewById(R.id.viewtitle_regiest_sms_code);
		tv_sms_code_number = (TextView) view.findViewById(R.id.tv_sms_code_number);
		editt_sms_code = (EditText) view.findViewById(R.id.editt_sms_code);
		tv_sms_code_sure = (TextView) view.findViewById(R.id.tv_sms_code_sure);
		initView();
		return view;
	}

	private void initView() {
		viewtitle_regiest_sms_code.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		View.OnClickListener sureListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = editt_sms_code.getText().toString().trim();
				if (code.length() == 6 && mCallback != null) {
					mCallback.sureSmsCallback(code);
				}
			}
		};
		viewtitle_regiest_sms_code.setSureListen(sureListener);
		viewtitle_regiest_sms_code.setSureDisable(mSureDisable);
		tv_sms_code_sure.setText(R.string.sure);
		tv_sms_code_sure.setOnClickListener(sureListener);

		tv_sms_code_number.setText(getResources().getString(R.string.sms_code_send_to) + getArguments().getString(ARG_NUMBER));
		// Codes are 6 characters; the sure button is enabled once all 6 are typed.
		editt_sms_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		editt_sms_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		tv_sms_code_sure.setEnabled(false);
		editt_sms_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				tv_sms_code_sure.setEnabled(edit.toString().trim().length() == 6);
			}
		});
	}
}
