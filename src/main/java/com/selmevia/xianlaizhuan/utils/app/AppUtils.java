/*
 * Static helpers over the package manager, system settings and text spans: version code and name,
 * device id, manifest meta-data, a comparison with the server's version name, an HTML wrapper for
 * article bodies, a title with an icon in front, and list scrolling. A lookup of the app's own
 * package that the package manager cannot find falls back to 0, "" or null.
 */
package com.selmevia.xianlaizhuan.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

public class AppUtils {

    public static int getVerCode(Context context) {
        try {
            // versionCode is the integer build number from the manifest; 0 is returned when the
            // lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** the device's id */
    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** a meta-data value of the manifest's application, or null */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent or holds a value that is not a
            // String, such as meta-data given as a plain number.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** whether the server's version name is newer than the installed one, part by part: 1.0.10 is newer than 1.0.9 */
    public static boolean isUpData(Context context, String serverVersionName) {
        if (serverVersionName == null) {
            return false;
        }
        // Both names are split on dots and compared as integers, part by part from the left; the
        // first part that differs decides.
        String[] server = serverVersionName.split("\\.");
        String[] local = getVerName(context).split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            // A part missing from the shorter name counts as 0, so "1.0" against "1.0.0" is equal
            // and gives false. A part that is not a number, as in "1.0-beta" or an empty local
            // name, makes parseInt throw NumberFormatException.
            int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            if (s != l) {
                // Example: server "1.0.10" and local "1.0.9" agree on 1 and on 0, then 10 > 9
                // gives true; server "1.1" against local "1.2" gives false at the second part.
                return s > l;
            }
        }
        return false;
    }

    /** an article's HTML as a page that fits the web view's width */
    public static String getNewContent(String content) {
        // The viewport meta lays the page out at the device width and scale 1, and the style
        // shrinks wide images to the page width while keeping their aspect ratio.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + content + "</body></html>";
    }

    /** the title behind an icon */
    public static SpannableString ImageTextSpan(Context context, int drawableId, String title) {
        // Two spaces go in front of the title: the icon span covers the first one, and the second
        // separates the icon from the title.
        SpannableString text = new SpannableString("  " + title);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // An ImageSpan draws its drawable within the drawable's bounds, which start out empty, so
        // they are set to the intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** a list inside a scroll view: the outer view scrolls, the list does not */
    public static void setRecycleScroll(RecyclerView recyclerView) {
        // With nested scrolling off, the list takes no part in the outer view's scrolling, and the
        // overscroll glow at its ends is turned off.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
