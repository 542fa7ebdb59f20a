/*
 * Returns the text after "lid=" in scanned content, so "a?lid=42" gives "42"; content containing
 * "lid" without a value after "lid=" gives an empty string.
 */
package com.torlafen.app.util;

import android.text.TextUtils;

public class BarCodeUtil {
	/**
	 * 取出条码内容中 "lid=" 之后的部分；不含 lid 时原样返回
	 *
	 * @param contents
	 * @return
	 */
	public static String getLidFromBarcode(String contents) {
		String lid;
		if (TextUtils.isEmpty(contents)) {
			lid = "";

		} else if (contents.contains("lid")) {
			String[] result = contents.split("lid=");
			if (result.length > 1) {
				lid = result[1];
			} else {
				lid = "";
			}
		} else {
			lid = contents;
		}
		return lid;

	}
}
