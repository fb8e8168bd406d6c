/*
 * Lets the grid grow to the full height of its content instead of scrolling.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 工作页的九宫格：不滚动、按内容撑开高度（放在下拉刷新里） */
public class WorkGridView extends GridView {

	public WorkGridView(Context context) {
		super(context);
	}

	public WorkGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes the largest size a MeasureSpec can carry with AT_MOST, so GridView measures every
		// row and reports their total height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
