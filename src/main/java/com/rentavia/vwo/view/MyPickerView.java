package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PickerView that reports the text of each newly selected item to an onSelectListener.
 */
public class MyPickerView extends PickerView {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private onSelectListener mSelectListener;

	public MyPickerView(Context context) {
		super(context);
	}

	public MyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onItemSelected(String text) {
		if (mSelectListener != null) {
			mSelectListener.onSelect(text);
		}
	}
}
