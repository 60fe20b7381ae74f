package com.m4399.renvania.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Loading spinner with a message, and the percent after it while a job reports progress. Going
 * back cancels it and tells the cancel listener.
 */
public class LoadingDialog extends LoadingProgressDialog {

    private String message = "";

    public interface OnCancelListener {
        void onCancel();
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }

    @Override
    public void setMessage(String txt) {
        message = txt == null ? "" : txt;
        super.setMessage(message);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void setProgress(int percent) {
        super.setMessage(message + " " + percent + "%");
    }

    public void setOnCancelClickListener(final OnCancelListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
