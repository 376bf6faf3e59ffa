/*
 * Thin static wrappers over android.util.Log: info, debug and error map to i, d and e, and log
 * writes at verbose level.
 */
package com.syveria.ledclock.adv.util;

import android.util.Log;

/**
 * android.util.Log with a null message logged as "null" instead of throwing.
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
