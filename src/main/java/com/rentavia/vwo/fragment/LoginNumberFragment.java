/*
 * Collects the phone number that starts login or registration and asks the server whether that
 * number is already registered. A text watcher enables the delete icon for any non-empty input and
 * the login button only at exactly 11 characters. Tapping login stores the trimmed number in
 * mNumber and calls checkNumber, which sends a GET to hm/user/logincheck/ followed by the number
 * on the queue created in onActivityCreated. Code 1 reports the number to the host through
 * OnNumberLoginCallback with isComplete true; code 0 first shows a confirm dialog whose confirm
 * button reports it with isComplete false.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.NetLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录或注册页面
 */
public class LoginNumberFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "LoginNumberFragment";
	
	private EditText editt_login_number;
	private ImageView imagev_login_number_delete;
	private TextView bt_login_number_login;
	
	/**
	 * Set by the host through setOnNumberLoginCallback; every use checks for null, so without it
	 * the number is never reported.
	 */
	private OnNumberLoginCallback mCallback;
	/**
	 * At most one confirm dialog is kept; showDialog dismisses the previous one before building a
	 * new one.
	 */
	private DialogEditCustom mDialog;
	
	/**
	 * Refreshed from the input on each click and read later by the response handler and the
	 * dialog, so both see the number from the last tap.
	 */
	private String mNumber;
	/**
	 * Lives from onActivityCreated to onDestroyView; checkNumber queues nothing while it is null.
	 */
	private RequestQueue mRequestQueue;
	
	public interface OnNumberLoginCallback {
		
		/**
		 * isComplete is true when the server reports the number as registered, and false when it
		 * is not and the user has confirmed the code-sending dialog.
		 */
		public void onNumberLogin(String number, boolean isComplete);
		
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRequestQueue = Volley.newRequestQueue(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		if (mRequestQueue != null) {
			// Stopping halts the queue's dispatchers, and clearing the field keeps checkNumber
			// from adding to a stopped queue.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_number_layout, container, false);
		
		editt_login_number = (EditText) view.findViewById(R.id.editt_login_number);
		imagev_login_number_delete = (ImageView) view.findViewById(R.id.imagev_login_number_delete); 
		// Starts disabled because the input starts empty; afterTextChanged turns it on once there
		// is text.
		imagev_login_number_delete.setEnabled(false);
		bt_login_number_login = (TextView) view.findViewById(R.id.bt_login_number_login);
		bt_login_number_login.setOnClickListener(this);
		editt_login_number.addTextChangedListener(new TextWatcher() {
			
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
				if (s != null && s.length() > 0) {
					imagev_login_number_delete.setEnabled(true);
					// A click listener is set again on every non-empty change; clearing the text
					// triggers afterTextChanged again, which disables both the icon and the login
					// button.
					imagev_login_number_delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							editt_login_number.setText("");
						}
					});
				} else {
					imagev_login_number_delete.setEnabled(false);
				}
				
				// Uses the raw length, spaces included, even though onClick trims later: 11
				// characters enable login, while 10 or 12 disable it.
				if (s != null && s.length() == 11) {
					bt_login_number_login.setEnabled(true);
				} else {
					bt_login_number_login.setEnabled(false);
				}
				
			}
		});
		return view;
	}
	
	public void setOnNumberLoginCallback(OnNumberLoginCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		mNumber = editt_login_number.getText().toString().trim();
		switch (id) {
		case R.id.bt_login_number_login://登录
			checkNumber(mNumber);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The negative slot carries the confirm label and reports the number; the positive slot
		// carries the cancel label and only closes the dialog.
		mDialog = new DialogEditCustom(getActivity()).new Builder(getActivity(), false)
                .setTitle(R.string.sure_number)
                .setMessage(getResources().getString(R.string.send_code_to) + mNumber)
                .setNegativeButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	if(mCallback != null && !TextUtils.isEmpty(mNumber)) {
                    		mCallback.onNumberLogin(mNumber, false);
                    	}
                    	if (mDialog != null) {
                    		mDialog.dismiss();
                    	}
                    }
                })
                .setPositiveButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	if (mDialog != null) {
                    		mDialog.dismiss();
                    	}
                    }
                }).create();
		mDialog.show();
	}
	
	/**
	 * 检验手机号是否注册过
	 * code号为1表示注册过
	 * @param number 手机号
	 */
	private void checkNumber(String number) {
		
		//显示LoadingDialog
		final NetLoadingDialog dialog = new NetLoadingDialog(getActivity());
		// Shown before the request is queued; the success and error listeners both dismiss it
		// before doing anything else.
		dialog.show();
		
		Map<String, String> params = new HashMap<>();
		JsonRequest<JSONObject> request = VolleyJsonUtil.createJsonObjectRequest(
				Method.GET, 
				Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck/" + number, 
				params,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d(TAG, "response = " + response);
						if(dialog != null) {
							dialog.dismiss();
						}
						try {
							// getInt throws if "code" is missing or not a number; the catch below
							// only prints the trace, so the user sees the loading dialog close and
							// nothing more.
							int code = response.getInt("code");
							if (code == 0) {//手机号未注册
								showDialog();
							} else if (1 == code) {//手机号已注册
								if (mCallback != null && !TextUtils.isEmpty(mNumber)) {
									mCallback.onNumberLogin(mNumber, true);
								}
							} else {
								ToastUtil.showToast(getActivity(), R.string.faile, 3000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "error = " + error);
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtil.showToast(getActivity(), R.string.faile, 3000);
					}
				});
		if (mRequestQueue != null) {
			mRequestQueue.add(request);
		}
	}
	
}
