/* Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code.
 * Made by the app: fills each row's menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
