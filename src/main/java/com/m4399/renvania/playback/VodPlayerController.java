/*
 * Drives playback for one video view in VOD or live mode. It either creates a BasePlayer and
 * builds PlayerSettings from the Video, or takes over an existing player and settings. Either way
 * it ties the player to the view's TextureView surface and reacts to player events delivered
 * through update. Loading happens in prepareDataSource once a Surface exists, and the event 104
 * branch seeks to any saved position and starts playback. On a mobile network without permission,
 * playback is held with play state 76 and resumeOnAttach until event 77 or stop releases it.
 * releasePlayer releases only a player this controller created, and merely detaches a borrowed
 * one.
 */
package com.m4399.renvania.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.live.PlayerLogReporter;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.LiveSdkController;
import com.m4399.renvania.playback.orientation.OrientationHelper;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.player.base.BasePlayer;
import com.m4399.renvania.player.skin.VodVideoView;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.library.util.LogUtil;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class VodPlayerController implements VideoPlayerView, Observer {
    public static final String TAG = "PlayerController";
    private PlayerViewBase view;
    private Video video;
    private MediaPlayerHost player;
    private Context context;
    private boolean paused;
    private Surface surface = null;
    private int mode;
    /**
     * True when the caller supplied the player. Such a player is stopped and detached on release,
     * never released here.
     */
    private boolean reusedPlayer = false;
    private PlayerLogReporter playbackListener;
    private PlayerSettings settings;
    private OrientationHelper subtitleController;
    /**
     * Position saved before a reload. The event 104 branch seeks to it in VOD mode when it is
     * positive.
     */
    private long lastPosition;
    /**
     * Texture returned by onSurfaceTextureDestroyed. It is kept so the player can be put back on
     * it when the view becomes available again.
     */
    private SurfaceTexture pendingTexture;
    /**
     * True until the first surface has been used to load the data source for a new player.
     */
    private boolean awaitingSurface = true;
    private AudioManager audioManager;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The first surface for a new player loads the data source. In every other case (a
            // reused player or a later surface) the player is detached, the old Surface is
            // released, and a new Surface is attached.
            if (awaitingSurface && !reusedPlayer) {
                surface = new Surface(surfaceTexture);
                prepareDataSource();
                awaitingSurface = false;
            } else {
                player.setSurface(null);
                if (surface != null) {
                    surface.release();
                }
                // A kept texture is put back into the TextureView, which needs API 16 for
                // setSurfaceTexture, so the player draws into it again. Otherwise the newly
                // delivered texture is used.
                if (pendingTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    surface = new Surface(pendingTexture);
                    view.getTextureView().setSurfaceTexture(pendingTexture);
                    player.setSurface(surface);
                    pendingTexture = null;
                } else {
                    surface = new Surface(surfaceTexture);
                    player.setSurface(surface);
                }
            }
            // A reused player rechecks the network on each new surface, which may put it into the
            // held state 76.
            if (reusedPlayer) {
                canPlayOnCurrentNetwork();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            pendingTexture = surfaceTexture;
            // Returning false keeps the SurfaceTexture alive for reattachment. That makes this
            // controller responsible for releasing it, which releasePlayer does.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Shorter constructors create a new player and new settings; without a flag, sizeLocked
     * defaults to false.
     */
    public VodPlayerController(Context context, int mode, Video video, PlayerViewBase view) {
        this(context, mode, video, view, null, null, false);
    }

    public VodPlayerController(Context context, int mode, Video video, PlayerViewBase view, boolean sizeLocked) {
        this(context, mode, video, view, null, null, sizeLocked);
    }

    public VodPlayerController(Context context, int mode, Video video, PlayerViewBase view, BasePlayer player, PlayerSettings settings) {
        this(context, mode, video, view, player, settings, false);
    }

    /**
     * When player is non-null, settings must be non-null too, because the takeover path calls
     * setSizeLocked on it. In every case video and view must be non-null.
     */
    public VodPlayerController(Context context, int mode, Video video, PlayerViewBase view, BasePlayer player, PlayerSettings settings, boolean sizeLocked) {
        this.context = context;
        this.mode = mode;
        this.video = video;
        this.view = view;
        // The audio focus taken in the event 104 branch of update is abandoned in releasePlayer.
        audioManager = (AudioManager) RenvaNiaApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (player == null) { //is the first creation of controller
            createSettings(sizeLocked);
            this.player = new BasePlayer(mode == PlayerSettings.MODE_VOD);
            reusedPlayer = false;
        } else {
            // Takeover: old observers and the surface are dropped so that only this controller and
            // its views get events. The view is sized from the current video, and playback
            // restarts at once unless the network check holds it or the player is still buffering.
            this.player = player;
            reusedPlayer = true;
            this.settings = settings;
            settings.setSizeLocked(sizeLocked);
            this.player.clearObservers();
            this.player.setSurface(null);
            view.getTextureView().setVideoSize(this.player.getVideoWidth(), this.player.getVideoHeight());
            ((VodVideoView) view).pauseDanmu();
            if (canPlayOnCurrentNetwork()) {
                if (!this.player.isBuffering()) {
                    // With autoPlay off, startPlayback and resume are later allowed to start the
                    // player.
                    settings.setAutoPlay(false);
                    this.player.start();
                }
            }
        }
        // This controller and every observing view in the tree receive player events. The surface
        // listener set next is what triggers the first load for a new player.
        this.player.addObserver(this);
        bindListeners(view.getVideoView());
        view.getTextureView().setSurfaceTextureListener(surfaceListener);
        initSecondaryController();
        // The reporter reads the video id from settings, so settings must exist on both paths by
        // this point.
        playbackListener = new PlayerLogReporter(this.player, this.settings.getVideoId());
    }

    /**
     * The paused flag is set by play() when the player was not yet prepared. That way, a prepare
     * finishing later does not start playback.
     */
    private void startPlayback() {
        if (player != null && !paused && !settings.isAutoPlay()) {
            player.start();
        }
    }

    /**
     * Only VOD mode gets the OrientationHelper; resume and play skip it when it is null.
     */
    private void initSecondaryController() {
        if (mode == PlayerSettings.MODE_VOD) {
            subtitleController = new OrientationHelper(context);
            subtitleController.setPlayer(settings);
        }
    }

    /**
     * A created player is stopped and released. A borrowed one is stopped and only detached from
     * this controller and its views. Surfaces, the kept texture and audio focus are freed as well,
     * and getPlayer returns null afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            if (!reusedPlayer) {
                player.release();
            } else {
                player.removeObserver(this);
                unbindListeners(view.getVideoView());
            }
            player = null;
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (pendingTexture != null) {
                pendingTexture.release();
                pendingTexture = null;
            }
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
    }

    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // Ends any speed test started by the event 102 branch.
        DyeManager.getInstance().endSpeedTest();
        if (null != playbackListener) {
            playbackListener.release();
        }

    }

    /**
     * The event code is read from the Bundle under "state", and codes not listed are ignored. The
     * argument must be a Bundle, or the cast throws.
     */
    @Override
    public void update(Observable observable, Object o) {
        Bundle extras = (Bundle) o;
        switch (extras.getInt("state")) {
            case 72:
                if (null != playbackListener) {
                    playbackListener.startChecking();
                }
                break;
            // VOD mode seeks to a saved positive position before starting, while live mode starts
            // directly. Audio focus is then requested and the reporter restarts collecting.
            case 104:
                StatLogger.setUserId("video_prepare_complete");
                if (mode == PlayerSettings.MODE_LIVE) {
                    startPlayback();
                } else {
                    if (lastPosition > 0) {
                        player.seekTo(lastPosition);
                    }
                    startPlayback();
                }
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (null != playbackListener) {
                    playbackListener.restartCollect();
                }
                break;
            case 100:
                int videoWidth = extras.getInt("videoWidth");
                int videoHeight = extras.getInt("videoHeight");
                // A zero width or height is ignored, so the TextureView is never sized to nothing.
                if (videoWidth != 0 && videoHeight != 0) {
                    view.getTextureView().setVideoSize(videoWidth, videoHeight);
                }
                break;
            case 99:
                if (null != playbackListener) {
                    playbackListener.reportFeedback(video != null ? video.getId() : 0);
                }
                break;
            case 80:
                if (null != playbackListener) {
                    playbackListener.resetStall();
                }
                break;
            case 101:
                if (null != playbackListener) {
                    playbackListener.pauseHeartbeat();
                }
                break;
            // The new rate under "rate" becomes the selected one, and the stream reloads from the
            // current position.
            case 208:
                RateTypeItem type = extras.getParcelable("rate");
                if (type != null) {
                    settings.setSelectedRate(type);
                    savePositionAndReset();
                }
                break;
            case 102:
                // With autoPlay on, this event pauses the player; then a speed test may start.
                if (null != player && null != settings && settings.isAutoPlay()) {
                    player.pause();
                }

                DyeManager.getInstance().startSpeedTestIfDyed();
                break;
            case 108:
                // If "retry" is true, the stream reloads from the current position. Otherwise only
                // "lastPosition" is recorded for the next prepare. Example: 45000 is stored, while
                // 0 keeps the earlier value.
                if (extras.getBoolean("retry", false)) {
                    savePositionAndReset();
                } else {
                    long lastPosition = extras.getLong("lastPosition");
                    if (lastPosition > 0) {
                        this.lastPosition = lastPosition;
                    }
                }
                break;
            case 77:
                // Lifts the network hold and allows mobile playback for this process. A prepared
                // player resumes with its heartbeat; an unprepared one reloads from its current
                // position.
                settings.setResumeOnAttach(false);
                settings.setAutoPlay(false);
                PlayerConfig.sAllowMobileNetworkPlay = true;
                if (player.isPrepared()) {
                    player.start();
                    if (null != playbackListener) {
                        playbackListener.resumeHeartbeat();
                    }
                } else {
                    savePositionAndReset();
                }
                break;
            case 502:
                prepareDataSource();
                break;
        }
    }

    /**
     * Holds playback only on a mobile network when neither the stored preference nor the runtime
     * flag allows it. In that case it sets resumeOnAttach and play state 76 and returns false.
     * Example: on a non-mobile network it returns true whatever the flags.
     */
    private boolean canPlayOnCurrentNetwork() {
        if (NetworkUtil.isMobileNetwork(context) && !SharedPreferencesUtil.isAllowMobileNetworkPlay() && !PlayerConfig.sAllowMobileNetworkPlay) {
            settings.setResumeOnAttach(true);
            player.setPlayState(76);
            return false;
        } else {
            settings.setResumeOnAttach(false);
            return true;
        }
    }

    /**
     * Replaces the settings with fresh ones built from the current video, which must be non-null.
     * Its path becomes the only selected rate, and the mode is stored as the selected rate index.
     */
    private void createSettings(boolean sizeLocked) {
        settings = new PlayerSettings();
        settings.setSelectedRateIndex(mode);
        settings.setVideoId(video.getId());
        settings.setTitle(video.getVideoName());
        settings.setCoverUrl(video.getPictureURL());
        settings.setSelectedRate(new RateTypeItem("高清", video.getVideoPath()));
        settings.setSizeLocked(sizeLocked);
    }

    private void prepareDataSource() {
        // Does nothing until a surface, a player and settings exist, which is why a new player's
        // first load comes from onSurfaceTextureAvailable. The reset drops any earlier source and
        // clears mute.
        if (null != surface && null != player && null != settings) {
            player.reset();
            player.setMuted(false);
            player.setSurface(surface);
            // A missing or disabled selected rate leaves the player reset with no source.
            if (null == settings.getSelectedRate() || !settings.getSelectedRate().isEnable()) {
                return;
            }
            try {
                LiveSdkController.currentRoomId = String.valueOf(settings.getVideoId());
                player.setDataSource(settings.getSelectedRate().getUrl());
                // VOD prepares only if the network check passes, and live prepares
                // unconditionally. Other modes such as MODE_PIP set the source but never prepare
                // here. I/O and state errors are printed and otherwise ignored.
                if (mode == PlayerSettings.MODE_VOD) {
                    if (canPlayOnCurrentNetwork()) {
                        player.prepareAsync();
                    }
                } else if (mode == PlayerSettings.MODE_LIVE) {
                    player.prepareAsync();
                }
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and resets the player, so it must be loaded and prepared again before it can play. Any
     * speed test ends too.
     */
    @Override
    public void pause() {
        if (player != null) {
            player.stop();
            player.reset();
        }
        DyeManager.getInstance().endSpeedTest();
    }

    /**
     * Lifts the hold set by play(). A live player is given play state 207. Any other player
     * restarts only when it is prepared and not completed, and neither autoPlay nor resumeOnAttach
     * is holding it.
     */
    @Override
    public void resume() {
        settings.setPlayable(true);
        paused = false;
        if (player != null && player.isLive()) {
            player.setPlayState(207);
        } else if (player != null && player.isPrepared() && !player.isCompleted() && !settings.isAutoPlay() && !settings.isResumeOnAttach()) {
            player.start();
        }
        if (subtitleController != null) {
            subtitleController.startListening();
        }
    }

    /**
     * Acts only while a network hold is pending. It clears the hold, then starts a prepared player
     * or reloads an unprepared one from its current position.
     */
    @Override
    public void stop() {
        if (player != null) {
            if (settings.isResumeOnAttach()) {
                settings.setResumeOnAttach(false);
                if (player.isPrepared()) {
                    player.start();
                } else {
                    savePositionAndReset();
                }
            }
        }
    }

    /**
     * Pauses a playing player unless mobile playback is allowed by the preference or the runtime
     * flag. It then records the hold the same way canPlayOnCurrentNetwork does.
     */
    @Override
    public void release() {
        LogUtil.i(TAG, "onMobile");
        if (player != null && player.isPlaying() && !SharedPreferencesUtil.isAllowMobileNetworkPlay() && !PlayerConfig.sAllowMobileNetworkPlay) {
            player.pause();
            settings.setResumeOnAttach(true);
            player.setPlayState(76);
        }
    }

    /**
     * Holds playback: the settings are marked unplayable and the player is paused. If the player
     * is not prepared yet, paused is set so the event 104 branch will not start it. Orientation
     * listening and the heartbeat stop too.
     */
    @Override
    public void play() {
        settings.setPlayable(false);
        if (player != null) {
            player.pause();
            if (!player.isPrepared()) {
                paused = true;
            }
        }
        if (subtitleController != null) {
            subtitleController.stopListening();
        }

        if (null != playbackListener) {
            playbackListener.pauseHeartbeat();
        }
    }

    @Override
    public void setVideo(Video video) {
        this.video = video;
        // Rebuilt settings keep the current size lock. bindListeners runs again afterwards so that
        // each PlayerObserver view receives the new settings object through onPlayerEvent.
        createSettings(settings.isSizeLocked());
        prepareDataSource();
        bindListeners(view.getVideoView());
        ((VodVideoView) this.view).resumeDanmu();
        // Starts at once unless the player is buffering, with autoPlay cleared first.
        if (!player.isBuffering()) {
            settings.setAutoPlay(false);
            player.start();
        }
    }

    /**
     * Saves the position only when it is positive, then reloads the source; in VOD mode the event
     * 104 branch seeks back to it. Example: at 30000 it stores 30000, while at 0 an earlier saved
     * value is kept.
     */
    public void savePositionAndReset() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            if (currentPosition > 0) {
                lastPosition = currentPosition;
            }
            prepareDataSource();
        }
    }

    /**
     * Walks the view tree depth-first and removes each Observer view from the player. It mirrors
     * bindListeners.
     */
    private void unbindListeners(View view) {
        if (view instanceof Observer) {
            player.removeObserver((Observer) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindListeners(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * PlayerObserver views are first given the player and the current settings, then registered.
     * Other Observer views are only registered. Children of every ViewGroup are visited
     * recursively.
     */
    private void bindListeners(View view) {
        if (view instanceof PlayerObserver) {
            ((PlayerObserver) view).setPlayer(player);
            ((PlayerObserver) view).onPlayerEvent(settings);
            player.addObserver(((PlayerObserver) view));
        } else if (view instanceof Observer) {
            player.addObserver(((Observer) view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindListeners(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
