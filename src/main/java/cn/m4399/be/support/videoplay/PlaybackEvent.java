package cn.m4399.be.support.videoplay;

/**
 * What a {@link PlayerListener} hears: the player it came from.
 */
public final class PlaybackEvent {
    public final VideoPlayer2 player;

    PlaybackEvent(VideoPlayer2 player) {
        this.player = player;
    }
}
