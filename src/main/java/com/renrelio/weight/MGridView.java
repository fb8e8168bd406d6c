/*
 * GridView that expands to show every row, for use inside a scrolling container.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 不滚动、按内容撑开高度的 GridView（放在 ScrollView 里用） */
public class MGridView extends GridView {

	public MGridView(Context context) {
		super(context);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest MeasureSpec size (Integer.MAX_VALUE >> 2) makes the grid as
		// tall as its content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
