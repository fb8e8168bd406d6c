/*
 * ListView that expands to the height of all its items instead of scrolling.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 弹窗里的门店列表：按内容撑开高度 */
public class PopListView extends ListView {

	public PopListView(Context context) {
		super(context);
	}

	public PopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest MeasureSpec size (Integer.MAX_VALUE >> 2) gives the list its
		// full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
