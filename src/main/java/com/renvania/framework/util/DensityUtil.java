package com.renvania.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Converts between dp and px with the display density, and reads the sizes of the screen and of
 * the system bars.
 */
public class DensityUtil {

    /**
     * A visible-frame shrink taller than this is taken as the soft keyboard, not a bar.
     */
    private static final float KEYBOARD_THRESHOLD_DP = 100;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The density bucket, as resource folders name it: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi.
     */
    public static String getDensityName(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /**
     * Rounds to the nearest pixel, halves away from zero, so -1dp stays -1px at density 1.5.
     */
    public static int dip2px(Context context, float dpValue) {
        float px = dpValue * getDensity(context);
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        float dp = pxValue / getDensity(context);
        return (int) (dp >= 0 ? dp + 0.5f : dp - 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        return px2dip(context, pxValue);
    }

    /**
     * The full size of the display, bars included, as (width, height) in the current
     * orientation.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The size that apps may use, without the navigation bar, as (width, height).
     */
    public static Pair<Integer, Integer> getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return getDisplaySize(context).first;
    }

    public static int getScreenHeight(Context context) {
        return getDisplaySize(context).second;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * The height for a view as wide as the screen with the given height to width ratio.
     */
    public static int getHeightByRatio(Context context, double ratio) {
        return (int) (getScreenWidth(context) * ratio);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Zero on devices with hardware keys and no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return getSystemDimension(context, "navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getKeyboardThreshold(Context context) {
        return dip2px(context, KEYBOARD_THRESHOLD_DP);
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
