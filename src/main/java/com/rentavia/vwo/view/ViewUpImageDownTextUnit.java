/*
 * Unit that inflates an image-above-text layout into itself and sets the image and text from
 * resource ids.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

public class ViewUpImageDownTextUnit extends LinearLayout {
	
	private ImageView imagev_up_image;
	private TextView tv_down_text;

	public ViewUpImageDownTextUnit(Context context) {
		super(context);
		init(context);
	}

	public ViewUpImageDownTextUnit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_up_image_down_text, this, true);
		imagev_up_image = (ImageView) findViewById(R.id.imagev_up_image);
		tv_down_text = (TextView) findViewById(R.id.tv_down_text);
	}

	public void setUpImage(int imageId) {
		if (imagev_up_image != null) {
			imagev_up_image.setImageResource(imageId);
		}
	}

	/**
	 * Takes a string resource id, so a plain String cannot be passed here.
	 */
	public void setDownText(int stringId) {
		if (tv_down_text != null) {
			tv_down_text.setText(stringId);
		}
	}
}
