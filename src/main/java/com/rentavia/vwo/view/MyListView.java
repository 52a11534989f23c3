package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavia.vwo.view.refreshlistview.XListView;

/**
 * ListView with pull-down refresh only: pulling down at the top and releasing calls toRefresh();
 * the caller ends the refresh with onRefreshFinished().
 */
public class MyListView extends XListView {

	public interface OnRefreshListener {
		void toRefresh();
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setPullRefreshEnable(true);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (listener != null) {
					listener.toRefresh();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void onRefreshFinished() {
		stopRefresh();
	}
}
