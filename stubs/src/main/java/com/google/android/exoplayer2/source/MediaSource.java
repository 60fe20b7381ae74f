/*
 * Plain stand-in for ExoPlayer's source.MediaSource (ExoPlayer is not served here and its engine is not rebuilt),
 * written from the app's only caller, ExoMediaPlayer.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
