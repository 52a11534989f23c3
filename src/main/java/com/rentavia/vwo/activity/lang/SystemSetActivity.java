/*
 * Builds the settings screen (account, change password, notice settings, clear cache, about page,
 * update check and logout) and sends each row's click through one onClick that opens a screen,
 * shows a dialog or starts a request. The stored account phone number is read once in onCreate
 * into mobilePhone. The account row shows it, and the password check and the change-password
 * screen reuse it. Server replies reach anonymous callbacks on the HTTP helpers. Cache clearing
 * runs its deletions on BaseService.newThreadHandler and hands the result back to the UI thread to
 * update the cache row.
 */
package com.rentavia.vwo.activity.lang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.activity.peng.AboutWebViewActivity;
import com.rentavia.vwo.activity.peng.ModifyPasswordActivity;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.http.GetAppVersionVolleyHttp;
import com.rentavia.vwo.http.PostOldPasswordVolleyHttp;
import com.rentavia.vwo.service.BaseService;
import com.rentavia.vwo.service.UpdateVersionService;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.sqlite.dao.GroupVoiceDao;
import com.rentavia.vwo.sqlite.dao.VoiceDao;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.FileUtils;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.SharedPreferencesUtils;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.SetItemView;
import com.rentavia.vwo.view.dialog.HintDialog;
import com.rentavia.vwo.view.dialog.InputAndHint;
import com.rentavia.vwo.view.dialog.LoadingDialog;
import com.rentavia.vwo.view.dialog.OneTextTwoButtonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

	private ViewTitleBar title;
	private SetItemView vtbAccount, vtbModifyPsw,vtbSetNotice, vtbClsCache, vtbAboutRentavia, vtbCheckUpdate;
    /**
     * Set once in onCreate and read later by checkPassword and its callback, so those flows send
     * whatever account name was stored when the screen opened.
     */
    private String mobilePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set_layout_lang);
		title = (ViewTitleBar) findViewById(R.id.vtb);
		vtbAccount = (SetItemView) findViewById(R.id.siv_accout);
		vtbModifyPsw = (SetItemView) findViewById(R.id.system_set_modif_password);
		vtbSetNotice = (SetItemView) findViewById(R.id.new_notice);
		vtbClsCache = (SetItemView) findViewById(R.id.cls_cache);
		vtbAboutRentavia = (SetItemView) findViewById(R.id.system_set_about_rentavia);
		vtbCheckUpdate = (SetItemView) findViewById(R.id.system_set_check_update);
		findViewById(R.id.system_set_logout).setOnClickListener(this);
		vtbModifyPsw.setOnClickListener(this);
		vtbSetNotice.setOnClickListener(this);
		vtbClsCache.setOnClickListener(this);
		vtbAboutRentavia.setOnClickListener(this);
		vtbCheckUpdate.setOnClickListener(this);

		title.setBackVisible(true);
		title.setBackllListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Falls back to an empty string when no account name has been saved, so the account row
		// then shows nothing.
		mobilePhone = (String) SharedPreferencesUtils.get(SystemSetActivity.this, "account_name", "");
		vtbAccount.setInfo(mobilePhone);

		vtbCheckUpdate.setInfo("V" + AndroidUtil.getVersion(this));
		// The cache size label is computed here on creation. After a clear it is either set to
		// "0.0B" or recomputed, depending on whether both deletions succeeded.
		vtbClsCache.setInfo(FileUtils.calcFileCatch());
	}

	/**
	 * Adjusts the about row by watch type: "w8" retitles it as the about text plus a space and the
	 * app name, "w6" hides it, and any other value leaves the layout as it is.
	 */
	private void setWatchType() {
		String about = getString(R.string.about);
		String watchType = RentaviaCommonConstants.getWatchType();
		switch (watchType) {
		case "w8":
			vtbAboutRentavia.setTitle(about + " " + getString(R.string.app_name_w8));
			break;
		case "w6":
			vtbAboutRentavia.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs rather than else-ifs. Resource ids are distinct, so at
		// most one branch runs for a given view.
		int id = v.getId();

		if (id == R.id.system_set_modif_password) {
			showModifyDialog();
		}

		if (id == R.id.new_notice) {
			Intent intent =new Intent(SystemSetActivity.this, SystemNoticeSetActivity.class);
			startActivityX(intent);
		}

		if (id == R.id.cls_cache) {
			final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(this);
			oneTextTwoButtonDialog.setTitleText(getString(R.string.will_cls_all_catch));
			oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
				// Kept as a field of the listener so the UI-thread runnable posted after the
				// background work can reach and dismiss the same dialog shown here.
				private LoadingDialog loadingDialog;

				@Override
				public void onClick(View view) {
					oneTextTwoButtonDialog.dismiss();
					loadingDialog = new LoadingDialog(SystemSetActivity.this);
					loadingDialog.show();
					// Both deletions run on BaseService.newThreadHandler rather than in this click
					// handler. Every view change after them goes back through runOnUiThread.
					BaseService.newThreadHandler.post(new Runnable() {

						@Override
						public void run() {
							// Starts true and becomes false if either the directory delete or the
							// voice-record delete throws. One failure is enough to skip the
							// success label and toast.
							boolean cleared = true;
							try {
								// The voice-record deletions below run in their own try block,
								// so they still happen if deleting the cache directory throws.
								org.apache.commons.io.FileUtils.deleteDirectory(FileUtils.getCatchFile());
							} catch (Exception e) {
								e.printStackTrace();
								cleared = false;
							}
							try {
								// 清除聊天历史记录
								VoiceDao.getInstants(SystemSetActivity.this).deleteReadedVoice();
								GroupVoiceDao.getInstants(SystemSetActivity.this).deleteReadedVoice();
							} catch (Exception e) {
								e.printStackTrace();
								cleared = false;
							}
							// Copied into a final local because the anonymous runnable below can
							// only capture effectively final variables, and cleared is reassigned
							// above.
							final boolean allCleared = cleared;
                            // Posted after both try blocks whatever their outcome. The loading
                            // dialog is always dismissed; "0.0B" and the toast appear only on success.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
										loadingDialog.dismiss();
									}
                                    if (!allCleared) {
                                        // On any failure the label is recomputed from whatever is
                                        // still on disk instead of showing zero.
                                        vtbClsCache.setInfo(FileUtils.calcFileCatch());
                                        return;
                                    }
                                    vtbClsCache.setInfo("0.0B");
                                    ToastUtil.showToast(SystemSetActivity.this, R.string.cls_catch_succ, 5000);
                                }
                            });
                        }
					});
				}
			});
			oneTextTwoButtonDialog.show();
		}

		if (id == R.id.system_set_about_rentavia) {
			// The page URL is the base constant with a language tag appended directly, chosen from
			// whether the app context reports a Chinese locale.
			String url = Constats.ABOUT_APP_W8;
			String language;
			if (AndroidUtil.isZh(MyApplication.getContext())) {
				language = "zh-CN";
			} else {
				language = "zh-EN";
			}
			url += language;
			Intent aboutintent= new Intent(getApplicationContext(), AboutWebViewActivity.class);
			aboutintent.putExtra(AboutWebViewActivity.TITLE1KEY, getString(R.string.app_about));
			aboutintent.putExtra(AboutWebViewActivity.URL, url);
			startActivityX(aboutintent);
		}

		if (id == R.id.system_set_check_update) {
			// The version endpoint is requested with an empty parameter map. The reply is handled
			// in getVersion's callback.
			String new_url = Constats.RENTAVIA_HTTP_URL +"hm/version";
			Map<String, String> params = new HashMap<>();
			getVersion(new_url,params);
		}

		if (id == R.id.system_set_logout) {
			// 退出登录
			OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(this);
			oneTextTwoButtonDialog.setTitleText(getString(R.string.Log_Out_remind));
			oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirm button calls logout with the current USER_ID and then shows a
					// loading dialog pushed down by a 360 top margin. This listener does not
					// dismiss that dialog.
					UserService userService = new UserService(null);
					userService.logout(RentaviaCommonConstants.USER_ID);
					LoadingDialog loadingDialog = new LoadingDialog(SystemSetActivity.this);
					loadingDialog.setMargintop(360);
					loadingDialog.show();		
				}
			});
			oneTextTwoButtonDialog.show();
		}		
	}

    /**
     * Asks for the current password before allowing a change. The keyboard request is posted 500
     * ms ahead on the main looper, so it runs only after dialog.show() below has put the input
     * field on screen.
     */
    private void showModifyDialog() {
        final InputAndHint dialog = new InputAndHint(this, R.layout.dialog_input_and_hint, R.style.Theme_dialog);
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
	            //启动弹出  
	            InputMethodManager inputManager = (InputMethodManager) dialog.input.getContext().getSystemService(
	                            Context.INPUT_METHOD_SERVICE);  
	            inputManager.showSoftInput(dialog.input, 0);  
			}
		}, 500);

        dialog.setdialog_input_and_hint_title(getResources().getString(R.string.check_password_title));
        dialog.setdialog_input_and_hint_message(getResources().getString(R.string.check_password_message));
        dialog.setinputHint(getResources().getString(R.string.check_password_edittext_hint));
        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first. Blank or whitespace-only input leaves the dialog open
                // and sends no request; otherwise the request is sent and the dialog closes.
                String password = dialog.input.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    checkPassword(password);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Encrypts the typed password with AESOperator and posts it with the stored phone number. If
     * encryption throws, the map stays empty but the request is still sent, and the reply decides
     * the outcome.
     */
    private void checkPassword(final String oldpassword) {
    	Map<String, String> params = new HashMap<String, String>();
    	try {
    		String password = AESOperator.getInstance().encrypt(oldpassword);
    		params.put("mobilePhone", mobilePhone);
    		params.put("passWord", password);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        String url = Constats.RENTAVIA_HTTP_URL+"hm/user"+"/checkpassword";
 		PostOldPasswordVolleyHttp postoldpasswordvolleyhttp = new PostOldPasswordVolleyHttp(this,MyApplication.mQueue);
		postoldpasswordvolleyhttp.setCallback(new PostOldPasswordVolleyHttp.CallBack() {

			@Override
			public void callback(JSONObject response) {
                LogUtil.i(TAG, response.toString());
				try {
					// Only code 23114 opens ModifyPasswordActivity, passing the account and the
					// plaintext old password. Every other code, or a reply without an int "code",
					// shows old_password_error.
					int code  = response.getInt("code");
					if (code == 23114) {
						Intent intent = new Intent(SystemSetActivity.this,ModifyPasswordActivity.class);
						intent.putExtra("account", mobilePhone);
						intent.putExtra("oldpassword", oldpassword);
						startActivity(intent);
					} else if (code == 23113){
						ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error, 3000);
					} else {
						ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error, 3000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SystemSetActivity.this, R.string.old_password_error, 3000);
				}
			}
		});
		postoldpasswordvolleyhttp.addJsonObjectRequest(url, params);
    }
    

	/**
	 * Replies without both "version" and "url" are ignored without any message. Any exception
	 * while reading them is printed and swallowed.
	 */
	private void getVersion(String url ,Map<String, String> params) {
		GetAppVersionVolleyHttp appVersionVolleyHttp = new GetAppVersionVolleyHttp(this,MyApplication.mQueue);
		appVersionVolleyHttp.setCallback(new GetAppVersionVolleyHttp.GetAppVersionCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					if (data.has("version") && data.has("url")) {
						String version = data.getString("version");
						String url = data.getString("url");
						String loaction_version = AndroidUtil.getVersion(SystemSetActivity.this);
						// Dot-separated parts are compared numerically, e.g. "1.10" counts as
						// newer than "1.9".
						int compare = AndroidUtil.compareVersion(version, loaction_version);
						// A positive result means the server's version is newer, which offers the
						// update. Equal or older versions show the "current latest" hint, which
						// can only be closed with its button.
						if (compare > 0) {
							showDialog(version,url);
						} else {
							final HintDialog dialog1 = new HintDialog(SystemSetActivity.this,R.layout.dialog_hint,R.style.Theme_dialog);

							dialog1.setHintText(getResources().getString(R.string.current_latest));
							dialog1.setCenterSureListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog1.dismiss();
								}
							});

							dialog1.show();

							dialog1.setCanceledOnTouchOutside(false);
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
	 * Shows the offered version in the prompt. Confirming starts UpdateVersionService with the
	 * download URL under "downloadUrl" and closes the dialog.
	 */
	public void showDialog(String version, final String url) {
		final OneTextTwoButtonDialog oneTextTwoButtonDialog = new OneTextTwoButtonDialog(this);
		oneTextTwoButtonDialog.setTitleText(getString(R.string.version_update_message) + version + "," + getResources().getString(R.string.update_now) + "？");
		oneTextTwoButtonDialog.setRightButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent update_service = new Intent();
				update_service.setClass(SystemSetActivity.this, UpdateVersionService.class);
				update_service.putExtra("downloadUrl", url);
				startService(update_service);
				oneTextTwoButtonDialog.dismiss();
			}
		});
		oneTextTwoButtonDialog.show();
	}

	@Override
	public void finish() {
		// super.finish() runs first, and finishWithX from the base class follows it.
		super.finish();
		finishWithX();
	}
}
