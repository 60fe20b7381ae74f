/*
 * Adapts an IjkMediaPlayer to the MediaPlayerHost interface. It keeps lifecycle flags (preparing,
 * prepared, playing, completed, error) beside the native player and turns both its callbacks and
 * this class's own commands into integer event codes. Each code, with an optional Bundle of extra
 * values, goes through sendEvent to the PlayerEventNotifier and on to the Observers added with
 * addObserver. The expected order is setDataSource, prepareAsync, then start once prepared (or
 * automatically in onPrepared when autoStart is set), followed by pause, seekTo, stop, reset and
 * finally release.
 */
package com.m4399.renvania.player;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.m4399.renvania.playback.PlayerEventNotifier;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.renvania.media.library.util.LogUtil;

import java.io.IOException;
import java.util.Observer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;

public class IjkVideoPlayer implements MediaPlayerHost {

    private final static String TAG = "IjkPlayer";

    private IjkMediaPlayer player;

    /**
     * Set by the error callback or by a failed init, and checked by prepareAsync, start, pause,
     * seekTo and stop. Cleared by resetState and at the end of onPrepared.
     */
    private boolean error = false;
    private boolean completed;
    /**
     * When true, onPrepared starts playback itself; it is assigned only in setMuted.
     */
    private boolean autoStart;
    private boolean preparing;
    private boolean playing;
    private boolean prepared;

    /**
     * Holds the last value from the buffering callback; zeroed by resetState.
     */
    private int bufferPercentage;

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Sends code 103 once the native seek finishes; seekTo has already sent 206 when the
            // seek was requested.
            setPlayState(103);
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.i(TAG, "onPrepared");

            prepared = true;
            preparing = false;

            // Auto-start is checked before error is cleared, so an error raised during preparation
            // suppresses it this time; observers then get 104 with the video dimensions.
            if (autoStart && !error) {
                start();
            }
            error = false;
            Bundle bundle = new Bundle();
            bundle.putInt("videoWidth", mp.getVideoWidth());
            bundle.putInt("videoHeight", mp.getVideoHeight());
            sendEvent(104, bundle);
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogUtil.i(TAG, "onInfo-what:" + what);
            // Only buffering start/end (105/106) and the first rendered frame (102) are forwarded;
            // bandwidth is just logged. Returning true marks the info as handled.
            if (player != null) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        sendEvent(105, null);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        sendEvent(106, null);
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        LogUtil.i(TAG, "网速：" + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        sendEvent(102, null);
                        break;
                }
            }

            return true;
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Completion is reported only while playing is true, so a completion arriving after
            // pause sends no 101.
            if (playing) {
                LogUtil.i(TAG, "onCompletion");
                completed = true;
                sendEvent(101, null);
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.e(TAG, "Error: " + what + "," + extra);
            // Only the flag changes and no event is dispatched; returning true marks the error as
            // handled.
            error = true;
            return true;
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            Bundle bundle = new Bundle();
            bundle.putInt("videoWidth", mp.getVideoWidth());
            bundle.putInt("videoHeight", mp.getVideoHeight());
            // Sends code 100 with dimensions read back from the player, not the callback
            // arguments.
            sendEvent(100, bundle);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int i) {
            bufferPercentage = i;
        }
    };

    private PlayerEventNotifier events;

    public IjkVideoPlayer() {
        events = new PlayerEventNotifier();
        initPlayer();
    }

    /**
     * A native library load failure surfaces as UnsatisfiedLinkError and is routed through
     * errorListener, leaving error set.
     */
    private void initPlayer() {
        try {
            player = new IjkMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnSeekCompleteListener(seekCompleteListener);

            // The ffmpeg format flag fastseek allows faster but less exact seeks for some formats.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtil.e(TAG, "initError:" + e.getMessage());
            errorListener.onError(player, IjkMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // playing and autoStart are not touched here, so they keep their values across a reset.
        preparing = false;
        prepared = false;
        error = false;
        completed = false;
        bufferPercentage = 0;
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
        return bufferPercentage;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Reports 0 until prepared.
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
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

    public boolean hasError() {
        return error;
    }

    public void complete() {
        // Sends the same 101 code as the completion callback, but without its playing check.
        completed = true;
        setPlayState(101);
    }

    @Override
    public void pause() {
        LogUtil.i(TAG, "pause");
        // Only the error flag guards this call; playing becomes false and 203 is sent.
        if (!error) {
            player.pause();
            playing = false;
            sendEvent(203, null);
        }
    }

    @Override
    public void prepareAsync() {
        // This guard stops a second call from preparing again. An IllegalStateException from the
        // native call is only printed, yet preparing stays true and 207 is still sent.
        if (!preparing && !prepared && !error) {
            preparing = true;
            try {
                player.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            sendEvent(207, null);
        }
    }

    @Override
    public void release() {
        LogUtil.i(TAG, "release");
        // Frees the native player and drops all observers; nothing here creates a new player
        // afterwards.
        player.release();
        clearObservers();
    }

    @Override
    public void reset() {
        player.reset();

        // Flags are cleared after the native reset so the next prepareAsync passes its guard; the
        // data source has to be set again.
        resetState();
    }

    @Override
    public void seekTo(long time) {
        if (!error && prepared) {
            // Runs only when prepared and error-free; the long position is cast to int, and 206
            // carries the requested position right away.
            player.seekTo((int) time);

            Bundle bundle = new Bundle();
            bundle.putLong("seekPosition", time);
            sendEvent(206, bundle);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void start() {
        LogUtil.i(TAG, "start");
        // Calls made before onPrepared are ignored rather than queued.
        if (!prepared || error) {
            return;
        }
        player.start();
        playing = true;

        sendEvent(202, null);

        // completed is cleared after 202 is dispatched, so observers handling 202 still read the
        // earlier completed value through isCompleted and isPlaying.
        completed = false;
    }

    @Override
    public void stop() {
        LogUtil.i(TAG, "stop");
        // Clearing both flags makes isStopped true and lets prepareAsync run again; playing is
        // left unchanged.
        if (!error && (prepared || preparing)) {
            player.stop();
            preparing = false;
            prepared = false;
            sendEvent(201, null);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        autoStart = muted;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isStopped() {
        return !prepared && !preparing;
    }

    private boolean sendEvent(int state, Bundle bundle) {
        // Negative codes are dropped and return false; a null bundle goes out as a simple event.
        if (state < 0) return false;

        if (bundle == null) {
            events.dispatchSimpleEvent(state);
        } else {
            events.dispatchEvent(state, bundle);
        }
        return true;
    }

    @Override
    public String getDataSourceUrl() {
        return null;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public long getCachedBytes() {
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void setLooping(boolean muted) {
        // A true argument sets both channel volumes to 0, false sets them to 1.
        player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
    }

    @Override
    public void setPlayState(int state) {
        sendEvent(state, null);
    }

    @Override
    public void removeObserver(Observer observer) {
        events.removeListener(observer);
    }

    @Override
    public void notifyStateChange(int state, Bundle bundle) {
        sendEvent(state, bundle);
    }

    @Override
    public void clearObservers() {
        events.deleteObservers();
    }

    @Override
    public void addObserver(Observer observer) {
        events.addListener(observer);
    }

    @Override
    public int getPlayState() {
        return events.countObservers();
    }
}
