/*
 * Handles the phone-number step of sign-up. Typing four or more characters enables the SMS-code
 * button, and tapping it asks the server whether the number is already registered. A registered
 * number opens a dialog offering to log in with it. A new number opens a confirmation dialog whose
 * confirm button requests an SMS code and, on success, hands the number to the
 * NumCompleteCallback. Both requests share one Volley queue, created in onCreateView and stopped
 * in onDestroy, and the number is carried between steps in mNumber.
 */
package com.rentavia.vwo.fragment;

import android.content.Intent;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.http.CheckPhoneVolleyHttp;
import com.rentavia.vwo.http.GetSmsVolleyHttp;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号验证时界面fragment
 * 
 */
public class RegiestNumberFragment extends BaseFragment {

	private ViewTitleBar viewtitle_regiest_number;
	private EditText editt_regiest_number;
	private TextView tv_get_sms_code;
	private TextView tv_user_agreement;
	private ImageView imagev_regiest_number_delete;
	/**
	 * Holds the trimmed text read in checkPhone; both dialogs and the SMS success callback read
	 * this field, so a later check overwrites it for all of them.
	 */
	private String mNumber;
	/**
	 * Notified only after the SMS request succeeds; if it is null, success has no visible effect.
	 */
	private NumCompleteCallback mCallback;
	private RequestQueue mRequestQueue;
	/**
	 * Kept so a new dialog can dismiss the previous one and each button can dismiss its own
	 * dialog.
	 */
	DialogEditCustom mLoginDialog = null;
	DialogEditCustom mSmsDialog = null;

	public interface NumCompleteCallback {
		public void sureNumCallback(String number);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regiest_number,
				container, false);
		// Created once per fragment instance; onDestroy stops it and resets it to null.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		viewtitle_regiest_number = (ViewTitleBar) view
				.findViewById(R.id.viewtitle_regiest_number);
		editt_regiest_number = (EditText) view
				.findViewById(R.id.editt_regiest_number);
		tv_get_sms_code = (TextView) view.findViewById(R.id.tv_get_sms_code);
		tv_user_agreement = (TextView) view
				.findViewById(R.id.tv_user_agreement);
		imagev_regiest_number_delete = (ImageView) view
				.findViewById(R.id.imagev_regiest_number_delete);
		// The delete icon starts disabled and is enabled by the second text watcher once any text
		// is present.
		imagev_regiest_number_delete.setEnabled(false);
		initView();
		return view;
	}

	public void setCallback(NumCompleteCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void onDestroy() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	private void initView() {
		viewtitle_regiest_number
				.setCancleListen(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		// Opens the login screen without passing the number and closes this activity.
		viewtitle_regiest_number
				.setSureListen(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent loginIntent = new Intent();
						loginIntent.setClass(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
						getActivity().finish();
					}
				});
		editt_regiest_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Length is the only check: "1234" enables the button and checkPhone sends it as
				// typed. Each qualifying edit sets a new listener that does the same thing.
				if (edit != null && edit.length() >= 4) {
					tv_get_sms_code.setEnabled(true);
					tv_get_sms_code.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkPhone();
						}
					});
				} else {
					tv_get_sms_code.setEnabled(false);
				}
			}
		});
		tv_user_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转网页
				Intent web_intent = new Intent();
				web_intent.setClass(getActivity(), WebViewActivity.class);
				// The extras web_view_title and web_view_url carry the page title and the full
				// agreement address built from the base URL.
				web_intent.putExtra("web_view_title", getResources().getString(
						R.string.user_agreement));
				web_intent
						.putExtra("web_view_url",
								Constats.RENTAVIA_HTTP_URL + "hm/page/agreement.html?timestrap=1447372800000");
				startActivity(web_intent);
			}
		});
		imagev_regiest_number_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editt_regiest_number.setText("");
			}
		});
		// A second watcher on the same field, independent of the first, that only toggles the
		// delete icon: any non-empty text enables it.
		editt_regiest_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				if (edit != null && edit.length() > 0) {
					imagev_regiest_number_delete.setEnabled(true);
				} else {
					imagev_regiest_number_delete.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 
	 * 验证手机号是否存在
	 */
	private void checkPhone() {
		mNumber = editt_regiest_number.getText().toString().trim();
		// The number becomes the last path segment, e.g. 12345 gives hm/user/logincheck/12345;
		// params stays empty.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck/" + mNumber;
		Map<String, String> params = new HashMap<String, String>();
		CheckPhoneVolleyHttp checkPhoneVolleyHttp = new CheckPhoneVolleyHttp(
				getActivity(), mRequestQueue);
		// The result picks the next step: an unregistered number leads to the SMS confirmation, a
		// registered one to the login offer.
		checkPhoneVolleyHttp
				.setCallBack(new CheckPhoneVolleyHttp.CheckPhoneCallBack() {

					@Override
					public void checkPhoneNoExist() {
						showSmsCodeDialog();
					}

					@Override
					public void checkPhoneExist() {
						showLoginDialog();
					}
				});
		checkPhoneVolleyHttp.addJsonObjectRequest(url, params);
	}

	/**
	 * 
	 * 显示登录弹窗
	 */
	private void showLoginDialog() {
		// Dismissing any earlier dialog first keeps repeated checks from stacking dialogs.
		if (mLoginDialog != null) {
			mLoginDialog.dismiss();
		}
		// The negative button goes to login with mNumber in the LoginActivity_number extra and
		// finishes this activity; the positive button only closes the dialog.
		mLoginDialog = new DialogEditCustom(getActivity()).new Builder(
				getActivity(), false).setTitle(R.string.account_exist)
				.setNegativeButton(R.string.go_login, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent login_intent = new Intent();
						login_intent.setClass(getActivity(),
								LoginActivity.class);
						login_intent.putExtra("LoginActivity_number", mNumber);
						startActivity(login_intent);
						getActivity().finish();
						if (mLoginDialog != null) {
							mLoginDialog.dismiss();
						}
					}
				}).setPositiveButton(R.string.cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mLoginDialog != null) {
							mLoginDialog.dismiss();
						}
					}
				}).create();
		mLoginDialog.show();
	}

	/**
	 * 
	 * 显示发送验证码确认弹窗
	 */
	private void showSmsCodeDialog() {
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
		mSmsDialog = new DialogEditCustom(getActivity()).new Builder(
				getActivity(), false).setTitle(R.string.sure_number)
				.setMessage(
						getResources().getString(R.string.send_code_to)
								+ mNumber)
				.setNegativeButton(R.string.sure, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// An empty number skips the request, but the dialog still closes.
						if (!TextUtils.isEmpty(mNumber)) {
							getSmsCode(mNumber, "1");
						}
						if (mSmsDialog != null) {
							mSmsDialog.dismiss();
						}
					}
				}).setPositiveButton(R.string.cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mSmsDialog != null) {
							mSmsDialog.dismiss();
						}
					}
				}).create();
		mSmsDialog.show();
	}

	private void getSmsCode(String number, String type) {
		// The type is appended after the number, e.g. number 12345 with type "1" gives
		// hm/user/SMS/12345/1.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS/" + number + "/"
				+ type;
		Map<String, String> params = new HashMap<String, String>();
		GetSmsVolleyHttp smshttp = new GetSmsVolleyHttp(getActivity(),
				mRequestQueue);
		smshttp.setCallback(new GetSmsVolleyHttp.SmsCodeCallBack() {

			@Override
			public void getSmsSuccess() {
				// Reports the number held in mNumber when the response arrives, which may differ
				// from the number the request was sent for if another check ran in between.
				if (mCallback != null) {
					mCallback.sureNumCallback(mNumber);
				}
			}

			@Override
			public void getSmsFaile() {
				// On failure the user only sees a toast, and the fragment stays on this step so
				// they can try again.
				ToastUtil.showToast(getActivity(), R.string.get_code_faile,
						3000);

			}
		});
		smshttp.addJsonObjectRequest(url, params);
	}
}
