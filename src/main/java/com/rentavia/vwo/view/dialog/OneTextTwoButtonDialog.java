package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * One text, a left cancel and a right confirm. Both dismiss until the caller sets the right
 * button's listener.
 */
public class OneTextTwoButtonDialog extends Dialog {

	private TextView title;
	private Button left;
	private Button right;

	public OneTextTwoButtonDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_one_text_two_button);
		title = (TextView) findViewById(R.id.one_text_two_button_title);
		left = (Button) findViewById(R.id.one_text_two_button_left);
		right = (Button) findViewById(R.id.one_text_two_button_right);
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

	public void setRightButtonClick(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}
}
