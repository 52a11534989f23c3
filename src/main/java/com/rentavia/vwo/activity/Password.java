package com.rentavia.vwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentavia.vwo.R;
import com.rentavia.vwo.webService.WebService;

/**
 * Changes the selected device's password: the new password, typed twice, goes to the device as
 * the command "PASSWORD". The screen closes once the server has taken the command.
 */
public class Password extends Activity implements WebService.WebServiceListener {

	private EditText newEdit;
	private EditText confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_password);
		newEdit = (EditText) findViewById(R.id.et_password_new);
		confirmEdit = (EditText) findViewById(R.id.et_password_confirm);
		Button save = (Button) findViewById(R.id.btn_password_save);
		newEdit.setHint(R.string.new_password);
		confirmEdit.setHint(R.string.confirm_password);
		newEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		save.setText(R.string.confirm);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = newEdit.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(Password.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
				} else if (!password.equals(confirmEdit.getText().toString().trim())) {
					Toast.makeText(Password.this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
				} else {
					Command.send(Password.this, "PASSWORD", password, 1, Password.this);
				}
			}
		});
	}

	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		int error = Command.sendError(result);
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, R.string.commandsending, Toast.LENGTH_LONG).show();
		finish();
	}
}
