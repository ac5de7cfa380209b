/*
 * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, building a new
 * SimpleDateFormat on each call so no instance is shared between threads.
 */
package com.selmevia.xianlaizhuan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** milliseconds since 1970 as yyyy-MM-dd */
    public static String getYYMMDD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
