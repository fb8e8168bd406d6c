/*
 * Turns emoticon codes in text into inline drawable images.
 */
package com.renrelio.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：消息里的 [ee_1] … [ee_35] 显示为表情图片 ee_1 … ee_35
 */
public class SmileUtils {
	/**
	 * Matches only 1 to 35 without leading zeros, so "[ee_07]" and "[ee_36]" stay plain text.
	 */
	private static final Pattern SMILE = Pattern.compile("\\[ee_([1-9]|[12][0-9]|3[0-5])\\]");

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		Matcher matcher = SMILE.matcher(text);
		while (matcher.find()) {
			// Looks up the drawable by name at runtime; it returns 0 if no such drawable exists.
			int resId = context.getResources().getIdentifier("ee_" + matcher.group(1), "drawable",
					context.getPackageName());
			// The image replaces the whole bracketed code on screen; EXCLUSIVE_EXCLUSIVE keeps
			// text inserted at either edge out of the span.
			spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
