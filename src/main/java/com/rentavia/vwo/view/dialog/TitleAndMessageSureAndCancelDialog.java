package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, message and sure / cancel; both dismiss until the caller sets a listener.
 */
public class TitleAndMessageSureAndCancelDialog extends Dialog {

	private TextView title;
	private TextView message;
	private Button sure;
	private Button cancel;

	public TitleAndMessageSureAndCancelDialog(Context context) {
		this(context, R.layout.dialog_title_message_sure_and_cancel, R.style.Theme_dialog);
	}

	/**
	 * @param width  dialog width in dp
	 * @param height minimum dialog height in dp
	 */
	public TitleAndMessageSureAndCancelDialog(Context context, int width, int height, int layout, int style) {
		this(context, layout, style);
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		root.getLayoutParams().width = dp(width);
		root.setMinimumHeight(dp(height));
	}

	private TitleAndMessageSureAndCancelDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		title = (TextView) findViewById(R.id.title_message_title);
		message = (TextView) findViewById(R.id.title_message_message);
		sure = (Button) findViewById(R.id.dialog_sureand_btn);
		cancel = (Button) findViewById(R.id.dialog_canceland_btn);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		sure.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setMessageText(String text) {
		message.setText(text);
	}

	public void setdialog_canceland_btn_text(String text) {
		cancel.setText(text);
	}

	public void setdialog_sureand_btn_text(String text) {
		sure.setText(text);
	}

	public void setSureListener(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
