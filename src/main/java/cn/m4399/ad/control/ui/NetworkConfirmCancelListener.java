package cn.m4399.ad.control.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Not going ahead: the dialog closes and its listener hears the negative button.
 */
final class NetworkConfirmCancelListener implements View.OnClickListener {
    private final NetworkConfirmDialog dialog;

    NetworkConfirmCancelListener(NetworkConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.mListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
