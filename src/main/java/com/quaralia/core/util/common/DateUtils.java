/*
 * Formats and parses date strings, mainly in the "yyyy-MM-dd HH:mm:ss" form, and gives Chinese
 * weekday and relative-day labels. formatRelativeDate takes today's date part from now() and walks
 * back twice through getPreviousDay. It then compares the input's date part with those strings as
 * plain text. Every call creates its own SimpleDateFormat, so no formatter is shared between
 * calls.
 */
package com.quaralia.core.util.common;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作相关的类
 * 
 */
public class DateUtils {
	/**
	 * 标准时间型样式，%Y-%m-%d %H:%M:%S
	 */
	public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 标准12H时间型样式，%Y-%m-%d %h:%M:%S
	 */
	public static String DATE_TIME_12H_PATTERN = "yyyy-MM-dd hh:mm:ss";

	/**
	 * 根据指定格式输出时间
	 */
	public static String format(Date date, String pattern) {
		// A null date yields an empty string rather than null.
		String formatStr = "";
		if (null != date) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,
					Locale.ENGLISH);
			formatStr = dateFormat.format(date);
		}
		return formatStr;
	}

	/**
	 * 获得当前时间
	 * 
	 * @return
	 */
	public static String now() {
		return format(new Date(), DATE_TIME_PATTERN);
	}

	/**
	 * Returns null when the text does not match the pattern; the ParseException is only printed.
	 */
	public static Date parse(String stamp, String formatter) {
		// This uses the default locale, unlike format, which fixes English.
		DateFormat dateFormat = new SimpleDateFormat(formatter);
		Date date = null;
		try {
			date = dateFormat.parse(stamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获得今天是星期几
	 */
	public static String getTodayWeekday() {
		Calendar cd = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0
		// to 6 into the Sunday-first name array.
		int weekIndex = cd.get(Calendar.DAY_OF_WEEK) - 1;
		return getWeekdayName(weekIndex);
	}

	/**
	 * 格式化日期：今天只显示时间，昨天、前天分别显示"昨天"、"前天"，其余显示日期
	 * 
	 * @param strDate
	 * @return
	 */
	public static String formatRelativeDate(String strDate) {

		if (TextUtils.isEmpty(strDate)) {
			return "";
		}

		// Only the first two space-separated parts are used; a missing time part becomes empty.
		String[] dateArray = strDate.split(" ");
		String datePart = dateArray[0];
		String timePart = dateArray.length > 1 ? dateArray[1] : "";

		// Drops seconds: "14:05:30" has length 8, so it is cut at its last colon to "14:05", while
		// "14:05" is kept as is.
		if (timePart.length() > 5) {
			timePart = timePart.substring(0,timePart.lastIndexOf(":"));
		}
		// The matches are exact string comparisons, so the input date must use the same
		// zero-padded yyyy-MM-dd form as now().
		String nowDate = now().split(" ")[0];
		String yesterday = getPreviousDay(nowDate);
		String dayBeforeYesterday = getPreviousDay(yesterday)  ;

		if (datePart.equals(nowDate)) {
			return timePart;
		} else if (yesterday.equals(datePart)) {
			return "昨天";
		} else if (dayBeforeYesterday.equals(datePart)) {
			return "前天";
		} else {
			return datePart;
		}
	}

	public static String getPreviousDay(String day) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		Date ds = null;
		try {
			ds = simpleDateFormat.parse(day);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(ds);
		// Calendar is lenient by default, so on the first of a month day 0 rolls back to the last
		// day of the previous month.
		c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);

		return simpleDateFormat.format(c.getTime());
	}

	public static String getWeekdayName(int i) {
		String[] weekdayArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		if (i >= 0 && i <= 6) {
			return weekdayArray[i];
		} else {
			return "";
		}
	}
}
