package com.umeng.commonsdk.statistics.common;

import android.util.Log;

/**
 * Stand-in for the Umeng SDK's MLog (not served by any registry here): logs through android.util.Log.
 */
public class MLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
