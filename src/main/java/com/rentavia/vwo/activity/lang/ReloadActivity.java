/*
 * Shows a hint dialog with the intent's "msg" text that the user can't cancel. Confirming it or
 * pressing back closes the activity and clears user info through UserService. The dialog ignores
 * outside touches and key presses, so those two paths are the only ways to leave.
 */
package com.rentavia.vwo.activity.lang;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BaseActivity;
import com.rentavia.vwo.service.UserService;
import com.rentavia.vwo.view.dialog.HintDialog;

public class ReloadActivity extends BaseActivity {

	private HintDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token);
		String msg = getIntent().getStringExtra("msg");
		dialog = new HintDialog(this, R.layout.dialog_hint, R.style.Theme_dialog);
		dialog.setHintText(msg);
		dialog.setCenterSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() runs before clearUserInfo, so this screen is already finishing when the
				// stored user info is cleared.
				ReloadActivity.this.finish();
				new UserService(null).clearUserInfo();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setKeyDownEnable(false);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog before finishing, then clears user info just like the confirm
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			finish();
			new UserService(null).clearUserInfo();
		}
		// Returning true for every key keeps all keys, not just back, from reaching the default
		// handling.
		return true;
	}

}
