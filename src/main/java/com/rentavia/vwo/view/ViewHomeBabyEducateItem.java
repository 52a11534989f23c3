/*
 * Compound list item that inflates its own layout and exposes setters for an image, a name, a
 * title and click listeners.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavia.vwo.R;

public class ViewHomeBabyEducateItem extends LinearLayout {
	
	/**
	 * Each child view is cached once in initView; the setters below do nothing when a view was not
	 * found.
	 */
	private ImageView imagev_home_baby_educate_unit;
	private TextView textv_home_baby_educate_unit_name;
	private TextView textv_home_baby_educate_unit_title;
	private ImageView imageV_educate_more;
	private TextView iamgeV_educate_play;
	
	public ViewHomeBabyEducateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ViewHomeBabyEducateItem(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// With attachToRoot true, the inflated layout becomes the children of this LinearLayout,
		// and both constructors do this, so code-built and XML-built items end up the same.
		LayoutInflater.from(context).inflate(R.layout.view_home_baby_educate_units, this, true);
		imagev_home_baby_educate_unit = (ImageView) findViewById(R.id.imagev_home_baby_educate_unit);
		// The play target is looked up as a TextView, and the field's type matches that cast.
		iamgeV_educate_play = (TextView) findViewById(R.id.text_educate_play);
		textv_home_baby_educate_unit_name = (TextView) findViewById(R.id.textv_home_baby_educate_unit_name);
		textv_home_baby_educate_unit_title = (TextView) findViewById(R.id.textv_home_baby_educate_unit_title);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
	
	/**
	 * Takes a drawable resource id, not a bitmap.
	 */
	public void setImage(int resouceId) {
		if (imagev_home_baby_educate_unit != null) {
			imagev_home_baby_educate_unit.setImageResource(resouceId);
		}
	}
	
	public void setName(String name) {
		if (textv_home_baby_educate_unit_name != null) {
			textv_home_baby_educate_unit_name.setText(name);
		}
	}
	
	public void setTitle(String title) {
		if (textv_home_baby_educate_unit_title != null) {
			textv_home_baby_educate_unit_title.setText(title);
		}
	}
	
	public void setMoreListen(View.OnClickListener l){
		if(imageV_educate_more!=null){
			imageV_educate_more.setOnClickListener(l);
		}
	}
	/**
	 * The listener goes on the play view only and leaves the item's own click listener unchanged.
	 */
	public void setPlayListen(View.OnClickListener l){
		if(iamgeV_educate_play!=null){
			iamgeV_educate_play.setOnClickListener(l);
		}
	}
}
