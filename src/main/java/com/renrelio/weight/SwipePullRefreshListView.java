/*
 * Tracks each touch from press to release, and on release treats a mostly vertical downward drag
 * from the top of the list as a refresh request and a mostly horizontal drag as a row swipe. The
 * refreshing flag blocks repeated refreshes until onRefreshComplete is called. openedItem holds
 * the single row left scrolled open until closeOpenedItems or the next swipe closes it. Every
 * event is still passed on to ListView, so normal scrolling and clicks keep working.
 */
package com.renrelio.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新、左滑露出删除的列表：在第一行下拉超过一定距离松手时刷新；
 * 在一行上向左滑动超过offsetLeft以外的宽度时把这一行左移露出其后的删除按钮。
 */
public class SwipePullRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private int offsetLeft;
	private float downX, downY;
	private boolean refreshing;
	private View openedItem;

	public SwipePullRefreshListView(Context context) {
		super(context);
	}

	public SwipePullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滑开后一行留在屏幕上的宽度 */
	public void setOffsetLeft(int offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/** 合上滑开的行 */
	public void closeOpenedItems() {
		if (openedItem != null) {
			openedItem.scrollTo(0, 0);
			openedItem = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Both thresholds are a fifth of the view's size, using integer division. On a list
			// 1000 px tall, a release more than 200 px below the press starts a refresh.
			if (Math.abs(dy) > Math.abs(dx) && dy > getHeight() / 5 && getFirstVisiblePosition() == 0
					&& !refreshing && onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh();
			} else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > getWidth() / 5) {
				closeOpenedItems();
				if (dx < 0) {
					// The row is looked up from the press point, not the release point. It is then
					// turned into a child index, because getChildAt counts only the rows on
					// screen.
					int position = pointToPosition((int) downX, (int) downY);
					if (position != INVALID_POSITION) {
						openedItem = getChildAt(position - getFirstVisiblePosition());
						// Scrolling the row's content by the width minus offsetLeft leaves
						// offsetLeft pixels visible. For example, a row 1080 px wide with
						// offsetLeft 200 scrolls by 880 px. The max keeps the scroll from going
						// negative when offsetLeft is larger than the width.
						openedItem.scrollTo(Math.max(0, getWidth() - offsetLeft), 0);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
