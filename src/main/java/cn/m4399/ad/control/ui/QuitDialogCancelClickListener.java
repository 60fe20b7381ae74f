package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * The cancel button closes the quit dialog first, since the player resumes only without it.
 */
final class QuitDialogCancelClickListener implements View.OnClickListener {
    private final NormalVideoPlayer player;

    QuitDialogCancelClickListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.mDialog != null) {
            player.mDialog.dismiss();
        }
        player.onResume();
    }
}
