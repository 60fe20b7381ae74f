/*
 * Wraps the platform MediaPlayer behind MediaPlayerHost, keeps its own preparing, prepared,
 * playing, completed and error flags, and turns player callbacks into numeric event codes sent to
 * observers through PlayerEventNotifier. The expected order is setDataSource, then setDisplay or
 * setSurface, then prepareAsync, then start after 104 arrives, unless playWhenReady makes
 * onPrepared start playback itself. Every public control method checks the flags and silently
 * skips calls made in the wrong state. reset returns to a fresh state for a new source, and
 * release frees the player and drops all observers.
 */
package com.m4399.renvania.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.m4399.renvania.playback.PlayerEventNotifier;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.renvania.media.library.util.LogUtil;

import java.io.IOException;
import java.util.Observer;

import tv.danmaku.ijk.media.player.MediaInfo;

/**
 * 描述：系统播放器
 */
public class AndroidMediaPlayer implements MediaPlayerHost {
    private static final String LOG_TAG = "AndroidPlayer";

    /**
     * Set only through setMuted; onPrepared reads it to decide whether to start playback at once.
     */
    private boolean playWhenReady;

    private MediaPlayer mediaPlayer;
    /**
     * 播放完成
     */
    private boolean completed;

    /**
     * 是否正在播放
     */
    private boolean playing;

    /**
     * 是否准备阶段
     */
    private boolean preparing;

    /**
     * 是否准备完毕
     */
    private boolean prepared;

    /**
     * 是否发生了错误
     */
    private boolean error = false;

    /**
     * 缓冲进度
     */
    private int bufferPercent;

    /**
     * 当前播放状态
     */
    private int playState;

    /**
     * Created before initPlayer runs, so events can be sent even when player creation fails.
     */
    private PlayerEventNotifier eventDispatcher;


    public AndroidMediaPlayer() {
        eventDispatcher = new PlayerEventNotifier();
        initPlayer();
    }

    /**
     * Registers every listener once; a failure here marks the error flag, which blocks all guarded
     * control calls afterwards.
     */
    private void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtil.e(LOG_TAG, "initError:" + e.getMessage());
            // Instance field initializers run before the constructor body, so errorListener
            // already exists here even though it is declared further down.
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Goes through setPlayState, so playState also records 103.
            setPlayState(103);
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtil.i(LOG_TAG, "onPrepared");
            prepared = true;
            preparing = false;
            // Checks the error flag before it is cleared below, so an error raised during
            // preparation stops the automatic start but not the 104 event.
            if (playWhenReady && !error) {
                start();
            }
            error = false;
            Bundle bundle = new Bundle();
            bundle.putInt("videoWidth", mp.getVideoWidth());
            bundle.putInt("videoHeight", mp.getVideoHeight());
            dispatchEvent(104, bundle);
        }
    };

    /**
     * Returns true for every code, so each one is reported as handled; codes other than the four
     * listed are ignored.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtil.i(LOG_TAG, "onInfo-what:" + what);
            if (null == mediaPlayer) {
                return true;
            }
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    dispatchEvent(105, null);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    dispatchEvent(106, null);
                    break;
                case MediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    // Bandwidth reports are only logged and never sent to observers.
                    LogUtil.i(LOG_TAG, "网速：" + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    dispatchEvent(102, null);
                    break;
            }
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A completion that arrives before start ever set playing is dropped; playing itself
            // stays true afterwards.
            if (playing) {
                LogUtil.i(LOG_TAG, "onCompletion");
                completed = true;
                dispatchEvent(101, null);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.e(LOG_TAG, "Error: " + what + "," + extra);
            error = true;
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Bundle bundle = new Bundle();
            // Reads the size from the player instead of using the width and height arguments; both
            // are sent under the videoWidth and videoHeight keys.
            bundle.putInt("videoWidth", mp.getVideoWidth());
            bundle.putInt("videoHeight", mp.getVideoHeight());
            dispatchEvent(100, bundle);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * Leaves playing and playState as they are.
     */
    private void resetState() {
        preparing = false;
        prepared = false;
        error = false;
        completed = false;
        bufferPercent = 0;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isBuffering() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns 0 until onPrepared has run, because MediaPlayer has no valid duration before
        // that.
        if (prepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public int getVideoHeight() {

        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {

        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLive() {
        return preparing;
    }

    @Override
    public boolean isPlaying() {
        // True only after preparation, after start and before completion.
        return prepared && playing && !completed;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Lets outside code force the completed state and send 101 through setPlayState.
     */
    public void markCompleted() {
        completed = true;
        setPlayState(101);
    }

    @Override
    public void pause() {
        LogUtil.i(LOG_TAG, "pause");
        // Sends 203 even when playback was not running, as long as no error is flagged.
        if (!error) {
            mediaPlayer.pause();
            playing = false;
            dispatchEvent(203, null);
        }
    }

    @Override
    public void prepareAsync() {
        // Runs only from the stopped or reset state. An IllegalStateException is swallowed, 207 is
        // still sent, and preparing stays true, so later calls do nothing until stop or reset.
        if (!preparing && !prepared && !error) {
            preparing = true;
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            dispatchEvent(207, null);
        }
    }

    @Override
    public void release() {
        LogUtil.i(LOG_TAG, "release");
        // MediaPlayer cannot be used after this; observers are cleared as well, so no later events
        // reach anyone.
        mediaPlayer.release();
        clearObservers();
    }

    @Override
    public void reset() {
        // Puts MediaPlayer back to its idle state, so setDataSource must be called again before
        // the next prepareAsync.
        mediaPlayer.reset();
        resetState();
    }

    @Override
    public void seekTo(long msec) {
        if (!error && prepared) {
            // The cast wraps positions above Integer.MAX_VALUE ms; 206 is sent at once, and 103
            // follows later from the seek-complete callback.
            mediaPlayer.seekTo((int) msec);
            Bundle bundle = new Bundle();
            bundle.putLong("seekPosition", msec);
            dispatchEvent(206, bundle);
        }
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(url);
    }


    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }


    @Override
    public void start() {
        LogUtil.i(LOG_TAG, "start");
        if (prepared && !error) {
            // completed is cleared only after 202 is sent, so an observer checking isCompleted
            // during 202 still sees the old value.
            mediaPlayer.start();
            playing = true;
            dispatchEvent(202, null);
            completed = false;
        }
    }

    @Override
    public void stop() {
        LogUtil.i(LOG_TAG, "stop");
        // Also works while preparation is still running; playing is not cleared.
        if (!error && (prepared || preparing)) {
            mediaPlayer.stop();
            preparing = false;
            prepared = false;
            dispatchEvent(201, null);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // Stores the flag as playWhenReady, which onPrepared reads.
        playWhenReady = muted;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isStopped() {
        // True after stop or reset, and before prepareAsync has been called.
        return !prepared && !preparing;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public long getCachedBytes() {
        return 0;
    }

    /**
     * 将事件码（及可选参数）分发给观察者，负数事件码被忽略
     */
    private boolean dispatchEvent(int eventCode, Bundle bundle) {
        if (eventCode < 0) {
            return false;
        }
        // A null bundle goes through the simple event path; otherwise the bundle travels with the
        // code.
        if (bundle == null) {
            eventDispatcher.dispatchSimpleEvent(eventCode);
        } else {
            eventDispatcher.dispatchEvent(eventCode, bundle);
        }
        return true;
    }

    @Override
    public void setLooping(boolean muted) {
        // Both channels get the same value: 0 when the flag is true, 1 when it is false.
        float volume = muted ? 0f : 1f;
        float volume2 = !muted ? 1f : 0f;
        mediaPlayer.setVolume(volume, volume2);
    }

    @Override
    public void setPlayState(int state) {
        // Stores the code so getPlayState can return it, then sends it to observers.
        playState = state;
        dispatchEvent(state, null);
    }

    @Override
    public void removeObserver(Observer observer) {
        eventDispatcher.removeListener(observer);
    }

    @Override
    public void notifyStateChange(int code, Bundle bundle) {
        // Lets outside code push any non-negative code, with an optional bundle, through the same
        // observer channel.
        dispatchEvent(code, bundle);
    }

    @Override
    public void clearObservers() {
        eventDispatcher.deleteObservers();
    }

    @Override
    public void addObserver(Observer observer) {
        eventDispatcher.addListener(observer);
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public String getDataSourceUrl() {
        return null;
    }
}
