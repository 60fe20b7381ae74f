/*
 * Reads resources, screen size in pixels, formatted strings and dimension offsets from the
 * application context, so SdkEnvironment.init must have set that context before any call.
 */
package cn.m4399.giab.support;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {
    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private static Context getContext() {
        return SdkEnvironment.appContext();
    }

    /**
     * The args fill the format specifiers in the resource string.
     */
    public static String getString(int id, Object... args) {
        return getContext().getString(id, args);
    }

    public static int getDimenPixelOffset(int resId) {
        return getResources().getDimensionPixelOffset(resId);
    }
}
