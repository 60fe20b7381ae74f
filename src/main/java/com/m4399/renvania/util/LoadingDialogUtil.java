package com.m4399.renvania.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.m4399.framework.BaseApplication;

/**
 * One loading dialog over the activity in front, closed by dismiss or after a time limit.
 */
public class LoadingDialogUtil {
    private static ProgressDialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void show(long timeoutMillis) {
        Activity activity = BaseApplication.getApplication().getCurActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        handler.postDelayed(timeout, timeoutMillis);
    }

    public static void dismiss() {
        handler.removeCallbacks(timeout);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The web page of the given path on the app's web host.
     */
    public static String getUrl(String path) {
        return HttpUtil.buildWebUrl(path);
    }
}
