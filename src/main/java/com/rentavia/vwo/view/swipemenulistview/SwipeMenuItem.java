package com.rentavia.vwo.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, title text, title size (sp) and colour, and width (px).
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private String mTitle;
	private int mTitleSize = 16;
	private int mTitleColor = Color.WHITE;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		mBackground = mContext.getResources().getDrawable(resId);
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitleSize(int sp) {
		mTitleSize = sp;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}
}
