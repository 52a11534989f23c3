/*
 * Builds a row with a left icon, a label, a content text and a right image, all taken from the
 * same attribute array the other row views read. It exposes the right image and the content text
 * to callers.
 */
package com.rentavia.vwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeftImageRightArrowItem extends LinearLayout {

	private ImageView							imagev_left_image;
	private ImageView							imagev_right_arrow;
	private Drawable							left_image;
	private Drawable							right_image;
	private TextView							tv_left_image_right_arrow;
	private String								centertext;
	private TextView							tv_left_image_right_arrow_content;

	private float								rlheight;

	public LeftImageRightArrowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_left_image_right_arrow, this, true);
		tv_left_image_right_arrow = (TextView) this.findViewById(R.id.tv_left_image_right_arrow);
		tv_left_image_right_arrow_content = (TextView) this.findViewById(R.id.tv_left_image_right_arrow_content);
		imagev_left_image = (ImageView) this.findViewById(R.id.imagev_left_image);
		imagev_right_arrow = (ImageView) this.findViewById(R.id.imagev_right_arrow);
		// 引入自定义属性
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.left_image_right_arrow_attrs);
		// Indexes 1 and 2 are the left and right drawables and index 0 the label. getDimension at
		// index 3 returns pixels and falls back to 60 when the attribute is absent.
		left_image = tArray.getDrawable(1);
		right_image = tArray.getDrawable(2);
		centertext = tArray.getString(0);
		rlheight = tArray.getDimension(3, 60);

		// 向组件中添加自定义属性
		if (imagev_left_image != null) {
			imagev_left_image.setImageDrawable(left_image);
		}
		if (imagev_right_arrow != null) {
			imagev_right_arrow.setImageDrawable(right_image);
		}
		if (tv_left_image_right_arrow != null) {
			tv_left_image_right_arrow.setText(centertext);
		}
		tArray.recycle();
	}

	/**
	 * Returns the inflated right ImageView so callers can change it or attach listeners, or null
	 * if the layout lacks that id.
	 */
	public ImageView getRightImageView() {
		return imagev_right_arrow;
	}

	/**
	 * The content text has no attribute and is set only through this method.
	 */
	public void settv_left_image_right_arrow_content(String arg) {
		tv_left_image_right_arrow_content.setText(arg);
	}
}
