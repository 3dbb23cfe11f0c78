package com.welnelor.zhxc.util;

/**
 * Text checks.
 */
public class StringUtil {

	/**
	 * True when the text holds more than blanks.
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.trim().length() != 0;
	}
}
