/*
 * Keeps a vertical list of TextViews inside a ScrollView, padded with offset blank rows at each
 * end, and marks one row as selected. setItems builds the rows and every selection path goes
 * through select, whether by tap, by setSeletion, or by where a drag stops. select clamps the
 * index, recolours all rows, posts a scroll to bring the chosen row to the top, and notifies the
 * listener. itemHeight is only known once that posted scroll runs after layout, so touch releases
 * are ignored until then.
 */
package com.renrelio.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 滚轮选择器：上下各留offset个空行，选中项的下标包含这些空行 */
public class WheelView extends ScrollView {

	/** 选中回调 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Must be set before setItems, because the padding is added using the value at that moment;
	 * changing it later puts the index maths out of step with the rows.
	 */
	private int offset = 1;
	private int itemHeight = 0;
	/**
	 * Counts the padding rows. With offset 1, the first real item is index 1.
	 */
	private int selectedIndex = 1;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * A list of 3 with offset 1 gives 5 rows: blank, three items, blank.
	 */
	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(items.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setPadding(0, 12, 0, 12);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on padding rows are ignored.
					if (index >= offset && index < items.size() - offset) {
						select(index);
					}
				}
			});
			views.addView(tv);
		}
		select(offset);
	}

	/** 选中第position项（不含空行） */
	public void setSeletion(final int position) {
		select(position + offset);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0) {
			// The scroll position is divided by the row height, rounding down. With rows 60 px
			// high, scrollY 130 and offset 1, this gives 130/60 + 1 = 3.
			select(getScrollY() / itemHeight + offset);
		}
		return handled;
	}

	private void select(int index) {
		if (items.isEmpty()) {
			return;
		}
		// Keeps the index on a real item. For 5 rows with offset 1 the range is 1 to 3, so 0
		// becomes 1 and 7 becomes 3.
		selectedIndex = Math.max(offset, Math.min(index, items.size() - offset - 1));
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
		}
		// Posted so the row height is read after layout. The scroll puts the selected row first,
		// right below the offset padding rows, which stay visible above it.
		post(new Runnable() {
			@Override
			public void run() {
				if (views.getChildCount() > 0) {
					itemHeight = views.getChildAt(0).getHeight();
					smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
				}
			}
		});
		if (onWheelViewListener != null) {
			// The listener gets the padded index, which is offset higher than the position passed
			// to setSeletion.
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}
}
