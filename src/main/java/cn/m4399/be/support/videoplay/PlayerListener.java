package cn.m4399.be.support.videoplay;

/**
 * Hears one {@link VideoPlayer2}: its playing started, was interrupted (paused) or reached the end.
 */
public interface PlayerListener {
    void onPlayStarted(PlaybackEvent event);

    void onPlayInterrupted(PlaybackEvent event);

    void onPlayCompleted(PlaybackEvent event);
}
