package com.torlafen.app.ui.views.wheelmanage.bean;

import android.app.Activity;

/**
 * Screen size of the activity's display, in px.
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
