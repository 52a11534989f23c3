/*
 * Last registration step: requests an SMS code for the number passed in, then collects that code
 * and a new password. Tapping the timer label starts a two-minute TimeCount, which locks the label
 * and shows the seconds left, and posts to hm/user/SMS/ followed by the number and type "1" on the
 * queue made in onCreateView. The register button is enabled only while both trimmed fields are
 * non-empty, and tapping it hands code and password to OnCompleteRegiest. The queue is stopped in
 * onDestroyView.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistSetPasswordFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "RegistSetPasswordFragment";
	
	/**
	 * 1000 * 60 * 2 = 120000 ms, the length of the resend countdown.
	 */
	private static final int TIME = 1000 * 60 * 2;
	
	private ViewTitleBar regiest_title_bar;
	private TextView tv_regiest_get_code_number;
	private TextView tv_get_code_time;
	private EditText et_regiest_code;
	private EditText et_regiest_password;
	private TextView tv_regiest;
	
	private String mNumber;
	private String mCode;
	private String mPassword;
	
	private RequestQueue mRequestQueue;
	/**
	 * Created on the first tap and reused; each later tap calls start on the same instance.
	 */
	private TimeCount time;

	public interface OnCompleteRegiest {
		/**
		 * Carries only the trimmed code and password; the number is not included, so the receiver
		 * must already know it.
		 */
		public void onRegiestCallBack(String code, String password);
	}
	
	private OnCompleteRegiest mCallback;
	
	public RegistSetPasswordFragment() {
	}

	/** The number is kept in the arguments too, so that a fragment the system rebuilds has it. */
	public RegistSetPasswordFragment(String number) {
		this.mNumber = number;
		Bundle arguments = new Bundle();
		arguments.putString("number", number);
		setArguments(arguments);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads "number" from the arguments, overriding the constructor's value, so a rebuilt
		// fragment still has it.
		mNumber = getArguments().getString("number");
		// A fresh queue each time the view is built, paired with the stop in onDestroyView.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		View view = inflater.inflate(R.layout.fragment_regiest_password_layout, container, false);
		regiest_title_bar = (ViewTitleBar) view.findViewById(R.id.regiest_title_bar);
		regiest_title_bar.setCancleListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		tv_regiest_get_code_number = (TextView) view.findViewById(R.id.tv_regiest_get_code_number);
		tv_regiest_get_code_number.setText(" " + mNumber);
		tv_get_code_time = (TextView) view.findViewById(R.id.tv_get_code_time);
		tv_get_code_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//设置获取验证码时间单击按钮
				//开始计时
				if (time == null){
					time = new TimeCount(TIME, 1000);
				}
				// The countdown starts before the request is sent, so the label locks even if the
				// request later fails.
				time.start();
				//重新获取验证码
				getSMSCode(mNumber, "1");
			}
		});
		et_regiest_code = (EditText) view.findViewById(R.id.et_regiest_code);
		et_regiest_password = (EditText) view.findViewById(R.id.et_regiest_password);
		et_regiest_code.addTextChangedListener(new MyEditCompleteListem());
		et_regiest_password.addTextChangedListener(new MyEditCompleteListem());
		tv_regiest = (TextView) view.findViewById(R.id.tv_regiest);
		tv_regiest.setOnClickListener(this);
		return view;
	}
	
	public void setOnCompleteRegiest(OnCompleteRegiest callback) {
		mCallback = callback;
	}
	
	private void getSMSCode(String number, String type) {
		Map<String, String> params = new HashMap<>();
		JsonRequest<JSONObject> request =   VolleyJsonUtil.createJsonObjectRequest(
				Method.POST, 
				Constats.RENTAVIA_HTTP_URL + "hm/user/SMS"+"/" +number+ "/" +type,
				params, 
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.d(TAG, "smsresponse = "+ response);
						// optBoolean yields false when "success" is absent, so such a reply shows
						// the failure toast.
						boolean  success = response.optBoolean("success");
						if(success){
							if(response.has("data")){
								response.optString("data");
							}
						}else{
							
							ToastUtil.showToast(RegistSetPasswordFragment.this.getActivity(), R.string.faile, 3000);
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "error = "+ error);
						// Network and HTTP errors show a fixed message instead of the
						// R.string.faile text.
						ToastUtil.showToast(RegistSetPasswordFragment.this.getActivity(), "网络异常", 3000);
					}
				});
		
		if(mRequestQueue!= null){
			mRequestQueue.add(request);
		}
	}


	/** The queue that onCreateView started ends with the view. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_regiest:
			 // Values are read and trimmed at tap time; the button can only be enabled once both
			 // are non-empty.
			 mCode = et_regiest_code.getText().toString().trim();
			 mPassword = et_regiest_password.getText().toString().trim();
			if(mCallback !=null){
				mCallback.onRegiestCallBack(mCode, mPassword);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Attached to both fields and checks both on each change, so a code of "1234" with an empty
	 * password keeps register disabled.
	 */
	class MyEditCompleteListem implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String code = et_regiest_code.getText().toString().trim();
			String password = et_regiest_password.getText().toString().trim();
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
				tv_regiest.setEnabled(true);
			}else{
				tv_regiest.setEnabled(false);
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
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full 120 s the label shows the reset text and can be tapped again.
			tv_get_code_time.setText(R.string.get_sms_code_reset);
			tv_get_code_time.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_code_time.setClickable(false);
			// Integer division drops the remainder: 119500 ms left shows "119 'S", and under a
			// second left shows "0 'S".
			tv_get_code_time.setText(millisUntilFinished /1000 + " 'S");
		}
	}
}
