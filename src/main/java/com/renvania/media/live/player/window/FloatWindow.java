/*
 * Hosts a VideoPlayer in a system overlay window added through WindowManager, with layout params
 * built once from FloatWindowParams and changed afterwards only by setPosition. show adds the
 * view, registers a connectivity receiver and tells the WindowListener; close undoes those steps,
 * and both are guarded by the showing flag, so repeated calls do nothing. Touches record a down
 * point in startTouch; a move past the touch slop drags the window, and an up without a drag
 * reports a tap to the PlayClickListener. The mobile-data tip pauses the player and blocks
 * resumePlayer until its continue button hides the tip.
 */
package com.renvania.media.live.player.window;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.live.R;
import com.renvania.media.player.widget.VideoPlayer;

/**
 * The floating live window: an overlay holding the live room's player, with a close button, an
 * error text, a tip with a continue button while playing on mobile data is not allowed, and a
 * guide. It can be dragged; a tap on it goes back to the live room.
 */
public class FloatWindow extends FrameLayout implements LiveWindow {
    /**
     * How long showGuide keeps the guide visible, in milliseconds.
     */
    private static final long GUIDE_MILLIS = 3000;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final ViewGroup playerContainer;
    private final View errorView;
    private final View mobileTipView;
    private final View guideView;
    private VideoPlayer player;
    private WindowListener windowListener;
    private PlayClickListener playClickListener;
    /**
     * True from a successful addView in show until close; it guards the receiver, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean showing;
    private boolean dragEnabled = true;
    /**
     * Set by the owner; attachPlayer and resumePlayer clear it, and resumePlayer also hides the
     * error text when it was set.
     */
    private boolean retryPending;
    /**
     * Distance in pixels a touch must travel on either axis before it counts as a drag.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates of the last down event, the origin of every drag offset.
     */
    private float downX, downY;
    /**
     * Window position at the last down event; a drag adds the finger's offset to this fixed start
     * rather than to the current position, so rounding does not build up.
     */
    private int downPosX, downPosY;
    /**
     * Set once a move passes the slop; an up with it set is not treated as a tap.
     */
    private boolean dragging;
    /**
     * While the window shows, a switch to mobile data that is not allowed pauses the player behind
     * the mobile-data tip.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Runs on every connectivity broadcast; the tip check decides whether anything changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            showMobileTipIfNeeded();
        }
    };

    public FloatWindow(Context context, FloatWindowParams params) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A window that is not touchable gets FLAG_NOT_TOUCHABLE added to the caller's flags, so
        // touches pass through to what lies beneath and no drag or tap reaches this view.
        int flags = params.getFlags() | (params.isTouchable() ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        layoutParams = new WindowManager.LayoutParams(params.getWidth(), params.getHeight(),
                params.getWindowType(), flags, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = params.getGravity();
        layoutParams.x = params.getPosX();
        layoutParams.y = params.getPosY();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_view_live_float_window, this);
        playerContainer = findViewById(R.id.fl_float_player);
        errorView = findViewById(R.id.tv_float_error);
        mobileTipView = findViewById(R.id.ll_float_mobile_tip);
        guideView = findViewById(R.id.tv_float_guide);
        findViewById(R.id.iv_float_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null) {
                    playClickListener.onClickCloseBtn();
                }
            }
        });
        findViewById(R.id.btn_float_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is hidden before the listener runs because showMobileTipIfNeeded only
                // acts while the tip is hidden and resumePlayer refuses to run while it shows.
                mobileTipView.setVisibility(GONE);
                if (playClickListener != null) {
                    playClickListener.onClickContinueBtn();
                    playClickListener.onMobileNetTipClose();
                }
            }
        });
    }

    public void setClickPlayOperateListener(PlayClickListener listener) {
        this.playClickListener = listener;
    }

    @Override
    public void setOnWindowListener(WindowListener listener) {
        this.windowListener = listener;
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    /**
     * Puts the player (already out of its former parent) under the window's controls.
     */
    public void attachPlayer(VideoPlayer player) {
        // Any earlier child is removed, so the container holds at most one player; a newly
        // attached player starts with no error text and no pending retry.
        playerContainer.removeAllViews();
        playerContainer.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setVisibility(GONE);
        retryPending = false;
    }

    @Override
    public boolean show(Animator... animators) {
        // The animators start even when the overlay could not be added, each retargeted to this
        // view; the return value says whether the overlay was added.
        boolean shown = show();
        for (Animator animator : animators) {
            animator.setTarget(this);
            animator.start();
        }
        return shown;
    }

    /**
     * Adds the overlay; false when the system refuses it (no permission to draw over apps).
     */
    @Override
    public boolean show() {
        // When already showing, only the visibility and tip check below run again, so a second
        // show neither adds the view twice nor registers the receiver twice.
        if (!showing) {
            try {
                windowManager.addView(this, layoutParams);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            showing = true;
            // Registered only after addView succeeds, so a refused overlay leaves no receiver
            // behind to unregister.
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (windowListener != null) {
                windowListener.onShow();
            }
        }
        // Undoes a hide, which only set GONE and left the overlay and the receiver in place.
        setVisibility(VISIBLE);
        showMobileTipIfNeeded();
        return true;
    }

    private void showMobileTipIfNeeded() {
        // Example: tip hidden, network on mobile data and sAllowMobileNetworkPlay false, so the
        // player pauses, the tip shows and the listener is told; on Wi-Fi, once mobile play is
        // allowed, or with the tip already visible, nothing happens, so the tip is never reported
        // twice.
        if (mobileTipView.getVisibility() != VISIBLE
                && NetworkUtils.getNetworkState(getContext()) == NetworkState.NETWORK_MOBILE
                && !PlayerConfig.sAllowMobileNetworkPlay) {
            pausePlayer();
            mobileTipView.setVisibility(VISIBLE);
            if (playClickListener != null) {
                playClickListener.onMobileNetTipShow();
            }
        }
    }

    @Override
    public void hide(Animator... animators) {
        for (Animator animator : animators) {
            animator.setTarget(this);
            animator.start();
        }
        // The view goes GONE at once while the animators start; the overlay stays added and
        // showing stays true until close.
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
    }

    /**
     * True while the overlay is shown and can be dragged.
     */
    public boolean isDragEnabled() {
        // onTouchEvent checks dragEnabled alone, so this combined answer is for callers that also
        // need the overlay to be up.
        return showing && dragEnabled;
    }

    @Override
    public void close() {
        // showing is cleared first, so a second close does nothing.
        if (showing) {
            showing = false;
            getContext().unregisterReceiver(networkReceiver);
            guideView.setVisibility(GONE);
            mobileTipView.setVisibility(GONE);
            // A failed removeView is printed and swallowed so that onClose still reaches the
            // listener.
            try {
                windowManager.removeView(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (windowListener != null) {
                windowListener.onClose();
            }
        }
    }

    /**
     * Lets go of the player; the room page takes it back.
     */
    public void release() {
        // After this, resumePlayer and pausePlayer do nothing until setPlayer is called again.
        playerContainer.removeAllViews();
        player = null;
    }

    @Override
    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // While not showing, only the params change; they take effect at the next addView in show.
        if (showing) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * A tap made while the error showed is retried on the next resume.
     */
    public void resumePlayer() {
        // Blocked while the mobile-data tip shows, so the pause made by showMobileTipIfNeeded
        // holds until continue is pressed.
        if (player == null || mobileTipView.getVisibility() == VISIBLE) {
            return;
        }
        if (retryPending) {
            retryPending = false;
            errorView.setVisibility(GONE);
        }
        player.resume();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void showError() {
        errorView.setVisibility(VISIBLE);
    }

    public boolean isErrorShowing() {
        return errorView.getVisibility() == VISIBLE;
    }

    public void setRetryPending(boolean retryPending) {
        this.retryPending = retryPending;
    }

    public void showGuide() {
        guideView.setVisibility(VISIBLE);
        // Each call posts its own hide, so a second call within three seconds still has the guide
        // hidden by the first timer.
        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.setVisibility(GONE);
            }
        }, GUIDE_MILLIS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down is also recorded here because a child that consumes it would keep onTouchEvent
        // from seeing it; a move past the slop is then taken from the child and handled in
        // onTouchEvent as a drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && moved(event);
    }

    /**
     * A drag moves the window; a touch that stays put is a tap, which goes back to the room.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, every move follows the finger, even back inside the slop.
                // Example: down at raw (100,200) with the window at (10,20), then a move to
                // (130,180) sets the position to (40,0).
                if (dragEnabled && (dragging || moved(event))) {
                    dragging = true;
                    setPosition(downPosX + (int) (event.getRawX() - downX), downPosY + (int) (event.getRawY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap from the window always passes false for isFullScreenEntry.
                if (!dragging && playClickListener != null) {
                    playClickListener.onClickContainer(false);
                }
                dragging = false;
                return true;
            // Cancel and any other action end a drag without reporting a tap.
            default:
                dragging = false;
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
        downPosX = layoutParams.x;
        downPosY = layoutParams.y;
        dragging = false;
    }

    /**
     * Either axis past the slop is enough; with a slop of 8, a 9-pixel sideways move is a drag
     * even with no vertical movement.
     */
    private boolean moved(MotionEvent event) {
        return Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
    }

    /**
     * What the window's buttons and taps ask of its owner.
     */
    public interface PlayClickListener {
        void onClickCloseBtn();

        /**
         * The window's own tap passes false here.
         */
        void onClickContainer(boolean isFullScreenEntry);

        void onClickContinueBtn();

        /**
         * Called right after onClickContinueBtn, once the continue button has hidden the tip.
         */
        void onMobileNetTipClose();

        /**
         * Called each time showMobileTipIfNeeded pauses the player and shows the tip.
         */
        void onMobileNetTipShow();
    }
}
