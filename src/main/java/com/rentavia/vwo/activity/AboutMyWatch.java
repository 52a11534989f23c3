/*
 * Inflates one layout and wires the title bar's cancel click to finish, which closes this screen
 * and returns the user to whichever activity lies beneath it in the task.
 */
package com.rentavia.vwo.activity;

import android.os.Bundle;
import android.view.View;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;

public class AboutMyWatch extends BaseActivity {
	private ViewTitleBar viewtitle_about_watch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutmywatch_layout);
		viewtitle_about_watch = (ViewTitleBar) findViewById(R.id.viewtitle_about_watch);
		viewtitle_about_watch.setCancleListen(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
