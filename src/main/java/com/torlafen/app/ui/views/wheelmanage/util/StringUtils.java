package com.torlafen.app.ui.views.wheelmanage.util;

/**
 * Helpers for the wheel pickers' texts.
 */
public class StringUtils {

	/**
	 * Pads every one-digit number in a picker time with a leading zero and keeps the separators:
	 * "2016-3-5 9:7" gives "2016-03-05 09:07". null gives "".
	 */
	public static String formateDateString(String s) {
		if (s == null) {
			return "";
		}
		return s.replaceAll("(?<!\\d)(\\d)(?!\\d)", "0$1");
	}
}
