package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Bottom menu with a title, two option buttons and cancel. It shows itself when created.
 */
public class BottomSelectDialog extends Dialog {

	private TextView title;
	private Button btn1;
	private Button btn2;

	public BottomSelectDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_bottom_select);
		title = (TextView) findViewById(R.id.bottom_choose_title);
		btn1 = (Button) findViewById(R.id.bottom_choose_btn1);
		btn2 = (Button) findViewById(R.id.bottom_choose_btn2);
		Button cancel = (Button) findViewById(R.id.bottom_choose_cancel);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		btn1.setOnClickListener(dismissListener);
		btn2.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void setBottom_choose_titleText(String text) {
		title.setText(text);
	}

	public void setBottom_choose_btn1Text(String text) {
		btn1.setText(text);
	}

	public void setOnbottom_choose_btn1(View.OnClickListener listener) {
		btn1.setOnClickListener(listener);
	}

	public void setBottom_choose_btn2Visiable(int visibility) {
		btn2.setVisibility(visibility);
	}
}
