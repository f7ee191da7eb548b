// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), not served by any registry: only the members this app calls.
package com.baoyz.swipemenulistview;

/** Fills the menu of a row when SwipeMenuListView builds it. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
