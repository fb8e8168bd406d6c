/*
 * Turns a HorizontalScrollView, whose single child is a ViewGroup of equal-width pages, into a
 * pager. onLayout picks the last page on the first layout that has pages, and it scrolls to the
 * current page whenever the layout changes. onTouchEvent lets the base class drag freely; on
 * release or cancel it snaps to the neighbouring page or back, then calls the matching listener.
 * The current field is shared by layout, gotoPage and touch handling, so a gotoPage call made
 * before the first layout keeps the caller's page.
 */
package com.renrelio.activity.work.washingcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 洗车汇总的横向翻页：容器里每个子项是一页，开始停在最后一页；松手时滑过半页以上就翻到前一页或后一页，
 * 翻页后告诉监听者当前页码
 */
public class MyScrollView extends HorizontalScrollView {

	public interface ToNextPage {
		void toNextPage(int current);
	}

	public interface ToPrePage {
		void toPrePage(int current);
	}

	private ToNextPage toNextPage;
	private ToPrePage toPrePage;
	/**
	 * -1 until a layout finds pages, which tells onLayout to start on the last page.
	 */
	private int current = -1;
	/**
	 * Scroll offset at ACTION_DOWN, not the finger's X; the release compares scroll offsets.
	 */
	private int downX;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToNextPage(ToNextPage toNextPage) {
		this.toNextPage = toNextPage;
	}

	public void setToPrePage(ToPrePage toPrePage) {
		this.toPrePage = toPrePage;
	}

	/** 停到第page页，不通知监听者 */
	public void gotoPage(int page) {
		current = page;
		smoothScrollTo(page * pageWidth(), 0);
	}

	private int pageCount() {
		return getChildCount() == 0 ? 0 : ((ViewGroup) getChildAt(0)).getChildCount();
	}

	private int pageWidth() {
		// The first page's width stands for every page; with no pages it is 0, so every target
		// offset becomes 0.
		return pageCount() == 0 ? 0 : ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (current < 0 && pageCount() > 0) {
			current = pageCount() - 1;
		}
		if (changed) {
			scrollTo(current * pageWidth(), 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = getScrollX();
		}
		if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL) {
			return super.onTouchEvent(ev);
		}
		// Example: pageWidth 400 and a drag that scrolled 250 to the right give moved 250 > 200,
		// so page becomes current+1 unless current is already the last page; 150 would snap back.
		int moved = getScrollX() - downX;
		int old = current;
		int page = current;
		if (moved > pageWidth() / 2 && current < pageCount() - 1) {
			page = current + 1;
		} else if (moved < -pageWidth() / 2 && current > 0) {
			page = current - 1;
		}
		// Runs on every release, even when page equals current, so a short drag returns to its own
		// page.
		gotoPage(page);
		if (page > old && toNextPage != null) {
			toNextPage.toNextPage(page);
		}
		if (page < old && toPrePage != null) {
			toPrePage.toPrePage(page);
		}
		// The base class never sees the release, so its own fling does not carry the view past the
		// page.
		return true;
	}
}
