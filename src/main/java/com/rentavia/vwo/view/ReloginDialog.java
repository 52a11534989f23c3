package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.LoginActivity;
import com.rentavia.vwo.service.UserService;

/**
 * Tells the user the session is no longer valid (token lost, or logged in elsewhere). It cannot be
 * cancelled; OK clears the stored user and opens the login screen in a fresh task.
 * Built through the inner Builder: new ReloginDialog(activity).new Builder(activity).setTitle(..).create().
 */
public class ReloginDialog extends Dialog {

	private TextView message;
	private Button sure;

	public ReloginDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_relogin);
		message = (TextView) findViewById(R.id.relogin_message);
		sure = (Button) findViewById(R.id.relogin_sure);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relogin();
			}
		});
	}

	private void relogin() {
		Context context = getContext();
		dismiss();
		new UserService().clearUserInfo();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public class Builder {

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int resId) {
			message.setText(context.getString(resId));
			return this;
		}

		public Builder setTitle(String title) {
			message.setText(title);
			return this;
		}

		public ReloginDialog create() {
			return ReloginDialog.this;
		}
	}
}
