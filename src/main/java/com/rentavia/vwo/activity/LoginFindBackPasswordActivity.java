/*
 * Runs password recovery as three fragments that take turns in one container: phone number entry,
 * SMS code entry, then new-password entry. Each step's callback swaps in the next fragment and
 * pushes the change onto the back stack, so back returns to the previous step. The collected
 * number and code are sent with the AES-encrypted new password in a reset request. When the reset
 * succeeds, the same number and password are used to log in, the session is saved to the
 * "preferences_key" preferences, and the main tab screen opens.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.FindPasswordFragment;
import com.rentavia.vwo.fragment.RegiestPasswordFragment;
import com.rentavia.vwo.fragment.RegiestSmsCodeFragment;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.http.ResetPasswordVolleyHttp;
import com.rentavia.vwo.util.AESOperator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The callbacks are expected in order findPasswordSure, sureSmsCallback, surePasswordCallback; the
 * last one relies on mNumber and mCode set by the first two.
 */
public class LoginFindBackPasswordActivity extends BaseFragmentActivity implements FindPasswordFragment.OnFindPasswordSure, RegiestSmsCodeFragment.SmsCompleteCallback, RegiestPasswordFragment.PasswordCompleteCallback {
    private RequestQueue mRequestQueue; // 请求队列
    private FindPasswordFragment mFindPasswordFragment;
    private RegiestSmsCodeFragment mSmsCodeFragment;
    private RegiestPasswordFragment mPasswordFragment;
    public static final String INTENT_NUMBER = "findBackPassword_number";
    private Activity mActivity;
    private String mNumber;
    private String mCode;
    private String mPassword;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);
        mActivity = this;
        // The queue is shared by the reset and login requests and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);
        sp = this.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mFindPasswordFragment = new FindPasswordFragment();
        mFindPasswordFragment.setOnFindPasswordSure(this);
        // The first fragment is added without a back-stack entry, so back from it leaves the
        // activity.
        fragmentTransaction.add(R.id.rl_fragment_container, mFindPasswordFragment,
                "FindPasswordFragment");
        fragmentTransaction.commit();
    }
    @Override
    public void findPasswordSure(String number) {
        mNumber = number;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The entered number goes straight to the SMS fragment through its constructor.
        mSmsCodeFragment = new RegiestSmsCodeFragment(number);
        mSmsCodeFragment.setSureDisable(false);
        mSmsCodeFragment.setCallback(this);
        fragmentTransaction.replace(R.id.rl_fragment_container, mSmsCodeFragment,
                "RegiestSmsCodeFragment");
        // The back-stack entry lets back return from the code step to the number step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    @Override
    public void sureSmsCallback(String code) {
        mCode = code;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mPasswordFragment = new RegiestPasswordFragment();
        mPasswordFragment.setSureDisable(false);
        mPasswordFragment.setCallback(this);
        fragmentTransaction.replace(R.id.rl_fragment_container, mPasswordFragment,
                "RegiestPasswordFragment");
        // The back-stack entry lets back return from the password step to the code step.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void surePasswordCallback(String password) {
        try {
            // The plain password is kept because the reset success callback encrypts it again for
            // the follow-up login.
            mPassword = password;
            String aes_password = AESOperator.getInstance().encrypt(password);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobilePhone", mNumber);
            params.put("randomCode", mCode);
            // The reset request uses the key "passWord" while login uses "password"; each key must
            // match its own endpoint.
            params.put("passWord", aes_password);
            params.put("type", "2");
            resetPassword(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPassword(Map<String, String> params) {
        ResetPasswordVolleyHttp mResetPasswordVolleyHttp = new ResetPasswordVolleyHttp(mActivity,mRequestQueue);
        mResetPasswordVolleyHttp.setCallBack(new ResetPasswordVolleyHttp.ResetPasswordCallBack() {
            @Override
            public void resetPasswordSuccess() {
                try {
                    // Logging in right after the reset avoids sending the user back to a separate
                    // login screen.
                    String aes_password = AESOperator.getInstance().encrypt(mPassword);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobilePhone", mNumber);
                    params.put("password", aes_password);
                    login(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mResetPasswordVolleyHttp.addJsonObjectRequest(params);
    }

    private void login(Map<String,String> params) {
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(mActivity,mRequestQueue);
        loginHttp.setCallBack(new LoginVolleyHttp.LoginCallBack() {
            @Override
            public void loginSuccess(JSONObject response) {
                try {
                    // Same session storage as the normal login, but no push service is started
                    // here and the target is MainTabActivity.
                    loginSaveData(sp, response);
                    // 跳转页面
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginHttp.addJsonObjectRequest(params);
    }

    /**
     * Writes the same preference keys as LoginActivity.loginSaveData; both must stay in step
     * because they share one preferences file.
     */
    private void loginSaveData(SharedPreferences sp, JSONObject response) throws Exception {
        JSONObject data = response.getJSONObject("data");
        String userId = data.getInt("userId")+"";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        sp.edit().putString("account_name", mobilePhone).commit();
        sp.edit().putString("userinfo_phone", mobilePhone).commit();
        sp.edit().putString("userid", userId).commit();
        sp.edit().putString("token", token).commit();
        sp.edit().putBoolean("logining", true).commit();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts any reset or login request still waiting once the activity is
        // destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }



}
