package com.rentavia.vwo.view.refreshlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavia.vwo.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling down at the top past the
 * header height and releasing calls onRefresh(); pulling up at the bottom past the same distance,
 * or tapping the footer, calls onLoadMore(). The header is always row 0 of the list; the footer is
 * only added while pull-load is enabled. stopRefresh()/stopLoadMore() end the states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	/** True while this gesture resizes the header or footer instead of scrolling the list. */
	private boolean mPulling;
	private int mTriggerHeight;

	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;

	private LinearLayout mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterAdded;
	private int mFooterPull;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		int padding = mTriggerHeight / 6;

		// Header: a wrapper whose only child's height is the pulled distance.
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(padding, 0, padding, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterView.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setPadding(padding, 0, padding, 0);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.addView(mFooterHint);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable && !mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
			mLoading = false;
		}
	}

	/** Text shown under the header hint; an empty text hides the line. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		setFooterPull(0);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		height = Math.max(0, height);
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
		if (!mRefreshing) {
			mHeaderHint.setText(height >= mTriggerHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		mFooterView.setPadding(0, mFooterView.getPaddingTop(), 0, mTriggerHeight / 6 + mFooterPull);
		if (!mLoading) {
			mFooterHint.setText(mFooterPull >= mTriggerHeight ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		setHeaderHeight(mTriggerHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
				break;
			}
			float moved = ev.getRawY() - mLastY;
			// Whole pixels of pull; the remainder is kept for the next move.
			int dy = (int) (moved / PULL_RATIO);
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || moved > 0)) {
				startPulling(ev);
				mLastY += dy * PULL_RATIO;
				setHeaderHeight(getHeaderHeight() + dy);
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && mFooterAdded && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || moved < 0)) {
				startPulling(ev);
				mLastY += dy * PULL_RATIO;
				setFooterPull(mFooterPull - dy);
				return true;
			}
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean pulled = mPulling;
			mPulling = false;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() >= mTriggerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				boolean load = mFooterPull >= mTriggerHeight;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			if (pulled) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The list stops tracking this gesture, so releasing it clicks no row. */
	private void startPulling(MotionEvent ev) {
		if (!mPulling) {
			mPulling = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
	}
}
