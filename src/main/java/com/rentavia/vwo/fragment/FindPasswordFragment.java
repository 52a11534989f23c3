/*
 * Handles the phone-number step of password recovery. The delete icon and confirm button are
 * enabled only while the number field is non-empty. Confirm, when a callback is set, asks the
 * server whether the account exists. If it does, a dialog offers to send an SMS code. Confirming
 * that dialog requests the code, and success hands the number to the callback. All requests share
 * one Volley queue, created in onCreateView and stopped in onDestroyView.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.CheckPhoneVolleyHttp;
import com.rentavia.vwo.http.GetSmsVolleyHttp;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入电话号码
 * @see <p>function:输入电话号码 </p>
 */
public class FindPasswordFragment extends BaseFragment{
	private OnFindPasswordSure mCallback;
	private ViewTitleBar viewtitle_forget_password;
	private EditText editt_find_password_number;
	private ImageView imagev_find_password_number_delete;
	/**
	 * Captured when the check starts. The dialog text, the SMS request and the callback all use
	 * this value, so edits made later in the field do not affect them.
	 */
	private String mNumber;
	private TextView tv_reset_sure;
	private RequestQueue mRequestQueue;
	/**
	 * At most one confirmation dialog is kept. showSmsCodeDialog dismisses the old one before
	 * building a new one.
	 */
	DialogEditCustom mSmsDialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_find_password_layout, container, false);
		// A new queue is created for each view, and onDestroyView stops it.
		mRequestQueue=Volley.newRequestQueue(getActivity());
		viewtitle_forget_password=(ViewTitleBar)view.findViewById(R.id.viewtitle_forget_password);
		imagev_find_password_number_delete=(ImageView)view.findViewById(R.id.imagev_find_password_number_delete);
		// Starts disabled because the field is empty. The text watcher below turns it on and off
		// from then on.
		imagev_find_password_number_delete.setEnabled(false);
		editt_find_password_number=(EditText)view.findViewById(R.id.editt_find_password_number);
		tv_reset_sure=(TextView)view.findViewById(R.id.tv_reset_sure);
		
		initView();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
	}
	private void initView(){
		viewtitle_forget_password.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes the whole activity instead of going back one step.
				getActivity().finish();			
				}
		});
		imagev_find_password_number_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editt_find_password_number.setText("");
			}
		});
		editt_find_password_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable editable) {
				// Both the delete icon and the confirm button follow the field's length. Clearing
				// the field through the delete icon disables both.
				if(editable!=null&&editable.length()>0){
					imagev_find_password_number_delete.setEnabled(true);
					tv_reset_sure.setEnabled(true);
				}else {
					imagev_find_password_number_delete.setEnabled(false);
					tv_reset_sure.setEnabled(false);
				}
			}
		});
		tv_reset_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, pressing confirm sends no request.
				if(mCallback!=null){
					checkPhone();
				}
			}
		});
		
	}
	private void checkPhone(){
		mNumber = editt_find_password_number.getText().toString().trim();
		// The trimmed number is the last path segment of the check URL. The params map stays
		// empty.
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/logincheck/" + mNumber;
		Map<String, String> params = new HashMap<String, String>();

		CheckPhoneVolleyHttp checkPhoneVolleyHttp = new CheckPhoneVolleyHttp(getActivity(), mRequestQueue);
		checkPhoneVolleyHttp.setCallBack(new CheckPhoneVolleyHttp.CheckPhoneCallBack() {
					
			@Override
			public void checkPhoneNoExist() {
				ToastUtil.showToast(getActivity(), R.string.account_no_exist, 3000);
			}
			
			@Override
			public void checkPhoneExist() {
				// An existing account leads to the SMS confirmation dialog. A missing one only
				// shows a toast.
				showSmsCodeDialog();
				
			}
		});
		checkPhoneVolleyHttp.addJsonObjectRequest(url, params);
	}
	private void showSmsCodeDialog() {
		if (mSmsDialog != null) {
			mSmsDialog.dismiss();
		}
		// Here the negative button carries the "sure" label and sends the SMS, and the positive
		// button carries "cancel". Both dismiss the dialog.
		mSmsDialog = new DialogEditCustom(getActivity()).new Builder(getActivity(), false)
				.setTitle(R.string.sure_number)
				.setMessage(getResources().getString(R.string.send_code_to) + mNumber)
				.setNegativeButton(R.string.sure,new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// An empty number skips the SMS request, but the dialog still
								// closes.
								if (!TextUtils.isEmpty(mNumber)) {
									getSmsCode(mNumber, "2");
								}
								if (mSmsDialog != null) {
									mSmsDialog.dismiss();
								}
							}
						})
				.setPositiveButton(R.string.cancel, new View.OnClickListener() {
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
		// Builds the SMS URL from the number and the type. With type "2" it ends in
		// "hm/user/SMS/<number>/2".
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/SMS/" + number + "/" + type;
		Map<String, String> params = new HashMap<String, String>();
		GetSmsVolleyHttp smshttp = new GetSmsVolleyHttp(getActivity(), mRequestQueue);
		smshttp.setCallback(new GetSmsVolleyHttp.SmsCodeCallBack() {

					@Override
					public void getSmsSuccess() {
						// Only a successful SMS request moves the flow on, passing the stored
						// mNumber to the callback.
						if(mCallback!=null){
							mCallback.findPasswordSure(mNumber);
						}
					}

					@Override
					public void getSmsFaile() {
						ToastUtil.showToast(getActivity(),
								R.string.get_code_faile, 3000);
					}
				});
		smshttp.addJsonObjectRequest(url, params);
	}
	/**
	 * Must be set before the user confirms, or the confirm button sends nothing.
	 */
	public void setOnFindPasswordSure(OnFindPasswordSure callback){
		mCallback=callback;
	}
	public interface OnFindPasswordSure{
		void findPasswordSure(String number);
	}
}
