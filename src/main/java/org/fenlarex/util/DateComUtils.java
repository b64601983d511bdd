/*
 * Compares date strings as plain text, which follows time order only for the fixed-width
 * DateUtil.FORMAT, where larger units come first.
 */
package org.fenlarex.util;

public class DateComUtils {

	/**
	 * 比较两个DateUtil格式的日期：a晚于b为1，相同为0，早于为-1
	 */
	public static int compare_date(String a, String b) {
		return Integer.signum(a.compareTo(b));
	}
}
