package com.renrelio.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Week helpers. A week runs from Sunday (start) to Saturday (end).
 */
public class Date2Week {
	
	/**
	 * The pattern has no time fields, so formatting and re-parsing a Date through it drops the
	 * time of day. The Date-returning methods rely on this to yield midnight.
	 */
	public static final String FORMAT = "yyyy-MM-dd";
	
	/**
	 * Format date to yyyy-MM-dd
	 * 
	 * @param date
	 *            Date data
	 * @return (String) format string
	 * */
	public static final String dateFormat(Date date){
		// A new formatter on each call, because SimpleDateFormat holds mutable state and is not
		// thread-safe. A shared static instance would need synchronization.
		DateFormat format = new SimpleDateFormat(FORMAT);
		try {
			format.setLenient(false);
			return format.format(date);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Parsing string data in the format yyyy-MM-dd
	 * 
	 * @param date
	 *            Formatted date
	 * @return (Date) parsed date
	 * */
	public static final Date dateParse(String date){
		DateFormat format = new SimpleDateFormat(FORMAT);
		try {
			// Strict parsing rejects impossible dates such as 2016-02-30 instead of rolling them
			// into March. Text after a valid date is still accepted, because parse(String) need
			// not consume the whole input.
			format.setLenient(false);
			return format.parse(date);
		} catch (Exception e) {
			// Any failure, such as a ParseException on malformed input, is rethrown unchecked.
			// Every String overload therefore propagates a RuntimeException without declaring one.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Gets the start date of the week of the current date
	 * 
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(){
		// Each no-argument overload reads the clock when called. Separate start and end calls made
		// across a Saturday-to-Sunday midnight can land in different weeks, while getTime2Week()
		// or getDate2Week() takes both from one instant.
		return getStartTime(new Date());
	}
	
	/**
	 * Gets the end date of the week of the current date
	 * 
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(){
		return getEndTime(new Date());
	}
	
	/**
	 * Gets the start date of the week of the current date
	 * 
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(){
		return getStartDate(new Date());
	}
	
	/**
	 * Gets the end date of the week of the current date
	 * 
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(){
		return getEndDate(new Date());
	}
	
	/**
	 * Gets the start and end dates of the week of the current date
	 * 
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(){
		return getTime2Week(new Date());
	}
	
	/**
	 * Gets the start and end dates of the week of the current date
	 * 
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(){
		return getDate2Week(new Date());
	}
	
	/**
	 * Gets the week of the month of the current date
	 * 
	 * @return (int) Week of the month
	 * */
	public static final int getWeek(){
		// With no flag, the week is counted within the month, as in getWeek(Date).
		return getWeek(new Date(), false);
	}
	
	/**
	 * Gets the week of the current date
	 * 
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (int) Week number
	 * */
	public static final int getWeek(boolean monthOfYear){
		return getWeek(new Date(), monthOfYear);
	}
	
	/**
	 * Gets the start date of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(int offset){
		return getStartTime(new Date(), offset);
	}
	
	/**
	 * Gets the end date of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(int offset){
		return getEndTime(new Date(), offset);
	}
	
	/**
	 * Gets the start date of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(int offset){
		return getStartDate(new Date(), offset);
	}
	
	/**
	 * Gets the end date of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(int offset){
		return getEndDate(new Date(), offset);
	}
	
	/**
	 * Gets the start and end dates of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(int offset){
		return getTime2Week(new Date(), offset);
	}
	
	/**
	 * Gets the start and end dates of the given week of the current month
	 * 
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(int offset){
		return getDate2Week(new Date(), offset);
	}
	
	/**
	 * Gets the start date of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(int offset, boolean monthOfYear){
		return getStartTime(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the end date of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(int offset, boolean monthOfYear){
		return getEndTime(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the start date of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(int offset, boolean monthOfYear){
		return getStartDate(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the end date of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(int offset, boolean monthOfYear){
		return getEndDate(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the start and end dates of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(int offset, boolean monthOfYear){
		return getTime2Week(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the start and end dates of the given week of the current month or year
	 * 
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(int offset, boolean monthOfYear){
		return getDate2Week(new Date(), offset, monthOfYear);
	}
	
	/**
	 * Gets the start date of the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(String str){
		// The String overloads parse first, so a malformed or impossible date fails before any
		// week arithmetic runs.
		return getStartTime(dateParse(str));
	}
	
	/**
	 * Gets the end date of the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(String str){
		return getEndTime(dateParse(str));
	}
	
	/**
	 * Gets the start date of the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(String str){
		return getStartDate(dateParse(str));
	}
	
	/**
	 * Gets the end date of the week of the given date
	 * 
	 * @param src
	 *            Format date (format: yyyy-MM-dd)
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(String src){
		return getEndDate(dateParse(src));
	}
	
	/**
	 * Gets the start and end dates of the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(String str){
		return getTime2Week(dateParse(str));
	}
	
	/**
	 * Gets the start and end dates of the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(String str){
		return getDate2Week(dateParse(str));
	}
	
	/**
	 * Gets the week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @return (int) Week of the month
	 * */
	public static final int getWeek(String str){
		return getWeek(dateParse(str), false);
	}
	
	/**
	 * Gets the week of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (int) Week number
	 * */
	public static final int getWeek(String str, boolean monthOfYear){
		return getWeek(dateParse(str), monthOfYear);
	}
	
	/**
	 * Gets the start date of the given week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(String str, int offset){
		return getStartTime(dateParse(str), offset);
	}
	
	/**
	 * Gets the end date of the given week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(String str, int offset){
		return getEndTime(dateParse(str), offset);
	}
	
	/**
	 * Gets the start date of the given week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(String str, int offset){
		return getStartDate(dateParse(str), offset);
	}
	
	/**
	 * Gets the end date of the given week of the month of the given date
	 * 
	 * @param src
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(String src, int offset){
		return getEndDate(dateParse(src), offset);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(String str, int offset){
		return getTime2Week(dateParse(str), offset);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(String str, int offset){
		return getDate2Week(dateParse(str), offset);
	}
	
	/**
	 * Gets the start date of the given week of the month or year of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(String str, int offset, boolean monthOfYear){
		return getStartTime(dateParse(str), offset, monthOfYear);
	}
	
	/**
	 * Gets the end date of the given week of the month or year of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(String str, int offset, boolean monthOfYear){
		return getEndTime(dateParse(str), offset, monthOfYear);
	}
	
	/**
	 * Gets the start date of the given week of the month or year of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(String str, int offset, boolean monthOfYear){
		return getStartDate(dateParse(str), offset, monthOfYear);
	}
	
	/**
	 * Gets the end date of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(String src, int offset, boolean monthOfYear){
		return getEndDate(dateParse(src), offset, monthOfYear);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month or year of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(String str, int offset, boolean monthOfYear){
		return getTime2Week(dateParse(str), offset, monthOfYear);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month or year of the given date
	 * 
	 * @param str
	 *            Format date (format: yyyy-MM-dd)
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(String str, int offset, boolean monthOfYear){
		return getDate2Week(dateParse(str), offset, monthOfYear);
	}
	
	/**
	 * Gets the start date of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(Date src){
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in every locale. Subtracting it and
		// adding 1 therefore always reaches Sunday, whatever day the locale treats as first.
		// Example: 2016-02-03 is day 34, a Wednesday (4), so 34 - 4 + 1 = 31, which is 2016-01-31.
		// Results follow the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		// move back to the Sunday of this week
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		return dateFormat(cal.getTime());
	}
	
	/**
	 * Gets the end date of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(Date src){
		// Adding 7 instead of 1 reaches the Saturday six days after that Sunday. The default
		// lenient Calendar carries values past the year's last day into the next year. Example:
		// 2015-12-30 is day 364, a Wednesday (4), so 364 - 4 + 7 = 367, which is 2016-01-02.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		// move forward to the Saturday of this week
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		return dateFormat(cal.getTime());
	}
	
	/**
	 * Gets the start date of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(Date src){
		// Values below 1 roll back into the previous year. Example: 2016-01-01 is day 1, a Friday
		// (6), so 1 - 6 + 1 = -4, which is 2015-12-27. The format-then-parse step truncates the
		// result to midnight in the default time zone. The Calendar itself still holds the time of
		// day of src.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		return dateParse(dateFormat(cal.getTime()));
	}
	
	/**
	 * Gets the end date of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(Date src){
		// Same Saturday arithmetic as getEndTime(Date), then truncated to midnight the same way.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		return dateParse(dateFormat(cal.getTime()));
	}
	
	/**
	 * Gets the start and end dates of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(Date src){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		// LinkedHashMap keeps insertion order, so iteration yields start before end.
		Map<String, String> week = new LinkedHashMap<String, String>();
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		// The start must be formatted before the next line moves the same Calendar.
		week.put("start", dateFormat(cal.getTime()));
		// At this point cal sits on Sunday, where DAY_OF_WEEK is 1, so this adds 6 days. The
		// Saturday is the same one a calculation from src would give.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		week.put("end", dateFormat(cal.getTime()));
		return week;
	}
	
	/**
	 * Gets the start and end dates of the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(Date src){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		Map<String, Date> week = new LinkedHashMap<String, Date>();
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		// Same order as getTime2Week(Date), with each value truncated to midnight.
		week.put("start", dateParse(dateFormat(cal.getTime())));
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		week.put("end", dateParse(dateFormat(cal.getTime())));
		return week;
	}
	
	/**
	 * Gets the week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @return (int) Week of the month
	 * */
	public static final int getWeek(Date src){
		return getWeek(src, false);
	}
	
	/**
	 * Gets the week of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (int) Week number
	 * */
	public static final int getWeek(Date src, boolean monthOfYear){
		// Unlike the start and end methods, these numbers follow the default locale's first day of
		// week and minimal days in the first week. Under Sunday-first rules a late-December date
		// can report WEEK_OF_YEAR 1.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		return monthOfYear ? cal.get(Calendar.WEEK_OF_YEAR) : cal.get(Calendar.WEEK_OF_MONTH);
	}
	
	/**
	 * Gets the start date of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(Date src, int offset){
		// Overloads without the flag count offset as the week of the month.
		return getStartTime(src, offset, false);
	}
	
	/**
	 * Gets the end date of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(Date src, int offset){
		return getEndTime(src, offset, false);
	}
	
	/**
	 * Gets the start date of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(Date src, int offset){
		return getStartDate(src, offset, false);
	}
	
	/**
	 * Gets the end date of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(Date src, int offset){
		return getEndDate(src, offset, false);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(Date src, int offset){
		return getTime2Week(src, offset, false);
	}
	
	/**
	 * Gets the start and end dates of the given week of the month of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(Date src, int offset){
		return getDate2Week(src, offset, false);
	}
	
	/**
	 * Gets the start date of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final String getStartTime(Date src, int offset, boolean monthOfYear){
		// Sunday-first example: 2016-02-03 is a Wednesday in week 1 of February. Offset 2 moves to
		// Wednesday 2016-02-10, and the start becomes 2016-02-07.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		// Setting a week field keeps the weekday, month and year of src. The get calls below force
		// the Calendar to resolve the requested week from those fields. Out-of-range offsets such
		// as 0 or 7 are not rejected, and the lenient Calendar spills them into the adjacent month
		// or year.
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		// Week numbering follows the locale, but this step always moves to Sunday. Where weeks
		// begin on another day, the result can depend on the weekday of src.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		return dateFormat(cal.getTime());
	}
	
	/**
	 * Gets the end date of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (String) End of the week (format: yyyy-MM-dd)
	 * */
	public static final String getEndTime(Date src, int offset, boolean monthOfYear){
		// In the Sunday-first example above, offset 2 ends on 2016-02-13.
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		return dateFormat(cal.getTime());
	}
	
	/**
	 * Gets the start date of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) Start of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getStartDate(Date src, int offset, boolean monthOfYear){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		// The same calculation as getStartTime(Date, int, boolean), truncated to midnight through
		// format and parse.
		return dateParse(dateFormat(cal.getTime()));
	}
	
	/**
	 * Gets the end date of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Date) End of the week (format: yyyy-MM-dd)
	 * */
	public static final Date getEndDate(Date src, int offset, boolean monthOfYear){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		return dateParse(dateFormat(cal.getTime()));
	}
	
	/**
	 * Gets the start and end dates of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, String> getTime2Week(Date src, int offset, boolean monthOfYear){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		// Insertion order keeps start ahead of end when iterating.
		Map<String, String> week = new LinkedHashMap<String, String>();
		// The week field set above must be resolved here, before the start is recorded. The end
		// step then reuses the Calendar already on Sunday.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		week.put("start", dateFormat(cal.getTime()));
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		week.put("end", dateFormat(cal.getTime()));
		return week;
	}
	
	/**
	 * Gets the start and end dates of the given week of the month or year of the given date
	 * 
	 * @param src
	 *            Date data
	 * @param offset
	 *            Week number
	 * @param monthOfYear
	 *            true for the week of the year, false for the week of the month
	 * @return (Map) size 2, start = start of the week date, end = end of the week date (format:
	 *         yyyy-MM-dd)
	 * */
	public static final Map<String, Date> getDate2Week(Date src, int offset, boolean monthOfYear){
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		if(monthOfYear) cal.set(Calendar.WEEK_OF_YEAR, offset);
		else cal.set(Calendar.WEEK_OF_MONTH, offset);
		Map<String, Date> week = new LinkedHashMap<String, Date>();
		// Same order as the String version: start first, then six days later for end, each
		// truncated to midnight.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 1);
		week.put("start", dateParse(dateFormat(cal.getTime())));
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_WEEK) + 7);
		week.put("end", dateParse(dateFormat(cal.getTime())));
		return week;
	}
	
	public static final void main(String[] args){
		// 2016-02-03 is a Wednesday, so both calls give start 2016-01-31 and end 2016-02-06.
		String date = "2016-02-03";
		getDate2Week(date);
		getTime2Week(date);
	}
}
