package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Spinner with an optional text (e.g. "syncing"); the caller shows and dismisses it.
 */
public class LoadingDialog extends Dialog {

	private TextView text;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_loading);
		text = (TextView) findViewById(R.id.loading_dialog_text);
		text.setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
	}

	public void setdialog_text(String text) {
		this.text.setText(text);
		this.text.setVisibility(View.VISIBLE);
	}

	/** Places the dialog at the top of the screen, marginTop pixels down. */
	public void setMargintop(int marginTop) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.y = marginTop;
		getWindow().setAttributes(params);
	}
}
