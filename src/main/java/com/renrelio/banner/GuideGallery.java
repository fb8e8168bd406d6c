/*
 * Extends Gallery for the work page banner. A fling moves exactly one item by replaying a left or
 * right key press instead of scrolling with momentum. A selection change lights the matching dot
 * through WorkFragment.changePointView, and any touch clears WorkFragment's timeFlag and its
 * timerTask's timeCondition. WorkFragment is searched for each time among the hosting activity's
 * support fragments, so both hooks do nothing outside a FragmentActivity or when no WorkFragment
 * is attached.
 */
package com.renrelio.banner;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.renrelio.adapter.BannerImageAdapter;
import com.renrelio.fragment.WorkFragment;

/**
 * 工作页的轮播图：一次滑一张；选中项变化时点亮对应圆点；手指按着时让定时轮播等一等（WorkFragment 的 timeFlag/timerTask）。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	public GuideGallery(Context context) {
		this(context, null);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				WorkFragment fragment = workFragment();
				if (fragment != null && getAdapter() instanceof BannerImageAdapter) {
					int size = ((BannerImageAdapter) getAdapter()).getBannerCount();
					if (size > 0) {
						// Maps the endless adapter position to a real banner; for example, with 3
						// banners, position 10 lights dot 1.
						fragment.changePointView(position % size);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right means showing the previous item, hence DPAD_LEFT.
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// Returning true without calling super skips the base fling, leaving only the one-item key
		// step.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WorkFragment fragment = workFragment();
		if (fragment != null && fragment.timerTask != null) {
			// Nothing in this class sets these flags back to true.
			fragment.timeFlag = false;
			fragment.timerTask.timeCondition = false;
		}
		return super.onTouchEvent(event);
	}

	private WorkFragment workFragment() {
		if (!(getContext() instanceof FragmentActivity)) {
			return null;
		}
		// Returns the first WorkFragment found; instanceof skips any null entries in the list.
		for (Fragment f : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
			if (f instanceof WorkFragment) {
				return (WorkFragment) f;
			}
		}
		return null;
	}
}
