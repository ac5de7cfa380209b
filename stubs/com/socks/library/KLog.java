package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (not served by any registry here): the calls the app makes,
 * written through android.util.Log.
 */
public class KLog {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
