/*
 * Lets the user type an email for password recovery and ask the server whether it is registered.
 * The text watcher keeps the trimmed input in email and turns the next button on or off. A tap
 * shows a loading dialog and passes email to UserService.findBackCheckEmail. The reply arrives at
 * MyHandler through the Handler that onAttach gave the service; it closes the dialog and then
 * either pushes the success screen or shows a hint. onAttach must run before any tap, because it
 * creates userService.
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
import android.widget.Button;
import android.widget.EditText;

import com.rentavia.vwo.BaseHandler;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.LoadingDialog;

/**
 * First step of email password recovery. The next button is enabled only while the trimmed email is
 * non-empty. A what MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC reply moves on to the send-success
 * screen, and a what MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR reply shows a "not registered" hint.
 */
public class FindBackEnWriteEmailFragment extends BaseFragment implements
        View.OnClickListener {
    private EditText etEmail;
    private Button btNext;
    private LoadingDialog loadingDialog;
    /**
     * Trimmed text from the last edit, and the value onClick sends; it stays null until the first
     * text change.
     */
    private String email;
    private UserService userService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is bound to the attaching activity and passed into UserService, so
        // findBackCheckEmail replies are delivered to MyHandler.handleMessage.
        Handler handler = new MyHandler(activity);
        userService = new UserService(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_findback_en_write_email, null);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        btNext = (Button) view.findViewById(R.id.bt_sign_up);
        btNext.setOnClickListener(this);
        etEmail.addTextChangedListener(new TextWatcher() {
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
                // Reads the field rather than s and trims it, so input of only spaces, such as "
                // ", counts as empty and disables the button.
                email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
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
            ((BaseFragmentActivity) activity).setTitle(activity.getString(R.string.find_password));
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(4, null);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_sign_up:
            // Created on the first tap and reused on later taps, so one dialog instance is shown
            // and dismissed each time.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            // Sends the trimmed value held in email, not a fresh read of the field.
            userService.findBackCheckEmail(email);
            break;
        default:
            break;
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's loadingDialog and activity
     * directly.
     */
    class MyHandler extends BaseHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message, including codes that fall to default,
            // before the code is checked.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
            case UserService.MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_SUCC:// 检查邮箱成功
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.animator.slide_in_left, R.animator.slide_out_right,
                        R.animator.lide_pop_in_left,
                        R.animator.slide_pop_out_right);
                FindBackEnSendEmailSuccFragment findBackSuccFragment = new FindBackEnSendEmailSuccFragment();
                // Replacing fl_content and adding to the back stack means the back key pops the
                // success screen and returns to this email form.
                fragmentTransaction.replace(R.id.fl_content, findBackSuccFragment);
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.commit();
                break;
            case UserService.MESSAGE_PSW_FINDBACK_EN_SEND_EMAIL_ERROR:// 检查邮箱未注册
                // A new dialog is built for each error reply, and touching outside it does not
                // close it.
                HintDialog hintEmailDialog = new HintDialog(FindBackEnWriteEmailFragment.this.activity);
                hintEmailDialog.setHintText(FindBackEnWriteEmailFragment.this.activity.getString(R.string.email_no_regist));
                hintEmailDialog.setCanceledOnTouchOutside(false);
                hintEmailDialog.show();
                break;
            default:
                break;
            }
        }
    }
}
