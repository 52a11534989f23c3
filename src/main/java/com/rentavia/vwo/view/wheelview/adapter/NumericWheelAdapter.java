package com.rentavia.vwo.view.wheelview.adapter;

import android.content.Context;

/**
 * Numbers from min to max for a WheelView. Item i shows min + i * step (step 1 unless
 * setOffset is called), formatted with the optional format and followed by the label.
 */
public class NumericWheelAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";
	private int step = 1;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public Context getContext() {
		return context;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	/** Distance between two neighbouring values. */
	public void setOffset(int step) {
		this.step = step > 0 ? step : 1;
	}

	public int getItemsCount() {
		return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
	}

	public int getItemValue(int index) {
		return minValue + index * step;
	}

	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = getItemValue(index);
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return text + label;
	}
}
