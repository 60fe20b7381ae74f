/*
 * Looks up the preview view by id in the player's root view and sets it GONE, so it no longer
 * takes layout space.
 */
package cn.m4399.ad.control.ui;

import android.view.View;

import cn.m4399.ad.R;

/**
 * Hides the preview frame once the video shows.
 */
final class HidePreviewRunnable implements Runnable {
    private final NormalVideoPlayer player;

    HidePreviewRunnable(NormalVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.rootView.findViewById(R.id.m4399be_id_video_preview).setVisibility(View.GONE);
    }
}
