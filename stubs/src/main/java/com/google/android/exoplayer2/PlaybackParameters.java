/*
 * Plain stand-in for ExoPlayer's PlaybackParameters (ExoPlayer is not served here and its engine is not rebuilt),
 * written from the app's only caller, ExoMediaPlayer.
 * Only its type is used.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
