/*
 * Shows toasts through one shared static Toast and cancels the previous toast before each new one,
 * so messages replace each other rather than queue. The shorter overloads fill in defaults: short
 * duration, gravity 0 and zero offsets.
 */
package com.renvania.media.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static Toast sToast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        show(context, msg, duration, 0);
    }

    public static void show(Context context, String msg, int duration, int gravity) {
        show(context, msg, duration, gravity, 0, 0);
    }

    public static void show(Context context, String msg, int duration, int gravity, int offsetX, int offsetY) {
        // A null context does nothing and leaves any current toast showing.
        if (context != null) {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context, msg, duration);
            // Gravity 0 skips setGravity, so the system's default position is used and the offsets
            // are ignored.
            if (gravity != 0) {
                sToast.setGravity(gravity, offsetX, offsetY);
            }
            sToast.show();
        }
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
        }
    }
}
