/*
 * Keeps one process-wide video player whose view can move from one container to another without
 * losing its place. attachAndPlay or playVideo first resets the per-video settings through
 * prepareVideo. The source is opened when a texture surface arrives, through applySurface and
 * openSource, and only if the network check passes. The player reports numbered states back
 * through update, which drives seeking, starting, audio focus, watch-time analytics and the stats
 * reporter. The surface, the kept texture, the attached flag and the saved position are shared by
 * the texture listener, the event handler and the public controls, so each call sees what earlier
 * calls left.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.LiveSdkController;
import com.m4399.renvania.player.base.BasePlayer;
import com.m4399.renvania.live.PlayerLogReporter;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.player.widget.VideoTextureView;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts both as the view-facing player contract, which receives lifecycle calls, and as an observer
 * of the player's state bundles.
 */
public class SharedPlayer implements VideoPlayerView, Observer {

    private static final String TAG = "SharedPlayer";

    /**
     * Created lazily and cleared by release3, so the next getInstance builds a fresh player.
     */
    private static SharedPlayer instance;
    /**
     * Set by attachToContainer or setAttached and cleared by prepareVideo; when the texture
     * becomes available, false opens the video on a new surface and true reuses the kept texture.
     */
    private boolean attached = false;

    private Context context;

    private ViewGroup container;
    private SharedVideoView videoView;

    /**
     * Surface wrapped around the current texture; reattachSurface reuses it to reopen the source
     * after a rate change, a retry or state 502.
     */
    private Surface surface = null;

    /**
     * Texture handed over in onSurfaceTextureDestroyed, which returns false to keep it alive; it
     * is put back into the TextureView when the view is reattached.
     */
    private SurfaceTexture pendingSurfaceTexture;

    /**
     * Suppresses watch-time reporting while true; timingSuspended records that an open session was
     * cut short on leaving, so timing restarts on return.
     */
    private boolean inBackground = false;
    private boolean timingSuspended = false;
    /**
     * Zero means no watch session is being timed.
     */
    private long playStartTime;

    private int videoWidth;
    private int videoHeight;
    /**
     * Restored with seekTo when state 104 arrives; savePositionAndReload and state 108 keep only
     * positive values, so a zero read never overwrites a saved place.
     */
    private long lastPosition;
    /**
     * Set by play() when it pauses a player that is not prepared yet, so startPlayback skips the
     * start when preparation finishes; resume clears it.
     */
    private boolean paused;
    private Video currentVideo;
    private PlayerLogReporter playStatsTracker;
    private OnPlaybackCompleteListener completionListener;
    private AudioManager audioManager;
    /**
     * Nulled by release3, after which this instance is discarded.
     */
    private MediaPlayerHost player = new BasePlayer();
    private PlayerSettings playbackState = new PlayerSettings();

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * The lock is taken only while no instance exists; the inner check stops a second thread from
     * creating another one.
     */
    public static SharedPlayer getInstance() {
        if (instance == null) {
            synchronized (SharedPlayer.class) {
                if (instance == null) {
                    instance = new SharedPlayer();
                }
            }
        }
        return instance;
    }

    private SharedPlayer() {
        // Uses the application context, so the singleton does not hold an activity.
        audioManager = (AudioManager) RenvaNiaApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    private void reattachSurface() {
        applySurface(surface);
    }

    private void startPlayback() {
        // Starts only when play() has not paused the player and the auto-play flag is off; with
        // the flag on, state 102 pauses the player instead.
        if (player != null && !paused
                && !playbackState.isAutoPlay()) {
            player.start();
        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
        }
    }

    /**
     * Saves the position if positive, clears the auto-play flag and reopens the source on the kept
     * surface, so that state 104 seeks back to it. Example: a position of 42000 is saved and
     * sought to later; a position of 0 leaves the previous saved value.
     */
    private void savePositionAndReload() {
        if (player != null) {
            final long pos = player.getCurrentPosition();
            if (pos > 0) {
                lastPosition = pos;
            }
            playbackState.setAutoPlay(false);
            reattachSurface();
        }
    }

    /**
     * Sends the seconds since playStartTime as one analytics event and closes the session; it does
     * nothing with no open session or while in background. Integer division drops the remainder:
     * 1999 ms reports 1, and under 1000 ms nothing is sent, though the session is still closed.
     */
    private void recordWatchDuration() {
        if (playStartTime == 0) {
            return;
        }
        if (inBackground) {
            return;
        }
        int sec = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
        playStartTime = 0;
        if (sec > 0) {
            AnalyticsUtil.trackEventWithValue("videopage_play", sec);
        }
    }

    /**
     * Full teardown in dependency order: the position is read before the player is stopped and
     * released, then the view, the kept texture, the surface and audio focus are freed, and last
     * the singleton is cleared.
     */
    private void release3() {
        if (player != null) {
            lastPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (pendingSurfaceTexture != null) {
            pendingSurfaceTexture.release();
            pendingSurfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        instance = null;
    }

    @Override
    public void release() {
        // Only pauses: when neither the stored preference nor the session flag allows mobile
        // playback and the player is playing, it pauses, marks resume-on-attach and sets state 76,
        // the same state checkNetworkAllowed sets when it refuses.
        if (!SharedPreferencesUtil.isAllowMobileNetworkPlay()
                && !PlayerConfig.sAllowMobileNetworkPlay) {
            if (player != null && player.isPlaying()) {
                player.pause();
                playbackState.setResumeOnAttach(true);
                player.setPlayState(76);
            }
        }
    }

    @Override
    public void setVideo(Video video) {

    }

    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public PlayerViewBase getVideoView() {
        return videoView;
    }

    public boolean isPlaying() {
        // Counts a player as playing once it is prepared and until it completes.
        return player.isPrepared() && !player.isCompleted();
    }

    public void stopPlayer() {
        player.stop();
    }

    @Override
    public void onDestroy() {
        // The singleton is torn down first; then any speed test ends and the stats reporter for
        // the last video is freed.
        release3();
        DyeManager.getInstance().endSpeedTest();
        if (playStatsTracker != null) {
            playStatsTracker.release();
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Every notification is cast to a Bundle with an int under "state"; codes not listed fall
        // to default and are ignored.
        Bundle data = (Bundle) arg;
        int state = data.getInt("state");
        switch (state) {
            case 72:
                if (playStatsTracker != null) {
                    playStatsTracker.startChecking();
                }
                break;
            case 80:
                if (playStatsTracker != null) {
                    playStatsTracker.resetStall();
                }
                break;
            case 99:
                if (playStatsTracker != null) {
                    playStatsTracker.reportFeedback(playbackState != null ? playbackState.getVideoId() : 0);
                }
                break;
            case 101:
                // State 101 closes the watch session, stops heartbeats and tells the completion
                // listener, if one is set.
                recordWatchDuration();
                if (playStatsTracker != null) {
                    playStatsTracker.pauseHeartbeat();
                }
                if (completionListener != null) {
                    completionListener.onPlaybackCompleted();
                }
                break;
            case 109:
            // States 109, 201 and 203 close the watch session; 202 opens a new one.
            case 201:
            case 203:
                recordWatchDuration();
                break;
            case 202:
                playStartTime = System.currentTimeMillis();
                break;
            case 102:
                // State 102 pauses the player when the auto-play flag is on, then may start a
                // speed test.
                if (player != null && playbackState != null
                        && playbackState.isAutoPlay()) {
                    player.pause();
                }
                DyeManager.getInstance().startSpeedTestIfDyed();
                break;
            case 77:
                // State 77 lifts the mobile-network block through the static flag for the rest of
                // the process, then starts a prepared player or reopens the source at the saved
                // position.
                playbackState.setResumeOnAttach(false);
                PlayerConfig.sAllowMobileNetworkPlay = true;
                if (player.isPrepared()) {
                    player.start();
                    if (playStatsTracker != null) {
                        playStatsTracker.resumeHeartbeat();
                    }
                } else {
                    savePositionAndReload();
                }
                break;
            case 208:
                // A new rate replaces the selected one and the source is reopened on the same
                // surface, keeping the position.
                RateTypeItem rate = data.getParcelable("rate");
                if (rate != null) {
                    playbackState.setSelectedRate(rate);
                    savePositionAndReload();
                }
                break;
            case 108: {
                // A retry reopens the source; otherwise only a positive reported position is saved
                // for the next preparation.
                if (data.getBoolean("retry", false)) {
                    savePositionAndReload();
                } else {
                    final long pos = data.getLong("lastPosition");
                    if (pos > 0) {
                        lastPosition = pos;
                    }
                }
                break;
            }
            case 502: {
                reattachSurface();
                break;
            }
            case 100:
                videoWidth = data.getInt("videoWidth");
                videoHeight = data.getInt("videoHeight");
                // Only a size with both sides nonzero reaches the texture view, so a 0x0 report
                // leaves the previous size in place.
                if (videoWidth != 0 && videoHeight != 0) {
                    videoView.getTextureView().setVideoSize(videoWidth, videoHeight);
                }
                break;
            case 104:
                StatLogger.setUserId("video_prepare_complete");
                // Seeks before starting so playback begins at the saved place, then starts unless
                // held back, takes music audio focus and restarts stats collection.
                if (lastPosition > 0) {
                    player.seekTo(lastPosition);
                }
                startPlayback();
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);

                if (playStatsTracker != null) {
                    playStatsTracker.restartCollect();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the watch session on entering background and reopens it on return, but only if a
     * session was open on leaving and the player is playing again.
     */
    public void setInBackground(boolean inBackground) {
        if (inBackground && !this.inBackground) {
            // Sent before the flag is set, since recordWatchDuration skips while in background.
            timingSuspended = playStartTime != 0;
            recordWatchDuration();
        } else if (!inBackground && this.inBackground && timingSuspended) {
            // Cleared before the check so a later return does not restart timing twice.
            timingSuspended = false;
            if (player != null && player.isPlaying()) {
                playStartTime = System.currentTimeMillis();
            }
        }
        this.inBackground = inBackground;
    }


    /**
     * Resets per-video state: clears attached and the saved position, selects rate index 11 and a
     * single rate built from the video path with a fixed label, and clears the auto-play flag. The
     * source is not opened here; that happens when a surface arrives or in playVideo.
     */
    private void prepareVideo(Video video) {
        attached = false;
        lastPosition = 0;
        currentVideo = video;
        playbackState.setSelectedRateIndex(11);
        playbackState.setVideoId(video.getId());
        playbackState.setTitle(video.getVideoName());
        playbackState.setCoverUrl(video.getPictureURL());
        RateTypeItem rateTypeItem = new RateTypeItem("高清", video.getVideoPath());
        playbackState.setSelectedRate(rateTypeItem);
        playbackState.setRateTypes(video.getVideoRates());
        playbackState.setAutoPlay(false);
        // 释放PlayStatsTracker
        if (playStatsTracker != null) {
            playStatsTracker.release();
        }
        // Created after the id is set, so the reporter is bound to the current player and the new
        // video.
        playStatsTracker = new PlayerLogReporter(player, playbackState.getVideoId());

    }

    @Override
    public void pause() {
        // Stops and resets the player rather than pausing it, so playback afterwards needs the
        // source opened again.
        if (player != null) {
            player.stop();
            player.reset();
        }
        DyeManager.getInstance().endSpeedTest();
    }

    @Override
    public void resume() {
        // Clears the play() mark, then starts the player unless it has completed or the auto-play
        // flag is on.
        paused = false;
        if (player == null || player.isCompleted() || playbackState.isAutoPlay()) {
            return;
        }
        player.start();
    }

    @Override
    public void stop() {
        // Resumes playback held back by the mobile-network block: it acts only when
        // resume-on-attach is set, clears it, then starts a prepared player or reopens the source.
        if (player != null && playbackState.isResumeOnAttach()) {
            playbackState.setResumeOnAttach(false);
            if (player.isPrepared()) {
                player.start();
            } else {
                savePositionAndReload();
            }
        }
    }

    public void playVideo(Video video) {
        prepareVideo(video);
        // Opens the source with no surface, for use before any view exists.
        openSource((Surface) null);
    }

    /**
     * Builds the view if needed, resets state for the video and moves the view into the container;
     * the source opens once the texture listener receives a surface.
     */
    public void attachAndPlay(Context context, Video video, ViewGroup container) {
        this.context = context;
        prepareVideo(video);

        // The view and texture listener are built once; later calls reuse them and only register
        // observers again.
        if (videoView == null) {
            videoView = new SharedVideoView(context);
            player.addObserver(this);
            bindViews(videoView.getVideoView());
            VideoTextureView texture = videoView.getTextureView();
            texture.setVideoSize(videoWidth, videoHeight);
            texture.setSurfaceTextureListener(surfaceListener);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            player.addObserver(this);
            bindViews(videoView.getVideoView());
        }
        videoView.setVideo(video);
        // The previous container is emptied and made transparent first, since a view can have only
        // one parent.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setBackgroundResource(R.color.transparent);
        }
        this.container = container;
        this.container.setBackgroundResource(R.color.m4399youpai_black_color);
        container.addView(videoView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // State 109 also closes any open watch session through update.
        player.setPlayState(107);
        player.setPlayState(109);
    }


    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // A different earlier texture is released before the new one is kept, so at most one
            // is held.
            if (pendingSurfaceTexture != null && pendingSurfaceTexture != surface) {
                pendingSurfaceTexture.release();
            }
            pendingSurfaceTexture = surface;
            // 在API15及以下版本无法支持此返回值
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {


            // Detaches the old surface before one is chosen for the new texture.
            player.setSurface(null);

            // Not attached means a fresh video, so the new texture gets a surface and the source
            // is reopened; attached means the view moved, so the running player keeps going on a
            // reused texture.
            if (!attached) {
                releaseSurface();
                Surface realSurface = new Surface(surface);
                SharedPlayer.this.surface = realSurface;
                applySurface(realSurface);
            } else {
                // 若此情况API15以下不支持
                if (pendingSurfaceTexture != null && android.os.Build.VERSION.SDK_INT >= 16) {
                    // The surface made earlier is reused; one is built from the kept texture only
                    // if none exists.
                    if (SharedPlayer.this.surface == null) {
                        SharedPlayer.this.surface = new Surface(pendingSurfaceTexture);
                    }
                    videoView.getTextureView().setSurfaceTexture(pendingSurfaceTexture);
                    player.setSurface(SharedPlayer.this.surface);
                    pendingSurfaceTexture = null;
                } else {
                    // With no kept texture, a new surface goes to the running player without
                    // reopening the source.
                    releaseSurface();
                    Surface realSurface = new Surface(surface);
                    SharedPlayer.this.surface = realSurface;
                    player.setSurface(realSurface);
                }
            }
        }
    };

    private void openSource(Surface surface) {
        // Resets first; if the network check fails the player stays reset and state 76 is already
        // set.
        player.reset();
        if (checkNetworkAllowed()) {
            player.setMuted(false);
            player.setSurface(surface);
            player.setLooping(playbackState.isVideoMute());
            if (playbackState.getSelectedRate() != null && playbackState.getSelectedRate().isEnable()) {
                // Open failures are only printed, leaving the player reset; preparation continues
                // through update.
                try {
                    LiveSdkController.currentRoomId = String.valueOf(playbackState.getVideoId());
                    player.setDataSource(playbackState.getSelectedRate().getUrl());
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void play() {
        // Pauses the player and the heartbeat; a player not yet prepared is also marked paused so
        // it is not started when preparation finishes.
        if (player != null) {
            player.pause();
            if (!player.isPrepared()) {
                paused = true;
            }
        }

        if (playStatsTracker != null) {
            playStatsTracker.pauseHeartbeat();
        }
    }

    private void applySurface(Surface surface) {
        // Ignores a null surface or a missing player, so reattachSurface before any texture
        // arrives does nothing.
        if (surface == null) {
            return;
        }
        if (player == null || playbackState == null) {
            return;
        }
        openSource(surface);
    }

    /**
     * Moves the existing view into a new container without reopening the source, and sets attached
     * so the next texture callback reuses the kept texture. Does nothing before attachAndPlay has
     * built the view; it ends by setting state 209.
     */
    public void attachToContainer(ViewGroup container) {
        if (videoView == null) {
            return;
        }
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setBackgroundResource(R.color.transparent);
        }
        this.container = container;
        this.container.setBackgroundResource(R.color.m4399youpai_black_color);
        attached = true;


        container.addView(videoView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setPlayState(209);
    }

    public void setPlayerMuted(boolean muted) {
        player.setMuted(muted);
    }

    public PlayerSettings getPlaybackState() {
        return playbackState;
    }

    public boolean isCurrentVideo(int videoId) {
        // False when no settings exist; otherwise compares the given id with the id stored by
        // prepareVideo.
        if (playbackState == null) {
            return false;
        } else {
            return playbackState.getVideoId() == videoId;
        }
    }

    public void seekTo(int playState) {
        // Only passes the value to the player as a play state; no position is used.
        player.setPlayState(playState);
    }

    public void setAttached(boolean attach) {
        attached = attach;
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener listener) {
        completionListener = listener;
    }

    private void bindViews(View view) {
        // Walks the view tree depth first and registers each observer view with the player;
        // PlayerObserver views first receive the player and the current settings.
        if (view instanceof PlayerObserver) {
            PlayerObserver observer = (PlayerObserver) view;
            observer.setPlayer(player);
            observer.onPlayerEvent(playbackState);
            player.addObserver(observer);
        } else if (view instanceof Observer) {
            player.addObserver((Observer) view);
        }
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                bindViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Refuses only on a mobile network when neither the stored preference nor the session flag
     * allows it; it then marks resume-on-attach and sets state 76. Otherwise it clears the mark,
     * so stop() after an allowed open does nothing.
     */
    public boolean checkNetworkAllowed() {
        if (NetworkUtil.isMobileNetwork(context) && !SharedPreferencesUtil.isAllowMobileNetworkPlay()
                && !PlayerConfig.sAllowMobileNetworkPlay) {
            playbackState.setResumeOnAttach(true);
            player.setPlayState(76);
            return false;
        }
        playbackState.setResumeOnAttach(false);
        return true;
    }

    /**
     * Told once per state 101, after the watch session is closed.
     */
    public interface OnPlaybackCompleteListener {
        void onPlaybackCompleted();
    }

}
