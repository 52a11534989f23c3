package com.rentavia.vwo.view;

import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentavia.vwo.view.calendar.CalendarCard;
import com.rentavia.vwo.view.calendar.CustomDate;

/**
 * Drop-down month calendar: a "< yyyy-MM >" header and a CalendarCard. Tapping a day reports it
 * through clickCallback and closes the popup; the arrows change the month and report it through
 * changeCallback.
 */
public class PopWindowCalendar extends PopupWindow implements CalendarCard.OnCellClickListener {

	public interface OnCalendarCallback {
		void clickCallback(CustomDate date);

		void changeCallback(CustomDate date);
	}

	private final CalendarCard mCard;
	private final TextView mMonthText;
	private OnCalendarCallback mCallback;

	public PopWindowCalendar(Context context) {
		super(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView previous = createArrow(context, "<", padding);
		mMonthText = new TextView(context);
		mMonthText.setGravity(Gravity.CENTER);
		mMonthText.setTextColor(Color.BLACK);
		mMonthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView next = createArrow(context, ">", padding);
		header.addView(previous);
		header.addView(mMonthText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(next);
		root.addView(header);

		mCard = new CalendarCard(context, this);
		root.addView(mCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCard.leftSlide();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCard.rightSlide();
			}
		});
		updateMonthText(mCard.getShowDate());

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private static TextView createArrow(Context context, String text, int padding) {
		TextView arrow = new TextView(context);
		arrow.setText(text);
		arrow.setTextColor(Color.BLACK);
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		arrow.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
		return arrow;
	}

	private void updateMonthText(CustomDate date) {
		mMonthText.setText(String.format(Locale.US, "%04d-%02d", date.getYear(), date.getMonth()));
	}

	public void setOnCalendarCallback(OnCalendarCallback callback) {
		mCallback = callback;
	}

	@Override
	public void clickDate(CustomDate date) {
		if (mCallback != null) {
			mCallback.clickCallback(date);
		}
		dismiss();
	}

	@Override
	public void changeDate(CustomDate date) {
		updateMonthText(date);
		if (mCallback != null) {
			mCallback.changeCallback(date);
		}
	}
}
