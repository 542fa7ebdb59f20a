package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * Whether text starts with a date in the given pattern (the way DateFormat.parse reads it).
	 */
	public static boolean isDate(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
