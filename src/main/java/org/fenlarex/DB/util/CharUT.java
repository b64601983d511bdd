/*
 * String helpers that delegate to commons-lang StringUtils.
 */
package org.fenlarex.DB.util;

import org.apache.commons.lang.StringUtils;

public class CharUT {

	/**
	 * Takes the separator first, the reverse of StringUtils.join's argument order.
	 */
	public static String join(String separator, Object[] values) {
		return StringUtils.join(values, separator);
	}

	/**
	 * 首字母大写，如 name 变为 Name
	 */
	public static String Parscal(String name) {
		return StringUtils.capitalize(name);
	}
}
