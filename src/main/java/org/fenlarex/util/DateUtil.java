/*
 * Formats the current time, shifted by a millisecond offset, as FORMAT text; the two no-offset
 * methods pass 0 to AddMillions.
 */
package org.fenlarex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 所有日期文本的格式，定长，DateComUtils.compare_date按此格式比较
	 */
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String GetCurrentMilDate() {
		return GetCurrentDate();
	}

	public static String GetCurrentDate() {
		return AddMillions(0);
	}

	/**
	 * 当前时间加上毫秒数
	 */
	public static String AddMillions(long millions) {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared; the
		// default time zone applies. Example: AddMillions(1500) gives the time 1.5 seconds from
		// now.
		return new SimpleDateFormat(FORMAT).format(new Date(System.currentTimeMillis() + millions));
	}
}
