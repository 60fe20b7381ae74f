/*
 * Shows short toasts from a string or a string resource, and does nothing while the application
 * context is unset.
 */
package cn.m4399.giab.support;

import android.widget.Toast;

public class ToastHelper {
    public static void showToast(String txt) {
        if (SdkEnvironment.appContext() == null) {
            return;
        }
        Toast.makeText(SdkEnvironment.appContext(), txt, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int id) {
        if (SdkEnvironment.appContext() == null) {
            return;
        }
        Toast.makeText(SdkEnvironment.appContext(), id, Toast.LENGTH_SHORT).show();
    }
}
