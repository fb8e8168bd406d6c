/*
 * Formats the current date or date-time as text in the device's default time zone.
 */
package com.renrelio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前日期、时间的文字
 */
public class DateTime {

	/** 今天 yyyy-MM-dd */
	public static String getDate() {
		// SimpleDateFormat holds mutable state, so a new one per call avoids sharing it across
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 现在 yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
