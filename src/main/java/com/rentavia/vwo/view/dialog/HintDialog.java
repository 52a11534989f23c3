package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * A hint text with one centre OK. OK dismisses, then runs the listener if one is set.
 */
public class HintDialog extends Dialog {

	private TextView hintText;
	private Button centerSure;
	private View.OnClickListener centerSureListener;
	private boolean keyDownEnable = true;

	public HintDialog(Context context) {
		this(context, R.layout.dialog_hint, R.style.Theme_dialog);
	}

	public HintDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		hintText = (TextView) findViewById(R.id.hint_text);
		centerSure = (Button) findViewById(R.id.hint_center_sure);
		centerSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (centerSureListener != null) {
					centerSureListener.onClick(v);
				}
			}
		});
	}

	public void setHintText(String text) {
		hintText.setText(text);
	}

	public void setCenterSureListener(View.OnClickListener listener) {
		centerSureListener = listener;
	}

	/** false: the back key no longer closes the dialog. */
	public void setKeyDownEnable(boolean enable) {
		keyDownEnable = enable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!keyDownEnable && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
