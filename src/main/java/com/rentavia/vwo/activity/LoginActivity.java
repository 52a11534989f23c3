/*
 * Shows a sign-in screen that takes a phone number and a password. The submit button is enabled
 * only while the trimmed account has at least 4 characters and the trimmed password at least 6. On
 * submit, the phone number and the AES-encrypted password go to the server's login path through a
 * Volley queue that the activity owns. On success the user id, token and phone are saved to the
 * "preferences_key" preferences, the push service is started, and the main screen replaces this
 * one. Register and forgot-password open other screens on top of this one, and the title bar's
 * cancel returns to the start screen.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.activity.lang.PasswordFindBackActivity;
import com.rentavia.vwo.activity.lang.RegistActivity;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;

import java.util.HashMap;
import java.util.Map;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
    private RequestQueue mRequestQueue; // 请求队列
    /**
     * The string under this key is copied into mNumber in onCreate and prefilled into the account
     * field by initView.
     */
    public static final String INTENT_NUMBER = "LoginActivity_number";// 注册电话号码KEY
    private SharedPreferences sp;
    private ViewTitleBar viewtitle_login;
    private EditText editt_account;
    private EditText editt_login_password;
    private LinearLayout ll_imagev_pass_show;
    private ImageView imagev_pass_show;
    /**
     * Tracks whether the password is currently shown in plain text; it starts false to match the
     * masked input type set in onCreate.
     */
    private boolean showPassword = false;
    private TextView tv_login_sure;
    private TextView tv_goto_regiest;
    private TextView tv_forget_password;
    /**
     * Holds the intent's number until submit, then is overwritten with the trimmed account text
     * that is sent to the server.
     */
    private String mNumber;
    private String mPassword;
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // One queue per activity instance; login hands it to LoginVolleyHttp and onDestroy stops
        // it.
        mRequestQueue = Volley.newRequestQueue(this);
        mActivity = this;
        sp = this.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        mNumber = getIntent().getStringExtra(INTENT_NUMBER);
        viewtitle_login = (ViewTitleBar) findViewById(R.id.viewtitle_login);
        editt_account = (EditText) findViewById(R.id.editt_account);
        editt_login_password = (EditText) findViewById(R.id.editt_login_password);
        editt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ll_imagev_pass_show = (LinearLayout) findViewById(R.id.ll_imagev_pass_show);
        imagev_pass_show = (ImageView) findViewById(R.id.imagev_pass_show);
        tv_login_sure = (TextView) findViewById(R.id.tv_login_sure);
        tv_goto_regiest = (TextView) findViewById(R.id.tv_goto_regiest);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        // Must run after all findViewById calls, because every listener and the prefill use these
        // view fields.
        initView();
    }

    private void initView() {
        // Finishing after starting StartActivity keeps this screen off the back stack.
        viewtitle_login.setCancleListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, StartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The prefill happens before the text watchers are attached below, so it does not run the
        // length check; the button keeps its layout state until the user edits a field.
        editt_account.setText(mNumber);

        ll_imagev_pass_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showPassword) {
                    imagev_pass_show.setImageResource(R.drawable.undisplay);
                    showPassword = false;
                    editt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Keeps the cursor at the end of the text after the input type changes.
                    editt_login_password.setSelection(editt_login_password.getText().length());
                } else {
                    imagev_pass_show.setImageResource(R.drawable.display);
                    showPassword = true;
                    editt_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editt_login_password.setSelection(editt_login_password.getText().length());
                }

            }
        });

        editt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Example: account "1234" with password "abc12" leaves the button disabled, and
                // "abc123" enables it. Surrounding spaces are trimmed first, so "  12345 " counts
                // as 5 characters.
                String temp_accout = editt_account.getText().toString().trim();
                String temp_password = editt_login_password.getText().toString().trim();
                if(!TextUtils.isEmpty(temp_accout) && temp_accout.length() >= 4 && !TextUtils.isEmpty(temp_password) && temp_password.length() >= 6) {
                    tv_login_sure.setEnabled(true);
                } else {
                    tv_login_sure.setEnabled(false);
                }
            }
        });

        // Repeats the account watcher's check so that editing either field re-evaluates the
        // button; both conditions must be kept identical.
        editt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp_accout = editt_account.getText().toString().trim();
                String temp_password = editt_login_password.getText().toString().trim();
                if(!TextUtils.isEmpty(temp_accout) && temp_accout.length() >= 4 && !TextUtils.isEmpty(temp_password) && temp_password.length() >= 6) {
                    tv_login_sure.setEnabled(true);
                } else {
                    tv_login_sure.setEnabled(false);
                }
            }
        });

        tv_login_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are read at click time, so the request carries exactly what
                // the enable check measured.
                mNumber = editt_account.getText().toString().trim();
                mPassword = editt_login_password.getText().toString().trim();
                try {
                    // 登录请求
                    String url = Constats.RENTAVIA_HTTP_URL + "hm/user/login";
                    // Only the encrypted password is sent. Any exception from encryption or setup
                    // is caught and printed, so the click then has no visible effect.
                    String aes_password = AESOperator.getInstance().encrypt(mPassword);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobilePhone", mNumber);
                    params.put("password", aes_password);
                    login(url,params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_goto_regiest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is not finished, so back from registration returns here.
                Intent regiest_intent = new Intent();
                regiest_intent.setClass(LoginActivity.this,RegistActivity.class);
                startActivity(regiest_intent);
            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forget_intent = new Intent();
                forget_intent.setClass(LoginActivity.this, PasswordFindBackActivity.class);
                startActivity(forget_intent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    private void login(String url, Map<String,String> params) {
        // Only a success callback is registered, and it is set before the request is queued. A
        // failed login leaves this screen open.
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(mActivity,mRequestQueue);
        loginHttp.setCallBack(new LoginVolleyHttp.LoginCallBack() {
            @Override
            public void loginSuccess(JSONObject response) {
                try {
                    // If the response lacks data, userId or token, loginSaveData throws; the catch
                    // prints it, and the user stays on this screen without navigating.
                    loginSaveData(sp,response);
                    // 启动推送服务
                    startPushService();
                    // 跳转页面
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginHttp.addJsonObjectRequest(params);
    }

    private void loginSaveData(SharedPreferences sp, JSONObject response) throws Exception {
        // userId must be an int (42 is stored as "42") and token must be present. mobilePhone is
        // optional, and optString yields "" when it is absent.
        JSONObject data = response.getJSONObject("data");
        String userId = data.getInt("userId")+"";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        // Each value is written with its own synchronous commit; the "logining" flag is written
        // last, after the credentials.
        sp.edit().putString("account_name", mobilePhone).commit();
        sp.edit().putString("userinfo_phone", mobilePhone).commit();
        sp.edit().putString("userid", userId).commit();
        sp.edit().putString("token", token).commit();
        sp.edit().putBoolean("logining", true).commit();
    }

    private void startPushService() {
        ServiceManager serviceManager = new ServiceManager(this);
        // The notification icon is set before startService.
        serviceManager.setNotificationIcon(R.drawable.logo_regiest);
        serviceManager.startService();
    }
}
