package com.rentavia.vwo.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical scroll picker of strings. The selected item is drawn large in the middle with its
 * neighbours smaller and fainter above and below. Drag or fling to change it; it always settles on
 * a whole item. Lists longer than the visible rows wrap around.
 */
public class PickerView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final List<String> mDataList = new ArrayList<String>();
	/** Selection index; may be set before the data arrives and is clamped when it does. */
	private int mCurrentSelected;
	/** Scroll position in items: item i is centred when mPosition == i. */
	private float mPosition;
	private final Scroller mScroller;
	private boolean mFlinging;
	private boolean mMoved;
	private VelocityTracker mVelocityTracker;
	private float mDownY, mLastY;
	private boolean mDragging;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mMaxTextSize, mMinTextSize;
	private final int mDefaultItemHeight;
	private final int mTouchSlop, mMinFling, mMaxFling;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
		mMinTextSize = mMaxTextSize / 2;
		mDefaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mScroller.forceFinished(true);
		mDataList.clear();
		if (data != null) {
			mDataList.addAll(data);
		}
		mCurrentSelected = normalize(mCurrentSelected);
		mPosition = mCurrentSelected;
		invalidate();
	}

	/** Selects and centres the item at index. */
	public void setSelected(int index) {
		mScroller.forceFinished(true);
		mFlinging = false;
		mCurrentSelected = mDataList.isEmpty() ? Math.max(0, index) : normalize(index);
		mPosition = mCurrentSelected;
		invalidate();
	}

	/** Text of the selected item, or null while there is no data. */
	public String getmCurrentSelected() {
		if (mDataList.isEmpty()) {
			return null;
		}
		return mDataList.get(normalize(mCurrentSelected));
	}

	/** Called once the picker has settled on a new item after a scroll. */
	protected void onItemSelected(String text) {
	}

	private boolean isCyclic() {
		return mDataList.size() > VISIBLE_ITEMS;
	}

	private int normalize(int index) {
		int count = mDataList.size();
		if (count == 0) {
			return 0;
		}
		if (isCyclic()) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int getItemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return h > 0 ? Math.max(1, h / VISIBLE_ITEMS) : mDefaultItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mDefaultItemHeight * 2 + getPaddingLeft() + getPaddingRight();
		int h = mDefaultItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mDataList.size();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		int base = (int) Math.floor(mPosition);
		for (int i = base - half; i <= base + half + 1; i++) {
			if (!isCyclic() && (i < 0 || i >= count)) {
				continue;
			}
			float distance = Math.min(Math.abs(i - mPosition), half);
			float scale = 1f - distance / half;
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
			mPaint.setAlpha((int) (255 * Math.max(0.15f, scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float y = centerY + (i - mPosition) * itemHeight - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(normalize(i)), centerX, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mFlinging = false;
			mDownY = mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
				mMoved = true;
				mLastY = y;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				setPosition(mPosition - (y - mLastY) / getItemHeight());
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			float velocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mDragging && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFling) {
				int itemHeight = getItemHeight();
				int minY = isCyclic() ? Integer.MIN_VALUE / 2 : 0;
				int maxY = isCyclic() ? Integer.MAX_VALUE / 2 : (mDataList.size() - 1) * itemHeight;
				mFlinging = true;
				mScroller.fling(0, Math.round(mPosition * itemHeight), 0, (int) -velocity, 0, 0, minY, maxY);
				invalidate();
			} else if (mMoved) {
				snap();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	private void setPosition(float p) {
		if (!isCyclic()) {
			p = Math.max(0, Math.min(mDataList.size() - 1, p));
		}
		mPosition = p;
		invalidate();
	}

	private void snap() {
		int itemHeight = getItemHeight();
		int target = Math.round(mPosition);
		int startY = Math.round(mPosition * itemHeight);
		int dy = target * itemHeight - startY;
		mFlinging = false;
		if (dy == 0) {
			settle();
		} else {
			mScroller.startScroll(0, startY, 0, dy, 200);
			invalidate();
		}
	}

	private void settle() {
		mMoved = false;
		int selected = normalize(Math.round(mPosition));
		mPosition = selected;
		invalidate();
		if (selected != mCurrentSelected) {
			mCurrentSelected = selected;
			onItemSelected(mDataList.get(selected));
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setPosition(mScroller.getCurrY() / (float) getItemHeight());
			if (mScroller.isFinished()) {
				if (mFlinging) {
					snap();
				} else {
					settle();
				}
			}
		}
	}
}
