package com.torlafen.app.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Screen height in pixels. Works with an application context.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
