/*
 * Puts ExoPlayer's SimpleExoPlayer behind the same MediaPlayerHost contract and keeps the same
 * state flags and event codes. setDataSource only builds a progressive MediaSource, and
 * prepareAsync hands that source to player.prepare. Readiness is detected when
 * onPlayerStateChanged reports STATE_READY while preparing is still set, and the end of playback
 * arrives through state 4. The video size comes from VideoListener and is cached in fields, while
 * start and pause only switch playWhenReady. A player error sets the error flag, which blocks
 * start, pause, stop, prepareAsync and seeks until resetState or handlePrepared clears it.
 */
package com.m4399.renvania.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.m4399.renvania.playback.PlayerEventNotifier;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.renvania.media.library.util.LogUtil;

import java.io.IOException;
import java.util.Observer;

import tv.danmaku.ijk.media.player.MediaInfo;

/**
 * 描述：ExoPlayer
 */
public class ExoMediaPlayer implements MediaPlayerHost {
    private static final String LOG_TAG = "ExoPlayer";

    /**
     * Codes matched by onInfo's switch, alongside the literal 703.
     */
    public static final int RENDERING_START = 3;
    public static final int BUFFERING_START = 701;
    public static final int BUFFERING_END = 702;
    public static final int ERROR_UNKNOWN = 1;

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

    private SimpleExoPlayer player;

    private Context context;

    /**
     * Both are 0 until the first video size callback arrives.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * 缓冲进度
     */
    private int bufferPercent;

    private PlayerEventNotifier eventDispatcher;
    /**
     * Null until setDataSource runs; prepareAsync passes it to the player as it is.
     */
    private MediaSource mediaSource;


    public ExoMediaPlayer(Context context) {
        this.context = context;
        eventDispatcher = new PlayerEventNotifier();
        initPlayer();
    }

    private void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        Bundle bundle = new Bundle();
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        // Every size change goes to observers as 100 with the cached values.
        dispatchEvent(100, bundle);
    }

    private void initPlayer() {
        try {
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(playerListener);
            player.addVideoListener(videoListener);
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtil.e(LOG_TAG, "initError:" + e.getMessage());
            // Sets only the error flag, so every guarded control call is skipped from then on.
            onError(ERROR_UNKNOWN, 0);
        }
    }

    private void notifyCompletion() {
        // Sets completed before sending 101, as the other engines do.
        if (playing) {
            // A completion that arrives before start ever set playing is dropped without sending
            // anything.
            LogUtil.i(LOG_TAG, "onCompletion");
            completed = true;
            dispatchEvent(101, null);
        }
    }

    private void handlePrepared() {
        LogUtil.i(LOG_TAG, "onPrepared");
        prepared = true;
        preparing = false;
        // If the size callback has not arrived yet, 104 carries zeros for width and height. Unlike
        // an automatic start, nothing plays here: the caller must call start.
        error = false;
        Bundle bundle = new Bundle();
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        dispatchEvent(104, bundle);
    }

    private void handleSeekComplete() {
        // Sends 103 to observers; no state is stored.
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
        // Refreshes the cached value from the player on every call, instead of waiting for a
        // callback.
        setBufferPercent(player.getBufferedPercentage());
        return bufferPercent;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns 0 until handlePrepared has run.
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

        // Cached from the last size callback, not read from the player.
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
            // Only clears playWhenReady; the player stays prepared, so start can resume playback
            // without preparing again.
            player.setPlayWhenReady(false);
            playing = false;
            dispatchEvent(203, null);
        }
    }

    @Override
    public void prepareAsync() {
        // setDataSource must have run first, so that mediaSource is set.
        if (!preparing && !prepared && !error) {
            preparing = true;
            try {
                player.prepare(mediaSource);
                // Prepared is marked from the player's ready callback, so 207 is dispatched
                // before 104.
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            dispatchEvent(207, null);
        }
    }

    @Override
    public void release() {
        LogUtil.i(LOG_TAG, "release");
        // The player cannot be used after this, and all observers are dropped.
        player.release();
        clearObservers();
    }

    @Override
    public void reset() {
        // Only clears the flags; the player and mediaSource stay as they are, so the next
        // prepareAsync prepares the same source again unless setDataSource is called first.
        resetState();
    }

    @Override
    public void seekTo(long msec) {
        // Snaps to the sync point at or before the target, which is usually faster than an exact
        // seek.
        seekWithParameters(msec, SeekParameters.PREVIOUS_SYNC);
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // No I/O happens here; loading and format failures show up later through onPlayerError.
        Uri uri = Uri.parse(url);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "RenvaNia-VideoPreview");
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }


    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setVideoSurfaceHolder(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }


    @Override
    public void start() {
        LogUtil.i(LOG_TAG, "start");
        if (prepared && !error) {
            // Sets playWhenReady on the already prepared player; 202 is sent before completed is
            // cleared.
            player.setPlayWhenReady(true);
            playing = true;
            dispatchEvent(202, null);
            completed = false;
        }
    }

    @Override
    public void stop() {
        LogUtil.i(LOG_TAG, "stop");
        if (!error && (prepared || preparing)) {
            // After stop the player can be prepared again, and clearing both flags lets
            // prepareAsync run once more.
            player.stop();
            preparing = false;
            prepared = false;
            dispatchEvent(201, null);
        }
    }

    private boolean onError(int what, int extra) {
        LogUtil.e(LOG_TAG, "Error: " + what + "," + extra);
        // The flag stays set until resetState or handlePrepared clears it.
        error = true;
        return true;
    }

    private boolean onInfo(int what, int extra) {
        LogUtil.i(LOG_TAG, "onInfo-what:" + what);
        // Returns true for every code; codes other than the four listed are ignored.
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
            case 703:
                LogUtil.i(LOG_TAG, "网速：" + extra);
                break;
        }
        return true;
    }

    public void seekWithParameters(long ms, SeekParameters parameters) {
        if (!error && prepared) {
            // The seek parameters stay set on the player for later seeks, but seekTo sets them
            // again each time. The int cast wraps positions above Integer.MAX_VALUE ms.
            player.setSeekParameters(parameters);
            player.seekTo((int) ms);
            Bundle bundle = new Bundle();
            bundle.putLong("seekPosition", ms);
            dispatchEvent(206, bundle);
        }
    }

    public void seekWithDefaultParameters(long ms) {
        // Uses ExoPlayer's default seek parameters instead of snapping to the previous sync point.
        seekWithParameters(ms, SeekParameters.DEFAULT);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isStopped() {
        return !prepared && !preparing;
    }

    private void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    @Override
    public void setMuted(boolean muted) {
        // A single volume for all channels: 0 when muted, 1 otherwise.
        player.setVolume(muted ? 0f : 1f);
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
        // Same volume rule as setMuted: 0 when the flag is true, 1 when it is false.
        player.setVolume(volume);
    }


    @Override
    public void setPlayState(int state) {
        // Only sends the code. Nothing is stored, so getPlayState does not return it.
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
        // Returns ExoPlayer's own playback state, not a code passed to setPlayState.
        return player.getPlaybackState();
    }

    @Override
    public String getDataSourceUrl() {
        return null;
    }

    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the ready and ended states are acted on. Every other playback state is ignored.
            switch (playbackState) {
                case Player.STATE_READY:
                    // STATE_READY also occurs after seeks and rebuffering; the preparing guard
                    // limits 104 to once per prepareAsync.
                    if (preparing) {
                        handlePrepared();
                    }
                    break;
                case 4: // 播放结束
                    // Sends 101 only if start had set playing.
                    notifyCompletion();
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The ExoPlaybackException type is passed on as the code, not mapped to MediaPlayer
            // error codes.
            onError(error.type, 0);
        }


        @Override
        public void onSeekProcessed() {
            // Sends 103 once ExoPlayer has processed the seek; 206 was already sent when the seek
            // was requested.
            handleSeekComplete();
        }

        // 其余回调交给默认实现
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        @Deprecated
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            Player.EventListener.super.onPlaybackParametersChanged(parameters);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
        }

        @Override
        public void onLoadingChanged(boolean value) {
            Player.EventListener.super.onLoadingChanged(value);
        }

        @Override
        public void onRepeatModeChanged(int value) {
            Player.EventListener.super.onRepeatModeChanged(value);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean value) {
            Player.EventListener.super.onShuffleModeEnabledChanged(value);
        }

        @Override
        public void onPositionDiscontinuity(int value) {
            Player.EventListener.super.onPositionDiscontinuity(value);
        }

        @Override
        public void onIsPlayingChanged(boolean value) {
            Player.EventListener.super.onIsPlayingChanged(value);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int value) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(value);
        }
    };

    /**
     * Only size changes are used; the rotation and pixel aspect ratio arguments are ignored.
     */
    private VideoListener videoListener = new VideoListener() {


        @Override
        public void onVideoSizeChanged(int width, int height,
                                   int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            setVideoSize(width, height);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoListener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onRenderedFirstFrame() {
            VideoListener.super.onRenderedFirstFrame();
        }
    };

}
