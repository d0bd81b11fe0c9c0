/*
 * Passes through to String.format, and checks strings for being non-null and non-empty.
 */
package com.solbelor.util;

public class StringUtil {
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
