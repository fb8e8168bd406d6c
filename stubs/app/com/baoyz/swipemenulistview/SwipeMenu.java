/* Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code.
 * The menu of one row: the items that the app's SwipeMenuCreator adds. */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}

	Context getContext() {
		return context;
	}
}
