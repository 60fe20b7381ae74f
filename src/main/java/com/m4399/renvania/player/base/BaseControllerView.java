/*
 * A player control overlay, inflated from the layout returned by getLayoutID, that shows its
 * control bar on demand and hides it again after five seconds through a message on hideHandler.
 * show, hide and hideKeepingFrame each cancel the pending hide message first. The showing flag
 * decides whether visibility work is redone and is copied into the seek bar's updating switch.
 * Player state changes arrive as Bundles in update, which tracks buffering and hides the bar for
 * some states; onConfigurationChanged then uses that buffering flag to choose how to hide on
 * rotation. The seek bar's listener pushes times into the two time views and holds off auto-hide
 * while the user drags.
 */
package com.m4399.renvania.player.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerController2;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.widget.MarqueeTextView;
import com.renvania.media.player.widget.PlayerTime;

import java.util.Observable;

/**
 * 播放器控制界面
 */
public class BaseControllerView extends FrameLayout implements PlayerController2, PlayerObserver {

    /**
     * Milliseconds the control bar stays visible after show() before MSG_HIDE hides it.
     */
    protected static final int AUTO_HIDE_DELAY = 5000;

    /**
     * Message code for auto-hide; any other code posted to hideHandler goes to
     * handleCustomMessage.
     */
    protected static final int MSG_HIDE = 1;

    protected LinearLayout controllerLayout;

    protected View headerView;//标题栏

    protected BasePlayerSeekBar seekBar;

    protected PlayerTime currentTimeView;

    protected PlayerTime totalTimeView;

    protected MediaPlayerHost controller;

    /**
     * True while the bar counts as shown. show and hide only change visibility when this flag
     * differs, so setShowing can put it out of step with the real view state.
     */
    protected boolean showing;

    private Context hostContext;//宿主

    /**
     * Set only by state 74 in update and cleared on every other update, so it reflects only the
     * latest state received.
     */
    private boolean buffering = false;//缓冲中

    /**
     * When false, show() makes the bar visible but posts no hide message.
     */
    private boolean autoHide = true;

    protected MarqueeTextView titleView;

    private PlayerSettings dataSource;


    public BaseControllerView(Context context) {
        super(context);
        init();
    }

    public BaseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Runs from the constructor after inflation. The seek bar must exist in the layout, because
     * its listener is set without a null check.
     */
    protected void initViews() {
        initHeader();
        seekBar = (BasePlayerSeekBar) findViewById(R.id.player_seek_bar);
        currentTimeView = (PlayerTime) findViewById(R.id.player_current_time);
        totalTimeView = (PlayerTime) findViewById(R.id.player_total_time);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_controller);
        seekBar.setOnSeekBarUpdateListener(new BasePlayerSeekBar.ProgressListener() {
            @Override
            public void updateTime(long current, long total) {
                if (currentTimeView != null) {
                    currentTimeView.setTime(current);
                }
                if (totalTimeView != null) {
                    totalTimeView.setTime(total);
                }
            }

            @Override
            public void updateTrackingTouch(boolean tracking) {
                // Dragging cancels the pending hide so the bar stays up during the drag. Releasing
                // calls show(), which restarts the five-second countdown.
                if (tracking) {//正在拖动
                    hideHandler.removeMessages(MSG_HIDE);
                } else {//停止拖动
                    show();
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        // Subclasses may return another layout, but init and initViews still look up the same ids
        // in it.
        return R.layout.m4399_skin_renvania_base_controller_view;
    }


    private void init() {
        hostContext = getContext();
        // Inflating with this view as root attaches the layout as a child before initViews looks
        // up views.
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this);
        initViews();
        //默认隐藏控制器
        controllerLayout.setVisibility(View.GONE);
    }

    private void initHeader() {
        headerView = findViewById(R.id.rl_video_player_header);
        findViewById(R.id.btn_video_play_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        titleView = (MarqueeTextView) findViewById(R.id.mtv_full_title);
    }

    private void finishActivity() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    @Override
    public BasePlayerSeekBar getSeekBar() {
        return this.seekBar;
    }


    /**
     * Example: with autoHide true, calling show() at 0 s and again at 3 s leaves a single hide
     * message, which fires at 8 s, because the old message is removed before the new one is
     * posted.
     */
    private void show(int timeout) {
        if (!showing) {
            controllerLayout.setVisibility(View.VISIBLE);
            onControllerShow();
            // The header appears only in landscape; in portrait it is forced to GONE.
            if (DisplayUtils.isLandscape(hostContext)) {
                headerView.setVisibility(VISIBLE);
            } else {
                headerView.setVisibility(GONE);
            }
            showing = true;
            if (seekBar != null) {
                seekBar.setUpdating(showing);
            }
        }
        hideHandler.removeMessages(MSG_HIDE);
        if (autoHide) {
            Message msg = hideHandler.obtainMessage(MSG_HIDE);
            hideHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void hide() {
        if (showing) {
            hideHandler.removeMessages(MSG_HIDE);
            controllerLayout.setVisibility(View.GONE);
            onControllerHide();
            // In portrait the header was already set to GONE by show, so only landscape needs to
            // hide it here.
            if (DisplayUtils.isLandscape(hostContext)) {
                headerView.setVisibility(GONE);
            }
            showing = false;
            if (seekBar != null) {
                seekBar.setUpdating(showing);
            }
        }
    }

    /**
     * Used when rotating to portrait while buffering. The bar becomes INVISIBLE but keeps its
     * space, and showing stays true, so a later show() skips the visibility change and the bar
     * remains invisible until hide() runs.
     */
    private void hideKeepingFrame() {
        hideHandler.removeMessages(MSG_HIDE);
        controllerLayout.setVisibility(View.INVISIBLE);//使其仍然占用空间
        showing = true;
        // Raises this view above its siblings in the parent.
        bringToFront();
    }

    /**
     * Hook for subclasses, called right after the bar becomes visible.
     */
    public void onControllerShow() {
    }

    /**
     * Hook for subclasses, called right after the bar is set to GONE.
     */
    public void onControllerHide() {
    }

    @Override
    public void show() {
        show(AUTO_HIDE_DELAY);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the view. The view must therefore be created on a thread with a looper, normally
     * the UI thread.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                default:
                    handleCustomMessage(msg);
                    break;
            }
        }
    };

    /**
     * Unlike show(), this posts the hide message even when autoHide is false, and it does not
     * change visibility.
     */
    public void resetAutoHide() {
        hideHandler.removeMessages(MSG_HIDE);
        Message msg = hideHandler.obtainMessage(MSG_HIDE);
        hideHandler.sendMessageDelayed(msg, AUTO_HIDE_DELAY);
    }

    /**
     * 不同的播放器会有不同的消息,交给子类实现
     */
    public void handleCustomMessage(Message msg) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideHandler.removeMessages(MSG_HIDE);
    }

    public void setNeedControllerHideAuto(boolean needControllerHideAuto) {
        this.autoHide = needControllerHideAuto;
    }

    /**
     * 手动更新显示状态
     */
    public void setShowing(boolean showing) {
        // Changes only the flag; it updates neither visibility nor the seek bar.
        this.showing = showing;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Bundle. A missing "state" key reads as 0 and falls to the
        // default branch.
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state");
        // Cleared before the switch, so buffering is true only while the last state received was
        // 74.
        buffering = false;
        switch (state) {
            case 74:
                buffering = true;
                break;
            case 76:
            case 502:
                hide();
                break;
            case 101:
                if (controller != null) {
                    // For state 101, the player's duration is written into the current-time view.
                    currentTimeView.setTime(controller.getDuration());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPlayer(MediaPlayerHost controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        // playerSettings must be non-null, because its title is read on the next line.
        this.dataSource = playerSettings;

        titleView.setText(dataSource.getTitle());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotating to landscape while buffering hides the bar fully; rotating to portrait while
        // buffering keeps its frame through hideKeepingFrame. When not buffering, rotation leaves
        // the bar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//竖变横
            if (buffering) {//隐藏控制器
                hide();
            }
        } else {//横变竖
            if (buffering) {//缓冲过程中
                hideKeepingFrame();
            }
        }
    }
}
