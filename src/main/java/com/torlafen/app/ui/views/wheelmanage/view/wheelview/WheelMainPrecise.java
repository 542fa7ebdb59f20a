package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.content.Context;
import android.view.View;

import com.torlafen.app.R;

import java.util.Calendar;

/**
 * Drives the year, month and day wheels (R.id.year, R.id.month, R.id.day) and, when hasSelectTime,
 * the hour and minute wheels (R.id.hour, R.id.minute) of view. The years start at currentDate's
 * year ("yyyy-MM-dd"), or at START_YEAR without one.
 */
public class WheelMainPrecise {
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private boolean hasSelectTime;
	private int startYear;

	/**
	 * Must be set before initDateTimePicker, which reads it for the text size.
	 */
	public int screenheight;

	public WheelMainPrecise(View view, boolean hasSelectTime, String currentDate) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		startYear = START_YEAR;
		if (currentDate != null && currentDate.length() >= 4) {
			startYear = Integer.parseInt(currentDate.substring(0, 4));
		}
	}

	/**
	 * month is zero-based (Calendar.MONTH), day one-based, hour 0 to 23.
	 */
	public void initDateTimePicker(Context context, int year, int month, int day, int hour, int minute) {
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.minute);

		yearWheel.setAdapter(new NumericWheelAdapter(startYear, END_YEAR));
		yearWheel.setCurrentItem(year - startYear);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(month);
		dayWheel.setCyclic(true);
		updateDays();
		dayWheel.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(dateListener);
		monthWheel.addChangingListener(dateListener);

		int textSize = (screenheight / 100) * 3;
		yearWheel.TEXT_SIZE = textSize;
		monthWheel.TEXT_SIZE = textSize;
		dayWheel.TEXT_SIZE = textSize;

		if (hasSelectTime) {
			hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
			hourWheel.setCyclic(true);
			hourWheel.setCurrentItem(hour);
			minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
			minuteWheel.setCyclic(true);
			minuteWheel.setCurrentItem(minute);
			hourWheel.TEXT_SIZE = textSize;
			minuteWheel.TEXT_SIZE = textSize;
		} else {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}
	}

	/** Gives the day wheel as many days as the chosen month has. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem(), 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = dayWheel.getCurrentItem();
		dayWheel.setAdapter(new NumericWheelAdapter(1, days));
		if (current >= days) {
			dayWheel.setCurrentItem(days - 1);
		}
	}

	/** "y-m-d", plus " H:M" when hasSelectTime; numbers unpadded. */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(yearWheel.getCurrentItem() + startYear).append("-")
				.append(monthWheel.getCurrentItem() + 1).append("-")
				.append(dayWheel.getCurrentItem() + 1);
		if (hasSelectTime) {
			sb.append(" ").append(hourWheel.getCurrentItem()).append(":")
					.append(minuteWheel.getCurrentItem());
		}
		return sb.toString();
	}
}
