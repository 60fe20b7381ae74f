package com.renvania.media.live.core.client;

import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvania.media.live.core.config.StreamConfig;
import com.renvania.media.live.core.filter.audio.AudioVolumeFilter;
import com.renvania.media.live.core.filter.video.VideoFilter;
import com.renvania.media.live.stream.rtmp.RtmpStateListener;

/**
 * Stand-in for the screen-capture streamer: capture, encoding, recording and the RTMP push are the
 * device's and the ingest server's, so it pushes nothing. It keeps the config and filters and
 * reports the push states through its listener on the main thread: opening an rtmp:// address
 * with a host succeeds (state 2), any other fails (state 3) until the next start.
 * States: 0 released, 1 prepared, 2 streaming, 3 failed.
 */
public class LiveStreamer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state;
    private RtmpStateListener stateListener;
    private StreamConfig config;
    private VideoFilter videoFilter;
    private AudioVolumeFilter audioFilter;
    private int starts;

    public boolean prepare(StreamConfig config, MediaProjection projection) {
        if (config == null || projection == null) {
            return false;
        }
        this.config = config;
        state = 1;
        return true;
    }

    public boolean updateConfig(StreamConfig config) {
        if (state == 0 || config == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    public void setStateListener(RtmpStateListener listener) {
        this.stateListener = listener;
    }

    public void startStreaming(String url) {
        if (state == 0) {
            return;
        }
        starts++;
        Uri uri = url == null ? null : Uri.parse(url);
        final int result = uri != null && "rtmp".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) ? 0 : -1;
        state = result == 0 ? 2 : 3;
        final RtmpStateListener listener = stateListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOpened(result);
                }
            });
        }
    }

    /**
     * A failed push stays in state 3, so the caller can tell it apart and start again.
     */
    public void stopStreaming() {
        if (state == 2) {
            state = 1;
            final RtmpStateListener listener = stateListener;
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClosed(0);
                    }
                });
            }
        }
    }

    public void release() {
        stopStreaming();
        state = 0;
        videoFilter = null;
        audioFilter = null;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state == 2;
    }

    /**
     * No recording runs in the stand-in.
     */
    public boolean isPreviewing() {
        return false;
    }

    public boolean startRecord(String folder) {
        return false;
    }

    /**
     * Starts after the first one, that is the reconnects.
     */
    public int getRepeatTimes() {
        return Math.max(starts - 1, 0);
    }

    public void setVideoFilter(VideoFilter filter) {
        this.videoFilter = filter;
    }

    public void setAudioFilter(AudioVolumeFilter filter) {
        this.audioFilter = filter;
    }
}
