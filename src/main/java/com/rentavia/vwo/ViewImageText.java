/*
 * Shows one image beside one text, with the text, color, size and image taken from XML attributes
 * at construction and replaceable afterwards through the setters.
 */
package com.rentavia.vwo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图片和文字
 */


public class ViewImageText extends RelativeLayout {

	private ImageView							imagev_baby_care_option;
	private TextView							tv_baby_care_option;

	public ViewImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_image_text, this, true);
		imagev_baby_care_option = (ImageView) this.findViewById(R.id.imagev_baby_care_option);
		tv_baby_care_option = (TextView) this.findViewById(R.id.tv_baby_care_option);
		
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.left_image_right_arrow_attrs);
		// Index 6 is the text color, defaulting to opaque white, and index 5 the size.
		// getDimension already converts sp or dp to pixels, so the size is set with
		// COMPLEX_UNIT_PX to avoid scaling it twice, while the fallback of 16 is taken as 16 raw
		// pixels.
		int textColor = tArray.getColor(6, 0xffffffff);
		float tv_text_size = tArray.getDimension(5, 16);		
		Drawable image = tArray.getDrawable(1);
		String centertext = tArray.getString(0);
		tv_baby_care_option.setTextColor(textColor);
		tv_baby_care_option.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_text_size);
		tv_baby_care_option.setText(centertext);
		imagev_baby_care_option.setImageDrawable(image);
		tArray.recycle();
	}
	
	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setText(int rid){
		if (tv_baby_care_option != null) {
			tv_baby_care_option.setText(rid);
		}
	}
	
	public void setText(String rid){
		if (tv_baby_care_option != null) {
			tv_baby_care_option.setText(rid);
		}
	}
	
	/**
	 * Sets color and size together, with the size in pixels: for example, 32 stays 32 px whatever
	 * the screen density.
	 */
	public void setTextSize(float rid, int color){
		if (tv_baby_care_option != null) {
			tv_baby_care_option.setTextColor(color);
			tv_baby_care_option.setTextSize(TypedValue.COMPLEX_UNIT_PX, rid);
		}
	}
	
	public void setImage(int rid){
		if (imagev_baby_care_option != null) {
			imagev_baby_care_option.setImageResource(rid);
		}
	}
}
