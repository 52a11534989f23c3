package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, info text and two buttons. Both dismiss until the caller sets a listener.
 */
public class TwoTextTwoButtonDialog extends Dialog {

	private TextView title;
	private TextView info;
	private Button left;
	private Button right;

	public TwoTextTwoButtonDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_two_text_two_button);
		title = (TextView) findViewById(R.id.two_text_two_button_title);
		info = (TextView) findViewById(R.id.two_text_two_button_info);
		left = (Button) findViewById(R.id.two_text_two_button_left);
		right = (Button) findViewById(R.id.two_text_two_button_right);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		left.setOnClickListener(dismissListener);
		right.setOnClickListener(dismissListener);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setInfoText(String text) {
		info.setText(text);
	}

	public void setLeftButtonText(String text) {
		left.setText(text);
	}

	public void setRightButtonText(String text) {
		right.setText(text);
	}

	public void setLeftButtonClick(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setRightButtonClick(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}
}
