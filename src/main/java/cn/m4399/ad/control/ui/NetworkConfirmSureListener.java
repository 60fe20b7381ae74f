package cn.m4399.ad.control.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Going ahead without wifi: the dialog closes and its listener hears the positive button.
 */
final class NetworkConfirmSureListener implements View.OnClickListener {
    private final NetworkConfirmDialog dialog;

    NetworkConfirmSureListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.mListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
