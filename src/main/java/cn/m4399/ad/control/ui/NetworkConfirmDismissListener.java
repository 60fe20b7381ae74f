/*
 * Unregisters the dialog's receiver from the application context when the dialog is dismissed.
 */
package cn.m4399.ad.control.ui;

import android.content.DialogInterface;

/**
 * A closed dialog stops listening for network changes.
 */
final class NetworkConfirmDismissListener implements DialogInterface.OnDismissListener {
    private final NetworkConfirmDialog dialog;

    NetworkConfirmDismissListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface ignored) {
        // Clearing the field after unregistering makes a later dismiss skip this step, since
        // unregistering twice would throw.
        if (dialog.receiver != null) {
            dialog.mActivity.getApplicationContext().unregisterReceiver(dialog.receiver);
            dialog.receiver = null;
        }
    }
}
