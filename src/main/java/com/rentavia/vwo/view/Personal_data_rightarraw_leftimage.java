package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * Personal data row: left icon, label, value and a right arrow.
 */
public class Personal_data_rightarraw_leftimage extends LinearLayout {

	private final ImageView ivTag;
	private final TextView tvName;
	private final TextView tvContent;

	public Personal_data_rightarraw_leftimage(Context context) {
		this(context, null);
	}

	public Personal_data_rightarraw_leftimage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		ivTag = new ImageView(context);
		tvName = new TextView(context);
		tvName.setPadding(pad, 0, pad, 0);
		tvContent = new TextView(context);
		tvContent.setPadding(0, 0, pad, 0);
		ImageView ivArrow = new ImageView(context);
		ivArrow.setImageResource(R.drawable.right_arrow);
		addView(ivTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(tvContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(ivArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setClickable(true);
	}

	public void set_personals_data_tag(Drawable drawable) {
		ivTag.setImageDrawable(drawable);
	}

	public void set_personals_data_name(String name) {
		tvName.setText(name);
	}

	public void set_personals_content(String content) {
		tvContent.setText(content);
	}

	public String get_personals_content() {
		return tvContent.getText().toString();
	}
}
