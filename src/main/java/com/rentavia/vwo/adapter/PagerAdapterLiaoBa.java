package com.rentavia.vwo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the LiaoBa screen (online devices, chat records), in list order.
 */
public class PagerAdapterLiaoBa extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public PagerAdapterLiaoBa(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The host builds new fragments and a new adapter on each load. An id per fragment instance
	 * keeps the pager from reattaching the old pages it cached under the same position.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}
}
