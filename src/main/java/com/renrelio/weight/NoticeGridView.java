/*
 * GridView that expands to its full content height inside a scrolling page.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 公告附件的九宫格：放在滚动页面里，按全部内容的高度展开，自己不滚动
 */
public class NoticeGridView extends GridView {

	public NoticeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds; with AT_MOST the grid
		// lays out every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
