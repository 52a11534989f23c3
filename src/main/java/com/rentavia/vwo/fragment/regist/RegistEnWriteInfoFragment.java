/*
 * Collects a phone number, an email and a password, and sends them through UserService.registEn.
 * The sign-up button is enabled only when all three fields are filled and the password has at
 * least six characters. The fields are cached by afterTextChanged and read by onClick, so a click
 * uses the latest trimmed text the watcher saw. UserService reports back through the handler,
 * which dismisses the loading dialog. On success the handler moves to RegistEnSuccFragment; on
 * failure it shows the error text in a HintDialog.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistEnWriteInfoFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

	private View llContent;
	private InputMethodManager inputMethodManager;
	private String number;
	private String email;
	private String psw;

	private EditText etNumber;
	private EditText etEmail;
	private EditText etPsw;

	private UserService userService;
	private LoadingDialog loadingDialog;
	private View btnSignUp;
	private ImageView ivShowPsw;
	/**
	 * Tracks whether the password is shown in plain text; it starts false, matching the masked
	 * input, and flips on each tap of ivShowPsw.
	 */
	private boolean showPassword = false;

	/**
	 * The handler exists as soon as the fragment is constructed, so onAttach can hand it to
	 * UserService before any request is made.
	 */
	private Handler handler = new Handler() {
		private RegistEnSuccFragment registEnSuccFragment;

		@Override
		public void handleMessage(Message msg) {

			// A result that arrives while AndroidUtil.isForeground reports false for the activity
			// class is dropped entirely, including the loading-dialog dismissal.
			if (AndroidUtil.isForeground(activity.getClass().getName())) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				switch (msg.what) {
					// registration succeeded
					case UserService.MESSAGE_REGIST_EN_SUCC:

						// The success fragment is created once per handler and reused if success
						// is reported again.
						if (registEnSuccFragment == null)
							registEnSuccFragment = new RegistEnSuccFragment();
						enterNextFragment(registEnSuccFragment);
						break;
					// registration failed, the message carries the error text
					case UserService.MESSAGE_REGIST_EN_ERROR:
					case UserService.MESSAGE_REGIST_EN_REPEAT_PHONE:
					case UserService.MESSAGE_REGIST_EN_REPEAT_EMAIL:

						// All three failure codes expect msg.obj to be a String; any other type
						// would fail this cast.
						String errorInfo = (String) msg.obj;
						HintDialog hintDialog = new HintDialog(activity);
						hintDialog.setHintText(errorInfo);
						hintDialog.show();
						break;

				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// UserService is bound to this fragment's handler, so registEn results come back to
		// handleMessage above.
		userService = new UserService(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_regist_en_write_info, null);

		llContent = view.findViewById(R.id.ll_content);
		llContent.setOnClickListener(this);
		btnSignUp = view.findViewById(R.id.bt_sign_up);
		btnSignUp.setOnClickListener(this);
		etPsw = (EditText) view.findViewById(R.id.et_psw);
		etEmail = (EditText) view.findViewById(R.id.et_email);
		etNumber = (EditText) view.findViewById(R.id.et_phone_number);
		ivShowPsw = (ImageView) view.findViewById(R.id.iv_show_psw);
		ivShowPsw.setOnClickListener(this);
		etPsw.addTextChangedListener(this);
		etNumber.addTextChangedListener(this);
		etEmail.addTextChangedListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (activity instanceof BaseFragmentActivity) {

			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.regiest));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.bt_sign_up:

				// Only the password is validated here; the number and email are sent as typed once
				// they are non-empty.
				if (!checkData()) {
					HintDialog hintDialog = new HintDialog(activity);
					hintDialog.setHintText(activity.getString(R.string.hava_ill_code));
					hintDialog.show();
					return;
				}
				// The request starts before the loading dialog is shown; the dialog is created
				// lazily and reused, and the handler dismisses it on any result.
				userService.registEn(number, email, psw);

				if (loadingDialog == null)
					loadingDialog = new LoadingDialog(activity);

				loadingDialog.show();
				break;
			case R.id.ll_content:

				// Tapping the background hides the keyboard if the input method is active.
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			case R.id.iv_show_psw:
				if (showPassword) {
					ivShowPsw.setImageResource(R.drawable.invisible);
					showPassword = false;
					etPsw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					ivShowPsw.setImageResource(R.drawable.visible);
					showPassword = true;
					// Uses the visible-password variation alone, so the text is shown unmasked.
					etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is placed at the end. The
				// index is the trimmed length, so with trailing spaces the cursor sits before
				// them.
				etPsw.setSelection(etPsw.getText().toString().trim().length());
				break;
			default:
				break;
		}
	}

	private boolean checkData() {
		// Accepts one or more ASCII letters or digits only: "abc123" passes, while "abc 123" and
		// "pass_1" fail. An empty string fails because of the +.
		String regex = "^[a-zA-Z0-9]+$";
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(psw);
		return match.matches();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// This runs for any of the three fields, because the fragment is their shared watcher, so
		// all three values are refreshed on every edit.
		email = etEmail.getText().toString().trim();
		number = etNumber.getText().toString().trim();
		psw = etPsw.getText().toString().trim();

		if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(number) || TextUtils.isEmpty(email)) {
			btnSignUp.setEnabled(false);
		} else {
			// Over 5 means at least six characters after trimming: "12345" keeps the button
			// disabled and "123456" enables it.
			if (psw.length() > 5) {
				btnSignUp.setEnabled(true);
			} else {
				btnSignUp.setEnabled(false);
			}
		}
	}

	public void enterNextFragment(BaseFragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
				R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
		// Replacing fl_content and adding to the back stack lets Back return to this form. The
		// four animations are the enter, exit, pop-enter and pop-exit transitions, in that order.
		transaction.replace(R.id.fl_content, fragment, "guide_fragment").addToBackStack("")
				.commit();
	}
}
