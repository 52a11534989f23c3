package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * One text and an OK that dismisses.
 */
public class OneTextOneButtonDialog extends Dialog {

	private TextView title;

	public OneTextOneButtonDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_one_text_one_button);
		title = (TextView) findViewById(R.id.one_text_one_button_title);
		Button ok = (Button) findViewById(R.id.one_text_one_button_ok);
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
}
