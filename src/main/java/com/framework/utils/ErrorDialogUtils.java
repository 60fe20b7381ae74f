package com.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows an error text in a dialog over the given activity, or else over the current one.
 */
public class ErrorDialogUtils {

    public static void show(Context context, String message) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityTracker.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
