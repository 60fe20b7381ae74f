/*
 * Control overlay for the shared video player. It inflates portrait and landscape control bars, a
 * center play/pause button, a thin progress bar and a cover image, and it switches between them on
 * player state codes passed to update. Showing the controls queues a handler message that hides
 * them after three seconds; touching either seek bar cancels that message, and releasing it queues
 * it again. setPlayer and onPlayerEvent must run before clicks, updates or analytics reach player
 * or controlListener. Follow and share actions read the current video from SharedPlayer and post
 * EventBus messages.
 */
package com.m4399.renvania.player.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.Marker;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.FullPlayerView;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerController2;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.player.base.BaseChgScreenBtn;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.VideoLandscapeBottomControllerView;
import com.m4399.renvania.view.VideoLandscapeTitleView;
import com.m4399.renvania.view.VideoSharePortraitBottomControllerView;
import com.m4399.renvania.view.VideoTopInfoView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享视频控制栏
 */

public class SharedVideoController extends FrameLayout implements PlayerController2, FullPlayerView, PlayerObserver {

    /**
     * MSG_HIDE is the only message the handler acts on; HIDE_DELAY_MS is in milliseconds, so 3000
     * means three seconds.
     */
    protected static final int MSG_HIDE = 1;
    protected static final int HIDE_DELAY_MS = 3000;
    /**
     * Built with the constructing thread's looper, so the delayed hide runs on the thread that
     * created the view.
     */
    @SuppressLint("HandlerLeak")
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hide();
            }

        }
    };
    /**
     * Set by onPlayerEvent and read by states 73 and 109 in update.
     */
    private PlayerSettings controlListener;
    private boolean isTabletLayout;
    /**
     * True while the controller counts its controls as shown; showTopBar also sets it even though
     * it shows only a title bar.
     */
    protected boolean controlsShowing;

    protected VideoLandscapeTitleView landscapeTitleView;
    private VideoLandscapeBottomControllerView landscapeBottomView;
    protected VideoTopInfoView topInfoView;
    private VideoSharePortraitBottomControllerView portraitBottomView;

    private ProgressBar progressBar;
    private ImageView centerPlayButton;
    private ImageView videoCover;

    protected MediaPlayerHost player;

    public SharedVideoController(Context context) {
        super(context);
        initViews();
    }

    private void rewardVideo() {
        //判断用户是否已登录
        if (LoginManager.isLoggedIn()) {
            //判断当前视频是否准备完成或者正在unloading视频
            if (player != null && player.isPrepared() && !player.isCompleted()) {
                Video video = SharedPlayer.getInstance().getCurrentVideo();
                //弹出打赏窗口
                EventBus.getDefault().post(new EventMessage("showReward", video.getId()));
            } else {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources()
                        .getString(R.string.reward_useful));
            }
        } else {
            EventBus.getDefault().post(new EventMessage("toLogin", true));
        }
    }

    /**
     * The share-pane event is posted before the share screen is opened, using the current video's
     * share entity.
     */
    private void shareVideo() {
        Video video = SharedPlayer.getInstance().getCurrentVideo();
        EventBus.getDefault().post(new EventMessage("onSharePaneShow"));
        ShareUtil.enterActivity(getContext(), video.getShareEntity());
    }

    /**
     * Inflation must come first, because every findViewById below reads from the inflated layout.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this);
        isTabletLayout = ViewUtil.hasNavigationBar(getContext());
        topInfoView = (VideoTopInfoView) findViewById(R.id.video_top_info);
        progressBar = (ProgressBar) findViewById(R.id.pb_video);
        centerPlayButton = (ImageView) findViewById(R.id.iv_center_play);
        videoCover = (ImageView) findViewById(R.id.iv_video_image);

        // The click toggles on the live play state, so player must already be set.
        centerPlayButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });

        landscapeTitleView = (VideoLandscapeTitleView) findViewById(R.id.video_land_top_info);
        landscapeTitleView.setTopClickEventListener(new VideoLandscapeTitleView.TopClickListener() {
            @Override
            public void onFollowClick() {
                followAuthor();
            }

            @Override
            public void onShareClick() {
                shareVideo();
            }
        });

        portraitBottomView = (VideoSharePortraitBottomControllerView) findViewById(R.id.video_share_portrait_bottom_controller_view);
        portraitBottomView.setOnSeekBarTrackingTouchListener(new VideoSharePortraitBottomControllerView.SeekTrackingListener() {
            @Override
            public void onTrackingTouch(boolean isTrackingTouch) {
                // While the seek bar is being dragged, the pending hide is removed so the controls
                // stay up, and the drag is logged. Releasing it calls show, which queues a fresh
                // three-second hide.
                if (isTrackingTouch) {
                    hideHandler.removeMessages(MSG_HIDE);
                    trackDanmuClick("拉动进度条");
                } else {
                    show();
                }
            }

            @Override
            public void onSeekProgress(int max, int secondaryProgress, int progress) {
                progressBar.setMax(max);
                progressBar.setSecondaryProgress(secondaryProgress);
                progressBar.setProgress(progress);
            }
        });

        landscapeBottomView = (VideoLandscapeBottomControllerView) findViewById(R.id
                .video_landscape_bottom_controller_view);
        landscapeBottomView.setOnSeekBarTrackingTouchListener(new VideoLandscapeBottomControllerView
                .OnSeekBarTrackingTouchListener() {
            @Override
            public void onTrackingTouch(boolean isTrackingTouch) {
                // Same timer handling as the portrait bar, without the analytics event.
                if (isTrackingTouch) {
                    hideHandler.removeMessages(MSG_HIDE);
                } else {
                    show();
                }
            }
        });
    }

    /**
     * Calls showTopBar(false), which shows the portrait info bar alone and marks the controls as
     * showing.
     */
    private void hideControls() {
        showTopBar(false);
    }

    public BasePlayerSeekBar getLandscapeSeekBar() {
        return landscapeBottomView.getSeekBar();
    }

    public BasePlayerSeekBar getPortraitSeekBar() {
        return portraitBottomView.getSeekBar();
    }

    /**
     * This controller has no screen-toggle button, so it returns null.
     */
    @Override
    public BaseChgScreenBtn getChgScreenBtn() {
        return null;
    }

    /**
     * Acts only while controls are showing. In portrait the thin progress bar comes back. The
     * center button is hidden only during playback, so a paused video keeps its play button.
     */
    @Override
    public void hide() {
        if (controlsShowing) {
            controlsShowing = false;
            hideHandler.removeMessages(MSG_HIDE);
            setLandscapeControlsVisible(false);
            setPortraitControlsVisible(false);
            //竖屏透明时,进度条出现
            if (!DisplayUtils.isLandscape(getContext())) {
                progressBar.setVisibility(VISIBLE);
            }
            if (player.isPlaying()) {
                centerPlayButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return controlsShowing;
    }

    @Override
    public void setAuthor(User author) {
        landscapeTitleView.setAuthor(author);
    }

    @Override
    public void setCollectCount(int collectCount) {
        landscapeTitleView.setCollectCount(collectCount);
    }

    @Override
    public void setCollected(boolean collected) {
        landscapeTitleView.setCollected(collected);
    }

    /**
     * Applies the same menu id to both orientation bars so they stay in step.
     */
    public void setDanmuFilter(int menuId) {
        landscapeBottomView.setDanmuFilter(menuId);
        portraitBottomView.setDanmuFilter(menuId);
    }

    @Override
    public void setFollowed(boolean isFollowed) {
        landscapeTitleView.setFollowed(isFollowed);
    }

    @Override
    public void setPaiDouCount(int paidouCount) {
        landscapeTitleView.setPaiDouCount(paidouCount);
    }

    @Override
    public void setPaiDouSend(boolean paidouSend) {
        landscapeTitleView.setPaiDouSend(paidouSend);
    }

    @Override
    public void setShareCount(int paidouCount) {
        landscapeTitleView.setShareCount(paidouCount);
    }

    /**
     * Cleared at the start of every update and set only by state 74, so it reflects just the
     * latest state.
     */
    private boolean suspended = false;

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a Bundle holding an int "state"; unlisted states change nothing but the
        // suspended flag.
        int state = ((Bundle) arg).getInt("state");
        suspended = false;
        switch (state) {
            // State 101 shows the title bar that fits the current orientation, fills the thin bar
            // to its max and hides the center button.
            case 101:
                showTopBar(DisplayUtils.isLandscape(getContext()));
                progressBar.setProgress(progressBar.getMax());
                centerPlayButton.setVisibility(View.GONE);
                break;

            case 72:
            case 76:
                centerPlayButton.setVisibility(View.GONE);
                break;

            // State 202 switches to the pause icon and calls show, which starts the three-second
            // hide.
            case 202:
                centerPlayButton.setVisibility(View.GONE);
                setPlayPauseIcon(true);
                show();
                break;

            // State 203 switches to the play icon and leaves the center button visible without any
            // hide timer.
            case 203:
                setPlayPauseIcon(false);
                centerPlayButton.setVisibility(View.VISIBLE);
                break;

            case 102:
                videoCover.setVisibility(View.GONE);
                break;
            // State 73 sets auto-play to true on the settings object, then pauses.
            case 73:
                controlListener.setAutoPlay(true);
                player.pause();
                break;
            // State 74 shows the portrait info bar through hideControls, then marks the controller
            // suspended.
            case 74:
                if (topInfoView != null) {
                    hideControls();
                }
                suspended = true;
                break;
            case 502:
                hide();
                break;
            // State 109 fills both title bars from the current video, restores the saved danmu
            // filter, resets the thin bar to zero and shows the cover while its picture loads. The
            // landscape title is set to GONE directly because hide() does nothing when the
            // controls are already hidden.
            case 109:
                Video video = SharedPlayer.getInstance().getCurrentVideo();

                topInfoView.setVideoTitle(video.getVideoName());
                topInfoView.setPlayCount(video.getPlayTimes());
                topInfoView.setVideoDurationText(video.getVideoDuration());
                topInfoView.setGameName(video.getGame().getGameName());
                topInfoView.setTag(video.getTag());

                landscapeTitleView.setVideoId(controlListener.getVideoId());
                landscapeTitleView.setTitle(video.getVideoName());
                landscapeTitleView.setPaiDouCount(video.getPaidouCount());
                landscapeTitleView.setPaiDouSend(video.isPrised());
                landscapeTitleView.setCollected(video.isCollected());
                landscapeTitleView.setCollectCount(video.getCollectCount());
                landscapeTitleView.setShareCount(video.getShareCount());
                landscapeTitleView.setAuthor(video.getUserAuthor());
                landscapeTitleView.setVisibility(View.GONE);

                setDanmuFilter(SharedPreferencesUtil.getDanmuFilter());
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                centerPlayButton.setVisibility(View.GONE);
                setFollowed(video.getUserAuthor().isFollowed());

                videoCover.setVisibility(View.VISIBLE);
                ImageUtil.load(getContext(), video.getPictureURL(), videoCover);
                // Runs last so that, if the controls were showing, every bar is hidden again; it
                // reads player.isPlaying, so player must be set.
                hide();
                break;
            case 75:
                setFollowed(true);
                break;
            case 71:
                setFollowed(false);
                break;
            default:
                break;
        }
    }

    /**
     * true shows the pause icon, since tapping during playback pauses; false shows the play icon.
     */
    private void setPlayPauseIcon(boolean imPlaying) {
        centerPlayButton.setImageResource(imPlaying ? R.drawable.m4399_png_video_pause_ic : R.drawable.m4399_png_video_play_ic);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings controlListener) {
        this.controlListener = controlListener;
    }

    private void setPortraitControlsVisible(boolean visible) {
        topInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        portraitBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 关注
     */
    private void followAuthor() {
        // The analytics event fires before the login check, so it is sent even when the user must
        // log in first.
        reportPlayState();
        if (LoginManager.isLoggedIn()) {
            // When logged in, the author is marked followed in the model and in the title bar
            // before the events are posted, so the UI updates without waiting for a reply.
            Video video = SharedPlayer.getInstance().getCurrentVideo();
            video.getUserAuthor().setFollowed(true);
            setFollowed(true);
            EventBus.getDefault().post(new Marker());
            EventBus.getDefault().post(new EventMessage("addFollow", video.getUserAuthor().getId()));
        } else {
            EventBus.getDefault().post(new EventMessage("toLogin", true));
        }
    }

    @Override
    public void show() {
        showControlsDelayed(HIDE_DELAY_MS);
    }


    public void refreshPortraitSeekBar() {
        portraitBottomView.togglePlayPause();
    }

    /**
     * The visibility block runs only when the controls are hidden: it picks the bar set for the
     * current orientation, hides the thin bar and shows the center button. The timer is reset on
     * every call, so a show at 0 s and another at 2 s hide the controls at 5 s.
     */
    private void showControlsDelayed(int delayMs) {
        if (!controlsShowing) {
            controlsShowing = true;

            if (DisplayUtils.isLandscape(getContext())) {
                setLandscapeControlsVisible(true);
                setPortraitControlsVisible(false);
            } else {
                setLandscapeControlsVisible(false);
                setPortraitControlsVisible(true);
            }

            progressBar.setVisibility(View.GONE);
            centerPlayButton.setVisibility(VISIBLE);
        }

        hideHandler.removeMessages(MSG_HIDE);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, delayMs);
    }

    /**
     * This cancels the timer and sets controlsShowing true while both bottom bars stay hidden. A
     * later show() therefore only queues the hide, and that hide then clears every bar.
     */
    private void showTopBar(boolean show) {
        hideHandler.removeMessages(MSG_HIDE);
        controlsShowing = true;
        setPortraitControlsVisible(false);
        setLandscapeControlsVisible(false);
        if (show) {
            // 横屏时显示横屏的视频信息标题
            landscapeTitleView.setVisibility(View.VISIBLE);
        } else {
            topInfoView.setVisibility(View.VISIBLE);
        }
    }

    private void setLandscapeControlsVisible(boolean visible) {
        landscapeTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        landscapeBottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * In landscape the thin bar and portrait bars are hidden, and the landscape bars return only
     * if the controls are showing. In portrait the thin bar is left as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            progressBar.setVisibility(GONE);
            setPortraitControlsVisible(false);
            if (isShowing()) {
                setLandscapeControlsVisible(true);
            }
        } else {
            setLandscapeControlsVisible(false);
            if (isShowing()) {
                setPortraitControlsVisible(true);
            }
        }
    }

    /**
     * Any state other than playing, pausing included, is reported with the "播放结束" label.
     */
    public void reportPlayState() {
        Map<String, String> map = new HashMap<>();
        String playState = player.isPlaying() ? "播放中" : "播放结束";
        map.put("位置", playState);
        AnalyticsUtil.trackEventWithParams("videopage_list_follow", map);
    }

    public SharedVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called by the portrait seek listener with the category "拉动进度条"; the same event name is used
     * for whatever category is passed in.
     */
    public void trackDanmuClick(String clickCategories) {
        Map<String, String> map = new HashMap<>();
        map.put("位置", clickCategories);
        AnalyticsUtil.trackEventWithParams("videopage_list_item_supernatant_click", map);
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_layout_shared_video_controller;
    }

    /**
     * Returns null; the real bars come from getLandscapeSeekBar and getPortraitSeekBar.
     */
    @Override
    public BasePlayerSeekBar getSeekBar() {
        return null;
    }
}
