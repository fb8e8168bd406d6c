/*
 * Shows a short Toast from either text or a string resource.
 */
package com.renrelio.utils;

import android.content.Context;
import android.widget.Toast;

/** 短时间显示Toast */
public class To {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int overload takes a string resource ID, not a number to display.
	 */
	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
