package com.torlafen.app.util;

import android.util.Log;

import com.torlafen.app.BuildConfig;

/**
 * Log wrapper switched by BuildConfig.LOG_OPEN. A null message is logged as "null" instead of
 * making Log throw.
 */
public final class DLog {

    private DLog() {
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_OPEN) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_OPEN) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
