/*
 * Parses server or picker time strings against a fixed list of patterns and reformats them for
 * display, returning the input text when no pattern matches. It also gives the current time as
 * strings and shifts a Date by minutes. Each call builds its own SimpleDateFormat, so no formatter
 * is shared between threads.
 */
package com.lanrono.driver.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具。
 */
public class TimeUtils {

	/** 服务器和选择框给出的时间可能用到的格式，按顺序尝试 */
	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd" };

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 解析时间字符串，无法解析时返回 null */
	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String text = time.trim();
		// Order matters: parse accepts a match on the leading part of the text, so longer patterns
		// come first. Text with seconds checked against a pattern without seconds would lose them.
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			sf.setLenient(false);
			try {
				return sf.parse(text);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	/** 当前时间，格式 yyyyMMddHHmmss（请求的 timestamp） */
	public static String getFormateDateSimple() {
		return format(new Date(), "yyyyMMddHHmmss");
	}

	/** 当前时间，精确到毫秒，格式 yyyy-MM-dd HH:mm:ss.SSS */
	public static String getFormateDateAll() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/** date 之后 minute 分钟的时间 */
	public static Date getDateAfterMinute(Date date, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar carries the result across hour and day boundaries, and a negative minute count
		// moves backwards.
		cal.add(Calendar.MINUTE, minute);
		return cal.getTime();
	}

	/**
	 * 添加/修改临时行程时显示的时间，和时间选择框的写法一致："今天 08:30"、"明天 08:30"、"后天 08:30"，
	 * 其它日期为 "yyyy-MM-dd HH:mm"。无法解析时原样返回。
	 */
	public static String getAddTemporayTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		String clock = format(date, "HH:mm");
		String day = format(date, "yyyy-MM-dd");
		// Starts at the current day and compares day strings only, then moves one day on, so a
		// time tomorrow matches on the second round and gets the second name.
		Calendar cal = Calendar.getInstance();
		String[] names = { "今天", "明天", "后天" };
		for (String name : names) {
			if (format(cal.getTime(), "yyyy-MM-dd").equals(day)) {
				return name + " " + clock;
			}
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return day + " " + clock;
	}

	/** 行程记录里的时刻，格式 HH:mm。无法解析时原样返回 */
	public static String getTemporaryTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "HH:mm");
	}

	/** 行程记录里的日期，格式 yyyy-MM-dd。无法解析时原样返回 */
	public static String getTemporaryDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "yyyy-MM-dd");
	}
}
