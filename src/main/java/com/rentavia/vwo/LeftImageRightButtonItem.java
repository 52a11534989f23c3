/*
 * Builds a row with a left icon, a label and a right CheckBox, filling the icon and label from XML
 * attributes. It passes the CheckBox's check-change and click listeners and its checked state
 * through to callers. The CheckBox field is also public, so callers may reach it directly.
 */
package com.rentavia.vwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeftImageRightButtonItem extends LinearLayout {

	private ImageView							imagev_left_image_right_button;
	public CheckBox								toggleb_right_button;
	private Drawable							left_image;
	private Drawable							right_button;
	private TextView							tv_left_image_right_button;
	private String								centertext;

	private float								rlheight;

	public LeftImageRightButtonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_left_image_right_button, this, true);
		tv_left_image_right_button = (TextView) this.findViewById(R.id.tv_left_image_right_button);
		imagev_left_image_right_button = (ImageView) this.findViewById(R.id.imagev_left_image_right_button);
		toggleb_right_button = (CheckBox) this.findViewById(R.id.toggleb_right_button);
		// 引入自定义属性
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.left_image_right_arrow_attrs);
		// Index 1 is the left drawable, index 0 the label and index 3 a pixel dimension with 60 as
		// fallback, all from the shared left_image_right_arrow_attrs array.
		left_image = tArray.getDrawable(1);
		centertext = tArray.getString(0);
		rlheight = tArray.getDimension(3, 60);
		right_button = tArray.getDrawable(4);

		// 向组件中添加自定义属性
		if (imagev_left_image_right_button != null) {
			imagev_left_image_right_button.setImageDrawable(left_image);
		}
		if (tv_left_image_right_button != null) {
			tv_left_image_right_button.setText(centertext);
		}
		tArray.recycle();
	}

	/**
	 * Fires on every checked change, including one made through toggleb_right_setchecked_true. The
	 * click listener in the next method fires on clicks, not on setChecked.
	 */
	public void setOnToggleListen(CompoundButton.OnCheckedChangeListener listen) {
		if (null != toggleb_right_button) {
			toggleb_right_button.setOnCheckedChangeListener(listen);
		}
	}

	public void setOnToggleclickListen(View.OnClickListener listen) {
		if (null != toggleb_right_button) {
			toggleb_right_button.setOnClickListener(listen);
		}
	}

	public boolean toggleb_right_buttonischecked() {
		return toggleb_right_button.isChecked();
	}

	public void toggleb_right_setchecked_true() {
		// If the box is already checked, this changes nothing and triggers no checked-change
		// callback.
		toggleb_right_button.setChecked(true);
	}
}
