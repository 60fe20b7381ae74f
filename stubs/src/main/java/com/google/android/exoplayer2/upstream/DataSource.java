/*
 * Plain stand-in for ExoPlayer's upstream.DataSource (ExoPlayer is not served here and its engine is not rebuilt),
 * written from the app's only caller, ExoMediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
