package com.rentavia.vwo.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to show menu buttons built by a SwipeMenuCreator. Clicking a
 * button reports (adapter position, menu, button index) and closes the menu. Touching another row
 * while a menu is open only closes that menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	private static final int TOUCH_SWALLOW = 3;

	/** The row the current or last touch went to. */
	public SwipeMenuLayout mTouchView;

	private int mTouchState = TOUCH_NONE;
	private float mDownX, mDownY;
	private int mStartScroll;
	private final int mTouchSlop;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
		// Rows already built get rebuilt with the new menu.
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	void onMenuItemClick(SwipeMenuLayout row, int index) {
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
		}
		row.closeMenu();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (startTouch(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mTouchState == TOUCH_SWALLOW) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchState = TOUCH_NONE;
			}
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_NONE && checkSwipe(ev)) {
				cancelSuperTouch(ev);
			}
			if (mTouchState == TOUCH_SWIPE) {
				mTouchView.swipeTo(mStartScroll + (int) (mDownX - ev.getX()));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = mTouchState;
			mTouchState = TOUCH_NONE;
			if (state == TOUCH_SWIPE) {
				if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
					mTouchView.openMenu();
				} else {
					mTouchView.closeMenu();
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
				}
				return true;
			}
			if (action == MotionEvent.ACTION_UP && state == TOUCH_NONE && mTouchView != null && mTouchView.isOpen()) {
				// A tap on the content of the open row closes its menu instead of clicking it.
				mTouchView.closeMenu();
				cancelSuperTouch(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Records the touched row; returns true when the touch only closes another row's menu. */
	private boolean startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_NONE;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		if (mTouchView != null && mTouchView.isOpen() && view != mTouchView) {
			mTouchView.closeMenu();
			mTouchState = TOUCH_SWALLOW;
			return true;
		}
		mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
		if (mTouchView != null) {
			mStartScroll = mTouchView.getScrollX();
		}
		return false;
	}

	/** Decides between a horizontal swipe and a vertical scroll; true once swiping. */
	private boolean checkSwipe(MotionEvent ev) {
		if (mTouchState != TOUCH_NONE || mTouchView == null || mTouchView.getMenuWidth() == 0) {
			return mTouchState == TOUCH_SWIPE;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
			mTouchState = TOUCH_SCROLL;
			return false;
		}
		if (Math.abs(dx) > mTouchSlop) {
			mTouchState = TOUCH_SWIPE;
			mDownX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
			}
			return true;
		}
		return false;
	}

	private void cancelSuperTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** Wraps each row of the caller's adapter in a SwipeMenuLayout. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).mCreator == mMenuCreator) {
				row = (SwipeMenuLayout) convertView;
				row.closeImmediately();
				View content = mAdapter.getView(position, row.getContentView(), parent);
				if (content != row.getContentView()) {
					row.setContentView(content);
				}
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu, mMenuCreator, SwipeMenuListView.this);
			}
			row.setPosition(position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
