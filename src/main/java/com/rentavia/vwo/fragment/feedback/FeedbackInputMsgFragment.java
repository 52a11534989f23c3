/*
 * Lets the user type a feedback message of up to 200 characters and send it from the title bar.
 * The send button trims the text, sends only non-empty text through UserService.feedback, and
 * returns whether it sent anything. On pause the keyboard is hidden and the field is cleared, so a
 * reused instance always starts empty.
 */
package com.rentavia.vwo.fragment.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.RentaviaCommonConstants;

public class FeedbackInputMsgFragment extends BaseFragment{
	private Activity activity;
 	private EditText etInfo;
	private UserService userService;
	private InputMethodManager inputMethodManager;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		userService = new UserService(null);
		super.onAttach(activity);
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_feedback_input_msg, null);  
		etInfo = (EditText) view.findViewById(R.id.et_feedback_info); 
		
		// LengthFilter truncates typed or pasted input that would exceed 200 characters.
		InputFilter filter = new InputFilter.LengthFilter(200);
		InputFilter[] filters = {filter};
		etInfo.setFilters(filters); 
		return view;
	}

	@Override
	public void onResume() {
		super.onResume(); 
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.feed_back)); 
			((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
			((BaseFragmentActivity) activity).setTitleBarSure(activity.getString(R.string.enter_msg), new BaseFragmentActivity.SureTitleClickListener() {
				@Override
				public boolean onClick() {
					// The return value is true only when a request was made. Whitespace-only input
					// trims to empty and returns false without sending.
					boolean isChange = true;
					String info = etInfo.getText().toString().trim(); 
					if(TextUtils.isEmpty(info)) {
						isChange = false; 
					} else {
						userService.feedback(RentaviaCommonConstants.USER_ID, info); 
					} 

					return isChange;
				}
			});    

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// isActive() with no argument reports whether the input method is active at all. The
		// keyboard is then hidden using the field's window token.
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen) {
			inputMethodManager.hideSoftInputFromWindow(etInfo.getWindowToken(), 0);
		}

		// The text is cleared because the guide page reuses this same instance for the next
		// message.
		etInfo.setText("");
	}
}
