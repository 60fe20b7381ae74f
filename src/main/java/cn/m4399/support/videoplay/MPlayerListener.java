/*
 * Playback events MPlayer reports, each with the player that raised it.
 */
package cn.m4399.support.videoplay;

public interface MPlayerListener {
    void onStarted(VideoPlayer player);

    void onPaused(VideoPlayer player);

    void onCompleted(VideoPlayer player);
}
