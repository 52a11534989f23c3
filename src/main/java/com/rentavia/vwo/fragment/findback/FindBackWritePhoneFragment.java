/*
 * Lets the user type a phone number for password recovery and ask the server whether it is
 * registered. The text watcher keeps the trimmed input in number and turns the next button on or
 * off. A tap passes number to UserService.findBackCheckPhone and then shows a loading dialog. The
 * reply comes back to MyHandler through the Handler made in onAttach; it closes the dialog and
 * then either shows a "not registered" hint or opens RegistCkeckSmsCodeFragment with the number.
 * The number sent and the number passed on to the SMS screen are both read from the same field.
 */
package com.rentavia.vwo.fragment.findback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentavia.vwo.BaseHandler;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.fragment.regist.RegistCkeckSmsCodeFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

/**
 * First step of phone password recovery. A what MESSAGE_PSW_FINDBACK_PHONE_EXIST reply opens the
 * SMS-code screen with the checked number. A what MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST reply shows a
 * "phone not registered" hint.
 */
public class FindBackWritePhoneFragment extends BaseFragment implements
        View.OnClickListener {
    private EditText etPhone;
    /**
     * Kept as a plain View because only setEnabled and the click listener are used.
     */
    private View btNext;
    private Handler handler;
    private UserService userService;
    /**
     * Trimmed text from the last edit; onClick sends it and the SMS step gets it under "phone". It
     * is null until the first text change.
     */
    private String number;
    private LoadingDialog loadingDialog;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored in a field and given to UserService, so phone-check replies reach
        // MyHandler.handleMessage.
        handler = new MyHandler(activity);
        userService = new UserService(handler);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_findback_write_phone, null);
        etPhone = (EditText) view.findViewById(R.id.editt_find_password_number);
        btNext = view.findViewById(R.id.bt_phone);
        btNext.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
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
                // Uses the Editable passed in, trimmed, so input of only spaces, such as "  ",
                // disables the button.
                number = s.toString().trim();
                if (TextUtils.isEmpty(number)) {
                    btNext.setEnabled(false);
                } else {
                    btNext.setEnabled(true);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.find_password));
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_phone:
            // The request is sent before the loading dialog is created and shown on the tap.
            userService.findBackCheckPhone(number);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            break;
        default:
            break;
        }
    }

    class MyHandler extends BaseHandler {
        /**
         * Holds the last SMS-code fragment that was pushed, replaced on each successful reply.
         */
        private RegistCkeckSmsCodeFragment checkSmsCode;
        /**
         * Created on the first "not registered" reply and reused later; only its text is set again
         * each time.
         */
        private HintDialog hintDialog;

        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every incoming message, before the code is checked.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
            case UserService.MESSAGE_PSW_FINDBACK_PHONE_NO_EXIST:// 检查手机号未注册
                if (hintDialog == null) {
                    hintDialog = new HintDialog(FindBackWritePhoneFragment.this.activity);
                }
                hintDialog.setHintText(FindBackWritePhoneFragment.this.activity.getString(R.string.phone_no_regist));
                hintDialog.show();
                break;
            case UserService.MESSAGE_PSW_FINDBACK_PHONE_EXIST:// 检查手机号成功
                try {
                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.setCustomAnimations(
                            R.animator.slide_in_left, R.animator.slide_out_right,
                            R.animator.lide_pop_in_left,
                            R.animator.slide_pop_out_right);
                    Bundle bundle = new Bundle();
                    // The SMS-code screen reads the checked number from "phone" and the value 2
                    // from "type".
                    bundle.putString("phone", number);
                    bundle.putInt("type", 2);
                    checkSmsCode = new RegistCkeckSmsCodeFragment();
                    checkSmsCode.setArguments(bundle );
                    // The tag "enter_sms_code" lets this fragment be found by tag in the manager.
                    // The back stack entry returns the user to this phone form.
                    fragmentTransaction.replace(R.id.fl_content, checkSmsCode, "enter_sms_code");
                    fragmentTransaction.addToBackStack("");
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
            }
        }
    }
}
