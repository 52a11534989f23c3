/*
 * Shows a profile screen where the signed-in user can change their nickname, sex, birthday and
 * password, each through a dialog that sends a Volley request to the server. onCreate creates the
 * shared request queue and reads the user id from preferences, then init fills the four rows from
 * the intent extras and attaches their click listeners. Each dialog hands its input to
 * changeNickHttp, changeSexHttp, changeBirthdayHttp or changePassword, which queue a JSON request
 * on mRequestQueue. The response callbacks read a success flag and a numeric code, and they update
 * a row only on success with code 23110. onDestroy stops the queue, so requests still waiting are
 * no longer dispatched once the screen closes.
 */
package com.rentavia.vwo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.http.VolleyJsonUtil;
import com.rentavia.vwo.util.AESOperator;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.BirthdayDialog;
import com.rentavia.vwo.view.CustomDialog;
import com.rentavia.vwo.view.Personal_data_rightarraw_leftimage;
import com.rentavia.vwo.view.ReloginDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Personals_data_Activity extends BaseActivity {
	
	private static final String TAG = "Personals_data_Activity";
	private Personal_data_rightarraw_leftimage personals_data_nickname;
	private Personal_data_rightarraw_leftimage personals_data_sexs;
	private Personal_data_rightarraw_leftimage personals_data_brithdays;
	private Personal_data_rightarraw_leftimage person_change_password;
	/**
	 * Birthday as shown in its row, the first ten characters of the intent value. It seeds
	 * BirthdayDialog and is replaced after a successful birthday change; it stays null when the
	 * intent carries no birthday.
	 */
	private String birthday;
	private String device_userId;
	private SharedPreferences sp ;
	 private RequestQueue mRequestQueue ;
	private ViewTitleBar  viewtitle_my_personaldata ;
	/**
	 * User id from the "userid" preference, or an empty string when absent; every request sends
	 * it, and a password change is skipped when it is empty.
	 */
	private String userId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personals_data_layout);
		// The queue belongs to this activity: every request method adds to it, and onDestroy stops
		// it.
		mRequestQueue = Volley.newRequestQueue(this);
		sp  = getSharedPreferences("preferences_key", MODE_PRIVATE); 
		device_userId  = getIntent().getStringExtra("device_userId");
		userId = sp.getString("userid", "");
		// init must run after setContentView, because it looks up the rows with findViewById and
		// reads the launching intent's extras.
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
	/**
	 * Binds the four rows, sets their icons, labels and current values, then attaches a dialog to
	 * each. It expects the intent extras to hold an Integer under "sex"; a missing bundle or sex
	 * value throws when it is unboxed.
	 */
	public void init() {
		personals_data_nickname = (Personal_data_rightarraw_leftimage) findViewById(R.id.personals_data_nickname);
		personals_data_sexs = (Personal_data_rightarraw_leftimage) findViewById(R.id.personals_data_sexs);
		personals_data_brithdays = (Personal_data_rightarraw_leftimage) findViewById(R.id.personals_data_brithdays);
		person_change_password = (Personal_data_rightarraw_leftimage) findViewById(R.id.person_change_password);
		 viewtitle_my_personaldata  = (ViewTitleBar)findViewById(R.id.viewtitle_personals_data_set);
		 viewtitle_my_personaldata.setCancleListen(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Personals_data_Activity.this.finish();
			}
		});
		personals_data_nickname.set_personals_data_tag(getResources().getDrawable(R.drawable.data_user));
		
		personals_data_sexs.set_personals_data_tag(getResources().getDrawable(R.drawable.date_gender));
		personals_data_brithdays.set_personals_data_tag(getResources().getDrawable(R.drawable.date_birthday));
		person_change_password.set_personals_data_tag(getResources().getDrawable(R.drawable.date_lock));
	
		personals_data_nickname.set_personals_data_name(getString(R.string.personal_nick_name));
		personals_data_sexs.set_personals_data_name(getString(R.string.personal_gander));
		personals_data_brithdays.set_personals_data_name(getString(R.string.personal_birthday));
		person_change_password.set_personals_data_name(getString(R.string.change_password));
		
		Intent intent = getIntent() ;
		Bundle bundle = intent.getExtras() ;
		String sex = "";
		// Sex code 1 shows the male string and 0 shows the female string. Any other value leaves
		// the row blank. These codes match the "1" and "0" that the sex dialog sends.
		if((Integer)bundle.get("sex") == 1){
			sex =  getResources().getString(R.string.male);
		}else if(((Integer)bundle.get("sex") == 0)){
			sex =  getResources().getString(R.string.female);
		}
		personals_data_nickname.set_personals_content((String)bundle.get("name"));
		personals_data_sexs.set_personals_content(sex);
		
		// Only the first ten characters are kept, e.g. "1990-05-17 08:00:00" becomes "1990-05-17".
		// A non-empty value shorter than ten characters throws StringIndexOutOfBoundsException.
		if(!TextUtils.isEmpty((String)bundle.get("birthday")))
		{
			personals_data_brithdays.set_personals_content(((String)bundle.get("birthday")).substring(0,
					10));
			birthday = personals_data_brithdays.get_personals_content() ;
		}

		personals_data_nickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The nickname dialog opens with the current nickname, and a LengthFilter caps its
				// input at 7 characters.
				final CustomDialog dialog1 = new CustomDialog(Personals_data_Activity.this,
					
						R.layout.with_input_dialog, R.style.Theme_dialog);
				dialog1.input.setText(personals_data_nickname.get_personals_content());
				InputFilter[] filters = { new InputFilter.LengthFilter(7) };
				dialog1.input.setFilters(filters);
				dialog1.setCancleListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog1.dismiss();
					}
				});
				dialog1.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						final String nick = dialog1.input.getText().toString()
								.trim();
						// Input that is empty or only whitespace sends nothing and leaves the
						// dialog open. The row itself is updated later by the response callback,
						// not here.
						if (!TextUtils.isEmpty(nick)) {
							changeNickHttp(nick);
							dialog1.dismiss();
						}
					}
				});
				dialog1.show();
				dialog1.setCanceledOnTouchOutside(false);
			}
		});
		personals_data_sexs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				// Sex choice dialog: male sends "1", female sends "0", and cancel just closes it.
				// Each button dismisses the dialog right after queuing its request.
				final View contentview = getLayoutInflater().inflate(R.layout.dialog_sex_choose,
						null);
				final Dialog dialog = new Dialog(Personals_data_Activity.this,
						R.style.transparentFrameWindowStyle);
				dialog.setContentView(contentview, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				contentview.findViewById(R.id.bt_dialog_sex_male).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						changeSexHttp("1");
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				contentview.findViewById(R.id.bt_dialog_sex_female).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						changeSexHttp("0");
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				contentview.findViewById(R.id.bt_dialog_sex_cancle).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams wl = window.getAttributes();
				// The window spans the full width and is offset vertically by the display height.
				// onWindowAttributesChanged applies these attributes before show.
				wl.x = 0;
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				wl.width = WindowManager.LayoutParams.MATCH_PARENT;
				wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.onWindowAttributesChanged(wl);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
			}
		});
		personals_data_brithdays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog opens on the current birthday field, which is null when no birthday
				// is known.
				BirthdayDialog  dialog = new BirthdayDialog(Personals_data_Activity.this,R.style.Dialog,birthday);
				dialog.setTitle(getString(R.string.personal_set_birthday));
				dialog.setBackButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				dialog.setConfirmButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						// The chosen date comes from the static BirthdayDialog.getDate(), not from
						// this dialog instance. An empty value sends nothing and keeps the dialog
						// open.
						if(!(TextUtils.isEmpty(BirthdayDialog.getDate())))
						{
							changeBirthdayHttp(BirthdayDialog.getDate());
							arg0.dismiss();
						}
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		person_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Password dialog: tv_positive_button only closes it, and tv_negative_button
				// validates the inputs and submits them.
				final Dialog dialog = new Dialog(Personals_data_Activity.this,
						R.style.Theme_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.dialog_change_password_layout);
				Window window = dialog.getWindow();
				window.getAttributes();
				dialog.findViewById(R.id.tv_positive_button)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				dialog.findViewById(R.id.tv_negative_button)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									EditText editt_change_password_old = (EditText) dialog.findViewById(R.id.editt_change_password_old);
									EditText editt_change_password_new = (EditText) dialog.findViewById(R.id.editt_change_password_new);
									String old_password = editt_change_password_old.getText().toString().trim() ;
									String new_password = editt_change_password_new.getText().toString().trim()  ;
								   // Both fields must be non-empty and the new password at least
								   // six characters long after trimming. For example, "abc12"
								   // fails and only shows the toast.
								   if (TextUtils.isEmpty(old_password) || TextUtils.isEmpty(new_password)|| new_password.length() < 6) {
										ToastUtil.showToast(Personals_data_Activity.this, R.string.password_must_six, 3000);
									} else {
										// With no stored user id, nothing is sent, but the dialog
										// is still dismissed below.
										if(!TextUtils.isEmpty(userId))
										{
										String ss = userId ;
										// Both passwords go through AESOperator before they are
										// put into the POST parameters. The plain values are never
										// sent.
										String aes_old_password = AESOperator.getInstance().encrypt(old_password) ;
										String aes_new_password = AESOperator.getInstance().encrypt(new_password) ;
										String url = Constats.RENTAVIA_HTTP_URL + "hm/user/revise" ;
										Map<String,String> params = new HashMap<String,String>();
										params.put("userId", ss);
										params.put("originalPassWord", aes_old_password);
										params.put("revisePassWord", aes_new_password);
										changePassword(url, params);
										}
									}
								   // Reached after both a failed validation and a submission, so
								   // the user must reopen the dialog to retry. An exception thrown
								   // earlier in the block skips this dismissal.
								   if (dialog != null) {
										dialog.dismiss();
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								
							}
						});
				dialog.show();
			}
		});
	}
	
	/**
	 * Sends userId and userName as a PUT to hm/user/info/. On success with code 23110 the nickname
	 * row shows the value that was sent. Relogin codes open a dialog, and network errors are only
	 * logged.
	 */
	private void changeNickHttp(final  String nick)
	{
		
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		params.put("userName", nick);

		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(Method.PUT, url, params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								LogUtil.d(TAG,"changenick = " +
										response.toString()); 
								try {
									// optInt gives 0 and optBoolean gives false when the key is
									// missing, so a response without these fields takes the
									// failure branch and matches no code.
									int code = response.optInt("code");
								
									boolean success = response.optBoolean("success");
									if(success)
									{
										ToastUtil.showToast(Personals_data_Activity.this, R.string.change_success, 3000);

										// A success flag alone shows the toast; the row changes
										// only when the code is also 23110.
										if(23110 == code)
										{
											personals_data_nickname.set_personals_content(nick);
										}
									}
									else
									{
										// Code 2205 and 2204 each open a ReloginDialog with a
										// different title, and 23111 shows the generic failure
										// toast. 23112 is tested in its own if, but since the
										// codes differ, at most one branch runs.
										if(2205 == code){
										 	ReloginDialog dialog;
										 	dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_token_fail).create();
										 	dialog.show();
										 
										}else if(2204 == code){

											ReloginDialog dialog;
											dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_other_login).create();
											dialog.show();

										}else if(23111 == code){

											ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
										}
										if(23112 == code){

											 ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale_tel, 3000);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() 
						{
							@Override
							public void onErrorResponse(VolleyError error) 
							{
								LogUtil.d(TAG, "changenick error= " +
										error.toString());
							}

						});
		if(mRequestQueue != null){
			mRequestQueue.add(request);
		}
		
	} 
	
	/**
	 * Same PUT to hm/user/info/ as the nickname change, with the "0" or "1" code under "sex". On
	 * success with 23110 the code is turned back into the female or male string for the row.
	 */
	private void changeSexHttp(final String sex)
	{
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		params.put("sex", sex);

		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(Method.PUT, url, params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								LogUtil.d("Personals_data_A5ctivity","changenick = " + response.toString());

								try {
								
									int code = response.optInt("code");
										
									boolean success = response.optBoolean("success");
									if(success)
									{
										ToastUtil.showToast(Personals_data_Activity.this, R.string.change_success, 3000);

										if(23110 == code)
										{
											if("0".equals(sex))
											{
												personals_data_sexs.set_personals_content(getResources().getString(R.string.female));
											}
											else if("1".equals(sex))
											{
												personals_data_sexs.set_personals_content(getResources().getString(R.string.male));

											}
										}
									}
									else
									{
										if(2205 == code){
										 	ReloginDialog dialog;
										 	dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_token_fail).create();
										 	dialog.show();

										}else if(2204 == code){

											ReloginDialog dialog;
											dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_other_login).create();
											dialog.show();

										}else if(23111 == code){

											 ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
										}
										if(23112 == code){

											ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale_tel, 3000);
										}
									}
								} catch (Exception e) {
									// Unlike the nickname path, a failure while handling the
									// response also shows the generic failure toast.
									e.printStackTrace();
									
									ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
								}

							}

						}, new Response.ErrorListener() 
						{
							@Override
							public void onErrorResponse(VolleyError error) 
							{
								// A network failure shows the generic failure toast instead of
								// only logging it.
								ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
							}

						});
		if(mRequestQueue != null){
			mRequestQueue.add(request);
		}

	
	}

	/**
	 * The parameter hides the birthday field. The callback writes the field through
	 * Personals_data_Activity.this, so the next BirthdayDialog opens on the newly saved date.
	 */
	private void changeBirthdayHttp(final String birthday)
	{
		
		String url = Constats.RENTAVIA_HTTP_URL + "hm/user/info/";
		
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		// The date is sent exactly as BirthdayDialog.getDate() returned it.
		params.put("birthday", birthday);

		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(Method.PUT, url, params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								LogUtil.d("****","changenick = " +
										response.toString());

								
								try {
									
									int code = response.optInt("code");
										
									boolean success = response.optBoolean("success");
									
									if(success)
									{
										ToastUtil.showToast(Personals_data_Activity.this, R.string.change_success, 3000);

										if(23110 == code)
										{
												personals_data_brithdays.set_personals_content(birthday);
												Personals_data_Activity.this.birthday = birthday;
										}
									}
									else
									{
										if(2205 == code){
										 	ReloginDialog dialog;
										 	dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_token_fail).create();
										 	dialog.show();
										}else if(2204 == code){
											ReloginDialog dialog;
											dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_other_login).create();
											dialog.show();
										}else if(23111 == code){

											 ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
										}
										if(23112 == code){

											 ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale_tel, 3000);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() 
						{
							@Override
							public void onErrorResponse(VolleyError error) 
							{
								// Network errors here are only logged; the user sees no message.
								LogUtil.d("****", "changenick error= " +
										error.toString());
								
							}

						});

		if(mRequestQueue != null){
			mRequestQueue.add(request);
		}
		
	}
	

	/**
	 * Posts the prepared url and parameters and handles the reply. The code is read only when
	 * success is false, and 23113 reports a wrong old password. This method does not change the
	 * displayed rows.
	 */
	private void changePassword(String url,Map<String,String> params) {
	
		JsonRequest<JSONObject> request = VolleyJsonUtil
				.createJsonObjectRequest(Method.POST, url, params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								LogUtil.d(TAG,"changepassword = " +
										response.toString());

								try {
									
									boolean success = response.optBoolean("success");
									
									if(success){
										ToastUtil.showToast(Personals_data_Activity.this, R.string.change_success, 3000);
									}else{
										int code = response.optInt("code");
										if(2205 == code){
										 	ReloginDialog dialog;
										 	dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_token_fail).create();
										 	dialog.show();

										}else if(2204 == code){

											ReloginDialog dialog;
											dialog = new ReloginDialog(Personals_data_Activity.this).new Builder(Personals_data_Activity.this).setTitle(R.string.relogin_other_login).create();
											dialog.show();

										}else if(23111 == code){

											ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
										}
										else if(23112 == code){

											ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale_tel, 3000);
										}
										else if(23113 == code){

											ToastUtil.showToast(Personals_data_Activity.this, R.string.old_password_error, 3000);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								LogUtil.d(TAG, "changepassword error= " +
										error.toString());
								// Any network error logs the error and shows the generic failure
								// toast.
								ToastUtil.showToast(Personals_data_Activity.this, R.string.myset_updateinfo_fale, 3000);
							}
						});
		if(mRequestQueue != null){
			mRequestQueue.add(request);
		}
	}
}
