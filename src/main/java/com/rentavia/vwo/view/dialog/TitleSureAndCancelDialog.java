package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * A text plus sure / cancel; both dismiss until the caller sets a listener.
 * With a caller layout (dialog_sure_and_cancel) the text is set by setsure_and_cancel_title_text;
 * the one-argument form uses its own layout, whose text is set by setContextText or (as
 * RemindActivity does) setsure_and_cancel_title_text.
 */
public class TitleSureAndCancelDialog extends Dialog {

	private TextView title;
	private TextView contextText;
	private Button sure;
	private Button cancel;

	public TitleSureAndCancelDialog(Context context) {
		this(context, R.layout.dialog_title_sure_and_cancel, R.style.Theme_dialog);
	}

	public TitleSureAndCancelDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		// a layout holds one of the two texts
		title = (TextView) findViewById(R.id.sure_and_cancel_title_text);
		contextText = (TextView) findViewById(R.id.sure_and_cancel_context_text);
		sure = (Button) findViewById(R.id.sure_and_cancel_sure);
		cancel = (Button) findViewById(R.id.sure_and_cancel_cancel);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		sure.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
	}

	public void setsure_and_cancel_title_text(String text) {
		(title != null ? title : contextText).setText(text);
	}

	public void setContextText(String text) {
		contextText.setText(text);
	}

	public void setSureListener(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
