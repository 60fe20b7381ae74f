/*
 * Plain stand-in for ExoPlayer's video.VideoListener (ExoPlayer is not served here and its engine is not rebuilt),
 * written from the app's only caller, ExoMediaPlayer.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
