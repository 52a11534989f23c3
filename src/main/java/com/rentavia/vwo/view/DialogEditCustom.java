package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Title, message and two buttons, configured through the inner Builder:
 * new DialogEditCustom(ctx).new Builder(ctx, false).setTitle(..).setMessage(..)...create().
 * Parts that are not set stay hidden; a button whose listener is null just dismisses.
 */
public class DialogEditCustom extends Dialog {

	private TextView title;
	private TextView message;
	private Button positive;
	private Button negative;

	public DialogEditCustom(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_edit_custom);
		title = (TextView) findViewById(R.id.dialog_edit_custom_title);
		message = (TextView) findViewById(R.id.dialog_edit_custom_message);
		positive = (Button) findViewById(R.id.dialog_edit_custom_positive);
		negative = (Button) findViewById(R.id.dialog_edit_custom_negative);
		title.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		positive.setVisibility(View.GONE);
		negative.setVisibility(View.GONE);
	}

	public class Builder {

		private Context context;

		/**
		 * @param cancelOutside whether a touch outside the dialog closes it
		 */
		public Builder(Context context, boolean cancelOutside) {
			this.context = context;
			setCanceledOnTouchOutside(cancelOutside);
		}

		public Builder setTitle(int resId) {
			title.setText(context.getString(resId));
			title.setVisibility(View.VISIBLE);
			return this;
		}

		public Builder setMessage(String text) {
			message.setText(text);
			message.setVisibility(View.VISIBLE);
			return this;
		}

		public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
			setButton(positive, textRes, listener);
			return this;
		}

		public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
			setButton(negative, textRes, listener);
			return this;
		}

		private void setButton(Button button, int textRes, View.OnClickListener listener) {
			button.setText(context.getString(textRes));
			button.setVisibility(View.VISIBLE);
			if (listener == null) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				};
			}
			button.setOnClickListener(listener);
		}

		public DialogEditCustom create() {
			return DialogEditCustom.this;
		}
	}
}
