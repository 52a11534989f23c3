/*
 * Password step of login for a number that is already known. The constructor stores the number in
 * the arguments under "number", and onCreateView reads it back, shows it in the prompt and wires
 * the views. The login button is enabled only while the trimmed password is non-empty; tapping it,
 * or the forgot-password text, forwards to OnPasswordLoginListen, and the title bar's cancel goes
 * back through the host activity.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

public class LoginPasswordFragment extends BaseFragment implements View.OnClickListener {
	private ViewTitleBar login_password_title_bar;
	private TextView tv_login_prompt;
	private TextView tv_forget_password;
	private EditText et_login_password;
	private TextView bt_login_password_login;
	private ImageView imagev_login_password_back;
	
	private String mNumber;
	private OnPasswordLoginListen mCallback;
	
	/**
	 * With this constructor the arguments must still hold "number" before onCreateView runs, since
	 * that method reads them unconditionally.
	 */
	public LoginPasswordFragment() {
	}

	/** The number is kept in the arguments too, so that a fragment the system rebuilds has it. */
	public LoginPasswordFragment(String number) {
		this.mNumber = number;
		Bundle arguments = new Bundle();
		arguments.putString("number", number);
		setArguments(arguments);
	}
	
	public interface OnPasswordLoginListen {
		
		/**
		 * number is the one taken from the arguments; password arrives trimmed.
		 */
		public void onPasswordLogin(String number, String password);
		public void onPasswordForget();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaces the value set in the constructor with the argument value, which is the one that
		// survives the fragment being rebuilt.
		mNumber = getArguments().getString("number");
		View view = inflater.inflate(R.layout.fragment_login_password_layout, container, false);
		
		login_password_title_bar = (ViewTitleBar) view.findViewById(R.id.login_password_title_bar);
		login_password_title_bar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		tv_login_prompt = (TextView) view.findViewById(R.id.tv_login_prompt);
		// Builds text of the form phonenumber label, the number in parentheses, then the
		// direct_login label.
		tv_login_prompt.setText(getResources().getString(R.string.phonenumber) + " (" +mNumber+ ") " + getResources().getString(R.string.direct_login));
		tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		et_login_password = (EditText) view.findViewById(R.id.et_login_password);
		et_login_password.addTextChangedListener(new MyEditListen());
		bt_login_password_login = (TextView) view.findViewById(R.id.bt_login_password_login);
		bt_login_password_login.setOnClickListener(this);
		
		return view;
	}
	
	public void setOnPasswordListen(OnPasswordLoginListen callback) {
		this.mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_login_password_login:
			// Without a listener set through setOnPasswordListen, both taps do nothing.
			if (mCallback != null) {
				String number = mNumber;
				String password = et_login_password.getText().toString().trim();
				mCallback.onPasswordLogin(number, password);
			}
			break;
		case R.id.tv_forget_password:
			if (mCallback != null) {
				mCallback.onPasswordForget();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the field again on every change, so an input of only spaces trims to empty and keeps
	 * the login button disabled.
	 */
	class MyEditListen implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String password = et_login_password.getText().toString().trim();
			if (!TextUtils.isEmpty(password)) {
				bt_login_password_login.setEnabled(true);
			}else {
				bt_login_password_login.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
}
