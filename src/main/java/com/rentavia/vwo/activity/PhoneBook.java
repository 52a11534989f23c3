package com.rentavia.vwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rentavia.vwo.R;

/**
 * Edits the device's phone book. It gets the current book as the extra "dhb" and, on save,
 * returns the edited one as "dhbs" with RESULT_OK. A book is "name,number" pairs joined by commas,
 * e.g. "Mum,13800000001,Dad,13800000002"; rows left without a number are dropped.
 */
public class PhoneBook extends Activity {

	/** Entries the screen offers. */
	private static final int ROWS = 10;

	private final EditText[] names = new EditText[ROWS];
	private final EditText[] numbers = new EditText[ROWS];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dhb = getIntent().getStringExtra("dhb");
		String[] book = dhb == null || dhb.isEmpty() ? new String[0] : dhb.split(",", -1);

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ROWS; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			names[i] = new EditText(this);
			names[i].setHint(getString(R.string.phonebook_name) + (i + 1));
			numbers[i] = new EditText(this);
			numbers[i].setHint(getString(R.string.phoneNumber) + (i + 1));
			numbers[i].setInputType(InputType.TYPE_CLASS_PHONE);
			if (2 * i + 1 < book.length) {
				names[i].setText(book[2 * i]);
				numbers[i].setText(book[2 * i + 1]);
			}
			row.addView(names[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(numbers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			list.addView(row);
		}
		Button save = new Button(this);
		save.setText(R.string.confirm);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("dhbs", book()));
				finish();
			}
		});
		list.addView(save);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}

	/** The rows with a number, as "name,number" pairs joined by commas. */
	private String book() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ROWS; i++) {
			String number = numbers[i].getText().toString().trim();
			if (number.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			// A comma would split the pair, so a name keeps none.
			sb.append(names[i].getText().toString().trim().replace(",", " ")).append(',').append(number);
		}
		return sb.toString();
	}
}
