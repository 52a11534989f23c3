package com.rentavia.vwo.view.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Month grid: a row of weekday names (Sunday first) and six week rows. Days of the neighbouring
 * months are drawn grey, today is circled and the chosen day is filled. Tapping a day of the shown
 * month selects it and reports it; leftSlide()/rightSlide() show the previous/next month.
 */
public class CalendarCard extends View {

	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private static final int COLUMNS = 7;
	private static final int ROWS = 7;
	private static final int ACCENT = 0xFF3DA4F0;

	private OnCellClickListener mListener;
	/** Year and month shown; its day is 1. */
	private CustomDate mShowDate;
	private CustomDate mSelectedDate;
	private final String[] mWeekNames = new String[COLUMNS];
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mMaxCellHeight;

	public CalendarCard(Context context) {
		this(context, (AttributeSet) null);
	}

	public CalendarCard(Context context, OnCellClickListener listener) {
		this(context, (AttributeSet) null);
		mListener = listener;
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomDate today = new CustomDate();
		mShowDate = new CustomDate(today.getYear(), today.getMonth(), 1);
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int i = 0; i < COLUMNS; i++) {
			mWeekNames[i] = names[Calendar.SUNDAY + i];
		}
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		mMaxCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		mListener = listener;
	}

	public CustomDate getShowDate() {
		return mShowDate;
	}

	public void setShowDate(CustomDate date) {
		mShowDate = new CustomDate(date.getYear(), date.getMonth(), 1);
		invalidate();
	}

	/** Shows the previous month. */
	public void leftSlide() {
		moveMonth(-1);
	}

	/** Shows the next month. */
	public void rightSlide() {
		moveMonth(1);
	}

	private void moveMonth(int delta) {
		int index = mShowDate.getYear() * 12 + mShowDate.getMonth() - 1 + delta;
		mShowDate = new CustomDate(index / 12, index % 12 + 1, 1);
		invalidate();
		if (mListener != null) {
			mListener.changeDate(mShowDate);
		}
	}

	private Calendar firstOfMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mShowDate.getYear(), mShowDate.getMonth() - 1, 1);
		return c;
	}

	private int getCellHeight() {
		return Math.min(getWidth() / COLUMNS, mMaxCellHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(mMaxCellHeight * COLUMNS, widthMeasureSpec);
		int cellHeight = Math.min(width / COLUMNS, mMaxCellHeight);
		setMeasuredDimension(width, resolveSize(cellHeight * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / (float) COLUMNS;
		int cellHeight = getCellHeight();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2f;
		float radius = Math.min(cellWidth, cellHeight) * 0.42f;

		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < COLUMNS; i++) {
			canvas.drawText(mWeekNames[i], cellWidth * (i + 0.5f), cellHeight / 2f + textOffset, mTextPaint);
		}

		Calendar c = firstOfMonth();
		int firstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, -firstColumn);
		CustomDate today = new CustomDate();
		for (int cell = 0; cell < COLUMNS * (ROWS - 1); cell++) {
			CustomDate date = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			float cx = cellWidth * (cell % COLUMNS + 0.5f);
			float cy = cellHeight * (cell / COLUMNS + 1.5f);
			boolean inMonth = date.getMonth() == mShowDate.getMonth();
			int textColor = inMonth ? Color.BLACK : Color.LTGRAY;
			if (inMonth && date.isSameDay(mSelectedDate)) {
				mCirclePaint.setStyle(Paint.Style.FILL);
				mCirclePaint.setColor(ACCENT);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				textColor = Color.WHITE;
			} else if (inMonth && date.isSameDay(today)) {
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
				mCirclePaint.setColor(ACCENT);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				textColor = ACCENT;
			}
			mTextPaint.setColor(textColor);
			canvas.drawText(String.valueOf(date.getDay()), cx, cy + textOffset, mTextPaint);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int column = (int) (event.getX() * COLUMNS / Math.max(1, getWidth()));
			int row = (int) (event.getY() / Math.max(1, getCellHeight())) - 1;
			if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS - 1) {
				Calendar c = firstOfMonth();
				int day = row * COLUMNS + column - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
				if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					mSelectedDate = new CustomDate(mShowDate.getYear(), mShowDate.getMonth(), day);
					invalidate();
					performClick();
					if (mListener != null) {
						mListener.clickDate(mSelectedDate);
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
