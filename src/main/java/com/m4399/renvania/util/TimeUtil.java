/*
 * Turns epoch timestamps, given as seconds or milliseconds, in strings or longs, into display
 * text. The outputs are fixed date patterns, relative Chinese labels such as today, yesterday or n
 * days ago, chat-style day labels and clock-style durations. Most methods build a SimpleDateFormat
 * per call, while formatRelativeDay, formatSmartDate and the pull-to-refresh label share the
 * public static formatter fields. formatRelativeTime writes the month-day and full-date text of
 * its input into two static fields before choosing which to return. The short methods at the end
 * delegate to the longer ones.
 */
package com.m4399.renvania.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {

	private static final long MINUTE_MILLIS = 60 * 1000;
	private static final long HOUR_MILLIS = 3600 * 1000;
	private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
	private static final long MONTH_MILLIS = 31 * DAY_MILLIS;
	/**
	 * 372 is 12 × 31, so this year is twelve of the 31-day months above.
	 */
	private static final long ROUGH_YEAR_MILLIS = 372 * DAY_MILLIS;

	/**
	 * Overwritten by every formatRelativeTime call that gets past the empty check, and shared by
	 * all callers; it holds the most recent feed time's MM-dd text, and dateText holds its
	 * yyyy-MM-dd text.
	 */
	private static String monthDayText;
	private static String dateText;

	/**
	 * Current epoch time in milliseconds as a decimal string.
	 */
	public static String currentTimeString() {
		return new Date().getTime() + "";
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateFromSeconds(String seconds) {
		// The argument is parsed as epoch seconds, so a null or non-numeric string throws
		// NumberFormatException; ×1000 gives milliseconds, formatted in the default time zone.
		SimpleDateFormat mmdd = new SimpleDateFormat("yyyy-MM-dd");
		return mmdd.format(Long.parseLong(seconds) * 1000);
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDateTimeFromSeconds(String seconds) {
		SimpleDateFormat mmdd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mmdd.format(Long.parseLong(seconds) * 1000);
	}
	/**
	 * 某天的日期或显示几天前
	 * 
	 */
	public static String formatRelativeDay(long ms) {
		Date now = new Date(System.currentTimeMillis());
		Date release = new Date(ms);
		SimpleDateFormat timeFormatter = new SimpleDateFormat(" HH:mm");
		String time1 = timeFormatter.format(release);
		// Whole hours elapsed since ms; a future ms gives a negative count and lands in the 今天
		// branch.
		long hours = (now.getTime() - release.getTime()) / 1000 / 3600;
		String returnTime = null;
		if ((int) Math.ceil(hours) >= 24) {
			// Counts elapsed 24-hour spans rather than calendar days: 30 hours back gives 1 (昨天)
			// and 50 hours gives 2 (前天).
			int days = (int) Math.ceil((now.getTime() - release.getTime()) / 1000 / (24 * 3600));
			if (days >= 1 && days < 2) {
				returnTime = "昨天" + time1;
			} else if (days >= 2 && days < 3) {
				returnTime = "前天" + time1;
			} else {
				// Three or more days back: the four-digit years are compared to choose between
				// month-day text and the full Chinese date.
				SimpleDateFormat monthDayCnFormat = YEAR_FORMAT;
				if (monthDayCnFormat.format(release).equals(monthDayCnFormat.format(now))) {
					monthDayCnFormat = MONTH_DAY_CN_FORMAT;
					returnTime = monthDayCnFormat.format(release);
				} else {
					returnTime = DATE_CN_FORMAT.format(release);
				}
			}
		} else {
			returnTime = "今天" + time1;
		}
		return returnTime;
	}

	/**
	 * Takes epoch seconds; a date in the current calendar year gives MM-dd HH:mm, otherwise
	 * yyyy-MM-dd HH:mm.
	 */
	public static String formatSmartDate(long secondTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		Calendar calTime = Calendar.getInstance();
		calTime.setTime(new Date(secondTime * 1000));
		if (calTime.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			return formatSecondsWithFormat(secondTime, DASH_MONTH_MINUTE_FORMAT);
		}
		return formatSecondsWithFormat(secondTime, DATE_MINUTE_FORMAT);
	}

	public static String formatDuration(long milliseconds) {
		StringBuilder timeBuilder = new StringBuilder();
		Formatter formatter = new Formatter(timeBuilder, Locale.getDefault());
		// Hours are not wrapped at 24: 90,061,000 ms (25 h 1 min 1 s) gives 25:01:01, while
		// anything under an hour gives mm:ss, such as 05:07.
		int totalSeconds = (int) (milliseconds / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		timeBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	// format
	public final static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

	/**
	 * These shared formatters are used directly by formatRelativeDay, formatSmartDate and
	 * getPullToRefreshLastUpdatedLabel, and any of them can be passed to formatSecondsWithFormat.
	 */
	public static SimpleDateFormat MONTH_DAY_CN_FORMAT = new SimpleDateFormat("MM月dd日");
	public static SimpleDateFormat DATE_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat DATE_CN_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
	public static SimpleDateFormat SLASH_DAY_FORMAT = new SimpleDateFormat("MM/dd");
	public static SimpleDateFormat SHORT_SLASH_MINUTE_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
	public static SimpleDateFormat DASH_MONTH_MINUTE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat DATE_TIME_SECOND_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat SLASH_MINUTE_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
	public static SimpleDateFormat SLASH_DAY_FORMAT_SHORT = new SimpleDateFormat("MM/dd");
	public static SimpleDateFormat CN_DATE_MINUTE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	public static SimpleDateFormat CN_MONTH_DAY_MINUTE_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm");
	public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	public final static long SECONDS_PER_DAY = 24 * 60 * 60;// 每天的秒数

	/**
	 * Takes epoch seconds and converts to milliseconds before formatting with the supplied
	 * pattern.
	 */
	public static String formatSecondsWithFormat(long seconds, SimpleDateFormat dataFormat) {
		return dataFormat.format(seconds * 1000);
	}

	@SuppressLint("SimpleDateFormat")
	/**
	 * 根据当前时间显示与发布相关的时间
	 */
	public static String formatRelativeTime(String feedTime) {
		// Empty or null input gives "", but a non-numeric string throws NumberFormatException from
		// Long.valueOf, which the ParseException catch does not cover.
		if (TextUtils.isEmpty(feedTime)) {
			return "";
		}

		SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat monthdayFormat = new SimpleDateFormat("MM-dd");
		Date nowDate = null;

		try {
			// The shared fields are filled before the age is known; the buckets below return one
			// of them.
			monthDayText = monthdayFormat.format(new Date(Long.valueOf(feedTime) * 1000));
			dateText = dateFormat.format(new Date(Long.valueOf(feedTime) * 1000));
			nowDate = dateMinuteFormat.parse(dateMinuteFormat.format(new Date(Long.valueOf(feedTime) * 1000)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing failed, so callers can get null here and an empty string for
		// empty input.
		if (nowDate == null) {
			return null;
		}
		Date nowTime = new Date();
		long deltime = nowTime.getTime() - nowDate.getTime();
		// Buckets run oldest first: over 90 days gives the full date, over 7 days gives MM-dd,
		// over 2 days gives whole days (3.5 days gives 3天前), over 1 day gives 昨天, then whole
		// hours, whole minutes and finally 刚刚, which also covers future times.
		if (deltime > 90L * 24 * 60 * 60 * 1000) {
			return dateText;
		} else {
			if (deltime > 7 * 24 * 60 * 60 * 1000 && deltime < 90L * 24 * 60 * 60 * 1000) {
				return monthDayText;
			} else if (deltime > 2 * 24 * 60 * 60 * 1000 && deltime < 7 * 24 * 60 * 60 * 1000) {
				return deltime / (24 * 60 * 60 * 1000) + "天前";
			} else if (deltime > 24 * 60 * 60 * 1000 && deltime < 2 * 24 * 60 * 60 * 1000) {
				return "昨天";
			} else if (deltime > 60 * 60 * 1000) {
				return deltime / (60 * 60 * 1000) + "小时前";
			} else if (deltime > 60 * 1000) {
				return deltime / (60 * 1000) + "分钟前";
			} else {
				return "刚刚";
			}
		}
	}

	/**
	 * 将秒格式为时钟格式
	 */
	public static String formatSecondsAsClock(int sec) {
		String timeStr = "";
		int hour = sec / 3600;
		if (hour < 10) {
			timeStr = "0" + hour;
		}else{
			timeStr = hour +"";
		}
		int minute = (sec % 3600) / 60;
		if (minute < 10) {
			timeStr = timeStr +":"+"0"+ minute;
		}else{
			timeStr = timeStr +":"+ minute;
		}
		int second = sec % 60;
		if (second < 10) {
			timeStr = timeStr +":"+"0"+ second;
		}else{
			timeStr = timeStr +":"+ second;
		}
		// 没有小时部分时去掉开头的 "00:"
		if (hour == 0) {
			timeStr = timeStr.substring(3, timeStr.length());
		}
		
		return timeStr;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatChatTime(long msg_time) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(msg_time));
		if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// Day-of-year difference within the same year, negative for past days; dates in
			// another year take the full-date branch, so 31 December seen on 1 January shows the
			// full date rather than 昨天.
			int dd = time.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
			if (dd == 0) {
				return new SimpleDateFormat("HH:mm").format(msg_time);
			} else if (dd == -1) {
				return new SimpleDateFormat("昨天 HH:mm").format(msg_time);
			} else if (dd == -2) {
				return new SimpleDateFormat("前天 HH:mm").format(msg_time);
			} else if (dd > -7) {
				return weekdayName(time.get(Calendar.DAY_OF_WEEK)) + new SimpleDateFormat(" HH:mm").format(msg_time);
			} else if (dd >= -30) {
				return new SimpleDateFormat("MM-dd HH:mm").format(msg_time);
			} else {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msg_time);
			}
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(msg_time);
		}
	}
	
	/**
	 * Parses yyyy-MM-dd HH:mm in the default time zone to epoch milliseconds; empty input or a
	 * parse failure returns 0.
	 */
	public static long parseDateTime(String dateStr){
		long millsecond = 0;
		if(TextUtils.isEmpty(dateStr)){
			return millsecond;
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				millsecond = sdf.parse(dateStr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return millsecond;
		}
	}
	
	public static String formatDurationClock(long time){
		// Milliseconds become seconds; hours are shown only when non-zero and unpadded, while
		// minutes and seconds always use two digits, so 3,725,000 gives 1:02:05 and 65,000 gives
		// 01:05.
		time = time / 1000;

		int seconds = (int) (time % 60);
		int minutes = (int) ((time / 60) % 60);
		int hours = (int) (time / 3600);
		
		StringBuffer buf = new StringBuffer();
		if(hours > 0){
			buf.append(hours + ":");
		}
		if(minutes <= 9){
			buf.append("0" + minutes + ":" );
		}else{
			buf.append(minutes + ":" );
		}
		if(seconds <= 9){
			buf.append("0" + seconds);
		}else{
			buf.append(seconds);
		}
		return buf.toString();
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday; 7 and any value outside 1 to 6 yield
	 * 星期六.
	 */
	public static String weekdayName(int dayOfWeek) {
		String name;
		switch (dayOfWeek) {
		case 1:
			name = "星期日";
			break;
		case 2:
			name = "星期一";
			break;
		case 3:
			name = "星期二";
			break;
		case 4:
			name = "星期三";
			break;
		case 5:
			name = "星期四";
			break;
		case 6:
			name = "星期五";
			break;
		default:
			name = "星期六";
		}
		return name;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDayTime(long msg_time) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date(System.currentTimeMillis()));
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(msg_time));
		if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			int dd = time.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
			if (dd == 0) {
				return new SimpleDateFormat("HH:mm").format(msg_time);
			} else if (dd == -1) {
				return "昨天";
			} else if (dd == -2) {
				return "前天";
			} else if (dd > -7) {
				return weekdayName(time.get(Calendar.DAY_OF_WEEK));
			} else if (dd >= -30) {
				return new SimpleDateFormat("MM-dd").format(msg_time);
			} else {
				return new SimpleDateFormat("yyyy-MM-dd").format(msg_time);
			}
		} else {
			return new SimpleDateFormat("yyyy-MM-dd").format(msg_time);
		}
	}
	

	/**
	 * 将秒格式为时钟格式
	 */
	public static String showTime(int sec) {
		return formatSecondsAsClock(sec);
	}

	/**
	 * 根据当前时间显示与发布相关的时间（秒）
	 */
	public static String format(String seconds) {
		// Shares formatRelativeTime's empty, null and parse behaviour, including the update of the
		// static text fields.
		return formatRelativeTime(seconds);
	}

	/**
	 * 将毫秒格式为时钟格式
	 */
	public static String format(long milliseconds) {
		return formatDurationClock(milliseconds);
	}

	/**
	 * 将秒格式为日期
	 */
	public static String format2LocalData(String seconds) {
		return formatDateFromSeconds(seconds);
	}

	/**
	 * 下拉刷新的上次更新时间
	 */
	public static String getPullToRefreshLastUpdatedLabel(long milliseconds) {
		// Takes milliseconds, unlike formatSecondsWithFormat, and uses the shared MM-dd HH:mm
		// formatter.
		return DASH_MONTH_MINUTE_FORMAT.format(new Date(milliseconds));
	}
}
