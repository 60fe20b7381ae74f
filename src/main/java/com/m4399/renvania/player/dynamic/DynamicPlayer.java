/*
 * Drives one shared video player: showVideo or attachToContainer puts a single DynamicVideoView
 * into a caller's ViewGroup. The TextureView listener turns each available SurfaceTexture into a
 * Surface for the MediaPlayerHost, and preparing waits for that surface. The player reports back
 * through update(), where integer state codes lead to seeking to a saved position, starting,
 * restarting with a new rate, resizing the texture or log-reporter calls. A mobile-network check
 * gates preparing; when it fails, the player gets state 76 and resumeOnAttach is set so resume()
 * or code 77 can continue later. release2 tears down the player, views, textures, audio focus and
 * the singleton together.
 */
package com.m4399.renvania.player.dynamic;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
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
import com.m4399.renvania.live.PlayerLogReporter;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.player.base.BasePlayer;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.player.widget.VideoTextureView;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements VideoPlayerView for callers and Observer so the player's notifications reach
 * update(); the single instance lives in a static field that release2 clears.
 */
public class DynamicPlayer implements VideoPlayerView, Observer {

    /**
     * 单例
     */
    private static DynamicPlayer instance;

    /**
     * 播放参数
     */
    private PlayerSettings playbackState;

    /**
     * 当前视频
     */
    private Video video;

    /**
     * Wraps the texture the player currently draws to; each new texture replaces it, and the old
     * one is released first.
     */
    private Surface surface = null;

    /**
     * 视频播放view
     */
    private DynamicVideoView videoView;

    /**
     * 重新绑定Surface
     */
    private boolean reattaching = false;

    /**
     * 视频控制器
     */
    private MediaPlayerHost player;


    /**
     * Built in the constructor but installed on a texture view only when showVideo first creates
     * videoView.
     */
    private TextureView.SurfaceTextureListener textureListener = null;

    /**
     * 播放器记忆状态，是否暂停到后台
     */
    private boolean paused;
    /**
     * 播放器播放到后台，恢复播放的地方
     */
    private long savedPosition;
    /**
     * 上一次设置的videoView宽
     */
    private int videoWidth;

    /**
     * 上一次设置的videoView长
     */
    private int videoHeight;

    /**
     * Texture kept back from onSurfaceTextureDestroyed so a reattach can hand the same texture to
     * the view in its new container.
     */
    private SurfaceTexture pendingTexture;

    private DynamicPlayer() {
        textureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Detaches the player from the old Surface before that Surface is released.
                player.setSurface(null);
                if (DynamicPlayer.this.surface != null) {
                    DynamicPlayer.this.surface.release();
                }
                // A reattach only swaps the surface on the running player; a first show goes
                // through attachSurface instead, which resets and prepares again.
                if (reattaching) {
                    // TextureView.setSurfaceTexture needs API 16, so older devices use the freshly
                    // created texture instead.
                    if (pendingTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        DynamicPlayer.this.surface = new Surface(pendingTexture);
                        videoView.getTextureView().setSurfaceTexture(pendingTexture);
                        player.setSurface(DynamicPlayer.this.surface);
                        // The view owns the kept texture again, so it must not stay pending where
                        // onSurfaceTextureDestroyed or release2 would release it.
                        pendingTexture = null;
                    } else {
                        DynamicPlayer.this.surface = new Surface(surface);
                        player.setSurface(DynamicPlayer.this.surface);
                    }
                } else {
                    DynamicPlayer.this.surface = new Surface(surface);
                    attachSurface(DynamicPlayer.this.surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false stops the TextureView from releasing the texture. It is kept for
                // the next reattach and released when replaced or in release2 otherwise.
                if (pendingTexture != null && pendingTexture != surface) {
                    pendingTexture.release();
                }
                pendingTexture = surface;
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        };

    }

    /**
     * 获取单例
     */
    public static DynamicPlayer getInstance() {

        // Checked again inside the lock so two threads passing the first check create only one
        // instance.
        if (instance == null) {
            synchronized (DynamicPlayer.class) {
                if (instance == null) {
                    instance = new DynamicPlayer();
                }
            }
        }

        return instance;
    }

    private Context context;

    /**
     * Taken from the application context, not the Context given to showVideo; release2 abandons
     * focus and nulls it.
     */
    private AudioManager audioManager = (AudioManager) RenvaNiaApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * When true, startPlayback mutes right after starting; set by showVideo and setListMode.
     */
    private boolean autoStart;

    /**
     * 数据收集器
     */
    private PlayerLogReporter listener;

    {
        // Instance initializers run before the constructor body, so player and playbackState exist
        // before the texture listener is built.
        player = new BasePlayer();
        playbackState = new PlayerSettings();
    }

    private void prepareWithSurface() {
        attachSurface(surface);
    }

    /**
     * Called from update after the seek to savedPosition.
     */
    private void startPlayback() {
        if (player == null) {
            return;
        }
        // A pause from onPause before preparing finished, or the autoPlay flag, keeps the player
        // from starting here; play(), resume() and a new video clear the paused flag.
        if (paused || playbackState.isAutoPlay()) return;
        player.start();
        if (autoStart) {
            setMuted(true);
        }
    }

    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    /**
     * A position of 0 leaves an earlier saved value, say 30000, in place, so the prepare that
     * follows still seeks back to 30000.
     */
    private void restartPlayback() {
        if (player != null) {
            long offset = player.getCurrentPosition();
            if (offset > 0) {
                savedPosition = offset;
            }
            // Clearing autoPlay lets startPlayback start the restarted video.
            playbackState.setAutoPlay(false);
            // Does nothing while no Surface exists yet, since attachSurface ignores null.
            prepareWithSurface();
        }
    }

    /**
     * 释放player
     */
    private void release2() {
        // Stops and releases the player before the textures and Surface it draws to are released.
        if (player != null) {
            savedPosition = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
        if (videoView != null) {
            videoView.releaseTextureView();
            videoView = null;
        }

        if (pendingTexture != null) {
            pendingTexture.release();
            pendingTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (audioManager != null) {
            // Pairs with the requestAudioFocus(null, ...) made in update.
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        // The next getInstance builds a new player, since this object's player and view are gone.
        instance = null;
    }

    @Override
    public void resume() {
        // Acts only when resumeOnAttach is set, by release, setForeground(true) or a failed
        // network check; a prepared player is started, otherwise the video is prepared again from
        // savedPosition.
        if (player == null) return;
        paused = false;
        if (playbackState.isResumeOnAttach()) {
            playbackState.setResumeOnAttach(false);
            if (player.isPrepared()) {
                player.start();
            } else {
                restartPlayback();
            }
        }
    }

    @Override
    public void release() {
        // Only when neither the saved preference nor the runtime flag allows mobile-network play;
        // a playing player is paused, flagged for resume and sent state 76, as in a failed
        // canPlayOnCurrentNetwork.
        if (!SharedPreferencesUtil.isAllowMobileNetworkPlay() && !PlayerConfig.sAllowMobileNetworkPlay) {
            if (player != null && player.isPlaying()) {
                player.pause();
                playbackState.setResumeOnAttach(true);
                player.setPlayState(76);
            }
        }
    }

    /**
     * 获取播放器核心player
     */
    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    public boolean isPrepared() {
        return player != null && player.isPrepared();
    }

    /**
     * In the list the video plays muted; a page that shows it alone (list mode off) plays it with
     * sound.
     */
    public void setListMode(boolean listMode) {
        autoStart = listMode;
        // After release2 the player is null; autoStart still applies the mute on the next start.
        if (player != null) {
            setMuted(listMode);
        }
    }

    /**
     * A page coming back to the front lets the next resume() restart what it paused.
     */
    public void setForeground(boolean foreground) {
        playbackState.setResumeOnAttach(foreground);
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    /**
     * Steps the media volume from the volume keys, in percent of its range.
     */
    public class VolumeController {
        /**
         * Example: max 15, current 14, percent 10 gives round(1.5) = 2, so 16, clamped to 15; a
         * negative percent lowers the volume down to 0.
         */
        public void adjustVolume(int percent) {
            if (audioManager == null) {
                return;
            }
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + Math.round(max * percent / 100f);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Inner class, so it reads the outer audioManager; once release2 nulls it, adjustVolume
     * returns early.
     */
    private final VolumeController volumeController = new VolumeController();

    public PlayerSettings getPlaybackState() {
        return playbackState;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * 是否已准备好且尚未播放完成
     */
    public boolean isPlaying() {
        // True from prepared until completion, including while paused.
        return player.isPrepared() && !player.isCompleted();
    }

    public void stopPlayer() {
        player.stop();
    }

    /**
     * 销毁（回收）时调用
     */
    @Override
    public void onDestroy() {
        release2();
        DyeManager.getInstance().endSpeedTest();
        if (listener != null) {
            listener.release();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is read as a Bundle holding an int "state"; the other keys read depend on
        // that state.
        Bundle data = (Bundle) arg;
        int state = data.getInt("state");
        // Most cases return; only 77 and 79 go on to the network check after the switch.
        switch (state) {
            case 72:
                if (listener != null) {
                    listener.startChecking();
                }
                return;
            case 104:
                StatLogger.setUserId("video_prepare_complete");
                // Seeking before starting lets a restart or rate change continue where playback
                // stopped.
                if (savedPosition > 0) {
                    player.seekTo(savedPosition);
                }
                startPlayback();
                // Focus is requested with no listener, so focus changes are not reported back
                // here.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (listener != null) {
                    listener.restartCollect();
                }
                return;
            case 108:
                // With retry the video is prepared again; otherwise only a positive lastPosition
                // is kept for the next prepare.
                boolean retry = data.getBoolean("retry", false);
                if (retry) {
                    restartPlayback();
                } else {
                    long lastPosition = data.getLong("lastPosition");
                    if (lastPosition > 0) {
                        savedPosition = lastPosition;
                    }
                }
                return;
            case 208:
                // The new rate is stored and the video restarted; restartPlayback keeps the
                // current position, so the new stream continues from it.
                RateTypeItem rate = data.getParcelable("rate");
                if (rate != null) {
                    playbackState.setSelectedRate(rate);
                    restartPlayback();
                }
                return;
            case 502:
                prepareWithSurface();
                return;
            case 80:
                if (listener != null) {
                    listener.resetStall();
                }
                return;
            case 99:
                if (listener != null) {
                    listener.reportFeedback(playbackState != null ? playbackState.getVideoId() : 0);
                }
                return;
            case 100:
                videoWidth = data.getInt("videoWidth");
                videoHeight = data.getInt("videoHeight");
                // Zero in either dimension keeps the view's previous size, but the values are
                // still stored and given to a newly created texture view in showVideo.
                if (videoWidth != 0 && videoHeight != 0) {
                    videoView.getTextureView().setVideoSize(videoWidth, videoHeight);
                }
                return;
            case 101:
                if (listener != null) {
                    listener.pauseHeartbeat();
                }
                return;
            case 102:
                // Pauses only while the autoPlay flag is set, the same flag that stops
                // startPlayback from starting.
                if (player != null && playbackState != null && playbackState.isAutoPlay()) {
                    player.pause();
                }
                DyeManager.getInstance().startSpeedTestIfDyed();
                return;
            case 77:
                // Setting the static flag makes canPlayOnCurrentNetwork and release allow
                // mobile-network play while it stays true.
                playbackState.setResumeOnAttach(false);
                PlayerConfig.sAllowMobileNetworkPlay = true;
                if (player.isPrepared()) {
                    player.start();
                    if (listener != null) {
                        listener.resumeHeartbeat();
                    }
                } else {
                    restartPlayback();
                }
                break;
            case 79:
                break;
            default:
                return;
        }
        // Reached only after 77 and 79: if the network allows it, an unprepared player is prepared
        // and a prepared one started.
        if (canPlayOnCurrentNetwork()) {
            if (!player.isPrepared()) {
                player.prepareAsync();
            } else {
                player.start();
            }
        }
    }

    /**
     * Resets per-video state (no reattach, not paused, start at 0), fills playbackState from the
     * video and replaces the log reporter, releasing the old one so one reporter follows the
     * player.
     */
    private void prepareVideo(Video video) {
        reattaching = false;
        paused = false;
        savedPosition = 0;
        this.video = video;
        playbackState.setSelectedRateIndex(11);
        playbackState.setVideoId(video.getId());
        playbackState.setTitle(video.getVideoName());
        playbackState.setCoverUrl(video.getPictureURL());

        // The video's path becomes the selected rate, which startPreparing uses as the data
        // source.
        playbackState.setSelectedRate(new RateTypeItem("高清", video.getVideoPath()));
        playbackState.setAutoPlay(false);

        if (listener != null) {
            listener.release();
        }

        listener = new PlayerLogReporter(player, playbackState.getVideoId());
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            // Reset after stop drops the current source; startPreparing sets a new one.
            player.reset();
        }
        DyeManager.getInstance().endSpeedTest();
    }

    @Override
    public void setVideo(Video video) {
    }

    @Override
    public void play() {
        paused = false;
        // A completed video is not restarted here, and the autoPlay flag blocks starting as in
        // startPlayback.
        if (player != null && !player.isCompleted() && !playbackState.isAutoPlay()) {
            player.start();
        }
    }

    public void play(Video video) {
        // Prepares with no Surface; when a texture becomes available and this is not a reattach,
        // the listener resets and prepares again with it.
        prepareVideo(video);
        startPreparing(null);
    }

    public void showVideo(Context context, Video video, ViewGroup parent) {
        showVideo(context, video, parent, false);
    }

    private void startPreparing(Surface surface) {
        // Resets first so each call begins from a fresh source, even when the network check then
        // blocks.
        player.reset();
        if (canPlayOnCurrentNetwork()) {
            player.setLooping(false);
            player.setSurface(surface);
            // A missing or disabled rate leaves the player reset with no source.
            if (playbackState.getSelectedRate() == null || !playbackState.getSelectedRate().isEnable()) {
                return;
            }
            try {
                player.setDataSource(playbackState.getSelectedRate().getUrl());
                player.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call creates the view and installs the texture listener; later calls reuse the
     * view, rebind observers and move it to the new container.
     */
    public void showVideo(Context context, Video mVideo, ViewGroup pContainer, boolean autoStart) {
        if (context == null) return;
        this.context = context;
        prepareVideo(mVideo);
        // Assigned after prepareVideo and read by startPlayback when the video starts.
        this.autoStart = autoStart;
        if (videoView == null) {
            videoView = new DynamicVideoView(context);
            player.addObserver(this);
            bindPlayerViews(videoView.getVideoView());
            VideoTextureView textureView = videoView.getTextureView();
            // Starts the new texture view at the last size update received.
            textureView.setVideoSize(videoWidth, videoHeight);
            textureView.setSurfaceTextureListener(textureListener);
        } else {
            player.addObserver(this);
            bindPlayerViews(videoView.getVideoView());
        }
        videoView.setVideo(mVideo);
        // The single view can have only one parent, so the previous container is emptied and made
        // transparent.
        if (container != null) {
            container.removeAllViews();
            container.setBackgroundResource(R.color.transparent);
        }
        container = pContainer;
        container.setBackgroundResource(R.color.m4399youpai_black_color);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pContainer.addView(videoView, layoutParams);
        player.setPlayState(107);
        player.setPlayState(109);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            if (!player.isPrepared()) {
                paused = true;
            }
        }
        if (listener != null) {
            listener.pauseHeartbeat();
        }
    }

    public PlayerViewBase getVideoView() {
        return videoView;
    }

    /**
     * 命令player
     */
    public void dispatchCommand(int command) {
        // Passes a raw state code to the player, which notifies observers including this object's
        // update.
        player.setPlayState(command);
    }

    public void setReattaching(boolean reattaching) {
        this.reattaching = reattaching;
    }

    /**
     * A null Surface is ignored, so preparing waits for the texture listener.
     */
    private void attachSurface(Surface s) {
        if (s != null) {
            if (player != null && playbackState != null) {
                startPreparing(s);
            }
        }
    }

    public boolean isCurrentDefinition(int definition) {
        if (playbackState == null) return false;
        // Compares the given value with the current video id.
        return playbackState.getVideoId() == definition;
    }

    /**
     * Walks the view tree depth first: PlayerObserver views get the player and current settings
     * before registration, other Observer views are only registered, and children of any ViewGroup
     * are visited too.
     */
    private void bindPlayerViews(View view) {
        if (view instanceof PlayerObserver) {
            PlayerObserver observer = (PlayerObserver) view;
            observer.setPlayer(player);
            observer.onPlayerEvent(playbackState);
            player.addObserver(observer);
        } else if (view instanceof Observer) {
            Observer observer = (Observer) view;
            player.addObserver(observer);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                bindPlayerViews(vg.getChildAt(i));
            }
        }
    }

    public boolean canPlayOnCurrentNetwork() {
        // Allowed when not on a mobile network or when the preference or the runtime flag allows
        // it; allowing clears resumeOnAttach, blocking sets it and sends state 76.
        if (!NetworkUtil.isMobileNetwork(context)
                         || SharedPreferencesUtil.isAllowMobileNetworkPlay()
                         || PlayerConfig.sAllowMobileNetworkPlay) {
            playbackState.setResumeOnAttach(false);
            return true;
        }

        playbackState.setResumeOnAttach(true);
        player.setPlayState(76);
        return false;
    }

    private ViewGroup container;

    /**
     * Moves the existing view into a new container without preparing again; reattaching makes the
     * texture listener only swap the Surface.
     */
    public void attachToContainer(ViewGroup pContainer) {
        if (videoView == null) return;
        // Remove previous container
        if (container != null) {
            container.removeAllViews();
            container.setBackgroundResource(R.color.transparent);
        }

        // Add this new container
        container = pContainer;
        container.setBackgroundResource(R.color.m4399youpai_black_color);
        // Continue reattach process, when surface created to reset Surface to
        // MediaPlayer
        reattaching = true;

        // Attach videoView
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT);
        // The view was removed from its old parent by removeAllViews above, so it can be added
        // here.
        pContainer.addView(videoView, layoutParams);
        player.setPlayState(209);
    }
}
