/*
 * Shows a player control bar that slides up when touched or asked to, then hides itself after a
 * delay. Construction inflates the layout, looks up the child widgets and attaches the touch
 * listener, in that order. Any child may be missing, so each use checks it for null. A Handler
 * message with what 1 is the auto-hide timer: show reschedules it, while hide and detachment
 * cancel it. setPlayerController gives the controller to the seek bar and play/pause button, and
 * routes the seek bar's time and play-state callbacks into the time labels and the button.
 */
package com.renvania.media.player.widget;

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

public class ControllerView extends FrameLayout implements VideoPlayer.ControllerListener {

    protected View bottomLayout;
    protected PlayerSeekBar seekBar;
    protected PlayerTime currentTime;
    protected PlayerTime totalTime;
    protected PlayerPlayPause playPause;
    protected PlayerController controller;
    /**
     * True from a show until the next hide; a repeated show skips the slide-in and only resets the
     * timer.
     */
    protected boolean showing;

    public ControllerView(Context context) {
        super(context);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These hooks run from the super constructor, before any subclass field initialisers, so an
     * override must not rely on its own fields.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_controller_view, this);
    }

    protected void findViews() {
        bottomLayout = findViewById(R.id.player_bottom_layout);
        seekBar = (PlayerSeekBar) findViewById(R.id.player_seek_bar);
        currentTime = (PlayerTime) findViewById(R.id.player_current_time);
        totalTime = (PlayerTime) findViewById(R.id.player_total_time);
        playPause = (PlayerPlayPause) findViewById(R.id.player_play_pause);
    }

    protected void setListeners() {
        if (bottomLayout != null) {
            bottomLayout.setOnTouchListener(touchListener);
        }
    }

    private void init() {
        inflateLayout();
        findViews();
        setListeners();
    }

    /**
     * The first call slides the bar in over 300 ms. Every call refreshes the play/pause icon and
     * restarts the timer, so the bar stays up for delayMillis after the last call.
     */
    public void show(int delayMillis) {
        if (!showing) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(VISIBLE);
                translateAnimation(bottomLayout, 0, 0, 1, 0, 300);
            }

            showing = true;
            if (seekBar != null) {
                seekBar.updateSeekBar(showing);
            }
        }
        if (playPause != null) {
            playPause.updatePlayPause();
        }
        // Removing the pending message first keeps a single hide queued. For example, show(3000)
        // at t=0 and again at t=2000 hides at t=5000.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }

    @Override
    public void show() {
        show(3 * 1000);
    }

    @Override
    public void hide() {
        if (showing) {
            handler.removeMessages(1);
            if (bottomLayout != null) {
                bottomLayout.setVisibility(INVISIBLE);
                translateAnimation(bottomLayout, 0, 0, 0, 1, 400);
            }

            showing = false;
            if (seekBar != null) {
                seekBar.updateSeekBar(showing);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setPlayerController(PlayerController controller) {
        this.controller = controller;
        if (seekBar != null) {
            seekBar.setPlayer(this.controller);
            seekBar.setOnSeekBarUpdateListener(new PlayerSeekBar.OnSeekBarUpdateListener() {
                @Override
                public void updateTime(long position, long totalTime) {
                    if (ControllerView.this.currentTime != null)
                        ControllerView.this.currentTime.setTime(position);
                    if (ControllerView.this.totalTime != null)
                        ControllerView.this.totalTime.setTime(totalTime);
                }

                @Override
                public void updatePausePlay(boolean playing) {
                    if (ControllerView.this.playPause != null)
                        ControllerView.this.playPause.updatePlayPause(playing);
                }

                @Override
                public void updateTrackingTouch(boolean touch) {
                    // Dragging the thumb stops the auto-hide; releasing it restarts the 3-second
                    // countdown through show().
                    if (touch) {
                        handler.removeMessages(1);
                    } else {
                        show();
                    }
                }
            });
        }
        if (playPause != null) {
            playPause.setPlayer(this.controller);
            playPause.updatePlayPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it can't run on a detached view.
        handler.removeMessages(1);
    }

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                show();
            }
            // Consuming every event keeps the rest of the gesture on the bar; only the press
            // itself restarts the timer.
            return true;
        }
    };

    /**
     * The no-argument constructor binds it to the looper of the thread that builds the view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
            }
        }
    };

    /**
     * Relative values are fractions of the view's own size. For example, fromYRel 1 to toYRel 0
     * starts one bar height below the laid-out position and ends on it.
     */
    public static void translateAnimation(
            View view, float fromXRel, float toXRel, float fromYRel, float toYRel, long durationMillis) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXRel, Animation.RELATIVE_TO_SELF, toXRel,
                Animation.RELATIVE_TO_SELF, fromYRel, Animation.RELATIVE_TO_SELF, toYRel);
        // Without fill-after the view snaps back to its layout position at the end, so visibility
        // alone decides what stays on screen.
        anim.setFillAfter(false);
        anim.setDuration(durationMillis);
        view.startAnimation(anim);
        anim.startNow();
    }
}
