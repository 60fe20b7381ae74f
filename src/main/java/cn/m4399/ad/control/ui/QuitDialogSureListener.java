package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * Quitting: the ad is dismissed and its page closed.
 */
final class QuitDialogSureListener implements View.OnClickListener {
    private final NormalVideoPlayer player;

    QuitDialogSureListener(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        player.dismissAd();
    }
}
