/*
 * Plays one video full screen from a path and name passed as Intent extras, with a title bar and a
 * bottom control bar that fade in and out. enterActivity packs the extras; onCreate reads them,
 * then startPlayback registers the VideoPlayer listeners before looking up the views and binding
 * the seek bar and play/pause button to the player. The flag controlsVisible and the handler's
 * delayed MSG_HIDE_CONTROLS message together track the bars: showControls restarts a 3-second hide
 * countdown on every call, and hideControls cancels it and hides the system bars too. Playback
 * pauses with the activity and resumes only if it had been playing.
 */
package com.renvania.media.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvania.media.player.R;
import com.renvania.media.player.controller.PlayerController;
import com.renvania.media.player.widget.LoadingView;
import com.renvania.media.player.widget.PlayerPlayPause;
import com.renvania.media.player.widget.PlayerSeekBar;
import com.renvania.media.player.widget.PlayerTime;
import com.renvania.media.player.widget.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends Activity {

    /**
     * The only message what the handler reacts to; it is both scheduled and cancelled under this
     * code so that one pending hide exists at a time.
     */
    protected static final int MSG_HIDE_CONTROLS = 1;

    /**
     * Delay in milliseconds before the control bars hide after their last showControls call, e.g.
     * touches at 0 s and 2 s hide them at 5 s.
     */
    protected static final int HIDE_DELAY_MS = 3000;

    private String videoPath;
    private String videoName;
    private boolean isLocalVideo;

    private VideoPlayer videoPlayer;

    // 暂停页面时是否是播放状态
    private boolean wasPlayingBeforePause = false;

    // 底部控制布局
    private View bottomLayout;
    private PlayerSeekBar seekBar;
    private PlayerTime currentTimeView;
    private PlayerTime totalTimeView;
    private PlayerPlayPause playPauseButton;

    // 顶部布局
    private View titleBarLayout;
    private ImageButton backButton;
    private TextView videoNameView;

    private LoadingView loadingView;
    private ImageView playButton;

    /**
     * True while both bars are visible; showControls and hideControls check it so the fade
     * animation and immersive-mode switch run once per change, not on every call.
     */
    protected boolean controlsVisible;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CONTROLS) {
                hideControls();
            }
        }
    };

    /**
     * Shared by the title bar and bottom bar: any press on them counts as activity and restarts
     * the hide countdown.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 点击控制栏，重新开始隐藏计时
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showControls();
            }
            // Returning true consumes the whole gesture, so touches on the bars go no further.
            return true;
        }
    };

    /**
     * Always marks the video as not local, so the loading view is attached to the player as its
     * buffering listener.
     */
    public static void enterActivity(Context context, String videoPath, String videoName) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoName", videoName);
        intent.putExtra("isLocalVideo", false);
        context.startActivity(intent);
    }

    /**
     * 本地视频播放
     * @param isLocalVideo 是否播放的是本地视频
     */
    public static void enterActivity(Context context, String videoPath, String videoName, boolean isLocalVideo) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoName", videoName);
        intent.putExtra("isLocalVideo", isLocalVideo);
        context.startActivity(intent);
    }

    /**
     * Window flags are set before the extras are read, and the extras are read before
     * startPlayback because initViews branches on isLocalVideo and startPlayback needs videoPath.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_actitivy_video_player);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        // 全屏显示
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 读取Intent传递参数
        readIntentExtras();
        startPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so hideControls does not run on views of a destroyed activity.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only when playback was actually running, so a video the user had paused
        // stays paused after onResume.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            wasPlayingBeforePause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlayingBeforePause) {
            videoPlayer.start();
            // Cleared after use so a later pause/resume cycle while stopped does not restart
            // playback.
            wasPlayingBeforePause = false;
        }
    }

    /**
     * Connects the seek bar and play/pause button to the same player; the seek bar then pushes
     * time, drag state and play state back through this listener.
     */
    private void bindPlayer(PlayerController player) {
        seekBar.setPlayer(player);
        seekBar.setOnSeekBarUpdateListener(new PlayerSeekBar.OnSeekBarUpdateListener() {
            @Override
            public void updateTime(long current, long total) {
                //更新播放进度和总长度
                if (currentTimeView != null) {
                    currentTimeView.setTime(current);
                }
                if (totalTimeView != null) {
                    totalTimeView.setTime(total);
                }
            }

            @Override
            public void updateTrackingTouch(boolean tracking) {
                // While the user drags, the hide timer is cancelled so the bars stay up; on
                // release showControls starts a fresh 3-second countdown.
                if (tracking) {
                    //拖动快进的时候，去掉Message
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                } else {
                    //重新加上Message
                    showControls();
                }
            }

            @Override
            public void updatePausePlay(boolean isPlaying) {
                //更新播放暂停状态
                if (playPauseButton != null) {
                    playPauseButton.updatePlayPause(isPlaying);
                }
            }
        });
        playPauseButton.setPlayer(player);
        // Syncs the button icon with the player's current state right after binding.
        playPauseButton.updatePlayPause();
    }

    private void enterImmersiveMode() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KITKAT (API 19), so older devices keep
        // only the window's fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoName = getIntent().getStringExtra("videoName");
        // Defaults to false when the extra is absent, matching the three-argument enterActivity.
        isLocalVideo = getIntent().getBooleanExtra("isLocalVideo", false);
    }

    /**
     * Needs videoPlayer already assigned by initVideoPlayer, since it sets the player's loading
     * and touch listeners and calls bindPlayer with it.
     */
    private void initViews() {
        bottomLayout = findViewById(R.id.player_bottom_layout);
        seekBar = (PlayerSeekBar) findViewById(R.id.player_seek_bar);
        currentTimeView = (PlayerTime) findViewById(R.id.player_current_time);
        totalTimeView = (PlayerTime) findViewById(R.id.player_total_time);
        playPauseButton = (PlayerPlayPause) findViewById(R.id.player_play_pause);

        titleBarLayout = findViewById(R.id.player_title_bar_layout);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        videoNameView = (TextView) findViewById(R.id.player_video_name);
        loadingView = (LoadingView) findViewById(R.id.player_loading);
        playButton = (ImageView) findViewById(R.id.player_play);

        bottomLayout.setOnTouchListener(touchListener);
        titleBarLayout.setOnTouchListener(touchListener);

        //设置返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playPauseButton.setOnClickPlayPauseListener(new PlayerPlayPause.OnClickPlayPauseListener() {
            @Override
            public void onClick(View view, boolean isPlaying) {
                // Clears the seek bar's completed state on any play/pause press; the large centre
                // play button is shown only while paused.
                if (seekBar != null) {
                    seekBar.setComplete(false);
                }
                if (isPlaying) {
                    playButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });

        //设置播放按钮
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBar != null) {
                    seekBar.setComplete(false);
                }
                // Starts playback directly and forces the small button's icon to playing instead
                // of reading it back from the player.
                videoPlayer.start();
                playPauseButton.updatePlayPause(true);
                playButton.setVisibility(View.GONE);
            }
        });

        // Network videos get the loading view as the player's LoadingListener for buffering
        // progress and speed; local files hide it since they need no buffering display.
        if (!isLocalVideo) {
            loadingView.cancelShowTips();
            videoPlayer.setLoadingListener(loadingView);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //显示或隐藏控制栏
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each press on the video toggles the bars; both branches return false, so the
                    // view's own touch handling still runs.
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        showControls();
                    }
                    return false;
                }
                return false;
            }
        });
        bindPlayer(videoPlayer);
        // Loaded last, after all listeners are set; showControls and hideControls depend on these
        // being non-null.
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    /**
     * The player listeners go on first, then views are wired; with an empty path the views still
     * exist but nothing plays and only a toast is shown.
     */
    private void startPlayback() {
        initVideoPlayer();
        initViews();
        if (!TextUtils.isEmpty(videoPath)) {
            videoPlayer.setVideoPath(videoPath);
            videoPlayer.start();
            //播放名称不为空就显示
            if (!TextUtils.isEmpty(videoName)) {
                videoNameView.setText(videoName);
            }
        } else {
            Toast.makeText(this, R.string.ypsdk_player_url_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void initVideoPlayer() {
        videoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        // Preparation finishing shows the bars, which also starts the first hide countdown.
        videoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                //准备好播放就显示控制栏
                showControls();
            }
        });
        videoPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerActivity.this, R.string.ypsdk_player_video_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        videoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // 播放完成重置状态
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                if (seekBar != null) {
                    seekBar.setComplete(true);
                }
            }
        });
    }

    private void showControls() {
        // Animation and visibility change only when the bars were hidden; the icon refresh and
        // timer restart below run on every call.
        if (!controlsVisible) {
            bottomLayout.startAnimation(fadeInAnimation);
            titleBarLayout.startAnimation(fadeInAnimation);
            bottomLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.VISIBLE);
            controlsVisible = true;
            //更新seekbar
            seekBar.updateSeekBar(true);
            exitImmersiveMode();
        }
        playPauseButton.updatePlayPause();

        // Removing before sending keeps a single pending hide, so repeated calls push the hide
        // time back instead of stacking messages.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    private void exitImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void hideControls() {
        if (controlsVisible) {
            // Cancels a pending hide when the bars are closed early by a tap, so no stale message
            // fires later.
            handler.removeMessages(MSG_HIDE_CONTROLS);
            bottomLayout.startAnimation(fadeOutAnimation);
            titleBarLayout.startAnimation(fadeOutAnimation);
            bottomLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.GONE);
            controlsVisible = false;
            //停止更新seekbar
            seekBar.updateSeekBar(false);
            // The system bars disappear together with the control bars and come back in
            // showControls through exitImmersiveMode.
            enterImmersiveMode();
        }
    }

}
