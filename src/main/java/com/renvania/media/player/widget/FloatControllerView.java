/*
 * Bottom control bar overlay that slides in when shown and slides out after a timeout. It wires a
 * seek bar, two time labels and a play/pause button to a PlayerController. show starts or restarts
 * a MSG_HIDE countdown on handler, hide cancels it, and the showing flag stops either animation
 * from replaying when already in that state. setPlayerController gives the seek bar and button
 * their player; the seek bar's callbacks then drive the button, the time labels and the countdown.
 */
package com.renvania.media.player.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.renvania.media.player.R;
import com.renvania.media.player.controller.PlayerController;

public class FloatControllerView extends FrameLayout {
    protected static final int DEFAULT_SHOW_TIMEOUT_MS = 3000;
    protected static final int MSG_HIDE = 1;

    protected PlayerController playerController;
    protected boolean showing;

    protected View bottomLayout;
    protected PlayerSeekBar seekBar;
    protected PlayerTime currentTimeView;
    protected PlayerTime totalTimeView;
    protected PlayerPlayPause playPauseButton;

    public FloatControllerView(Context context) {
        this(context, null);
    }

    public FloatControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public FloatControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void setPlayerController(PlayerController player) {
        playerController = player;

        if (seekBar != null) {
            seekBar.setPlayer(playerController);
            seekBar.setOnSeekBarUpdateListener(new PlayerSeekBar.OnSeekBarUpdateListener() {
                @Override
                public void updatePausePlay(boolean isPlaying) {
                    if (playPauseButton != null) {
                        playPauseButton.updatePlayPause(isPlaying);
                    }
                }
                @Override
                public void updateTime(long currentMs, long totalMs) {
                    if (currentTimeView != null) {
                        currentTimeView.setTime(currentMs);
                    }
                    if (totalTimeView != null) {
                        totalTimeView.setTime(totalMs);
                    }
                }
                @Override
                public void updateTrackingTouch(boolean isTrackingTouch) {
                    if (isTrackingTouch) {
                        // Dragging the seek bar cancels auto-hide so the bar stays up; releasing
                        // it calls show, which restarts the full default timeout.
                        handler.removeMessages(MSG_HIDE);
                    }
                    else {
                        show();
                    }
                }
            });
        }
        if (playPauseButton != null) {
            playPauseButton.setPlayer(playerController);
            playPauseButton.updatePlayPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling the pending hide keeps hide from running on a detached view, and the
        // controller reference is dropped.
        handler.removeMessages(MSG_HIDE);
        playerController = null;
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        if (showing) {
            handler.removeMessages(MSG_HIDE);

            if (bottomLayout != null) {
                // Visibility is set before the animation starts. Because setFillAfter(false)
                // leaves the final position to the layout, this INVISIBLE is what keeps the bar
                // hidden afterwards.
                bottomLayout.setVisibility(INVISIBLE);
                // y moving from 0 to 1 of the bar's own height slides it down out of place over
                // 400 ms.
                translateAnimation(bottomLayout, 0f, 0f, 0f, 1f, 400);
            }

            showing = false;

            if (seekBar != null) {
                // Passes the new state, false, to the seek bar.
                seekBar.updateSeekBar(showing);
            }
        }
    }

    public void show() {
        show(DEFAULT_SHOW_TIMEOUT_MS);
    }

    public void show(int timeout) {
        if (!showing) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(VISIBLE);
                // Slides the bar up from one bar-height below into its resting place over 300 ms.
                translateAnimation(bottomLayout, 0f, 0f, 1f, 0f, 300);
            }

            showing = true;

            if (seekBar != null) {
                seekBar.updateSeekBar(showing);
            }
        }

        // Runs on every show, even when already showing, so the button matches the player's
        // current state after each tap.
        if (playPauseButton != null) {
            playPauseButton.updatePlayPause();
        }

        // Remove-then-send makes each show restart the countdown; two calls 1 s apart hide the bar
        // 3 s after the second one.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
    }

    public static void translateAnimation(View view, float x1, float x2, float y1, float y2, long duration) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x1,
                Animation.RELATIVE_TO_SELF, x2, Animation.RELATIVE_TO_SELF, y1,
                Animation.RELATIVE_TO_SELF, y2);
        ta.setFillAfter(false);
        ta.setDuration(duration);
        view.startAnimation(ta);
        ta.startNow();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_widget_controller_view, this);
    }

    private void initViews() {
        inflateLayout();
        findViews();
        setupTouchListener();
    }

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch-down on the bar extends the countdown. Returning true consumes every
            // event, so touches on the bar do not reach the views behind it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                show();
            }
            return true;
        }
    };

    protected void setupTouchListener() {
        if (bottomLayout != null) {
            bottomLayout.setOnTouchListener(touchListener);
        }
    }

    protected void findViews() {
        bottomLayout = findViewById(R.id.player_bottom_layout);
        seekBar = (PlayerSeekBar) findViewById(R.id.player_seek_bar);
        currentTimeView = (PlayerTime) findViewById(R.id.player_current_time);
        totalTimeView = (PlayerTime) findViewById(R.id.player_total_time);
        playPauseButton = (PlayerPlayPause) findViewById(R.id.player_play_pause);
    }

    /**
     * Bound to the looper of the thread that constructs the view; it only turns MSG_HIDE into a
     * hide() call.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
            }
        }
    };

}
