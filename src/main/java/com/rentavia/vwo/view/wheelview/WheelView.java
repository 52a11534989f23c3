package com.rentavia.vwo.view.wheelview;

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

import com.rentavia.vwo.view.wheelview.adapter.NumericWheelAdapter;

/**
 * Vertical wheel picker. It draws the visible items of its adapter around a centre band, scrolls
 * by touch (drag and fling with a Scroller) and always settles on a whole item. Listeners hear
 * when a drag starts and when the wheel has settled.
 */
public class WheelView extends View {

	private static final int SNAP_DURATION = 200;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Scroll position in items: item i is centred when position == i. */
	private float position;
	private final Scroller scroller;
	private boolean flinging;
	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private boolean dragging;
	/** True from onScrollingStarted until onScrollingFinished has been sent. */
	private boolean scrollingPerformed;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int defaultItemHeight;
	private final int touchSlop, minFling, maxFling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		defaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Keep the current item when it still exists, otherwise move to the last one.
		if (count > 0 && Math.round(position) > count - 1) {
			position = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return normalize(Math.round(position));
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		flinging = false;
		position = getItemsCount() == 0 ? 0 : normalize(index);
		finishScrolling();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int normalize(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int getItemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return h > 0 ? Math.max(1, h / visibleItems) : defaultItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		int count = getItemsCount();
		if (count > 0) {
			textWidth = (int) Math.max(textPaint.measureText(adapter.getItemText(0)),
					textPaint.measureText(adapter.getItemText(count - 1)));
		}
		int w = textWidth + defaultItemHeight + getPaddingLeft() + getPaddingRight();
		int h = defaultItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		float centerY = (top + bottom) / 2f;
		float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
		int count = getItemsCount();
		if (count > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseline = -(fm.ascent + fm.descent) / 2f;
			int half = visibleItems / 2 + 1;
			int base = (int) Math.floor(position);
			for (int i = base - half; i <= base + half + 1; i++) {
				if (!cyclic && (i < 0 || i >= count)) {
					continue;
				}
				float distance = Math.abs(i - position);
				textPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
				textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (half + 0.5f))));
				float y = centerY + (i - position) * itemHeight;
				canvas.drawText(adapter.getItemText(normalize(i)), centerX, y + baseline, textPaint);
			}
		}
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, linePaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			flinging = false;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastY = y;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (!scrollingPerformed) {
					scrollingPerformed = true;
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingStarted(this);
					}
				}
			}
			if (dragging) {
				setPosition(position - (y - lastY) / getItemHeight());
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFling);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFling) {
				fling(velocity);
			} else if (dragging || scrollingPerformed) {
				snap();
			}
			dragging = false;
			break;
		}
		return true;
	}

	private void setPosition(float p) {
		if (!cyclic) {
			p = Math.max(0, Math.min(getItemsCount() - 1, p));
		}
		position = p;
		invalidate();
	}

	private void fling(float velocity) {
		int itemHeight = getItemHeight();
		int startY = Math.round(position * itemHeight);
		int minY = cyclic ? Integer.MIN_VALUE / 2 : 0;
		int maxY = cyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
		flinging = true;
		scroller.fling(0, startY, 0, (int) -velocity, 0, 0, minY, maxY);
		invalidate();
	}

	/** Scrolls to the nearest whole item. */
	private void snap() {
		int itemHeight = getItemHeight();
		int target = Math.round(position);
		if (!cyclic) {
			target = normalize(target);
		}
		int startY = Math.round(position * itemHeight);
		int dy = target * itemHeight - startY;
		flinging = false;
		if (dy == 0) {
			finishScrolling();
		} else {
			scroller.startScroll(0, startY, 0, dy, SNAP_DURATION);
			invalidate();
		}
	}

	private void finishScrolling() {
		position = getCurrentItem();
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setPosition(scroller.getCurrY() / (float) getItemHeight());
			if (scroller.isFinished()) {
				if (flinging) {
					snap();
				} else {
					finishScrolling();
				}
			}
		}
	}
}
