/*
 * Plain stand-in for Baidu's cyberplayer BVideoView (the vendor player is not served and not
 * rebuilt), written from the app's callers: RenvaNiaVideoPlayer implements its listeners and
 * drives the view (RenvaNiaVideoView) with these calls. It opens a path asynchronously (onPrepared
 * on the calling looper for a readable source, onError for an empty or bad one), reports a position
 * in seconds that advances with time while started, pauses, resumes, seeks and calls completion at
 * the end. Nothing is decoded or drawn.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import stubs.media.PlainPlayback;

public class BVideoView extends SurfaceView {
    public static final int MEDIA_ERROR_INVALID_INPUTFILE = 301;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayingBufferCacheListener onPlayingBufferCacheListener;
    private boolean startWhenPrepared;

    private final PlainPlayback playback = new PlainPlayback(new PlainPlayback.Listener() {
        @Override
        public void onPrepared() {
            if (onPlayingBufferCacheListener != null) {
                onPlayingBufferCacheListener.onPlayingBufferCache(100);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (startWhenPrepared) {
                playback.start();
            }
        }

        @Override
        public void onError() {
            boolean handled = onErrorListener != null && onErrorListener.onError(MEDIA_ERROR_INVALID_INPUTFILE, 0);
            if (!handled && onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onCompletion() {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    });

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoPath(String path) {
        startWhenPrepared = false;
        playback.setSource(getContext(), path);
        playback.prepareAsync();
    }

    public void start() {
        if (playback.isPrepared()) {
            playback.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        playback.pause();
    }

    public void resume() {
        start();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        playback.reset();
    }

    public void seekTo(int seconds) {
        playback.seekTo(seconds * 1000L);
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) (playback.getPosition() / 1000);
    }

    public long getCurrentPositionInMsec() {
        return playback.getPosition();
    }

    public int getDuration() {
        return (int) (playback.getDuration() / 1000);
    }

    /** The stand-in reaches no Baidu service, so the access keys are not kept. */
    public static void setAKSK(String accessKey, String secretKey) {
    }

    /** Nothing is decoded or drawn, so the decode, scaling and cache options are not kept. */
    public void setDecodeMode(int mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        onPlayingBufferCacheListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }
}
