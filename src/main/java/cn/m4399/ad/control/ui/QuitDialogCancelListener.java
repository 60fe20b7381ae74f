package cn.m4399.ad.control.ui;

import android.content.DialogInterface;

/**
 * Cancelling the quit dialog goes on with the video; the dialog is no longer showing then.
 */
final class QuitDialogCancelListener implements DialogInterface.OnCancelListener {
    private final NormalVideoPlayer player;

    QuitDialogCancelListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        player.onResume();
    }
}
