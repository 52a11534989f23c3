/*
 * Shows a notification message in a dialog over this activity, using the message, group id and
 * coutactId extras and the stored user id. The INTENT_TAG extra picks the variant when the
 * activity resumes. The manager variant has refuse and agree buttons that post an examineStatus
 * through CheckContactsVolleyHttp, then toast and finish once that succeeds. The member variant
 * only shows the message and a button that closes it. isAgree is set by the button just before the
 * request so that the shared success callback can pick the right toast.
 */
package com.rentavia.vwo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;
import com.rentavia.vwo.http.CheckContactsVolleyHttp;
import com.rentavia.vwo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DialogActivity extends BaseActivity {
	/**
	 * Extra key whose value is INTENT_MANGER or INTENT_MEMBER, and onResume uses it to choose
	 * which dialog to build.
	 */
	public static final String INTENT_TAG = "INTENT_TAG";
	public static final String INTENT_MANGER = "INTENT_MANGER";
	public static final String INTENT_MEMBER = "INTENT_MEMBER";
	/**
	 * All but userId come from the notification extras in onCreate; userId comes from shared
	 * preferences and is empty when none is stored.
	 */
	private String message,deviceId,groupId,coutactId,userId;
	/**
	 * Written by the refuse or agree click and read later in the asynchronous success callback, so
	 * it reflects the last button pressed.
	 */
	private boolean isAgree;
	private RequestQueue mRequestQueue;
	private SharedPreferences sp;
	/**
	 * Kept so that onResume builds the dialog only once and onDestroy can dismiss it while it is
	 * still showing, which avoids leaking its window.
	 */
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_show);
		sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		mRequestQueue = Volley.newRequestQueue(this);
		message = getIntent().getStringExtra("NOTIFICATION_MESSAGE");
		deviceId = getIntent().getStringExtra("NOTIFICATION_DEVICEID");
		groupId = getIntent().getStringExtra("NOTIFICATION_GROUPID");
		coutactId = getIntent().getStringExtra("NOTIFICATION_COUTACTID");
		userId = sp.getString("userid", "");
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// closed first.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		mRequestQueue.stop();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds and shows the dialog only once; later resumes keep the existing one. When the tag
		// matches neither constant, nothing is shown.
		if(mDialog != null){
			return;
		}
		if(INTENT_MANGER.equals(getIntent().getStringExtra(INTENT_TAG))){
			showManagerDialog();
		}else if(INTENT_MEMBER.equals(getIntent().getStringExtra(INTENT_TAG))){
			showMemberDialog();
		}
	}

	private void showManagerDialog() {
		mDialog = new Dialog(DialogActivity.this, R.style.Theme_dialog);
		// Tapping outside does nothing, so the user must answer with a button or leave with the
		// back key.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
			public boolean onKey(DialogInterface dialog, int keyCode, 
					KeyEvent event) {  
				boolean result = false;  
				// Back ends the whole activity instead of only cancelling the dialog, which would
				// leave the dialog-styled activity open with nothing in it. Returning true
				// consumes the key.
				if(keyCode == KeyEvent.KEYCODE_BACK){ 
					DialogActivity.this.finish();
					result = true;
				}
				return result;
			}  
		}); 
		mDialog.setContentView(R.layout.dialog_manager_apply);
		TextView tv_show =  (TextView) mDialog.findViewById(R.id.tv_message_show);
		tv_show.setText(message);
		mDialog.findViewById(R.id.iv_rufuse).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isAgree = false;
				Map<String, String> params = new HashMap<String, String>();
				params.put("coutactId", coutactId);
				params.put("userId", userId);
				params.put("groupId", groupId);
				// Refusing sends examineStatus "3" and agreeing sends "2"; apart from this value
				// and isAgree, the two handlers build the same parameters.
				params.put("examineStatus", "3");
				checkContacts(params);
			}
		});
		
		mDialog.findViewById(R.id.iv_agree).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAgree = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("coutactId", coutactId);
				params.put("userId", userId);
				params.put("groupId", groupId);
				params.put("examineStatus", "2");
				checkContacts(params);
			}
		});
		mDialog.show();
	}
	
	private void showMemberDialog() {
		mDialog = new Dialog(DialogActivity.this, R.style.Theme_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
			public boolean onKey(DialogInterface dialog, int keyCode, 
					KeyEvent event) {  
				boolean result = false;  
				if(keyCode == KeyEvent.KEYCODE_BACK){ 
					DialogActivity.this.finish();
					result = true;
				}
				return result;
			}  
		}); 
		mDialog.setContentView(R.layout.dialog_member_apply);
		TextView tv_show =  (TextView) mDialog.findViewById(R.id.tv_message_show);
		tv_show.setText(message);
		// The member variant sends nothing; its only button just closes the activity.
		mDialog.findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog.show();
	}
	
	private void checkContacts(Map<String, String> params){
		CheckContactsVolleyHttp checkContactsVolleyHttp = new CheckContactsVolleyHttp(this, mRequestQueue);
		checkContactsVolleyHttp.setCallBack(new CheckContactsVolleyHttp.CheckContactsCallBack() {
			
			@Override
			public void checkContactsSucess() {
				// Chooses the toast from isAgree, e.g. after a tap on agree it is true and
				// R.string.agreen is shown.
				if(isAgree){
					ToastUtil.showToast(DialogActivity.this, R.string.agreen, 3000);
				}else{
					ToastUtil.showToast(DialogActivity.this, R.string.refuse, 3000);
				}
				// The activity only finishes on success; the failure callback does nothing, so the
				// dialog stays up and a button can be pressed again.
				finish();
			}
			
			@Override
			public void checkContactsFaile() {
			
			}
		});
		checkContactsVolleyHttp.addJsonObjectRequest(params);
	}
}
