package com.renvania.media.player.controller;

/**
 * What the seek bar, the play/pause button and the controller views drive: VideoPlayer.
 * Times are in milliseconds; the buffer is a percentage.
 */
public interface PlayerController {

    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long msec);

    int getBufferPercentage();
}
