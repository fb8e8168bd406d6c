/*
 * GridView that grows to the full height of its content instead of scrolling.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 车辆照片墙：不滚动、按内容撑开高度的 GridView（放在 ScrollView 里时显示全部照片）。
 */
public class CarPictureGridView extends GridView {

	public CarPictureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size; AT_MOST lets every row fit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
