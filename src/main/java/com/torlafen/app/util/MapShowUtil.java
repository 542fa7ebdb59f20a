/*
 * Opens a geo URI built from coordinates and an address in whichever app handles ACTION_VIEW, and
 * shows a short toast when none is found; a null activity does nothing.
 */
package com.torlafen.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MapShowUtil {

	public static void startUpMap(Activity ac, double latitude,
			double longitude, String address) {
		if (ac != null) {
			// 调用系统地图
			StringBuilder sb = new StringBuilder();
			// Produces e.g. "geo:31.2,121.5?q=" followed by the address text.
			sb.append("geo:").append(latitude).append(",").append(longitude)
					.append("?").append("q=").append(address);
			Uri uri = Uri.parse(sb.toString());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				ac.startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ac.getApplicationContext(), "未找到地图程序",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
