/*
 * Builds date strings from the default-time-zone Calendar, zero-padding month and day to two
 * digits in the numeric forms.
 */
package com.torlafen.app.ui.views.wheelmanage.util;

import java.util.Calendar;

public class CommonUtil {

	public static String getCurrentDateMonth(int model) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;

		String dateStr = "";
		// Calendar.MONTH counts from zero, hence the +1; model 1 gives e.g. 202403, model 2 the
		// year-month text form, and any other model an empty string.
		if (model == 1)
			dateStr = year + "" + (month < 10 ? ("0" + month) : month);
		else if (model == 2)
			dateStr = year + "年" + month + "月";
		return dateStr;
	}

	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		return year + "-" + (month < 10 ? ("0" + month) : month)
				+ "-" + (day < 10 ? ("0" + day) : day);

	}
}
