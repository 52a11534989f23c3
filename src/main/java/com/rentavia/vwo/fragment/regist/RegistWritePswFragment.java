/*
 * Sets a password for either a new registration or a password reset, chosen by the type argument
 * read in onResume. An info argument holds the phone and the code. The sure button sends regist or
 * findBackResetPassword with that phone and code and shows a loading dialog, which the handler
 * dismisses before reacting. A reset success shows a dialog whose confirm button logs in with the
 * new password. A login or register success either restarts MainActivity (reset mode) or pushes
 * RegistSuccFragment (register mode).
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.view.ScrollImageView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistWritePswFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Values of the type argument; any other value, including the 0 returned for a missing key, is
	 * treated as registration.
	 */
	public static final int TYPE_REGIST_CODE = 1;
	public static final int TYPE_FINDBACK_CODE = 2;

	private InputMethodManager inputMethodManager;
	private Activity activity;
	private EditText etPsw;
	private ImageView ivShowPsw;
	private UserService userService;
	private LoadingDialog loadingDialog;
	private Button btnSure;
	private String phone;
	/**
	 * Mirrors whether the password is currently shown; onResume resets it to false together with
	 * the masked input type.
	 */
	public boolean showPsw = false;
	private ScrollImageView siv;
	private String code;
	private TextView tvInfo;

	/**
	 * Defaults to registration but is overwritten from the arguments on every onResume.
	 */
	private int current_type = TYPE_REGIST_CODE;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			switch (msg.what) {
			// registered or logged in
			case 11:
			case UserService.MSSAGE_LOGIN_SUCC:
				// Reset mode exits the app and starts MainActivity in a new task, then
				// re-initializes RentaviaCommonConstants. All of these steps use the application
				// context rather than this fragment's activity.
				if (current_type == TYPE_FINDBACK_CODE) {
					MyApplication.getApp().exit();
					Intent logout = new Intent();
					logout.setClass(MyApplication.getContext(), MainActivity.class);
					logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getContext().startActivity(logout);
					RentaviaCommonConstants.init(MyApplication.getContext());
				} else {
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
					// The success fragment is created once and reused; replacing fl_content with a
					// back-stack entry puts it above this screen.
					if (registSuccFragment == null)
						registSuccFragment = new RegistSuccFragment();
					transaction.replace(R.id.fl_content, registSuccFragment, "regist_succ");
					transaction.addToBackStack("");
					transaction.commit();
				}
				break;
			// password reset succeeded, log in with the new password once confirmed
			case UserService.MESSAGE_PSW_FINDBACK_RESET_SUCC:

				closeSoftInput();
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity.getString(R.string.succ_psw_reset));
				hintDialog.setCenterSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logs in with the phone from the arguments and the password currently in
						// the field. The reply comes back as a login-success message handled
						// above, which in reset mode restarts MainActivity.
						userService.login(phone, etPsw.getText().toString().trim());
						// The dialog normally exists here, because btn_sure created it before the
						// reset request was sent.
						if (loadingDialog != null)
							loadingDialog.show();
					}
				});
				hintDialog.setCanceledOnTouchOutside(false);
				hintDialog.show();
				break;
			}
		};
	};

	
	@Override
	public void onAttach(Activity activity) {
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		// UserService is bound to this fragment's handler, so every request made here reports back
		// to handleMessage above.
		userService = new UserService(handler);
		super.onAttach(activity);
	}

	private RegistSuccFragment registSuccFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_regist_write_psw, null);

		tvInfo = (TextView) view.findViewById(R.id.tv_phone);
		etPsw = (EditText) view.findViewById(R.id.et_psw);
		ivShowPsw = (ImageView) view.findViewById(R.id.iv_show_psw);
		btnSure = (Button) view.findViewById(R.id.btn_sure);
		siv = (ScrollImageView) view.findViewById(R.id.siv);
		etPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both values come from the password field, so the checks reduce to a trimmed
				// length of 6 to 16. For example, 5 characters disable the button, 16 enable it
				// and 17 disable it again.
				String temp_accout = etPsw.getText().toString().trim();
				String temp_password = etPsw.getText().toString().trim();

				if (TextUtils.isEmpty(temp_accout) || temp_accout.length() < 4
						|| TextUtils.isEmpty(temp_password)
						|| temp_password.length() < 6
						|| temp_password.length() > 16) {
					btnSure.setEnabled(false);
				} else {
					btnSure.setEnabled(true);
				}
			}
		});
		btnSure.setOnClickListener(this);
		ivShowPsw.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		siv.startAnima();
		// Arguments are read on each resume and must be non-null; a missing type yields 0, which
		// falls into the registration branch.
		Bundle bundle = getArguments();
		String info = bundle.getString("info");
		current_type = bundle.getInt("type");
		String title;
		String phoneInfo;
		if (current_type == TYPE_FINDBACK_CODE) {
			title = activity.getString(R.string.find_password);
			phoneInfo = activity.getString(R.string.phone_of_findback);
			etPsw.setHint(activity.getString(R.string.set_new_psw));
			btnSure.setText("确认修改");
		} else {
			phoneInfo = activity.getString(R.string.regist_phone_number);
			title = activity.getString(R.string.new_accout_regiest);
		}

		if (activity instanceof BaseFragmentActivity) {

			((BaseFragmentActivity) activity).setTitle(title);
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}

		// Each resume restores the masked state, so the icon and showPsw are reset to match it.
		etPsw.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showPsw = false;
		ivShowPsw.setImageResource(R.drawable.invisible);
		// info is "phone,code"
		if (!TextUtils.isEmpty(info)) {
			// info must contain a comma: the first part becomes the phone and the second the code,
			// e.g. "12345678,9999" gives phone 12345678 and code 9999. Without a comma, split[1]
			// throws ArrayIndexOutOfBoundsException.
			String[] split = info.split(",");
			phone = split[0];
			code = split[1];
			tvInfo.setText(phoneInfo + phone);
			etPsw.setFocusableInTouchMode(true);
			etPsw.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show_psw:
			if (showPsw) {
				ivShowPsw.setImageResource(R.drawable.invisible);
				etPsw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// untrimmed text.
				etPsw.setSelection(etPsw.getText().length());
			} else {
				ivShowPsw.setImageResource(R.drawable.visible);
				etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				etPsw.setSelection(etPsw.getText().length());
			}
			// Flipped after the branch, so the branch above reads the state from before the tap.
			showPsw = !showPsw;
			break;
		case R.id.btn_sure:
			closeSoftInput();
			// Validation runs after the keyboard is closed; a failure returns before any request
			// is sent or any loading dialog is shown.
			if (!checkData()) {
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setHintText(activity
						.getString(R.string.hava_ill_code));
				hintDialog.show();
				return;
			}

			if (current_type == TYPE_FINDBACK_CODE) {
				userService.findBackResetPassword(phone, code, etPsw.getText()
						.toString().trim());
			} else {
				userService.regist(phone, code, etPsw.getText().toString()
						.trim());
			}

			// The loading dialog is created lazily and reused; the reset-success confirm button
			// shows it again.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		siv.stopAnima();
		closeSoftInput();
	}

	private void closeSoftInput() {
		// Uses the focused view's window token and does nothing when no view has focus.
		boolean isOpen = inputMethodManager.isActive();
		View focus = activity.getCurrentFocus();
		if (isOpen && focus != null)
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	private boolean checkData() {
		// Accepts one or more ASCII letters or digits in the trimmed text: "abc123" passes, while
		// "abc-123" and an empty field fail.
		String regex = "^[a-zA-Z0-9]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(etPsw.getText().toString().trim());
		return match.matches();
	}
}
