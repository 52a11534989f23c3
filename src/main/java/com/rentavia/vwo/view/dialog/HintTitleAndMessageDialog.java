package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, message and an OK that dismisses.
 */
public class HintTitleAndMessageDialog extends Dialog {

	private TextView title;
	private TextView message;

	public HintTitleAndMessageDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_hint_title_and_message);
		title = (TextView) findViewById(R.id.hint_title_text);
		message = (TextView) findViewById(R.id.hint_message_text);
		Button sure = (Button) findViewById(R.id.hint_title_message_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setHintTitleText(String text) {
		title.setText(text);
	}

	public void setHintMessageText(String text) {
		message.setText(text);
	}
}
