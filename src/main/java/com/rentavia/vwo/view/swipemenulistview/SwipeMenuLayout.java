package com.rentavia.vwo.view.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A SwipeMenuListView row: the adapter's view with the menu buttons laid out to its right.
 * Scrolling the row left by up to the menu width reveals the menu.
 */
public class SwipeMenuLayout extends ViewGroup {

	public static final int STATE_CLOSE = 0;
	public static final int STATE_OPEN = 1;
	private static final int SCROLL_DURATION = 250;

	/** STATE_OPEN (1) while the menu is open or opening, otherwise STATE_CLOSE. */
	public int state = STATE_CLOSE;

	private View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	final SwipeMenuCreator mCreator;
	private final Scroller mScroller;
	private int mPosition;

	SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuCreator creator, final SwipeMenuListView listView) {
		super(listView.getContext());
		mMenu = menu;
		mCreator = creator;
		mScroller = new Scroller(getContext());
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItem(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(contentView);
		mContentView = contentView;
		addView(mMenuView);
	}

	public View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		removeView(mContentView);
		mContentView = contentView;
		addView(contentView, 0);
	}

	public SwipeMenu getMenu() {
		return mMenu;
	}

	/** Adapter position of the row. */
	public int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	public int getMenuWidth() {
		int width = 0;
		for (SwipeMenuItem item : mMenu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	public boolean isOpen() {
		return state == STATE_OPEN;
	}

	/** Follows the finger: shows x pixels of the menu. */
	void swipeTo(int x) {
		mScroller.forceFinished(true);
		scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
	}

	public void openMenu() {
		state = STATE_OPEN;
		mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	public void closeMenu() {
		state = STATE_CLOSE;
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	void closeImmediately() {
		state = STATE_CLOSE;
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = mContentView.getLayoutParams();
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}
}
