/*
 * Plain stand-in for the LeCloud SDK's VOD player (the vendor engine and its video service are not
 * served and not rebuilt), written from the app's caller, RenvaNiaVideoPlayerForLetv. playVideo
 * takes the uu/vu pair, reports state 1 and buffering (8), then, on the calling looper, buffering
 * end (9) and playing (2) when both ids are given, or -1 when one is empty. While playing, the
 * position (seconds) advances with time and the progress callback runs every second; completion
 * reports 5. Nothing is fetched, decoded or shown: the player view is a plain black frame.
 * States: -1 error, 1 init, 2 playing, 3 paused, 4 seek done, 5 completed, 6 stopped, 7 resumed,
 * 8 buffering, 9 buffered.
 */
package com.lecloud.skin.vod;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;

import stubs.media.PlainPlayback;

public class VODPlayCenter {
    private final FrameLayout playerView;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final PlainPlayback playback;
    private PlayerProgressCallback progressCallback;
    private PlayerStateCallback stateCallback;
    private int state;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (progressCallback != null) {
                progressCallback.callback(true, getCurrentPosition(), getTotalDuration());
            }
            if (playback.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VODPlayCenter(Context context, boolean isPanorama) {
        playerView = new FrameLayout(context);
        playerView.setBackgroundColor(Color.BLACK);
        playback = new PlainPlayback(new PlainPlayback.Listener() {
            @Override
            public void onPrepared() {
                setState(9);
                playback.start();
                setState(2);
                handler.post(progressTick);
            }

            @Override
            public void onError() {
                setState(-1);
            }

            @Override
            public void onSeekComplete() {
                setState(9);
                setState(4);
            }

            @Override
            public void onCompletion() {
                handler.removeCallbacks(progressTick);
                progressTick.run();
                setState(5);
            }
        }) {
            @Override
            protected boolean readSource(String source) {
                setMedia(0, 0, 0);
                return source != null;
            }
        };
    }

    private void setState(int state) {
        this.state = state;
        if (stateCallback != null) {
            stateCallback.onStateChange(state);
        }
    }

    public View getPlayerView() {
        return playerView;
    }

    /** The stand-in has one rate only. */
    public void selectRateType(String rateType) {
    }

    public void setProgressCallbock(PlayerProgressCallback callback) {
        progressCallback = callback;
    }

    public void setPlayerStateCallback(PlayerStateCallback callback) {
        stateCallback = callback;
    }

    public void playVideo(String uu, String vu, String userKey, String checkCode, String payerName, boolean isLocal) {
        handler.removeCallbacks(progressTick);
        playback.setSource(playerView.getContext(), TextUtils.isEmpty(uu) || TextUtils.isEmpty(vu) ? null : uu + "/" + vu);
        setState(1);
        setState(8);
        playback.prepareAsync();
    }

    public int getCurrentPlayState() {
        return state;
    }

    public int getCurrentPosition() {
        return (int) (playback.getPosition() / 1000);
    }

    public long getTotalDuration() {
        return playback.getDuration() / 1000;
    }

    public void seekTo(int seconds) {
        if (playback.isPrepared()) {
            setState(8);
            playback.seekTo(seconds * 1000L);
        }
    }

    public void pauseVideo() {
        if (playback.isPlaying()) {
            playback.pause();
            handler.removeCallbacks(progressTick);
            setState(3);
        }
    }

    public void resumeVideo() {
        if (playback.isPrepared() && !playback.isPlaying()) {
            playback.start();
            handler.post(progressTick);
            setState(7);
        }
    }

    public void stopVideo() {
        if (playback.isPrepared()) {
            playback.stop();
            handler.removeCallbacks(progressTick);
            setState(6);
        }
    }

    /** The plain view has no layout of its own to turn, so the orientation is left to the activity. */
    public void changeOrientation(int orientation) {
    }

    public void destroyVideo() {
        playback.reset();
        handler.removeCallbacksAndMessages(null);
        stateCallback = null;
        progressCallback = null;
    }
}
