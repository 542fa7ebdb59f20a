package com.torlafen.app.ui.views;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Span that switches the underline off for the text it covers (e.g. autoLink phone numbers).
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
