package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Confirm / input / info dialog on the layout the caller passes:
 * with_input_dialog (title, input, sure, cancel), without_input_dialog (title, sure, cancel) or
 * pit_dialog (message, centre OK). Buttons dismiss until the caller sets a listener.
 */
public class CustomDialog extends Dialog {

	public EditText input;
	private TextView title;
	private TextView message;
	private Button sure;
	private Button cancel;
	private Button centerSure;

	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		title = (TextView) findViewById(R.id.custom_dialog_title);
		message = (TextView) findViewById(R.id.custom_dialog_message);
		input = (EditText) findViewById(R.id.custom_dialog_input);
		sure = (Button) findViewById(R.id.custom_dialog_sure);
		cancel = (Button) findViewById(R.id.custom_dialog_cancel);
		centerSure = (Button) findViewById(R.id.custom_dialog_center_sure);
		// each layout has only some of the buttons
		if (sure != null) {
			sure.setOnClickListener(dismissListener);
		}
		if (cancel != null) {
			cancel.setOnClickListener(dismissListener);
		}
		if (centerSure != null) {
			centerSure.setOnClickListener(dismissListener);
		}
	}

	public void setCustomTitle(String text) {
		title.setText(text);
	}

	public void setCustomTitle(int resId) {
		title.setText(resId);
	}

	public void setCustomMessage(String text) {
		message.setText(text);
	}

	public void setSureListener(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}

	public void setCenterSureListener(View.OnClickListener listener) {
		centerSure.setOnClickListener(listener);
	}
}
