/*
 * Plain stand-in for ExoPlayer's source.TrackGroupArray (ExoPlayer is not served here and its engine is not rebuilt),
 * written from the app's only caller, ExoMediaPlayer.
 * Only its type is used.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
