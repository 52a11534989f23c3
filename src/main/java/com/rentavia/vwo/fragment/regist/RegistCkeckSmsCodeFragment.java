/*
 * Shows the step where the user enters the six-digit SMS code for either a new account or password
 * recovery, chosen by the "type" argument. Message 1 on the handler drives a once-per-second
 * countdown that locks the resend link for 60 seconds. The time of the last successful send is
 * saved in SharedPreferences under the type and phone number, so the countdown continues correctly
 * when the fragment is reopened. A six-character entry enables Next, which checks the code through
 * UserService. Success replaces the content with RegistWritePswFragment, and failure shows an
 * error dialog.
 */
package com.rentavia.vwo.fragment.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.activity.lang.BaseFragmentActivity;
import com.rentavia.vwo.fragment.BaseFragment;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.view.ScrollImageView;
import com.rentavia.vwo.view.dialog.HintDialog;

public class RegistCkeckSmsCodeFragment extends BaseFragment implements View.OnClickListener {
    /** 注册用验证码 */
    public static final int TYPE_REGIST_CODE = 1;
    /** 找回密码用验证码 */
    public static final int TYPE_FINDBACK_CODE = 2;
    private TextView tvGetAgain;
    private HintDialog codeErrorDialog;
    private Button btnNext;
    private EditText etCode;
    private String code;
    private ScrollImageView siv;
    private InputMethodManager inputMethodManager;
    private Activity activity;
    private UserService userService;
    private TextView tvPhone;
    /**
     * Seconds left before the code can be resent; 0 means the resend link is enabled and no tick
     * is pending.
     */
    private int time = 60;
    private String phone;
    /**
     * Replaced in onResume by the "type" argument, and used both in the stored time key and in the
     * requests to UserService.
     */
    private int current_type = 1;
    /**
     * Makes the automatic send in onResume happen at most once per fragment instance, however
     * often the fragment resumes.
     */
    private boolean autoSendCode = false;
    /**
     * When true, the next tick sets time back to 60 instead of counting down.
     */
    private boolean needResetTime = false;
    private Handler handler = new Handler() {
        // Created on the first successful check and then reused, given fresh arguments each time.
        private RegistWritePswFragment WritePswFragment;

        @Override
        public void handleMessage(Message msg) {
            //当前界面不在前台时不执行任何UI操作
            if (!AndroidUtil.isForeground(activity.getClass().getName())) {
                // Dropped messages are not posted again; a stopped countdown picks up from the
                // stored send time on the next onResume.
                return;
            }
            switch (msg.what) {
                case 1:
                    // Clears any other pending tick so only one chain runs, because both setText
                    // and the send-success case post message 1; setText posts exactly one new
                    // tick.
                    handler.removeMessages(1);
                    // Set after a code is sent (case MESSAGE_REGIST_GET_SMS_SUCC) or when the
                    // countdown reaches 0, so the next tick restarts at 60 instead of decrementing.
                    if (needResetTime) {
                        time = 60;
                    } else if (time > 0) {
                        time--;
                    }
                    setText();
                    break;
                case UserService.MESSAGE_REGIST_GET_SMS_SUCC:
                    // The key holds the type and phone, for example before_get_code_1_ followed by
                    // the number, and onResume reads it back with the same key.
                    SharedPreferencesUtils.put(activity, "before_get_code_" + current_type + "_" + phone, System.currentTimeMillis());
                    needResetTime = true;
                    // An immediate tick with needResetTime set restarts the countdown at 60 and
                    // locks the resend link.
                    handler.sendEmptyMessage(1);
                    break;
                case UserService.MESSAGE_REGIST_CHECK_CODE_SUCC:
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.lide_pop_in_left, R.anim.slide_pop_out_right);
                    Bundle bundle = new Bundle();
                    // RegistWritePswFragment gets the phone and code joined by a comma as "info",
                    // plus the type.
                    bundle.putString("info", phone + "," + code);
                    bundle.putInt("type", current_type);
                    if (WritePswFragment == null) {
                        WritePswFragment = new RegistWritePswFragment();
                    }
                    WritePswFragment.setArguments(bundle);
                    transaction.replace(R.id.fl_content, WritePswFragment, "write_psw");
                    // The back stack entry lets Back return to this code step.
                    transaction.addToBackStack("");
                    transaction.commit();
                    break;
                case UserService.MESSAGE_REGIST_CHECK_CODE_FAIL:
                    showErrorPhoneDialog();
                    break;
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        // Keeps the input method service for showing the keyboard on the code field in onResume.
        inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        super.onAttach(activity);
        userService = new UserService(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_regist_check_code, null);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        etCode = (EditText) view.findViewById(R.id.et_code);
        tvGetAgain = (TextView) view.findViewById(R.id.tv_get_code_again);
        btnNext = (Button) view.findViewById(R.id.btn_next);
        siv = (ScrollImageView) view.findViewById(R.id.siv);
        btnNext.setOnClickListener(this);
        tvGetAgain.setOnClickListener(this);

        // The length filter caps input at six characters, and the watcher below enables Next only
        // at exactly six.
        InputFilter[] filter = { new InputFilter.LengthFilter(6) };
        etCode.setFilters(filter);
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (temp.length() == 6) {
                    btnNext.setEnabled(true);
                    code = temp;
                } else {
                    // Any other length clears code, so a check can only send a full six-character
                    // code.
                    code = "";
                    btnNext.setEnabled(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        //步骤3：开始刷新UI
        super.onResume();
        siv.startAnima();
        etCode.setFocusableInTouchMode(true);

        etCode.requestFocus();
        inputMethodManager.showSoftInput(etCode, InputMethodManager.SHOW_FORCED);
        // The arguments must hold "phone" and "type"; without arguments getArguments returns null
        // and this line throws.
        phone = getArguments().getString("phone");
        current_type = getArguments().getInt("type");
        if (activity instanceof BaseFragmentActivity) {
            String title;
            if (current_type == TYPE_FINDBACK_CODE) {
                title = activity.getString(R.string.find_password);
            } else {
                title = activity.getString(R.string.new_accout_regiest);
            }
            ((BaseFragmentActivity) activity).setTitle(title);
            ((BaseFragmentActivity) activity).setTitleBarBackEnable(true);
            ((BaseFragmentActivity) activity).setTitleBarSureType(7, new BaseFragmentActivity.SureTitleClickListener() {

                @Override
                public boolean onClick() {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("web_view_title", activity.getString(R.string.add_watch_help));
                    intent.putExtra("web_view_url", Constats.ACCOUNT_PROBLEM_W8);
                    activity.startActivity(intent);
                    return false;
                }
            });
        }
        String info = activity.getString(R.string.sms_code_send_to);
        tvPhone.setText(info + phone);
        // A phone that was never sent a code reads 0, so offset is large and a code is sent. If a
        // code went out 15 s ago, offset is 15000, time becomes 60 - 15 = 45, and the countdown
        // resumes at 45.
        long beforeGetTime = (Long) SharedPreferencesUtils.get(activity, "before_get_code_" + current_type + "_" + phone, 0L);
        long currentTime = System.currentTimeMillis();
        long offset = currentTime - beforeGetTime;
        if (offset < 60 * 1000) {
            time = 60 - (int) (offset / 1000);
        } else {
            time = 0;
            if (!autoSendCode) {
                userService.getSmsCode(phone, current_type);
                autoSendCode = true;
            }
        }
        // Starts the tick chain when time is above 0, and otherwise just enables the resend link.
        setText();
    }

    /**
     * With time above 0 it shows the seconds left, greys out and disables the link, and posts the
     * next tick in 1 s. At 0 it enables the link, posts no tick, and sets needResetTime so a later
     * send restarts at 60. For example, time 1 ticks to 0 and the chain stops.
     */
    private void setText() {
        String getAgain = activity.getString(R.string.get_sms_code_reset);
        if (time != 0) {
            tvGetAgain.setText(getAgain + time);
            tvGetAgain.setEnabled(false);
            tvGetAgain.setTextColor(Color.rgb(185, 185, 185));
            needResetTime = false;
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            needResetTime = true;
            tvGetAgain.setEnabled(true);
            tvGetAgain.setText(getAgain);
            tvGetAgain.setTextColor(getResources().getColor(R.color.color1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        siv.stopAnima();
        // Removing pending ticks stops the countdown while paused; onResume works out time again
        // from the stored send time.
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // The type goes to checkSmsCode as a string, "1" or "2".
            userService.checkSmsCode(phone, code, current_type + "");
        }
        if (id == R.id.tv_get_code_again) {
            // The link is disabled while the countdown runs, so this only fires once time has
            // reached 0.
            userService.getSmsCode(phone, current_type);
        }
    }

    /**
     * A single dialog is reused, and an open one is dismissed before being shown again. Its button
     * clears the field, which through the watcher empties code and disables Next.
     */
    private void showErrorPhoneDialog() {
        if (codeErrorDialog == null) {
            codeErrorDialog = new HintDialog(activity, R.layout.dialog_hint, R.style.Dialogstyle);
        } else {
            codeErrorDialog.dismiss();
        }
        codeErrorDialog.setHintText(activity.getString(R.string.sms_code_fail));
        codeErrorDialog.setCenterSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                codeErrorDialog.dismiss();
                etCode.setText("");
            }
        });
        codeErrorDialog.show();
    }
}
