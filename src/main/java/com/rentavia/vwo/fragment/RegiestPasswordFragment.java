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
import com.rentavia.vwo.util.ToastUtil;

/**
 * Password step of sign-up and password reset: the user sets a password of 6 to 16 letters or
 * digits, reported through the callback.
 */
public class RegiestPasswordFragment extends BaseFragment {

	private ViewTitleBar viewtitle_regiest_password;
	private EditText editt_regiest_password;
	private TextView tv_regiest_password_sure;

	private boolean mSureDisable;
	private PasswordCompleteCallback mCallback;

	public interface PasswordCompleteCallback {
		public void surePasswordCallback(String password);
	}

	/** true hides the title bar's sure button; it confirms the password like the button below. */
	public void setSureDisable(boolean disable) {
		mSureDisable = disable;
		if (viewtitle_regiest_password != null) {
			viewtitle_regiest_password.setSureDisable(disable);
		}
	}

	public void setCallback(PasswordCompleteCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regiest_set_password, container, false);
		viewtitle_regiest_password = (ViewTitleBar) view.findViewById(R.id.viewtitle_regiest_password);
		editt_regiest_password = (EditText) view.findViewById(R.id.editt_regiest_password);
		tv_regiest_password_sure = (TextView) view.findViewById(R.id.tv_regiest_password_sure);
		initView();
		return view;
	}

	private void initView() {
		viewtitle_regiest_password.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		View.OnClickListener sureListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = editt_regiest_password.getText().toString().trim();
				if (password.length() < 6 || password.length() > 16) {
					ToastUtil.showToast(getActivity(), R.string.password_must_six_sixteen, 3000);
				} else if (!password.matches("^[a-zA-Z0-9]+$")) {
					ToastUtil.showToast(getActivity(), R.string.hava_ill_code, 3000);
				} else if (mCallback != null) {
					mCallback.surePasswordCallback(password);
				}
			}
		};
		viewtitle_regiest_password.setSureListen(sureListener);
		viewtitle_regiest_password.setSureDisable(mSureDisable);
		tv_regiest_password_sure.setText(R.string.sure);
		tv_regiest_password_sure.setOnClickListener(sureListener);

		editt_regiest_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editt_regiest_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		tv_regiest_password_sure.setEnabled(false);
		editt_regiest_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				tv_regiest_password_sure.setEnabled(edit.toString().trim().length() >= 6);
			}
		});
	}
}
