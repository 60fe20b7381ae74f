package cn.m4399.be.support.videoplay;

import cn.m4399.support.videoplay.MPlayer;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.MPlayerListener;
import cn.m4399.support.videoplay.VideoPlayer;

/**
 * The ad SDK's player: an {@link MPlayer} (which prepares a source as soon as it is set) that
 * reports to a {@link PlayerListener}.
 */
public class VideoPlayer2 extends MPlayer {
    private String source;

    @Override
    public void setDataSource(String url) throws MPlayerException {
        super.setDataSource(url);
        source = url;
    }

    /**
     * Sets the source, which starts preparing it.
     */
    public void prepare(String url) throws MPlayerException {
        setDataSource(url);
    }

    /**
     * The source set before is being prepared already; this only checks that there is one.
     */
    public void prepare() throws MPlayerException {
        if (source == null) {
            throw new MPlayerException("No video to prepare");
        }
    }

    public void setMuted(boolean muted) {
        setVolume(muted ? 0 : 1, muted ? 0 : 1);
    }

    /**
     * Whether the picture is cropped to fill the display rather than fitted into it.
     */
    public void setScaleEnabled(boolean enabled) {
        setScalingMode(enabled);
    }

    public void setPlayerListener(final PlayerListener listener) {
        setListener(new MPlayerListener() {
            @Override
            public void onStarted(VideoPlayer player) {
                listener.onPlayStarted(new PlaybackEvent(VideoPlayer2.this));
            }

            @Override
            public void onPaused(VideoPlayer player) {
                listener.onPlayInterrupted(new PlaybackEvent(VideoPlayer2.this));
            }

            @Override
            public void onCompleted(VideoPlayer player) {
                listener.onPlayCompleted(new PlaybackEvent(VideoPlayer2.this));
            }
        });
    }
}
