/*
 * Settings screen that shows the stored account name and installed version, and sends taps on its
 * items to four actions: a password check that must pass before the change-password screen opens,
 * an about page in a web view, a version check against the server that may offer a download, and a
 * confirmed logout. The account phone is read once from private preferences in init and reused by
 * the password request and the next screen. One Volley queue is created in init, shared by the
 * password-check and version requests, and stopped in onDestroy. The about item is adjusted for
 * the current watch type on every resume.
 */
package com.rentavia.vwo.activity.peng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.WebViewActivity;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.http.PostOldPasswordVolleyHttp;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.DialogEditCustom;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.InputAndHint;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.TitleSureAndCancelDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewTitleBar viewtitle_system_set;
	/**
	 * Four tappable rows; the current-account row only displays the phone and gets no click
	 * listener, so tapping it does nothing.
	 */
	private SetItemView system_set_current_count, system_set_modif_password,
			system_set_about_rentavia, system_set_check_update;
	private TextView system_set_logout;
	private SharedPreferences sp;
	/**
	 * mobilePhone is shown as the current account, sent as the phone in the password check and
	 * passed on to ModifyPasswordActivity.
	 */
	private String userId, mobilePhone;
	private String TAG = "SystemSetActivity";
	private RequestQueue mQueue; // Volley是用的一种网络访问基本库
	private DialogEditCustom mDialog;
	/**
	 * Holds the update prompt currently shown; either button dismisses it and sets this back to
	 * null.
	 */
	private TitleSureAndCancelDialog mUpdateDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set_layout);
		// init must run after setContentView because it looks up every view from this layout.
		init();
	}
	
	private void init() {
		sp = getSharedPreferences(
				"preferences_key",
				Context.MODE_PRIVATE);
		// Missing keys fall back to "", so the account row then shows empty text and the password
		// check sends an empty phone.
		userId = sp.getString("userid", "");
		mobilePhone = sp.getString("account_name", "");
		viewtitle_system_set = (ViewTitleBar) findViewById(R.id.viewtitle_system_set);
		viewtitle_system_set.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemSetActivity.this.finish();
			}
		});
		system_set_current_count = (SetItemView) findViewById(R.id.system_set_current_count);
		system_set_modif_password = (SetItemView) findViewById(R.id.system_set_modif_password);
		system_set_about_rentavia = (SetItemView) findViewById(R.id.system_set_about_rentavia);
		system_set_check_update = (SetItemView) findViewById(R.id.system_set_check_update);
		system_set_logout = (TextView) findViewById(R.id.system_set_logout);
		system_set_current_count.setInfo(mobilePhone);
		// Shows "V" followed by whatever string AndroidUtil.getVersion returns for the installed
		// app.
		system_set_check_update.setInfo("V" + AndroidUtil.getVersion(this));
		system_set_modif_password.setOnClickListener(this);
		system_set_about_rentavia.setOnClickListener(this);
		system_set_check_update.setOnClickListener(this);
		system_set_logout.setOnClickListener(this);
		// init Volley 参数
		mQueue = Volley.newRequestQueue(this); // 生成一个 请求队列
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, not just once, so the about row follows the watch type whenever
		// the screen comes back.
		setWatchType();
	}
	
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stopping the queue before super.onDestroy halts its dispatchers, so queued password
			// and version requests are not processed after the screen is gone.
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * @功能 sethiwatchtype：根据watchType类型，来设置不同的平台信息
	 */
	private void setWatchType() {
		String about = getString(R.string.about);
		String watchType = RentaviaCommonConstants.getWatchType();
		// "w6" hides the about row, "w8" retitles it with the w8 app name, and any other type
		// keeps the layout's default; nothing here sets the row visible again once it is GONE.
		switch (watchType) {
		case "w6":
			system_set_about_rentavia.setVisibility(View.GONE);
			break;
		case "w8":
			system_set_about_rentavia.setTitle(about + " "
					+ getString(R.string.app_name_w8));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Separate ifs rather than else-if, but the ids are distinct, so at most one branch runs
		// per tap.
		if(id==R.id.system_set_modif_password){
			showModifyDialog();
		}
		if(id==R.id.system_set_about_rentavia){
			// The about page uses this one URL whatever the watch type is.
			final String url = Constats.ABOUT_APP_W8;
			Intent aboutintent = new Intent(getApplicationContext(),
					WebViewActivity.class);
			aboutintent.putExtra("web_view_title",
					getString(R.string.app_about));
			aboutintent.putExtra("web_view_url", url);
			startActivity(aboutintent);
		}
		if(id==R.id.system_set_check_update){
			// The version query is sent to hm/version with no parameters.
			String new_url = Constats.RENTAVIA_HTTP_URL + "hm/version";
			Map<String, String> params = new HashMap<String, String>();
			getVersion(new_url, params);
		}
		if(id==R.id.system_set_logout){
			showLogoutDialog();
		}
	}
	
	/** 
	 * @功能 显示是否退出的提示框
	 */
	private void showLogoutDialog(){
		final TitleSureAndCancelDialog logoutDialog = new TitleSureAndCancelDialog(this, 
				R.layout.dialog_sure_and_cancel, R.style.Theme_dialog);
		logoutDialog.setsure_and_cancel_title_text(getResources().getString(R.string.Log_Out_remind));
		logoutDialog.setCancleListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
		logoutDialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout uses the global RentaviaCommonConstants.USER_ID, not the userId read from
				// preferences; the loading dialog sits 360 from the top and stays open after the
				// confirm dialog closes.
				new UserService(null).logout(RentaviaCommonConstants.USER_ID);
				LoadingDialog loadingDialog = new LoadingDialog(SystemSetActivity.this);
				loadingDialog.setMargintop(360);
				loadingDialog.show();
				logoutDialog.dismiss();
			}
		});
		logoutDialog.show();
		// Called after show; it blocks dismissal by tapping outside, so only the two buttons close
		// the dialog.
		logoutDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * @功能  显示修改密码的对话框
	 */
	private void showModifyDialog(){
		final InputAndHint modifyDialog = new InputAndHint(this, 
				R.layout.dialog_input_and_hint, R.style.Theme_dialog);
		
		// The keyboard is requested 500 ms later, after modifyDialog.show() below has run, so the
		// input field is attached to a visible window when focus is requested.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)modifyDialog.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.showSoftInput(modifyDialog.input, 0);
				
			}
		}, 500);
		modifyDialog.setdialog_input_and_hint_title(getResources().getString(R.string.check_password_title));
		modifyDialog.setdialog_input_and_hint_message(getResources().getString(R.string.check_password_message));
		modifyDialog.setinputHint(getResources().getString(R.string.check_password_edittext_hint));
		modifyDialog.setCancleListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyDialog.dismiss();
			}
		});
		modifyDialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = modifyDialog.input.getText().toString().trim();
				// Empty or whitespace-only input is ignored and the dialog stays open; otherwise
				// the check is sent and the dialog closes without waiting for the reply.
				if(!TextUtils.isEmpty(password)){
					checkPassword(password);
					modifyDialog.dismiss();
				}
				
			}
		});
		modifyDialog.show();
		modifyDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * @param oldpassword
	 * @功能 检验用户密码是否真确
	 */
	private void checkPassword(final String oldpassword){
		Map<String,String> params = new HashMap<String,String>();
		try {
			// If encryption throws, the trace is printed and neither key is added, because both
			// puts come after encrypt; the request is still sent with an empty map.
			String password = AESOperator.getInstance().encrypt(oldpassword);
			params.put("mobilePhone", mobilePhone);
			params.put("passWord", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/checkpassword";
		PostOldPasswordVolleyHttp postoldpasswordvolleyhttp = new PostOldPasswordVolleyHttp(
				this, mQueue);
		postoldpasswordvolleyhttp.setCallback(new PostOldPasswordVolleyHttp.CallBack() {

			@Override
			public void callback(JSONObject response) {
				LogUtil.i(TAG, response.toString());
				int code;
				try {
					code = response.getInt("code");
					// 23114 accepts the password and opens the change screen with the account and
					// the plain old password; 23113, any other code and an unreadable reply all
					// show the same three-second old_password_error toast.
					if (code == 23114) {
						Intent intent = new Intent(SystemSetActivity.this,
								ModifyPasswordActivity.class);
						intent.putExtra("account", mobilePhone);
						intent.putExtra("oldpassword", oldpassword);
						startActivity(intent);
					} else if(code == 23113){
						ToastUtil.showToast(SystemSetActivity.this, 
								R.string.old_password_error, 3 * 1000);
					}else{
						ToastUtil.showToast(SystemSetActivity.this,
								R.string.old_password_error,
								3 * 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SystemSetActivity.this,
							R.string.old_password_error,
							3 * 1000);
				}

			}
		});
		postoldpasswordvolleyhttp.addJsonObjectRequest(url, params);
	}
	
	/**
	 * @功能 获取版本更新信息
	 * @param url
	 * @param params
	 */
	private void getVersion(String url,Map<String,String> params){
		GetAppVersionVolleyHttp appVersionVolleyHttp = new GetAppVersionVolleyHttp(
				this, mQueue);
		appVersionVolleyHttp.setCallback(new GetAppVersionVolleyHttp.GetAppVersionCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					// A reply lacking either "version" or "url" shows nothing at all, and any
					// exception is only printed.
					if (data.has("version")
							&& data.has("url")) {
						String version = data
								.getString("version");
						String url = data
								.getString("url");
						String loaction_version = AndroidUtil
								.getVersion(SystemSetActivity.this);
						int compare = AndroidUtil.compareVersion(version, loaction_version);
						// Only a positive compareVersion(server, installed) result offers the
						// update; zero or negative shows the "current latest" hint.
						if (compare > 0) {
							showDialog(version, url);
						} else {
							final HintDialog hintDialog = new HintDialog(SystemSetActivity.this, R.layout.dialog_hint, R.style.Theme_dialog);
							hintDialog.setHintText(getResources().getString(R.string.current_latest));
							hintDialog.setCenterSureListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									hintDialog.dismiss();
									
								}
							});
							hintDialog.show();
							hintDialog.setCanceledOnTouchOutside(false);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		appVersionVolleyHttp.addStringRequest(url, params);
	}
	
	/**
	 * @param version
	 * @param url
	 * @功能 显示升级的对话框
	 */
	public void showDialog(String version, final String url) {
		// Each call builds a new dialog and replaces mUpdateDialog.
		mUpdateDialog = new TitleSureAndCancelDialog(this, R.layout.dialog_sure_and_cancel, 
				R.style.Theme_dialog);
		if(mUpdateDialog!=null){
			// Title is the update message, the server version, a full-width comma, the update-now
			// text and a full-width question mark.
			mUpdateDialog.setsure_and_cancel_title_text(getResources().getString(R.string.version_update_message)
					+ version + "，" +getResources().getString(R.string.update_now)+"？");
		}
		mUpdateDialog.setCancleListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mUpdateDialog!=null){
					mUpdateDialog.dismiss();
					mUpdateDialog=null;
				}
				
			}
		});
		mUpdateDialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The download is left to UpdateVersionService, which gets the server URL under
				// the "downloadUrl" extra; the prompt then closes and the field is cleared.
				Intent update_service = new Intent();
				update_service.setClass(SystemSetActivity.this,
						UpdateVersionService.class);
				update_service.putExtra("downloadUrl", url);
				startService(update_service);
				if(mUpdateDialog!=null){
					mUpdateDialog.dismiss();
					mUpdateDialog=null;
				}
			}
		});
		mUpdateDialog.setCanceledOnTouchOutside(false);
		mUpdateDialog.show();

	}
}
