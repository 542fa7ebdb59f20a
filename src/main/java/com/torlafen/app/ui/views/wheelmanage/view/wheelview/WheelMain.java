package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.content.Context;
import android.view.View;

/**
 * Year, month and day wheels of view (the timepicker layout, whose hour and minute wheels it
 * hides).
 */
public class WheelMain {
	private WheelMainPrecise picker;

	/**
	 * Must be set before initDateTimePicker, which reads it for the text size.
	 */
	public int screenheight;

	public WheelMain(View view) {
		picker = new WheelMainPrecise(view, false, null);
	}

	/**
	 * month is zero-based (Calendar.MONTH), day one-based.
	 */
	public void initDateTimePicker(Context context, int year, int month, int day) {
		picker.screenheight = screenheight;
		picker.initDateTimePicker(context, year, month, day, 0, 0);
	}

	/** "y-m-d", numbers unpadded. */
	public String getTime() {
		return picker.getTime();
	}
}
