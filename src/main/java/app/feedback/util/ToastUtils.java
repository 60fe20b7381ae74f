/*
 * Shows short toasts from text or from a string resource id; every overload goes through show.
 */
package app.feedback.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        // The resource id is resolved to text with the given context before showing.
        show(context, context.getString(messageRes));
    }
}
