/*
 * Plays one video URL from the intent in a VideoView, with a cover image, loading and error views,
 * a fading control overlay and a portrait/landscape switch. onCreate runs readIntentExtras,
 * findViews and then setupPlayer. setupPlayer installs the player listeners and then either starts
 * playback or, on mobile data without consent, shows the network tips view and waits. Flags shared
 * by the handlers drive playback: userPaused blocks automatic starts, pausedByNetwork marks a
 * pause that returning Wi-Fi may lift, and hasLoadedVideo chooses resume() over setVideoPath.
 * onPause saves the position, onResume seeks back to it, and onStop stops playback and resets
 * duration.
 */
package com.m4399.renvania.controllers.teenage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.event.AppExitEvent;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.manager.network.NetworkStateManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.player.widget.PlayerTime;

import app.ui.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 青少年模式播放视频
 */
public class TeenagePlayerActivity extends BaseActivity implements NetworkStateListener {
    /**
     * The only message hideHandler acts on. Removing it and sending it again restarts the hide
     * countdown.
     */
    private static final int MSG_HIDE_CONTROLS = 1;
    /**
     * Milliseconds from the last start or tap until the overlay hides.
     */
    private static final int CONTROLS_HIDE_DELAY = 3000;
    private View playerContainer;
    private VideoView videoView;
    private ImageView coverImage;
    private View loadingView;
    private View topLayout;
    private View backButton;
    private TextView titleView;
    private View bottomLayout;
    private ImageView playPauseButton;
    private PlayerTime totalTimeView;
    private ImageView screenModeSwitch;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * 0 until onPrepared reads the real length, and reset to 0 in onStop. While it is 0,
     * showControls keeps the play/pause button hidden and taps do not schedule the hide.
     */
    private int duration = 0;
    private String playUrl;
    private String videoPicUrl;
    private String videoTitle;
    /**
     * Portrait height of the player, computed in findViews and restored when returning to
     * portrait.
     */
    private int playerHeight;
    /**
     * Written in onPause and sought to in onResume only when positive.
     */
    private int savedPosition = 0;
    /**
     * showControls and hideControls act only when this differs from what they want, so repeated
     * calls do not replay the animations.
     */
    protected boolean controlsVisible = true;
    private TitleBar titleBar;
    private View errorView;
    private TextView portraitTitleView;
    /**
     * While true, onPrepared and buffering end do not start playback. Set by the pause button and
     * by the mobile-data block; cleared by play, continue and Wi-Fi recovery.
     */
    private boolean userPaused = false;
    /**
     * Once the path has been set, later restarts call resume() instead of loading the path again.
     */
    private boolean hasLoadedVideo = false;
    private View networkTipsView;
    /**
     * Set together with userPaused only when mobile data blocked playback, so Wi-Fi resumes that
     * case but never a pause the user chose.
     */
    private boolean pausedByNetwork = false;
    private View continueButton;

    /**
     * 进入青少年模式视频播放
     *
     * @param context     context
     * @param playUrl     视频地址
     * @param videoName   视频标题
     * @param videoPicUrl 视频缩略图
     */
    public static void enterActivity(Context context, String playUrl, String videoName, String videoPicUrl) {
        // The extra keys must match those read in readIntentExtras.
        AnalyticsUtil.trackEvent("teenage_playvideo_open");
        Intent intent = new Intent(context, TeenagePlayerActivity.class);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("title", videoName);
        intent.putExtra("videoPic", videoPicUrl);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper, so hideControls always runs on the UI thread.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CONTROLS) {
                hideControls();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // In landscape, the first back press returns to portrait, and only a press in portrait
        // leaves the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the player fill its parent, hides both title views, shows the top
        // overlay and makes the window fullscreen; portrait reverses each step and restores
        // playerHeight.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerContainer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            titleBar.setVisibility(View.GONE);
            portraitTitleView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // The immersive-sticky flag needs API 19, so it is guarded; the fullscreen window flag
            // below is set on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            playerContainer.getLayoutParams().height = playerHeight;
            titleBar.setVisibility(View.VISIBLE);
            portraitTitleView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // View.VISIBLE is 0, so this clears every system UI flag set for landscape.
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_teenage_player);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        readIntentExtras();
        // readIntentExtras has already shown a toast and called finish for an empty URL. Returning
        // here skips view lookup, player setup and EventBus registration.
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        findViews();
        setupPlayer();

        // Registered only after a successful setup, which is why onDestroy checks isRegistered
        // first.
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppExitEvent appExitEvent) {
        // Only type 1 closes the player; other types are ignored.
        if (appExitEvent.getType() == 1) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        // A position at or past the end resets to 0, so the video starts over instead of seeking
        // to its end. While duration is still 0, for example before prepare, any position is reset
        // the same way.
        if (savedPosition >= duration) {
            savedPosition = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending hides are dropped and duration is cleared with the stopped playback. The loading
        // view is raised unless the user had paused, and the overlay is shown again.
        hideHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        playPauseButton.setSelected(false);
        if (!userPaused) {
            loadingView.setVisibility(View.VISIBLE);
        }
        duration = 0;
        showControls();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles the overlay. On showing with a known duration, the hide
        // countdown restarts with the same 3000 ms delay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
                if (duration > 0) {
                    hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void hideControls() {
        // Fades out the overlay for the requested orientation (bottom in portrait, top otherwise),
        // then hides both overlays and the play button.
        if (controlsVisible) {
            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomLayout.startAnimation(fadeOutAnimation);
            } else {
                topLayout.startAnimation(fadeOutAnimation);
            }
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            controlsVisible = false;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras leave the fields null, and a null or empty URL then closes the activity.
        if (intent != null) {
            videoTitle = intent.getStringExtra("title");
            playUrl = intent.getStringExtra("playUrl");
            videoPicUrl = intent.getStringExtra("videoPic");
        }

        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.showToast(this, "无法播放该视频！");
            finish();
        }
    }

    private void setupPlayer() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation hides the cover and loading views and records the duration. Playback
                // starts, and the hide countdown begins, only if the user has not paused.
                coverImage.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                duration = mp.getDuration();
                totalTimeView.setTime(duration);
                if (userPaused) {
                    playPauseButton.setSelected(false);
                } else {
                    videoView.start();
                    playPauseButton.setSelected(true);
                    hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_HIDE_DELAY);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the overlay is shown and kept, because the pending hide is cancelled.
                playPauseButton.setSelected(false);
                hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                showControls();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorView.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        // VideoView.setOnInfoListener exists from API 17, so older devices get no buffering
        // indicator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering start shows the loading view when nothing is playing. Buffering
                    // end restarts playback unless the user paused. Any other info while playing
                    // clears a loading view that is still up.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (!mp.isPlaying()) {
                            mp.pause();
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (!userPaused) {
                            mp.start();
                        }
                        loadingView.setVisibility(View.GONE);
                    } else if (mp.isPlaying() && loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the mobile-data prompt is showing, so the play button
                // cannot get around it.
                if (networkTipsView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // A manual toggle clears pausedByNetwork, so a later switch to Wi-Fi does not
                // override the user's choice.
                pausedByNetwork = false;
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setSelected(false);
                    userPaused = true;
                } else {
                    videoView.start();
                    playPauseButton.setSelected(true);
                    userPaused = false;
                }
                hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                if (duration > 0) {
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_HIDE_DELAY);
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores consent in the static flag, so later videos skip the prompt until
                // TeenageModeActivity is destroyed. Then it resumes the loaded video, or loads and
                // starts it.
                TeenageModeActivity.isTeenageModeAllowed = true;
                loadingView.setVisibility(View.VISIBLE);
                userPaused = false;
                if (hasLoadedVideo) {
                    videoView.resume();
                } else {
                    videoView.setVideoPath(playUrl);
                    hasLoadedVideo = true;
                    videoView.start();
                }
                networkTipsView.setVisibility(View.GONE);
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading only sets the path; onPrepared starts playback unless userPaused is
                // set.
                videoView.setVideoPath(playUrl);
                hasLoadedVideo = true;
                errorView.setVisibility(View.GONE);
            }
        });

        // showControls and hideControls animate with these, so they are loaded before playback can
        // reach those methods.
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        if (!TextUtils.isEmpty(videoTitle)) {
            portraitTitleView.setText(videoTitle);
            titleView.setText(videoTitle);
        }

        // The cover stays up until onPrepared hides it.
        ImageUtil.load(this, videoPicUrl, coverImage);

        // on mobile data, wait for the user's confirmation unless it was already given
        boolean mobile = NetworkStateManager.isMobile();
        // The blocked path sets both pause flags, so a later switch to Wi-Fi starts playback on
        // its own.
        if (mobile && !TeenageModeActivity.isTeenageModeAllowed) {
            loadingView.setVisibility(View.GONE);
            networkTipsView.setVisibility(View.VISIBLE);
            userPaused = true;
            pausedByNetwork = true;
        } else {
            if (mobile) {
                ToastUtil.showToast(this, "当前处于3G/4G观看哦~");
            }
            videoView.setVideoPath(playUrl);
            hasLoadedVideo = true;
            videoView.start();
        }
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        portraitTitleView = (TextView) findViewById(R.id.tv_video_title_portrait);
        playerContainer = findViewById(R.id.fl_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.iv_video_pic);
        loadingView = findViewById(R.id.ll_video_loading);
        topLayout = findViewById(R.id.ll_top_layout);
        backButton = findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        bottomLayout = findViewById(R.id.ll_bottom_layout);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause);
        totalTimeView = (PlayerTime) findViewById(R.id.pt_total);
        screenModeSwitch = (ImageView) findViewById(R.id.iv_screen_mode_switch);
        networkTipsView = findViewById(R.id.view_network_tips);
        continueButton = findViewById(R.id.btn_continue);
        errorView = findViewById(R.id.view_player_error);

        // Keeps a 16:9 frame in integer arithmetic; for example, a 1080 px width gives 9720 / 16 =
        // 607 px.
        playerHeight = DensityUtil.getScreenWidth(this) * 9 / 16;
        playerContainer.getLayoutParams().height = playerHeight;

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        screenModeSwitch.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the requested orientation changes here; the layout is adjusted in
                // onConfigurationChanged.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                hideHandler.removeMessages(MSG_HIDE_CONTROLS);
                if (duration > 0) {
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_HIDE_DELAY);
                }
            }
        });
    }

    private void showControls() {
        // Fades in the overlay for the requested orientation. The play button appears only once a
        // duration is known.
        if (!controlsVisible) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomLayout.startAnimation(fadeInAnimation);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.startAnimation(fadeInAnimation);
                topLayout.setVisibility(View.VISIBLE);
            }
            if (duration > 0) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            controlsVisible = true;
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // On mobile data without consent, playback is stopped and the prompt is shown with both
        // pause flags set. On Wi-Fi, the prompt is hidden, and playback restarts only when the
        // pause came from the network. Other states change nothing.
        if (state == NetworkState.MOBILE) {
            if (!TeenageModeActivity.isTeenageModeAllowed) {
                loadingView.setVisibility(View.GONE);
                networkTipsView.setVisibility(View.VISIBLE);
                // Playback is stopped instead of paused; the Wi-Fi and continue paths bring it
                // back with resume() because hasLoadedVideo is set.
                videoView.stopPlayback();
                userPaused = true;
                pausedByNetwork = true;
            }
        } else if (state == NetworkState.WIFI) {
            networkTipsView.setVisibility(View.GONE);
            if (userPaused && pausedByNetwork) {
                loadingView.setVisibility(View.VISIBLE);
                userPaused = false;
                if (hasLoadedVideo) {
                    videoView.resume();
                } else {
                    videoView.setVideoPath(playUrl);
                    hasLoadedVideo = true;
                    videoView.start();
                }
            }
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
