/*
 * Time-span helpers. getpaytime parses two server timestamps and subtracts them, getDateDiff turns
 * the result into whole seconds, and gettime formats seconds as hours, minutes and seconds.
 */
package com.belvonix.bike.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具：服务器的时间为 "yyyy-MM-dd HH:mm:ss"，时长显示为 "1小时2分钟3秒"。
 */
public class DateUtils {

	/** 两个时间相差的毫秒数（end - start），时间无法解析时为 0。 */
	public static long getpaytime(String end, String start) {
		// A new formatter is made on each call because SimpleDateFormat keeps parse state and is
		// not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			return format.parse(end).getTime() - format.parse(start).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 两个时间相差的时长文字，如 "25分钟3秒"。 */
	public static String getDateDiff(String end, String start) {
		// Integer division drops the milliseconds, so 1999 ms counts as 1 second.
		return gettime(getpaytime(end, start) / 1000);
	}

	/** 秒数转为时长文字：3723 为 "1小时2分钟3秒"，63 为 "1分钟3秒"。 */
	public static String gettime(long seconds) {
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		String time = seconds % 60 + "秒";
		// Minutes are shown whenever hours are, so 3603 gives "1小时0分钟3秒".
		if (hour > 0 || minute > 0) {
			time = minute + "分钟" + time;
		}
		if (hour > 0) {
			time = hour + "小时" + time;
		}
		return time;
	}
}
