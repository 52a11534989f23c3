package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.rentavia.vwo.R;

/**
 * Picks the location-reporting mode: "0" standard, "1" realtime, "2" power saving.
 * Tapping a row marks it and makes it the mode; getmode() returns "" until one is chosen.
 */
public class Position_ModeDialog extends Dialog {

	public CheckedTextView realtime;
	public CheckedTextView standard;
	public CheckedTextView powersave;
	private Button sure;
	private Button cancel;
	private String mode = "";

	public Position_ModeDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		realtime = (CheckedTextView) findViewById(R.id.position_mode_realtime);
		standard = (CheckedTextView) findViewById(R.id.position_mode_standard);
		powersave = (CheckedTextView) findViewById(R.id.position_mode_powersave);
		sure = (Button) findViewById(R.id.position_mode_sure);
		cancel = (Button) findViewById(R.id.position_mode_cancel);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		sure.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
		View.OnClickListener rowListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == standard) {
					setMode("0");
				} else if (v == realtime) {
					setMode("1");
				} else {
					setMode("2");
				}
			}
		};
		realtime.setOnClickListener(rowListener);
		standard.setOnClickListener(rowListener);
		powersave.setOnClickListener(rowListener);
	}

	/** Sets the mode code and marks only its row (none for an unknown code). */
	public void setMode(String mode) {
		this.mode = mode;
		mark(standard, "0".equals(mode));
		mark(realtime, "1".equals(mode));
		mark(powersave, "2".equals(mode));
	}

	public String getmode() {
		return mode;
	}

	public void setseleted(View view) {
		mark(view, true);
	}

	public void setunseleted(View view) {
		mark(view, false);
	}

	private void mark(View view, boolean selected) {
		((CheckedTextView) view).setChecked(selected);
	}

	public void setSureListener(View.OnClickListener listener) {
		sure.setOnClickListener(listener);
	}

	public void setCancleListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
