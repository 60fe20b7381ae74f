package com.m4399.renvania.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.a1;
import com.google.android.exoplayer2.n0;
import com.google.android.exoplayer2.p0;
import com.google.android.exoplayer2.q0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.h0;
import com.google.android.exoplayer2.source.o0;
import com.google.android.exoplayer2.trackselection.n;
import com.google.android.exoplayer2.upstream.t;
import com.google.android.exoplayer2.video.q;
import com.google.android.exoplayer2.video.r;
import com.google.android.exoplayer2.y0;
import com.google.android.exoplayer2.z0;
import com.m4399.renvania.playback.PlayerEventNotifier;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.renvania.media.im.util.LogUtil;

import java.io.IOException;
import java.util.Observer;

import tv.danmaku.ijk.media.player.MediaInfo;

/**
 * 描述：ExoPlayer
 */
public class ExoMediaPlayer implements MediaPlayerHost {
    private static final String LOG_TAG = "ExoPlayer";

    /**
     * Same values as MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START, BUFFERING_START and
     * BUFFERING_END, so both players map them to the same events.
     */
    public static final int RENDERING_START = 3;
    public static final int BUFFERING_START = 701;
    public static final int BUFFERING_END = 702;
    public static final int ERROR_UNKNOWN = 1;

    private boolean playWhenReady;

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

    private z0 player;

    private Context context;

    /**
     * Cached from the size callback. Both stay 0 until the first callback arrives.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * 缓冲进度
     */
    private int bufferPercent;

    private PlayerEventNotifier eventDispatcher;
    private h0 mediaSource;


    public ExoMediaPlayer(Context context) {
        this.context = context;
        eventDispatcher = new PlayerEventNotifier();
        initPlayer();
    }

    /**
     * Fields are stored before dispatch, so observers reading getVideoWidth/Height during event
     * 100 see the new size.
     */
    private void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        Bundle bundle = new Bundle();
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        dispatchEvent(100, bundle);
    }

    /**
     * As with the system player, an init failure, including a missing native library, only sets
     * the error flag.
     */
    private void initPlayer() {
        try {
            player = new z0.b_2(context).a();
            player.a(playerListener);
            player.a(videoListener);
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtil.e(LOG_TAG, "initError:" + e.getMessage());
            onError(ERROR_UNKNOWN, 0);
        }
    }

    private void notifyCompletion() {
        // Sends 101 without setting completed. Only markCompleted() sets that flag here.
        if (playing) {
            LogUtil.i(LOG_TAG, "onCompletion");
            dispatchEvent(101, null);
        }
    }

    private void handlePrepared() {
        LogUtil.i(LOG_TAG, "onPrepared");
        prepared = true;
        preparing = false;
        // prepared is already true when start() is called. An error raised earlier skips this one
        // auto-start, and the flag is then cleared.
        if (playWhenReady && !error) {
            start();
        }
        error = false;
        Bundle bundle = new Bundle();
        // Uses the cached size, which is 0 × 0 if no size callback has arrived yet.
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        dispatchEvent(104, bundle);
    }

    private void handleSeekComplete() {
        setPlayState(103);
    }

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
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (prepared) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public int getVideoHeight() {

        return videoHeight;
    }

    @Override
    public int getVideoWidth() {

        return videoWidth;
    }

    @Override
    public boolean isLive() {
        return preparing;
    }

    @Override
    public boolean isPlaying() {
        return prepared && playing && !completed;
    }

    public boolean isError() {
        return error;
    }

    public void markCompleted() {
        completed = true;
        setPlayState(101);
    }

    @Override
    public void pause() {
        LogUtil.i(LOG_TAG, "pause");
        if (!error) {
            player.d(false);
            playing = false;
            dispatchEvent(203, null);
        }
    }

    @Override
    public void prepareAsync() {
        if (!preparing && !prepared && !error) {
            preparing = true;
            try {
                player.a(mediaSource);
                // Prepared is marked right after the source is handed over, not from a player
                // callback. That means 104 is always dispatched before 207.
                handlePrepared();
            } catch (IllegalStateException e) {
                // If this throws, preparing stays true and later prepareAsync calls are ignored
                // until reset().
                e.printStackTrace();
            }
            dispatchEvent(207, null);
        }
    }

    @Override
    public void release() {
        LogUtil.i(LOG_TAG, "release");
        player.release();
        clearObservers();
    }

    @Override
    public void reset() {
        // Only the flags are cleared. The player and the built media source are kept.
        resetState();
    }

    @Override
    public void seekTo(long msec) {
        // seekTo and seekWithDefaultParameters differ only in the parameters object passed.
        seekWithParameters(msec, y0.c);
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Uri uri = Uri.parse(url);
        // A new source is built on every call and only takes effect at the next prepareAsync().
        // The player itself is not touched here.
        t dataSourceFactory = new t(context, "RenvaNia-VideoPreview");
        mediaSource = new o0.a_2(dataSourceFactory).a(uri);
    }


    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.a(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.a(surface);
    }


    @Override
    public void start() {
        LogUtil.i(LOG_TAG, "start");
        if (prepared && !error) {
            player.d(true);
            playing = true;
            dispatchEvent(202, null);
            completed = false;
        }
    }

    @Override
    public void stop() {
        LogUtil.i(LOG_TAG, "stop");
        if (!error && (prepared || preparing)) {
            player.stop();
            preparing = false;
            prepared = false;
            dispatchEvent(201, null);
        }
    }

    /**
     * Sets the flag that blocks start, pause, stop and seeks until reset() or a finished prepare.
     */
    private boolean onError(int what, int extra) {
        LogUtil.e(LOG_TAG, "Error: " + what + "," + extra);
        error = true;
        return true;
    }

    private boolean onInfo(int what, int extra) {
        LogUtil.i(LOG_TAG, "onInfo-what:" + what);
        if (null == player) {
            return true;
        }
        switch (what) {
            case BUFFERING_START:
                dispatchEvent(105, null);
                break;
            case BUFFERING_END:
                dispatchEvent(106, null);
                break;
            case ExoMediaPlayer.RENDERING_START:
                dispatchEvent(102, null);
                break;
            // Only logged. No event is dispatched for this code.
            case 703:
                LogUtil.i(LOG_TAG, "网速：" + extra);
                break;
        }
        return true;
    }

    public void seekWithParameters(long ms, y0 parameters) {
        if (!error && prepared) {
            // Parameters are applied before the seek so that this seek uses them.
            player.a(parameters);
            // Positions above Integer.MAX_VALUE ms (about 24.8 days) wrap when cast.
            player.seekTo((int) ms);
            Bundle bundle = new Bundle();
            bundle.putLong("seekPosition", ms);
            // Sent as soon as the seek is requested. The seek-complete callback later sends 103.
            dispatchEvent(206, bundle);
        }
    }

    public void seekWithDefaultParameters(long ms) {
        seekWithParameters(ms, y0.e);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    private void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    @Override
    public void setMuted(boolean muted) {
        playWhenReady = muted;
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
        // Negative codes are dropped and reported as false.
        if (eventCode < 0) {
            return false;
        }
        if (bundle == null) {
            eventDispatcher.dispatchSimpleEvent(eventCode);
        } else {
            eventDispatcher.dispatchEvent(eventCode, bundle);
        }
        return true;
    }

    @Override
    public void setLooping(boolean muted) {
        float volume = muted ? 0f : 1f;
        player.a(volume);
    }


    @Override
    public void setPlayState(int state) {
        dispatchEvent(state, null);
    }

    @Override
    public void removeObserver(Observer observer) {
        eventDispatcher.removeListener(observer);
    }

    @Override
    public void notifyStateChange(int code, Bundle bundle) {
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
        return eventDispatcher.countObservers();
    }

    @Override
    public String getDataSourceUrl() {
        return null;
    }

    private p0.d_2 playerListener = new p0.d_2() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // Only state 4 is acted on. Every other playback state is ignored.
            switch (playbackState) {
                case 4: // 播放结束
                    notifyCompletion();
                    break;
            }
        }

        @Override
        public void a(ExoPlaybackException error) {
            // The exception's type goes in as the error code. The extra value is always 0.
            onError(error.type, 0);
        }


        @Override
        public void a() {
            handleSeekComplete();
        }

        // 其余回调交给默认实现
        @Override
        public void a(a1 timeline, int reason) {
            q0.a(this, timeline, reason);
        }

        @Override
        @Deprecated
        public void a(a1 timeline, @Nullable Object manifest, int reason) {
            q0.a(this, timeline, manifest, reason);
        }

        @Override
        public void a(n0 parameters) {
            q0.a(this, parameters);
        }

        @Override
        public void a(TrackGroupArray trackGroups, n trackSelections) {
            q0.a(this, trackGroups, trackSelections);
        }

        @Override
        public void a(boolean value) {
            q0.b(this, value);
        }

        @Override
        public void b(int value) {
            q0.c(this, value);
        }

        @Override
        public void b(boolean value) {
            q0.c(this, value);
        }

        @Override
        public void c(int value) {
            q0.a(this, value);
        }

        @Override
        public void c(boolean value) {
            q0.a(this, value);
        }

        @Override
        public void d(int value) {
            q0.b(this, value);
        }
    };

    private r videoListener = new r() {


        @Override
        public void a(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Only width and height are used. Rotation and pixel aspect ratio are ignored.
            setVideoSize(width, height);
        }

        @Override
        public void a(int width, int height) {
            q.a(this, width, height);
        }

        @Override
        public void b() {
            q.a(this);
        }
    };

}
