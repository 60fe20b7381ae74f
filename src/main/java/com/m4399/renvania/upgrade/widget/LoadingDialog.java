package com.m4399.renvania.upgrade.widget;

import android.content.Context;

import com.m4399.renvania.widget.LoadingProgressDialog;

/**
 * Spinner with a message while the upgrade check runs; the dialog is LoadingProgressDialog.
 */
public class LoadingDialog extends LoadingProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
