/*
 * ViewPager subclass whose only change is touch interception that swallows
 * IllegalArgumentException.
 */
package com.renrelio.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大查看图片用的 ViewPager：页内图片在缩放手势中时，ViewPager 拦截触摸可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里忽略它，手势交给图片处理。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child view, so the pager does not take
			// over that gesture.
			return false;
		}
	}
}
