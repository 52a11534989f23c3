package com.rentavia.vwo.view.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless pager over a small fixed array of views: page p shows views[p % views.length]. Keep
 * the array at least three long so the current page and its two neighbours are distinct views.
 */
public class AdapterCalendarPager<V extends View> extends PagerAdapter {

	private final V[] views;

	public AdapterCalendarPager(V[] views) {
		this.views = views;
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		return views.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is shared with another page and is moved in instantiateItem.
	}
}
