/*
 * Collects static helpers that the runtime's views and activities use for layout. It builds layout
 * params and bounds through LayoutParamsFactory, and picks between old and new View and Window
 * calls by comparing sdkInt with platform versions. Status bar and fullscreen work is passed on to
 * StatusBarCompat, and it can also read the status bar height. The class keeps no state beyond the
 * public static values computed when it loads.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.support.compat.SdkInfo;
import com.uzmap.pkg.support.compat.StatusBarCompat;
import com.uzmap.pkg.support.layout.LayoutParamsFactory;
import com.uzmap.pkg.uzcore.RuntimeState;
import com.uzmap.pkg.uzcore.external.layout.BoundsLayout;

import java.lang.reflect.Field;

public class LayoutUtil {

    /**
     * Read once from SdkInfo when the class loads, and every version check below compares against
     * this copy. Because the field is public and not final, changing it changes which branch those
     * checks take.
     */
    public static int sdkInt = SdkInfo.sdkInt;

    public static int gravityLeft = Gravity.LEFT;

    /**
     * Evaluates to 0 below Honeycomb and to View.INVISIBLE otherwise. LocalStorage and
     * SimpleStorage pass it as their SharedPreferences mode.
     */
    public static int invisibleFlag = sdkInt < Build.VERSION_CODES.HONEYCOMB ? 0 : View.INVISIBLE;

    /**
     * Holds 0x01000000 from Jelly Bean on and 0 before. setTransparentBackground and
     * LoadingView.setDimmed use it as a background colour value.
     */
    public static int hardwareFlag = sdkInt >= Build.VERSION_CODES.JELLY_BEAN ? 0x01000000 : 0;

    public static int matchParent = LayoutParamsFactory.matchParent;

    public static int wrapContent = LayoutParamsFactory.wrapContent;

    public static ViewGroup.LayoutParams newLayoutParams(int x, int y) {
        return LayoutParamsFactory.newLayoutParams(x, y);
    }

    public static RelativeLayout.LayoutParams newRelativeParams(int x, int y) {
        return LayoutParamsFactory.newRelativeParams(x, y);
    }

    public static LinearLayout.LayoutParams newLinearParams(int x, int y) {
        return LayoutParamsFactory.newLinearParams(x, y);
    }

    public static FrameLayout.LayoutParams newFrameParams(int x, int y) {
        return LayoutParamsFactory.newFrameParams(x, y);
    }

    public static BoundsLayout.Bounds newBounds(int l, int t, int r, int b) {
        return new BoundsLayout.Bounds(l, t, r, b);
    }

    /**
     * Hands the params and the screen held by the RuntimeState singleton to LayoutParamsFactory,
     * so p is sized against that stored screen.
     */
    public static void applyScreenSize(ViewGroup.LayoutParams p) {
        LayoutParamsFactory.applyScreenSize(p, RuntimeState.getInstance().screen);
    }

    public static void setBackgroundDrawable(View view, Drawable d) {
        // View.setBackground exists only from Jelly Bean on, so older releases use the older
        // setBackgroundDrawable call instead.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    public static FrameLayout.LayoutParams toFrameParams(ViewGroup.LayoutParams p) {
        return LayoutParamsFactory.toFrameParams(p);
    }

    public static AbsoluteLayout.LayoutParams toAbsoluteParams(ViewGroup.LayoutParams p) {
        return LayoutParamsFactory.toAbsoluteParams(p);
    }

    public static void hideStatusBar(Activity activity) {
        StatusBarCompat.hideStatusBar(activity);
    }

    /**
     * Can be called from any thread: runOnUiThread runs showStatusBar at once when already on the
     * UI thread and posts it otherwise.
     */
    public static void showStatusBarOnUiThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showStatusBar(activity);
            }

        });
    }

    public static void showStatusBar(Activity activity) {
        StatusBarCompat.showStatusBar(activity);
    }

    public static void applyStatusBarStyle(Activity activity, int backgroundColor, boolean lightContent) {
        StatusBarCompat.applyStatusBarStyle(activity, backgroundColor, lightContent);
    }

    public static void setFullscreenFlag(Activity activity, boolean disableBackForce) {
        StatusBarCompat.setFullscreenFlag(activity, disableBackForce);
    }

    public static void clearFullscreenFlag(Activity activity, boolean disableBackForce) {
        StatusBarCompat.clearFullscreenFlag(activity, disableBackForce);
    }

    /**
     * Like showStatusBarOnUiThread, this moves the StatusBarCompat.setWindowFlag call onto the UI
     * thread, so callers on worker threads can use it.
     */
    public static void setWindowFlagOnUiThread(final Activity activity, final boolean showStatus) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                StatusBarCompat.setWindowFlag(activity, showStatus);
            }

        });
    }

    public static void resetStatusBar(Activity activity) {
        StatusBarCompat.resetStatusBar(activity);
    }

    public static void setLayerTypeCompat(View view, int newLayerType) {
        // Layer types arrived in Honeycomb, so older releases return without touching the view.
        if (sdkInt < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (view != null) {
            int oldLayerType = view.getLayerType();
            // Calling setLayerType only when the type changes avoids resetting a layer that
            // already has that type. The paint argument is always null.
            if (newLayerType != oldLayerType) {
                view.setLayerType(newLayerType, null);
            }
        }
    }

    public static void enableHardwareAccel(Window window) {
        // Before Honeycomb the window flags are left unchanged. Otherwise
        // FLAG_HARDWARE_ACCELERATED is given as both value and mask, so no other window flag is
        // altered.
        if (sdkInt < Build.VERSION_CODES.HONEYCOMB)
            return;
        // 启用硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public static void setTransparentBackground(View view) {
        // Uses hardwareFlag as the colour, so the result depends on the version: 0 before Jelly
        // Bean and 0x01000000 from it on.
        view.setBackgroundColor(LayoutUtil.hardwareFlag);
    }

    public static boolean isLauncherRoot(Activity which) {
        // 判断当前Activity是否为每个程序的入口Activity
        // 非任务栈底且Intent有Action.MAIN和Category.LAUNCHER时返回false
        boolean result = true;
        // An activity at the root of its task always returns true, whatever its intent. A null
        // action never equals ACTION_MAIN, so that case also stays true.
        if (!which.isTaskRoot()) {
            Intent intent = which.getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                result = false;
            }
        }
        return result;
    }

    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        try {
            // Reads status_bar_height from the internal R$dimen class by reflection. The field's
            // value is a resource id, which is parsed from its string form and turned into pixels
            // by getDimensionPixelSize.
            Class<?> cs = Class.forName("com.android.internal.R$dimen");
            Object obj = cs.newInstance();
            Field f = cs.getField("status_bar_height");
            Object o = f.get(obj);
            int x = Integer.parseInt(o.toString());
            result = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // XXX : use it as a heuristic
            int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Any exception in the reflective path ends up here. getIdentifier returns 0 for an
            // unknown name, so when neither lookup finds the dimension the method returns 0.
            if (resId > 0) {
                result = ctx.getResources().getDimensionPixelSize(resId);
            }
        }
        return result;
    }

}
