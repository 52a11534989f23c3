/*
 * Runs a three-step sign-up in which a phone-number fragment, an SMS-code fragment and a password
 * fragment take turns in one container. Each fragment reports back through a callback that stores
 * its value in this activity and shows the next step. The password callback AES-encrypts the
 * password and posts a registration request. On success, the same number and a freshly encrypted
 * password are sent as a login request. The login response is written to shared preferences before
 * the main tab screen opens.
 */
package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.fragment.RegiestNumberFragment;
import com.rentavia.vwo.fragment.RegiestPasswordFragment;
import com.rentavia.vwo.fragment.RegiestSmsCodeFragment;
import com.rentavia.vwo.http.LoginVolleyHttp;
import com.rentavia.vwo.http.RegiestVolleyHttp;
import com.rentavia.vwo.util.AESOperator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegiestActivity extends BaseFragmentActivity implements RegiestNumberFragment.NumCompleteCallback,
        RegiestSmsCodeFragment.SmsCompleteCallback, RegiestPasswordFragment.PasswordCompleteCallback {
    /**
     * Holds this activity so the anonymous Volley callbacks can pass it to the HTTP helpers.
     */
    private Activity mActivity;

    /**
     * One queue serves both the registration request and the login request that follows it.
     */
    private RequestQueue mRequestQueue;
    /**
     * The same "preferences_key" file that StartActivity reads the "logining" flag from.
     */
    private SharedPreferences sp;
    /**
     * Values collected step by step: number first, then code, then password, all of which the
     * final requests read.
     */
    private String mNumber;
    private String mPassword;
    private String mCode;

    private RegiestNumberFragment mRegiestNumberFragment;
    private RegiestSmsCodeFragment mCodeFragment;
    private RegiestPasswordFragment mPasswordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest_layout);
        mActivity = this;
        mRequestQueue = Volley.newRequestQueue(this);
        sp = getSharedPreferences("preferences_key", MODE_PRIVATE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores whichever step fragments were shown, so
        // each is looked up by tag and this activity is set as its callback again. A lookup
        // returns null for a step not yet reached.
        if (savedInstanceState != null) {
            mNumber = savedInstanceState.getString("regiest_number");
            mCode = savedInstanceState.getString("regiest_code");
            mRegiestNumberFragment = (RegiestNumberFragment) fragmentManager
                    .findFragmentByTag("LoginNumberFragment");
            if (mRegiestNumberFragment != null) {
                mRegiestNumberFragment.setCallback(this);
            }
            mCodeFragment = (RegiestSmsCodeFragment) fragmentManager
                    .findFragmentByTag("RegiestSmsCodeFragment");
            if (mCodeFragment != null) {
                mCodeFragment.setCallback(this);
            }
            mPasswordFragment = (RegiestPasswordFragment) fragmentManager
                    .findFragmentByTag("RegiestPasswordFragment");
            if (mPasswordFragment != null) {
                mPasswordFragment.setCallback(this);
            }
            // Returning here keeps a second number fragment from being added on top of the
            // restored one.
            return;
        }
        // On a fresh start the number fragment is added without a back-stack entry, so pressing
        // back from it leaves the activity.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mRegiestNumberFragment = new RegiestNumberFragment();
        mRegiestNumberFragment.setCallback(this);
        fragmentTransaction.add(R.id.rl_fragment_container, mRegiestNumberFragment,
                "LoginNumberFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the number and code are saved; mPassword is not, so it is null after recreation
        // until the password callback runs again.
        outState.putString("regiest_number", mNumber);
        outState.putString("regiest_code", mCode);
    }

    @Override
    public void sureNumCallback(String number) {
        mNumber = number;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCodeFragment = new RegiestSmsCodeFragment(number);
        mCodeFragment.setSureDisable(true);
        mCodeFragment.setCallback(this);
        fragmentTransaction.replace(R.id.rl_fragment_container, mCodeFragment,
                "RegiestSmsCodeFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void sureSmsCallback(String code) {
        mCode = code;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mPasswordFragment = new RegiestPasswordFragment();
        mPasswordFragment.setCallback(this);
        fragmentTransaction.replace(R.id.rl_fragment_container, mPasswordFragment,
                "RegiestPasswordFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void surePasswordCallback(String password) {
        mPassword = password;
        try {
            String aes_password = AESOperator.getInstance().encrypt(mPassword);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobilePhone", mNumber);
            params.put("randomCode", mCode);
            params.put("passWord", aes_password);
            params.put("type", "1");
            regiest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new helper is made per call, and only a success callback is set. On success, the number
     * and mPassword are re-encrypted and sent to login, whose password key is "password" rather
     * than "passWord".
     */
    private void regiest(Map<String, String> params) {
        RegiestVolleyHttp regiestVolleyHttp = new RegiestVolleyHttp(mActivity, mRequestQueue);
        regiestVolleyHttp.setCallBack(new RegiestVolleyHttp.RegiestCallBack() {
            @Override
            public void regiestSuccess(JSONObject response) {
                try {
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
        regiestVolleyHttp.addJsonObjectRequest(params);
    }

    /**
     * On login success the response is saved, then MainTabActivity starts and this activity
     * finishes so back does not return to sign-up. If saving throws, navigation is skipped.
     */
    private void login(Map<String, String> params) {
        LoginVolleyHttp loginHttp = new LoginVolleyHttp(mActivity, mRequestQueue);
        loginHttp.setCallBack(new LoginVolleyHttp.LoginCallBack() {
            @Override
            public void loginSuccess(JSONObject response) {
                // 保存必要的登录数据
                try {
                    loginSaveData(sp, response);
                    Intent intent = new Intent();
                    intent.setClass(RegiestActivity.this, MainTabActivity.class);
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
     * Every field is read before any write, so a missing "data", "userId" or "token" throws a
     * JSONException with preferences untouched. A missing "mobilePhone" gives "" through
     * optString. For example, userId 42 is stored as the string "42".
     */
    private void loginSaveData(SharedPreferences sp, JSONObject response) throws Exception {
        JSONObject data = response.getJSONObject("data");
        String userId = data.getInt("userId") + "";
        String token = data.getString("token");
        String mobilePhone = data.optString("mobilePhone");
        sp.edit().putString("account_name", mobilePhone).commit();
        sp.edit().putString("userinfo_phone", mobilePhone).commit();
        sp.edit().putString("userid", userId).commit();
        sp.edit().putString("token", token).commit();

        // Written last, so the flag StartActivity checks is set only after the user id and token
        // are stored.
        sp.edit().putBoolean("logining", true).commit();
    }
}
