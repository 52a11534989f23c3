package com.rentavia.vwo.view.swipemenulistview;

/**
 * Fills the menu of a list row with its items; called once for each row view that is built.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
