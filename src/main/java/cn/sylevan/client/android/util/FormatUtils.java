/*
 * Static text helpers: clock-style and relative-time formatting, plus regex and length checks on
 * single strings. Both patterns are compiled once and shared by all calls.
 */
package cn.sylevan.client.android.util;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class FormatUtils {
	private static Pattern DIGIT_PREFIX_PATTERN = Pattern.compile("^(\\d+)(.*)");
	private static Pattern ILLEGAL_CHARS_PATTERN = Pattern.compile(
			"[^`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]" +
			"{1,}");
	
	/**
	 * Whole hours, minutes and seconds of a millisecond count, each padded to two digits:
	 * 3,725,000 ms is 3725 s, giving "01:02:05"; leftover milliseconds are dropped.
	 */
	public static String formatDuration(long duration) {
		DecimalFormat formatter = new DecimalFormat("00");
		long totalSeconds = duration / 1000;
		long hours 		  = totalSeconds / 3600;
		long minutes 	  = (totalSeconds - hours * 3600) / 60;
		long seconds 	  = totalSeconds - hours * 3600 - minutes * 60;
		
		return formatter.format(hours)   + ":" +
			   formatter.format(minutes) + ":" + 
			   formatter.format(seconds);
	}
	
	
	/**
	 * Keeps the largest unit with a count of at least one, using 30-day months and 365-day years:
	 * 90,000 s gives 25 hours, then 1 day, so "1天". A future date stays in negative seconds.
	 */
	public static String formatTimeAgo(Date date) {
		long timeOffset = (System.currentTimeMillis() - date.getTime()) / 1000;
		
		String value  = String.valueOf(timeOffset);
		String metric = "秒";
		
		long mins = timeOffset / 60;
		if (mins > 0) {
			value  = String.valueOf(mins);
			metric = "分钟";
			
			long hours = timeOffset / 3600;
			if (hours > 0) {
				value  = String.valueOf(hours);
				metric = "小时";
				
				long days = timeOffset / 86400;
				if (days > 0) {
					value  = String.valueOf(days);
					metric = "天";
					
					long months = timeOffset / (30 * 86400);
					if (months > 0) {
						value  = String.valueOf(months);
						metric = "个月";
						
						long years = timeOffset / (365 * 86400);
						if (years > 0) {
							value  = String.valueOf(years);
							metric = "年";
						}
					} // End if months > 0
				} // end if days > 0
			} // end if hours > 0
		} // end if mins > 0
		
		return value + metric; 
	}

	public static boolean startsWithDigits(String string) {
		return DIGIT_PREFIX_PATTERN.matcher(string).matches();
	}
	
	public static boolean containsSpace(String string) {
		return string.contains(" ");
	}
	
	public static boolean containsSpecialChars(String string) {
		// True when the string is empty or has any character from the listed punctuation, since
		// the pattern must cover the whole string with characters outside that set.
		return !ILLEGAL_CHARS_PATTERN.matcher(string).matches();
	}
	
	public static boolean isAtLeastTwoChars(String string) {
		return string.length() >= 2;
	}
	
	public static boolean isAtMostSixteenChars(String string) {
		return string.length() <= 16;
	}

}
