/*
 * Covers a TextView's whole text with a NoUnderlineSpan; text that is not Spannable is left
 * unchanged.
 */
package com.torlafen.app.util;

import android.text.Spannable;
import android.widget.TextView;

import com.torlafen.app.ui.views.NoUnderlineSpan;

public class CallPhoneUtil {

	/**
	 * 电话号码点击后去除下划线
	 * 
	 * @param tv
	 */
	public static void removeBotLine(TextView tv) {
		if (tv.getText() instanceof Spannable) {
			NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
			Spannable s = (Spannable) tv.getText();
			s.setSpan(noUnderlineSpan, 0, s.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

}
