/*
 * Plain stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served here and its engine is
 * not rebuilt), written from the app's only caller, ExoMediaPlayer. It prepares a progressive
 * source asynchronously (READY on the calling looper for a readable source, a source error for an
 * empty or bad one), plays while playWhenReady is set with a position that advances with time,
 * seeks, stops and reports ENDED at the end. Nothing is decoded or shown.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.media.PlainPlayback;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final PlainPlayback playback;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    private SimpleExoPlayer(Context context) {
        this.context = context;
        playback = new PlainPlayback(new PlainPlayback.Listener() {
            @Override
            public void onPrepared() {
                if (playback.getVideoWidth() > 0) {
                    for (VideoListener listener : videoListeners) {
                        listener.onVideoSizeChanged(playback.getVideoWidth(), playback.getVideoHeight(), 0, 1f);
                    }
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    playback.start();
                    for (VideoListener listener : videoListeners) {
                        listener.onRenderedFirstFrame();
                    }
                }
            }

            @Override
            public void onError() {
                setState(STATE_IDLE);
                ExoPlaybackException error = ExoPlaybackException.createForSource(
                        new IOException("Cannot read " + playback.getSource()));
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }

            @Override
            public void onSeekComplete() {
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }

            @Override
            public void onCompletion() {
                setState(STATE_ENDED);
            }
        });
    }

    private void setState(int state) {
        this.state = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        String uri = mediaSource instanceof ProgressiveMediaSource && ((ProgressiveMediaSource) mediaSource).getUri() != null
                ? ((ProgressiveMediaSource) mediaSource).getUri().toString() : null;
        playback.setSource(context, uri);
        playback.prepareAsync();
        setState(STATE_BUFFERING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                playback.start();
            } else {
                playback.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Nothing is drawn, so the outputs are not kept. */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    public void setVideoSurface(Surface surface) {
    }

    /** Nothing is heard, so the volume is not kept. */
    public void setVolume(float audioVolume) {
    }

    /** The stand-in has no key frames, so every seek is exact whatever the parameters. */
    public void setSeekParameters(SeekParameters seekParameters) {
    }

    public void seekTo(long positionMs) {
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        playback.seekTo(positionMs);
        if (state == STATE_READY && playWhenReady) {
            playback.start();
        }
    }

    public int getPlaybackState() {
        return state;
    }

    /** A source is read whole once prepared. */
    public int getBufferedPercentage() {
        return playback.isPrepared() ? 100 : 0;
    }

    public long getCurrentPosition() {
        return playback.getPosition();
    }

    public long getDuration() {
        return playback.getDuration();
    }

    public void stop() {
        playback.stop();
        setState(STATE_IDLE);
    }

    public void release() {
        playback.reset();
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
