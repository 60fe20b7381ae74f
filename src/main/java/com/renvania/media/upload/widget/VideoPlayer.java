/*
 * Wraps a VideoView with a play/pause button, a play overlay, a seek bar with time labels, and a
 * title bar holding the file name and a back button, all inflated from one layout. Media callbacks
 * and user actions drive a Handler on the creating thread. One message type repolls the playback
 * position every 200 ms, and another hides the controls after the delay set by showControls. Each
 * place that starts playback also posts the polling message. Toggling to pause, completion, an
 * error and the start of a seek drag remove it, and release clears every pending message before
 * stopping playback.
 */
package com.renvania.media.upload.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renvania.media.upload.R;

/**
 * 视频播放组件
 *
 */
public class VideoPlayer extends FrameLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    private VideoView videoView; // 视频播放控件
    private RelativeLayout mediaController; // 播放器控制栏
    private ImageButton pauseButton; // 播放/暂停按钮
    private SeekBar progressBar; // 播放进度条
    private TextView currentTimeText; // 当前播放时间
    private TextView durationText; // 播放总时长
    private Context context;
    private ImageView maskView; // 开始播放前, videoView所显示的遮罩图片
    private int pendingPosition = -1;

    // 播放按钮
    private ImageView playButton;
    // 标题bar
    private RelativeLayout titleBar;
    // 返回按钮
    private ImageButton backButton;
    // 视频名称
    private TextView videoNameText;

    /**
     * Each constructor stores the context, which is used for inflation, toasts and the back
     * action, and then builds the views.
     */
    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoPlayer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Created by a field initializer, which runs before each constructor body, so it already
     * exists when initViews wires the listeners; it is bound to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    // Reposts itself, so updates continue every 200 ms until MSG_UPDATE_PROGRESS
                    // is removed.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
                    break;
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The back button only forwards to the host Activity's back handling and does nothing for
        // other contexts; every other registered click, from the pause button or the play overlay,
        // toggles playback.
        if (view.getId() == R.id.btn_back) {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
            return;
        }
        togglePlayback();
        updatePlayButton();
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        this.pauseButton.setImageResource(R.drawable.m4399_ypsdk_png_video_player_play);
        playButton.setVisibility(VISIBLE);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        // The label and bar are forced to the end because the last poll may have run up to 200 ms
        // before completion.
        int duration = videoView.getDuration();
        currentTimeText.setText(formatTime(duration));
        durationText.setText(formatTime(duration));
        progressBar.setProgress(progressBar.getMax());

    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        Toast.makeText(context, "视频解析错误，请重新选择", Toast.LENGTH_SHORT).show();// 错误提示
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        // Playback starts automatically once the video is prepared, and the mask image stays over
        // the view until this point.
        videoView.start();
        maskView.setVisibility(View.GONE);
        updatePlayButton();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * 定位到指定的位置
     */
    public void setPosition(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * 设置播放源文件
     */
    public void setVideoPath(String path) {
        videoView.setVideoURI(Uri.parse(path));
        // 此处修改视频名称标题
        if (path != null) {
            // The title is the text after the last '/': /a/b/clip.mp4 gives clip.mp4, while a path
            // with no slash or ending in one leaves the title unchanged.
            int index = path.lastIndexOf("/");
            if (index != -1) {
                index = index + 1;
                if (index < path.length()) {
                    String name = path.substring(index, path.length());
                    videoNameText.setText(name);
                }
            }
        }
    }

    /**
     * 播放/暂停 切换
     */
    private void togglePlayback() {
        // The pause branch stops the polling loop and the start branch restarts it.
        if (videoView.isPlaying()) {
            videoView.pause();
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        } else {
            videoView.start();
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * 播放/暂停切换按钮样式更改
     */
    private void updatePlayButton() {
        // While playing, the small button shows the pause icon and the play overlay is hidden;
        // otherwise both offer play.
        if (videoView.isPlaying()) {
            pauseButton.setImageResource(R.drawable.m4399_ypsdk_png_video_player_pause);
            playButton.setVisibility(GONE);
        } else {
            pauseButton.setImageResource(R.drawable.m4399_ypsdk_png_video_player_play);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        FrameLayout.inflate(context, R.layout.m4399_ypsdk_widget_video_player, this);
        videoView = (VideoView) findViewById(R.id.video_view);
        playButton = (ImageView) findViewById(R.id.btn_play);
        pauseButton = (ImageButton) findViewById(R.id.pause);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        durationText = (TextView) findViewById(R.id.tv_duration);
        maskView = (ImageView) findViewById(R.id.iv_mask);
        mediaController = (RelativeLayout) findViewById(R.id.rl_media_controller);
        titleBar = (RelativeLayout) findViewById(R.id.rl_media_title_bar);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        progressBar.setPadding(0, 0, 0, 0);
        // 点击控制器区域不会穿透
        mediaController.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Programmatic updates from updateProgress arrive with fromUser false and
                        // are ignored, so polling never feeds back into a seek.
                        if (!fromUser) {
                            return;
                        }
                        long duration = videoView.getDuration();
                        // Maps progress to milliseconds on a 0–1000 scale, matching
                        // updateProgress, and uses long math to avoid overflow; for example,
                        // duration 120000 with progress 250 gives 30000 ms.
                        long newPosition = (duration * progress) / 1000L;
                        videoView.seekTo((int) newPosition);
                        if (null != currentTimeText) {
                            currentTimeText
                                    .setText(formatTime((int) newPosition));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Stops polling while the thumb is dragged, so updates do not pull it back
                        // to the playing position.
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        // Releasing the thumb always starts playback, even if the video was paused
                        // before the drag.
                        videoView.start();
                        updatePlayButton();
                    }
                });
    }

    private void updateProgress() {
        if (videoView == null) {
            return;
        }
        int currentPosition = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        currentTimeText.setText(formatTime(currentPosition));
        durationText.setText(formatTime(duration));
        if (progressBar != null) {
            // A duration of zero or less leaves the bar untouched and avoids dividing by zero; for
            // example, position 45000 of 180000 gives 250.
            if (duration > 0) {
                // use long to avoid overflow
                int pos = (int) (1000L * currentPosition / duration);
                progressBar.setProgress(pos);
            }
        }
    }

    public void resume() {
        // Does nothing if the video is already playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
            // Removing before sending keeps a single polling loop, since two pending messages
            // would each repost themselves.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            updatePlayButton();
        }
    }

    public void showControls() {
        mediaController.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        mediaController.setVisibility(View.VISIBLE);
        titleBar.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        titleBar.setVisibility(View.VISIBLE);
        // Removing any pending hide first means repeated calls restart the 5000 ms timer instead
        // of hiding early.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, DEFAULT_SHOW_TIME);
    }

    public void hideControls() {
        mediaController.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        mediaController.setVisibility(View.GONE);
        titleBar.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        titleBar.setVisibility(View.GONE);
    }

    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isControllerShown() {
        // isShown also needs the view attached and every ancestor visible, so this is false when
        // the player itself is hidden.
        return mediaController.isShown();
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Unlike togglePlayback, this leaves the polling loop running, and it keeps reporting the
     * paused position.
     */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton();
        }
    }

    public void release() {
        // A null token removes every message and callback, so neither polling nor a delayed hide
        // runs after playback stops.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    // 更新进度
    private static final int MSG_UPDATE_PROGRESS = 1;

    // 隐藏视图
    private static final int MSG_HIDE_CONTROLS = 2;

    // 默认显示时间
    private static final int DEFAULT_SHOW_TIME = 5000;

    // 格式化时间
    @SuppressLint("DefaultLocale")
    private String formatTime(int timeMs) {
        // Integer division drops the milliseconds, and hours appear only when non-zero; for
        // example, 3725000 ms is 3725 s, giving 01:02:05, while 65000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours != 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}
