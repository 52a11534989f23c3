package com.rentavia.vwo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rentavia.vwo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker. The chosen date ("yyyy-MM-dd") is kept in static state and read with getDate().
 * The back button always dismisses; the confirm listener decides itself whether to dismiss.
 */
public class BirthdayDialog extends Dialog {

	private static String date;

	private TextView title;
	private DatePicker picker;
	private Button back;
	private Button confirm;

	/**
	 * @param initialDate "yyyy-MM-dd..." to start from; today when missing or unreadable
	 */
	public BirthdayDialog(Context context, int style, String initialDate) {
		super(context, style);
		setContentView(R.layout.dialog_birthday);
		title = (TextView) findViewById(R.id.birthday_title);
		picker = (DatePicker) findViewById(R.id.birthday_picker);
		back = (Button) findViewById(R.id.birthday_back);
		confirm = (Button) findViewById(R.id.birthday_confirm);

		Calendar calendar = Calendar.getInstance();
		picker.setMaxDate(calendar.getTimeInMillis());
		if (initialDate != null && initialDate.length() >= 10) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(initialDate.substring(0, 10)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						updateDate();
					}
				});
		updateDate();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void updateDate() {
		date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
	}

	/** The date currently chosen in the last created dialog, "yyyy-MM-dd". */
	public static String getDate() {
		return date;
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setBackButton(String text, final DialogInterface.OnClickListener listener) {
		back.setText(text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(BirthdayDialog.this, DialogInterface.BUTTON_NEGATIVE);
				dismiss();
			}
		});
	}

	public void setConfirmButton(String text, final DialogInterface.OnClickListener listener) {
		confirm.setText(text);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(BirthdayDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});
	}
}
