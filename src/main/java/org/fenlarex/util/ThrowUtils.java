/*
 * Lazily created shared helper that turns a failing integer result into an exception.
 */
package org.fenlarex.util;

public class ThrowUtils {

	private static ThrowUtils instance;

	public static ThrowUtils Instance() {
		if (instance == null) {
			instance = new ThrowUtils();
		}
		return instance;
	}

	public int ThrowEx(int ret, int errorint, String message) throws Exception {
		// Throws when ret is at or below errorint; the two-argument overload uses 0 as the limit.
		if (ret <= errorint) {
			throw new Exception("Close active opened failed.");
		}
		return 1;
	}

	public int ThrowEx(int ret, String message) throws Exception {
		return ThrowEx(ret, 0, message);
	}

}
