package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, message, an input field and sure / cancel (e.g. a password check before a sensitive
 * action). Buttons dismiss until the caller sets a listener.
 */
public class InputAndHint extends Dialog {

	public EditText input;
	private TextView title;
	private TextView message;
	private Button sure;
	private Button cancel;

	public InputAndHint(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		title = (TextView) findViewById(R.id.dialog_input_and_hint_title);
		message = (TextView) findViewById(R.id.dialog_input_and_hint_message);
		input = (EditText) findViewById(R.id.dialog_input_and_hint_input);
		sure = (Button) findViewById(R.id.dialog_input_and_hint_sure);
		cancel = (Button) findViewById(R.id.dialog_input_and_hint_cancel);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		sure.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
	}

	public void setdialog_input_and_hint_title(String text) {
		title.setText(text);
	}

	public void setdialog_input_and_hint_message(String text) {
		message.setText(text);
	}

	public void setinputHint(String hint) {
		input.setHint(hint);
	}

	public void setSureListener(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
