/*
 * Draws the overlay controls for on-demand video: a portrait top bar and bottom bar, plus a
 * landscape title bar and bottom bar. The showing flag and a delayed MSG_HIDE message on
 * hideHandler together implement auto-hide. show() lays out the bars for the current orientation
 * and schedules hide() after DELAY_HIDE_MS, and hide() makes every bar GONE and disables both seek
 * bars. Player state notifications arrive through update() and switch between full controls,
 * top-bar-only and hidden. Orientation changes rebuild the same state for the new orientation, and
 * the metadata setters forward to the landscape title view.
 */
package com.m4399.renvania.player.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.FullPlayerView;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerController2;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.player.base.BaseChgScreenBtn;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.VideoLandscapeBottomControllerView;
import com.m4399.renvania.view.VideoLandscapeTitleView;
import com.m4399.renvania.view.VideoPortraitBottomControllerView;

import java.util.HashMap;
import java.util.Observable;

/**
 * Controller view for on-demand video playback with portrait and landscape controls.
 */
public class RenvaNiaVodControllerView extends FrameLayout
        implements PlayerController2, PlayerObserver, FullPlayerView {

    /**
     * Receives only report-button clicks; the back button is handled here by finishing the host
     * activity.
     */
    public interface ControllerButtonListener {
        void onControllerButtonClick(View view);
    }

    /**
     * Milliseconds from show() or resetHideTimer() until the queued hide runs.
     */
    protected static final int DELAY_HIDE_MS = 5000;
    protected static final int MSG_HIDE = 1;

    private ControllerButtonListener controllerBtnListener;
    private Context hostContext;
    private VideoLandscapeTitleView landscapeTitleView;
    private VideoPortraitBottomControllerView portraitBottomView;
    private VideoLandscapeBottomControllerView landscapeBottomView;

    private View portraitTopView;
    private Button backButton;
    private Button reportButton;
    private boolean tabletMode;

    /**
     * Set by player state 74 and cleared at the start of every update(), so it holds only until
     * the next notification. While set, onConfigurationChanged shows the top bar even if nothing
     * is playing.
     */
    private boolean forceShow = false;
    /**
     * Only showAndScheduleHide consults this; resetHideTimer schedules a hide regardless.
     */
    private boolean autoHideEnabled = true;
    protected MediaPlayerHost playerController;
    /**
     * Guards hide() and showAndScheduleHide(), so repeating either call changes no visibility;
     * state 73 clears it on purpose so show() runs again.
     */
    protected boolean showing;

    /**
     * Created with no explicit Looper, so it posts to the thread constructing the view; the
     * pending MSG_HIDE is dropped on detach.
     */
    @SuppressLint("HandlerLeak") protected final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hide();
            }
        }
    };
    /**
     * Set by onPlayerEvent and read when a portrait seek drag starts, so onPlayerEvent must come
     * before any drag.
     */
    private PlayerSettings videoInfo;
    private DebouncedClickListener btnClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.btn_portrait_back:
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    break;
                case R.id.btn_portrait_video_report:
                    if (controllerBtnListener != null) {
                        controllerBtnListener.onControllerButtonClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public RenvaNiaVodControllerView(Context context) {
        super(context);
        initViews();
    }

    public RenvaNiaVodControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RenvaNiaVodControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Leaves the view in the top-bar-only state with showing true and a hide queued, so hide()
     * runs after 5000 ms unless something else intervenes.
     */
    private void initViews() {
        hostContext = getContext();
        inflate(hostContext, getLayoutID(), this);
        tabletMode = ViewUtil.hasNavigationBar(hostContext);

        landscapeTitleView = (VideoLandscapeTitleView) findViewById(R.id.video_landscape_top_view);
        portraitTopView = findViewById(R.id.video_portrait_top_view);
        backButton = (Button) findViewById(R.id.btn_portrait_back);
        reportButton = (Button) findViewById(R.id.btn_portrait_video_report);
        reportButton.setOnClickListener(btnClickListener);
        backButton.setOnClickListener(btnClickListener);
        portraitBottomView = (VideoPortraitBottomControllerView) findViewById(R.id.video_portrait_bottom_controller_view);
        // Drag start cancels the pending hide so the bar stays up while scrubbing. On release
        // show() finds showing still true and only reschedules the hide, giving a fresh 5000 ms.
        portraitBottomView.setOnSeekBarTrackingTouchListener(new VideoPortraitBottomControllerView.TrackingTouchListener() {
            @Override
            public void onTrackingTouch(boolean start) {
                if (start) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Status is "playback" when the video's size is locked, otherwise "video".
                    map.put("status", videoInfo.isSizeLocked() ? "playback" : "video");
                    AnalyticsUtil.trackEventWithParams("playvideo_player_progress_drag", map);
                    hideHandler.removeMessages(MSG_HIDE);
                } else {
                    show();
                }
            }
        });
        landscapeBottomView = (VideoLandscapeBottomControllerView) findViewById(R.id.video_landscape_bottom_controller_view);
        landscapeBottomView.setOnSeekBarTrackingTouchListener(new VideoLandscapeBottomControllerView.OnSeekBarTrackingTouchListener() {
            @Override
            public void onTrackingTouch(boolean start) {
                if (start) {
                    hideHandler.removeMessages(MSG_HIDE);
                } else {
                    show();
                }
            }
        });
        // INVISIBLE keeps the bottom bars' layout space and makes isTopOnlyVisible() true from the
        // start.
        portraitTopView.setVisibility(VISIBLE);
        portraitBottomView.setVisibility(INVISIBLE);
        landscapeBottomView.setVisibility(INVISIBLE);
        showing = true;
        resetHideTimer();
    }

    /**
     * Shows the portrait top bar only, with no hide scheduled, and raises this view above its
     * siblings.
     */
    private void revealController() {
        showControls(false);
        bringToFront();
    }

    /**
     * Removing first keeps at most one MSG_HIDE queued, so each call restarts the countdown rather
     * than adding another hide.
     */
    public void resetHideTimer() {
        hideHandler.removeMessages(MSG_HIDE);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, DELAY_HIDE_MS);
    }

    /**
     * True in the initial state and after showControls, where only the top bar is up.
     */
    public boolean isTopOnlyVisible() {
        // Example: portrait top VISIBLE and portrait bottom INVISIBLE gives true through the first
        // clause; only the top bars are null-checked.
        return (portraitTopView != null && portraitTopView.getVisibility() == VISIBLE
               && portraitBottomView.getVisibility() != VISIBLE)
               || (landscapeTitleView != null && landscapeTitleView.getVisibility() == VISIBLE
               && landscapeBottomView.getVisibility() != VISIBLE);
    }

    public BasePlayerSeekBar getLandscapeSeekBar() {
        return landscapeBottomView.getSeekBar();
    }

    public BasePlayerSeekBar getPortraitSeekBar() {
        return portraitBottomView.getSeekBar();
    }

    /**
     * Uses GONE for all four bars and passes the now-false showing flag to disable both seek bars.
     */
    @Override
    public void hide() {
        if (showing) {
            showing = false;
            hideHandler.removeMessages(MSG_HIDE);
            setPortraitControlsVisible(false);
            setLandscapeControlsVisible(false);
            portraitBottomView.setSeekBarEnabled(showing);
            landscapeBottomView.setSeekBarEnabled(showing);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Drops the queued hide so the handler does not run hide() on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideHandler.removeMessages(MSG_HIDE);
    }

    @Override
    public void setAuthor(User user) {
        landscapeTitleView.setAuthor(user);
    }

    @Override
    public void setCollectCount(int collectCount) {
        landscapeTitleView.setCollectCount(collectCount);
    }

    @Override
    public void setCollected(boolean collected) {
        landscapeTitleView.setCollected(collected);
    }

    public void setDanmuFilter(int filterState) {
        landscapeBottomView.setDanmuFilter(filterState);
    }

    @Override
    public void setFollowed(boolean followed) {
        landscapeTitleView.setFollowed(followed);
    }

    public void setNeedControllerHideAuto(boolean autoHide) {
        this.autoHideEnabled = autoHide;
    }

    public void setOnControllerBtnClickListener(ControllerButtonListener listener) {
        controllerBtnListener = listener;
    }

    @Override
    public void setPaiDouCount(int paidouCount) {
        landscapeTitleView.setPaiDouCount(paidouCount);
    }

    @Override
    public void setPaiDouSend(boolean send) {
        landscapeTitleView.setPaiDouSend(send);
    }

    @Override
    public void setShareCount(int shareCount) {
        landscapeTitleView.setShareCount(shareCount);
    }

    /**
     * Changes only the flag; setting false lets the next show() re-lay out the bars even if they
     * are already visible.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * data must be a Bundle; Bundle.getInt returns 0 for a missing "state", which falls to the
     * default branch.
     */
    @Override
    public void update(Observable observable, Object data) {
        forceShow = false;
        // state codes delivered by the player in the notification bundle
        int state = ((Bundle) data).getInt("state");
        switch (state) {
            // From the top-bar-only state, clearing showing forces show() past its guard to
            // display the full bars and queue a hide.
            case 73:
                if (isTopOnlyVisible()) {
                    showing = false;
                    show();
                }
                break;
            case 74:
                // In portrait the top bar is revealed now; in landscape only forceShow is set, for
                // the next configuration change.
                if (!DisplayUtils.isLandscape(hostContext)) {
                    revealController();
                }
                forceShow = true;
                break;
            case 76:
                hide();
                break;
            case 101:
                showControls(DisplayUtils.isLandscape(hostContext));
                break;
            case 502:
                hide();
                break;
            default:
                break;
        }
    }

    private void setPortraitControlsVisible(boolean visible) {
        portraitTopView.setVisibility(visible ? VISIBLE : GONE);
        portraitBottomView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerEvent(PlayerSettings videoInfo) {
        this.videoInfo = videoInfo;
        landscapeTitleView.setId(videoInfo.getVideoId());
        landscapeTitleView.setTitle(videoInfo.getTitle());
    }

    @Override
    public void setPlayer(MediaPlayerHost controller) {
        playerController = controller;
    }

    /**
     * Cancels the hide and queues none, so the top bar stays until hide() is called. showing
     * becomes true, so a later show() only restarts the timer unless showing is cleared first.
     */
    private void showControls(boolean landscape) {
        hideHandler.removeMessages(MSG_HIDE);
        showing = true;
        setPortraitControlsVisible(false);
        setLandscapeControlsVisible(false);
        if (landscape) {
            landscapeTitleView.setVisibility(VISIBLE);
        } else {
            portraitTopView.setVisibility(VISIBLE);
        }
    }

    /**
     * Any requested orientation other than portrait, including unspecified, switches to portrait.
     */
    public void toggleOrientation() {
        if (getContext() instanceof Activity) {
            Activity activity = ((Activity) getContext());
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Example in landscape: showing and playing gives only the landscape title bar with no timer.
     * Showing but paused gives both landscape bars with enabled seek bars. Not showing and not
     * forced changes nothing. setPlayer must come first, because isPlaying() is called whenever
     * the view is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((isShowing() && playerController.isPlaying()) || forceShow) {
                showControls(true);
            } else if (isShowing()) {
                setPortraitControlsVisible(false);
                setLandscapeControlsVisible(true);
                portraitBottomView.setSeekBarEnabled(true);
                landscapeBottomView.setSeekBarEnabled(true);
            }
        } else {
            // Same three cases as the landscape branch, with the portrait bars.
            if ((isShowing() && playerController.isPlaying()) || forceShow) {
                showControls(false);
            } else if (isShowing()) {
                setLandscapeControlsVisible(false);
                setPortraitControlsVisible(true);
                portraitBottomView.setSeekBarEnabled(true);
                landscapeBottomView.setSeekBarEnabled(true);
            }
        }
    }

    @Override
    public BaseChgScreenBtn getChgScreenBtn() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_skin_renvania_vod_controller_view;
    }

    @Override
    public BasePlayerSeekBar getSeekBar() {
        return null;
    }

    @Override
    public void show() {
        showAndScheduleHide(DELAY_HIDE_MS);
    }

    /**
     * Example: showing false in landscape gives both landscape bars VISIBLE, portrait bars GONE,
     * seek bars enabled and a hide after timeoutMs. When showing is already true, only the timer
     * is restarted, and no hide is queued if auto-hide is off.
     */
    private void showAndScheduleHide(int timeoutMs) {
        if (!showing) {
            showing = true;
            if (DisplayUtils.isLandscape(hostContext)) {
                setPortraitControlsVisible(false);
                setLandscapeControlsVisible(true);
            } else {
                setPortraitControlsVisible(true);
                setLandscapeControlsVisible(false);
            }
            portraitBottomView.setSeekBarEnabled(showing);
            landscapeBottomView.setSeekBarEnabled(showing);
        }
        hideHandler.removeMessages(MSG_HIDE);
        if (autoHideEnabled) {
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE, timeoutMs);
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden bars take no layout space.
     */
    private void setLandscapeControlsVisible(boolean visible) {
        landscapeTitleView.setVisibility(visible ? VISIBLE : GONE);
        landscapeBottomView.setVisibility(visible ? VISIBLE : GONE);
    }
}
