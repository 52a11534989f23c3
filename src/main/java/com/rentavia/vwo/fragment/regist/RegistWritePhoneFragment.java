/*
 * Asks for a phone number and checks through UserService whether it can be registered. If it can,
 * the handler replaces the content with RegistCkeckSmsCodeFragment, passing the trimmed phone and
 * type 1 as arguments. The next button is enabled only for 7 to 20 trimmed characters; tapping it
 * starts registCheckPhone and shows a loading dialog that the handler dismisses. An already
 * registered number shows an account-exists dialog instead. A separate link opens the user
 * agreement in WebViewActivity.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.ScrollImageView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

public class RegistWritePhoneFragment extends BaseFragment implements View.OnClickListener {

	private InputMethodManager inputMethodManager;
	private EditText etPhone;
	private Activity activity;
	private Button btNext;
	private LoadingDialog loadingDialog;
	private UserService userService;
	private Fragment checkSmsCode;
	private HintDialog phoneExitHintDialog;
	private ScrollImageView siv;

	/**
	 * Every message first dismisses the loading dialog; message codes other than the two handled
	 * cases are otherwise ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			switch (msg.what) {
			case UserService.MESSAGE_REGIST_PHONE_CAN_REGIST: //进入输入验证码的界面  	
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.lide_pop_in_left, R.animator.slide_pop_out_right);
				Bundle bundle = new Bundle();
				// The phone is read again from the field at reply time, so any edit made while the
				// check was running is what gets passed on.
				bundle.putString("phone", etPhone.getText().toString().trim());
				bundle.putInt("type", 1);
				checkSmsCode = new RegistCkeckSmsCodeFragment();
				checkSmsCode.setArguments(bundle);
				transaction.replace(R.id.fl_content, checkSmsCode, "enter_sms_code");
				transaction.addToBackStack("");
				// commitAllowingStateLoss lets the replacement go through even if the reply
				// arrives after the activity saved its state, at the cost of that change possibly
				// not being restored.
				transaction.commitAllowingStateLoss();

				break;
			// the phone number is already registered
			case UserService.MESSAGE_REGIST_PHONE_IS_REGIST:

				showLoginDialog();
				break;
			}
		};
	};

	@Override
	public void onAttach(Activity _activity) {

		inputMethodManager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		this.activity = _activity;
		super.onAttach(_activity);
		// Created after super.onAttach with this fragment's handler, so check results are routed
		// back to handleMessage above.
		userService = new UserService(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = View.inflate(activity, R.layout.fragment_regiest_number, null);

		view.findViewById(R.id.tv_user_agreement).setOnClickListener(RegistWritePhoneFragment.this);
		etPhone = (EditText) view.findViewById(R.id.editt_regiest_number);
		btNext = (Button) view.findViewById(R.id.tv_get_sms_code);
		siv = (ScrollImageView) view.findViewById(R.id.siv);

		btNext.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				int length = s.toString().trim().length();
				// The bounds are inclusive and apply to trimmed text: "123456" keeps the button
				// disabled, "1234567" enables it, and 21 characters disable it again.
				if (length >= 7 && length <= 20)
					btNext.setEnabled(true);
				else
					btNext.setEnabled(false);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		siv.startAnima();
		inputMethodManager.showSoftInput(etPhone, 2);

		if (activity instanceof BaseFragmentActivity) {
			
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.new_accout_regiest));
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_agreement:
			Intent web_intent = new Intent();
			web_intent.setClass(getActivity(), WebViewActivity.class);
			web_intent.putExtra("web_view_title", activity.getString(R.string.user_agreement));
			web_intent.putExtra("web_view_url", Constats.USER_AGREEMENT_W8);
			startActivity(web_intent);
			break;
		case R.id.tv_get_sms_code:

			String phoneNumber = etPhone.getText().toString().trim();

			userService.registCheckPhone(phoneNumber);
			// A new loading dialog is made on every tap; the handler dismisses whichever one the
			// field last refers to.
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();

			break;

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		siv.stopAnima();
		// Hides the keyboard when leaving the screen, using the phone field's window token.
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen)
			inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
	}

	protected void showLoginDialog() {

		// The dialog is created once and reused; if it already exists, it is dismissed first, so
		// show is called on a closed dialog.
		if (phoneExitHintDialog == null)
			phoneExitHintDialog = new HintDialog(activity);
		else
			phoneExitHintDialog.dismiss();

		// Touching outside does not close it, so the user must respond through the dialog itself.
		phoneExitHintDialog.setCanceledOnTouchOutside(false);
		phoneExitHintDialog.setHintText(activity.getString(R.string.account_exist));
		phoneExitHintDialog.show();
	}
}
