/*
 * Shows the add-family layout and closes when the title bar's back control is tapped; finish also
 * runs the base class's finishWithX.
 */
package com.rentavia.vwo.activity.peng;

import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;

public class AddFamilyActivity extends BaseActivity {

	private ViewTitleBar add_family_title;

	@Override
	public void finish() {
		super.finish();
		finishWithX();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family);
		initView();
	}

	private void initView() {
		add_family_title = (ViewTitleBar) findViewById(R.id.add_family_title);
		// Tapping back goes through finish, so finishWithX runs here as well.
		add_family_title.setBackllListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
