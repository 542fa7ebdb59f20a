package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.content.Context;
import android.view.View;

import com.torlafen.app.R;

/**
 * Year and month wheels (R.id.year, R.id.month) of view.
 */
public class WheelMainMonth {
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;

	/**
	 * Must be set before initDateTimePicker, which reads it for the text size.
	 */
	public int screenheight;

	public WheelMainMonth(View view) {
		this.view = view;
	}

	/**
	 * month is zero-based (Calendar.MONTH); day is not used.
	 */
	public void initDateTimePicker(Context context, int year, int month, int day) {
		yearWheel = (WheelView) view.findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		yearWheel.setCurrentItem(year - START_YEAR);

		monthWheel = (WheelView) view.findViewById(R.id.month);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(month);

		int textSize = (screenheight / 100) * 3;
		yearWheel.TEXT_SIZE = textSize;
		monthWheel.TEXT_SIZE = textSize;
	}

	/** "y-m" with the month 1 to 12, unpadded. */
	public String getTime() {
		return (yearWheel.getCurrentItem() + START_YEAR) + "-" + (monthWheel.getCurrentItem() + 1);
	}
}
