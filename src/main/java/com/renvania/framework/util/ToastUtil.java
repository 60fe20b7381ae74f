/*
 * Shows toasts through one shared static Toast. Every overload funnels into showToastWithGravity,
 * which cancels the previous toast before showing the new one, so a new message replaces the
 * current one. A null context returns without showing anything.
 */
package com.renvania.framework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * The most recently shown toast, kept so that the next call or cancelToast can dismiss it.
     */
    private static Toast toast;

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }

        // The resource lookup needs a non-null context, so this overload checks for null before it
        // delegates.
        String text = context.getResources().getString(resId);
        showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The names the live SDK calls showToast by.
     */
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToast(Context context, String text, int time) {
        showToast(context, text, time, 0);
    }

    /**
     * Gravity 0 means the system's default position is kept.
     */
    public static void showToast(Context context, String text, int time, int gravity) {
        showToastWithGravity(context, text, time, gravity, 0, 0);
    }

    public static void showToastWithGravity(Context context,
                                            String text,
                                            int time,
                                            int gravity,
                                            int xOffset,
                                            int yOffset) {

        if (context == null) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }

        // Built on the application context, so the static field doesn't hold the caller's
        // Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, time);

        // With gravity 0 the offsets are ignored as well.
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
