/*
 * Plays one video in a FrameLayout: an ExoMediaPlayer renders onto the inflated VideoTextureView,
 * and a tap anywhere toggles play and pause. The play button, progress callbacks and play-state
 * callbacks follow the player's state bundles delivered to update. Preparation starts only when
 * the texture's surface first becomes available, so the path from setVideoPath should be set
 * before the view is laid out. While the player is playing, the main-thread handler polls position
 * and duration every 100 ms and passes them to the ProgressListener. A replay seeks to startTime,
 * and state 101 reports endTime. Call release when done; it frees the surfaces, the handler and
 * the player.
 */
package com.m4399.renvania.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.player.ExoMediaPlayer;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DateUtils;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.player.widget.VideoTextureView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 视频查看
 */
public class PreviewVideoPlayer extends FrameLayout implements PlayerObserver,
        View.OnClickListener {
    /**
     * Message codes for the handler: MSG_PROGRESS drives the repeating progress poll, and
     * MSG_HIDE_PLAY_ICON hides the play button when handled.
     */
    private static final int MSG_PROGRESS = 0x123;
    private static final int MSG_HIDE_PLAY_ICON = 0x124;
    private static final String TAG = "PreviewVideoPlayer";

    private Context context;
    private ExoMediaPlayer mediaPlayer;
    private ImageView playButton;
    private VideoTextureView textureView;
    /**
     * SurfaceTexture kept after the TextureView destroys its surface, and reattached on the next
     * availability so playback keeps its frames; this class owns it and releases it in release.
     */
    private SurfaceTexture pendingSurfaceTexture;
    private Surface surface;

    /**
     * When false, state 102 pauses the player once and then flips this back to true, so later 102
     * states do not pause again.
     */
    private boolean autoPlay = true;
    /**
     * When true, the next tap while paused seeks to startTime and notifies onReplay instead of
     * resuming; any pause or seek clears it.
     */
    private boolean playFromStart = false;
    private long savedPosition;
    private long startTime;
    private long endTime;
    private int videoWidth;
    private int videoHeight;

    private ProgressListener progressListener;
    private PlayStateListener playStateListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    updateProgress();

                    // 继续更新进度
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Reschedules itself only while playing, so the poll ends on its own after
                        // a pause; startProgressUpdates restarts it.
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                    }
                    break;
                case MSG_HIDE_PLAY_ICON:
                    playButton.setVisibility(GONE);
                    break;
            }
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Drops the previous Surface wrapper before making a new one, so at most one is held.
            if (PreviewVideoPlayer.this.surface != null) {
                PreviewVideoPlayer.this.surface.release();
            }
            // 如果之前有未销毁的SurfaceTexture，则使用该SurfaceTexture
            if (pendingSurfaceTexture != null) {
                // From API 16 the kept texture is put back on the view with setSurfaceTexture, so
                // the player continues on the same buffer without preparing again; older versions
                // wrap the new texture instead and leave the old one pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    PreviewVideoPlayer.this.surface = new Surface(
                            pendingSurfaceTexture);
                    textureView.setSurfaceTexture(pendingSurfaceTexture);
                    mediaPlayer.setSurface(PreviewVideoPlayer.this.surface);
                    pendingSurfaceTexture = null;
                } else {
                    PreviewVideoPlayer.this.surface = new Surface(surface);
                    mediaPlayer.setSurface(PreviewVideoPlayer.this.surface);
                }
            } else {
                PreviewVideoPlayer.this.surface = new Surface(surface);
                mediaPlayer.setSurface(PreviewVideoPlayer.this.surface);
                // Runs only when no texture is pending, which is the first availability, so
                // preparation happens once and later surfaces reuse the prepared player.
                mediaPlayer.prepareAsync();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // SurfaceTexture只能保留一个
            pendingSurfaceTexture = surface;
            // Returning false keeps TextureView from releasing the texture; this class releases it
            // in release.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public PreviewVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public PreviewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PreviewVideoPlayer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {

    }

    @Override
    public void onPlayerEvent(PlayerSettings ControlSettings) {

    }

    @Override
    public void onClick(View v) {
        togglePlayPause();
    }

    private void togglePlayPause() {
        // A pause also cancels a pending replay, so the next tap resumes from the current
        // position.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playFromStart = false;
        } else {
            if (playFromStart) {
                LogUtil.i(TAG, "reStart:" + DateUtils.formatDurationClock(startTime));
                playFromStart = false;
                if (null != playStateListener) {
                    playStateListener.onReplay();
                }
                // Example: with startTime 3000, a tap after the flag is set seeks to 3 s and
                // starts, after telling the listener about the replay.
                mediaPlayer.seekTo(startTime);
                mediaPlayer.start();
            } else {
                LogUtil.i(TAG, "resume");
                mediaPlayer.start();
            }
        }

        // The action logged comes from isPlaying, read right after the start or pause call.
        reportOperation(mediaPlayer.isPlaying() ? "play" : "pause");
    }

    private void initView() {
        inflate(context, R.layout.m4399_view_preview_video_player, this);
        // The player is created before the texture listener is installed, because the listener's
        // callbacks use mediaPlayer.
        initPlayer();

        playButton = (ImageView) findViewById(R.id.btn_play);

        textureView = (VideoTextureView) findViewById(R.id.video_texture_view);
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        setOnClickListener(this);
    }

    private void initPlayer() {
        // 设置播放器
        mediaPlayer = new ExoMediaPlayer(context);
        mediaPlayer.setMuted(false);
        mediaPlayer.addObserver(this);
    }

    private void startProgressUpdates() {
        handler.removeMessages(MSG_PROGRESS);
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    private void stopProgressUpdates() {
        handler.removeMessages(MSG_PROGRESS);
    }

    private boolean updateProgress() {
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        return notifyProgress(position, duration);
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int what = bundle.getInt("state");
        // The state code comes from the bundle under the key "state"; only the five codes below
        // are handled, and any other is ignored.
        switch (what) {
            // Starts the 100 ms poll, hides the play button and reports true to the play-state
            // listener.
            case 202:
                startProgressUpdates();
                playButton.setVisibility(GONE);
                notifyPlayStateChanged(true);
                break;
            case 203:
                // Stops the poll, shows the play button, saves the current position and reports
                // false.
                stopProgressUpdates();
                playButton.setVisibility(VISIBLE);
                savedPosition = mediaPlayer.getCurrentPosition();
                LogUtil.i(TAG, "paused at position:" + DateUtils.formatDurationClock(savedPosition));
                notifyPlayStateChanged(false);
                break;
            case 102:
                // 设置为默认时长
                endTime = mediaPlayer.getDuration();
                if (!autoPlay) {
                    autoPlay = true;
                    pausePlayback();
                }
                break;
            case 101:
                // Sends endTime as both position and duration; for example 15000 arrives as 15000
                // of 15000, so a listener computing position over duration sees the full length.
                notifyProgress(endTime, endTime);
                break;

            case 100:
                videoWidth = bundle.getInt("videoWidth");
                videoHeight = bundle.getInt("videoHeight");
                // A zero width or height leaves the current view size untouched.
                if (videoWidth != 0 && videoHeight != 0) {
                    textureView.setVideoSize(videoWidth, videoHeight);
                }
                break;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCurrentPosition(long position) {
        savedPosition = position;
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void setAutoPlay(boolean b) {
        this.autoPlay = b;
    }

    public void setVideoPath(String path) {
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnProgressUpdateListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * seekTo and seekToPosition both record the target and cancel a pending replay; they differ
     * only in which player seek method they call.
     */
    public void seekTo(long millisecond) {
        playFromStart = false;
        savedPosition = millisecond;
        mediaPlayer.seekTo(millisecond);
    }

    public void seekToPosition(long millisecond) {
        playFromStart = false;
        savedPosition = millisecond;
        mediaPlayer.seekWithDefaultParameters(millisecond);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Returns the player's completed flag, which prepare sets through markCompleted.
     */
    public boolean isPlayable() {
        return mediaPlayer.isCompleted();
    }

    public boolean isReady() {
        return mediaPlayer.isPrepared();
    }

    /**
     * Stops the poll before pausing, so no progress is reported after the pause.
     */
    public void pausePlayback() {
        stopProgressUpdates();
        mediaPlayer.pause();
    }

    public void release() {
        // The surface is detached from the player before the surface and textures are released,
        // and the player itself is released last.
        mediaPlayer.setSurface(null);
        if (pendingSurfaceTexture != null) {
            pendingSurfaceTexture.release();
            pendingSurfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
            handler = null;
        }
        mediaPlayer.release();
    }

    private void notifyPlayStateChanged(boolean playing) {
        if (null != playStateListener) {
            playStateListener.onPlayStateChanged(playing);
        }
    }


    /**
     * Returns the listener's answer, or false when no listener is set; the handler's poll ignores
     * this value.
     */
    private boolean notifyProgress(long position, long duration) {
        if (null != progressListener) {
            return progressListener.onProgress(position, duration);
        }
        return false;
    }

    public void prepare() {
        mediaPlayer.markCompleted();
    }

    public VideoTextureView getTextureView() {
        return textureView;
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    public void setPlayFromStart(boolean playFromStart) {
        this.playFromStart = playFromStart;
    }

    public interface ProgressListener {
        /**
         * 视频播放进度更新触发事件
         *
         * @param currentPosition 播放位置
         * @param duration        播放时长
         */
        boolean onProgress(long currentPosition, long duration);
    }

    public interface PlayStateListener {
        void onReplay();

        void onPlayStateChanged(boolean isPlaying);
    }

    public void setOnPlayStateChangeListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Static analytics hook that sends the play or pause action as the action parameter of one
     * tracked event.
     */
    public static void reportOperation(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        AnalyticsUtil.trackEventWithParams("upload_edit_video_operate", map);
    }
}
