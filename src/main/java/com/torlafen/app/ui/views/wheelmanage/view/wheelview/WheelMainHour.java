/*
 * Binds two cyclic numeric wheels found in a supplied layout, hours 0–23 and minutes 0–59, and
 * reads their positions back as an hour-dash-minute string. initDateTimePicker must run before
 * getTime, because the wheel fields stay null until then. screenheight should be assigned before
 * that call, since the wheel text size is computed from it during initialisation.
 */
package com.torlafen.app.ui.views.wheelmanage.view.wheelview;

import android.content.Context;
import android.view.View;

import com.torlafen.app.R;

public class WheelMainHour {
	private View view;
	private WheelView mhourWheel;
	private WheelView minuteWheel;

	private static int START_HOUR = 0;
	private static int END_HOUR = 23;

	private boolean hasSelectTime;

	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelMainHour(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}

	public WheelMainHour(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public void initDateTimePicker(Context context, int year, int month) {

		initDateTimePicker(context, year, month, 0);

	}

	public void initDateTimePicker(Context context, int hour, int minute,
			int day) {

		mhourWheel = (WheelView) view.findViewById(R.id.hour);
		mhourWheel.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
		mhourWheel.setCyclic(true);
		// Wheel items are indexed from the first hour, so with START_HOUR 0 an hour of 13 selects
		// item 13.
		mhourWheel.setCurrentItem(hour - START_HOUR);

		minuteWheel = (WheelView) view.findViewById(R.id.minute);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(minute);

		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};
		OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};

		mhourWheel.addChangingListener(wheelListener_hour);
		minuteWheel.addChangingListener(wheelListener_minute);

		// 根据屏幕高度来指定选择器字体的大小
		int textSize = 0;
		if (hasSelectTime) {
			// Integer division happens first: a screenheight of 1920 gives 19 * 3 = 57, and any
			// height under 100, including the default 0, gives 0.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 3;
		}

		minuteWheel.TEXT_SIZE = textSize;
		mhourWheel.TEXT_SIZE = textSize;

	}

	/**
	 * Adds START_HOUR back to the hour index and joins it to the minute index with a dash,
	 * unpadded, so 9:05 reads "9-5".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		if (!hasSelectTime)
			sb.append((mhourWheel.getCurrentItem() + START_HOUR)).append("-")

			.append(minuteWheel.getCurrentItem());

		else
			sb.append((mhourWheel.getCurrentItem() + START_HOUR)).append("-")

			.append(minuteWheel.getCurrentItem());
		return sb.toString();
	}

}
