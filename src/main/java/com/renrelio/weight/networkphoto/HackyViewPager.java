/*
 * Gives the network photo viewer its own class, with all behaviour taken from the pager it
 * extends.
 */
package com.renrelio.weight.networkphoto;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网络图片查看页的 ViewPager，同 com.renrelio.photo.HackyViewPager。
 */
public class HackyViewPager extends com.renrelio.photo.HackyViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
