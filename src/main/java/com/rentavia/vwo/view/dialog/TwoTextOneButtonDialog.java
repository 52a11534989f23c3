package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, info text and an OK that dismisses.
 */
public class TwoTextOneButtonDialog extends Dialog {

	private TextView title;
	private TextView info;

	public TwoTextOneButtonDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_two_text_one_button);
		title = (TextView) findViewById(R.id.two_text_one_button_title);
		info = (TextView) findViewById(R.id.two_text_one_button_info);
		Button ok = (Button) findViewById(R.id.two_text_one_button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setInfoText(String text) {
		info.setText(text);
	}
}
