/*
 * Keeps three flags beside the MediaPlayer so that calls made before asynchronous preparation ends
 * are not lost. setDataSource starts prepareAsync and marks a source, start and resume record that
 * playback is wanted, and onPrepared plays if it still is. pause clears that wish, so a pause
 * before preparation cancels a pending start. The listener hears onStarted on each real start,
 * onPaused only when playback was running, and onCompleted at the end of the media.
 */
package cn.m4399.support.videoplay;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one video on a MediaPlayer. The source is prepared at once; start plays it as soon as it
 * is prepared.
 */
public class MPlayer implements VideoPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final MediaPlayer player = new MediaPlayer();
    private MPlayerListener listener;
    private boolean hasSource;
    private boolean prepared;
    private boolean startWanted;

    public MPlayer() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public void setDataSource(String url) throws MPlayerException {
        try {
            player.setDataSource(url);
            player.prepareAsync();
            // hasSource is set only after both calls succeed, so a failed source leaves start
            // throwing.
            hasSource = true;
        } catch (IOException | RuntimeException e) {
            // Runtime errors are wrapped too, since MediaPlayer throws IllegalStateException when
            // called in the wrong state, such as a second setDataSource.
            throw new MPlayerException(e);
        }
    }

    public void setDisplay(SurfaceDisplay display) {
        display.attach(player);
    }

    public void setListener(MPlayerListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /**
     * Crops the picture to fill the display, or fits it in (the default).
     */
    public void setScalingMode(boolean crop) {
        player.setVideoScalingMode(crop ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void start() throws MPlayerException {
        if (!hasSource) {
            throw new MPlayerException("No video to play");
        }
        startWanted = true;
        if (prepared) {
            play();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPaused(this);
            }
        }
    }

    public void resume() {
        startWanted = true;
        if (prepared && !player.isPlaying()) {
            play();
        }
    }

    public void release() {
        // Clearing prepared first means later pause and resume calls skip the released
        // MediaPlayer.
        prepared = false;
        startWanted = false;
        player.release();
    }

    private void play() {
        player.start();
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (startWanted) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onCompleted(this);
        }
    }
}
