/*
 * Provides a floating, draggable control window for a recording session, with start/stop,
 * pause/resume, a running clock and a close button. The view adds itself to the WindowManager
 * while being built. It moves between idle, expanded, collapsed, minimized and a "handling"
 * spinner state. A main-thread Handler drives the clock ticks, the timed
 * expanded→collapsed→minimized shrinking, the spinner and a delayed orientation check that shows
 * an OrientationNotification. Taps are reported to a RecordControllerListener, while the recording
 * state itself changes only through startRecording(), showHandling() and reset(). Drag callbacks
 * from the base class move the window through layoutParams.
 */
package com.renvania.media.recorder.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.RecorderResources.DrawableRes;
import com.renvania.media.recorder.RecorderResources.IdRes;
import com.renvania.media.recorder.RecorderResources.LayoutRes;
import com.renvania.media.recorder.RecorderResources.StringRes;
import com.renvania.media.recorder.util.RecordSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 录制可移动控制视图。
 *
 */
public class RecordController extends TouchMovingWindow implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public RecordController(Context context) {
        super(context);
        inflate(context, LayoutRes.m4399_ypsdk_widget_record_controller, this);
        initWindowParams();
        initViews();
        // A value of zero or below turns off the orientation check in onOrientationChanged.
        orientationDelay = RecordSettings.getOrientationNotificationDelay(context);
    }

    /**
     * The value stored in mode. Auto-hide acts only on EXPANDED and COLLAPSED, so MINIMIZED, IDLE
     * and HANDLING are left alone by it.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_EXPANDED = 1;
    private static final int MODE_COLLAPSED = 2;
    private static final int MODE_MINIMIZED = 3;
    private static final int MODE_HANDLING = 4;
    private static final int MODE_RESERVED = 5;

    private static final int MSG_UPDATE_TIME = 0;
    private static final int MSG_HANDLING = 1;
    private static final int MSG_ORIENTATION_CHECK = 2;
    private static final int MSG_AUTO_HIDE = 3;

    private ImageView startStopIcon;
    private ImageView resumePauseIcon;
    private View divider;
    private TextView timeText;
    private ImageView handlingIcon;
    private ImageView closeIcon;

    private View rootLayout;

    /**
     * These times come from SystemClock.elapsedRealtime(), in milliseconds.
     */
    private long recordStartTime;
    private long pauseStartTime;
    private long totalPausedTime;
    private boolean recording = false;
    private boolean paused = false;
    /**
     * Set when the orientation notification is shown. Nothing in this class clears it, so the
     * check fires at most once per controller.
     */
    private boolean orientationChecked = false;
    private long elapsedTime;

    private int mode = MODE_IDLE;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator alphaAnimator;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // Recorded time leaves out paused time. The next tick is aimed at the next
                    // whole second: at elapsed 3250 the delay is 750, so the display changes at
                    // 4000.
                    elapsedTime = SystemClock.elapsedRealtime() - recordStartTime - totalPausedTime;
                    timeText.setText(TimeFormatUtils.formatDuration(elapsedTime));
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000 - elapsedTime % 1000);
                    break;
                case MSG_HANDLING:
                    // expand() sets MODE_EXPANDED, so mode is overwritten afterwards to keep
                    // auto-hide from collapsing the spinner.
                    expand();
                    mode = MODE_HANDLING;
                    startStopIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_handle);
                    startStopIcon.setEnabled(false);
                    resumePauseIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_resume_unable);
                    resumePauseIcon.setEnabled(false);
                    // Cancelling the blink runs onAnimationCancel, which restores full alpha on
                    // the time text.
                    if (alphaAnimator != null && alphaAnimator.isRunning()) {
                        alphaAnimator.cancel();
                    }
                    rotateAnimator.start();
                    handlingIcon.setVisibility(VISIBLE);
                    closeIcon.setVisibility(GONE);
                    timeText.setVisibility(GONE);
                    break;
                case MSG_AUTO_HIDE:
                    // Expanded becomes collapsed, and a new 3 s timer is set. The following tick,
                    // now in collapsed mode, minimizes the window.
                    if (mode == MODE_EXPANDED) {
                        collapse(true);
                        handler.removeMessages(MSG_AUTO_HIDE);
                        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
                    } else if (mode == MODE_COLLAPSED) {
                        minimize();
                    }
                    break;
                case MSG_ORIENTATION_CHECK:
                    orientationChecked = true;
                    OrientationNotification notification = new OrientationNotification(getContext());
                    // This message is only sent when the device orientation differs from the
                    // configured one. Passing the opposite of the configured orientation therefore
                    // names the orientation the device is in now.
                    notification.show(!RecordSettings.isPortraitOrientation(getContext()));
                    break;
            }
        }
    };

    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The start position is 70 dp in from the right edge, with y at half the screen height
        // minus 80 px.
        layoutParams.x = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 70);
        layoutParams.y = DensityUtil.getScreenHeight(getContext()) / 2 - 80;
    }

    private void initViews() {
        rootLayout = findViewById(IdRes.ll_root);
        startStopIcon = (ImageView) findViewById(IdRes.iv_record_start_stop_icon);
        resumePauseIcon = (ImageView) findViewById(IdRes.iv_record_resume_pause_icon);
        divider = findViewById(IdRes.v_divider);
        handlingIcon = (ImageView) findViewById(IdRes.iv_record_handling_icon);
        closeIcon = (ImageView) findViewById(IdRes.iv_record_close_icon);
        timeText = (TextView) findViewById(IdRes.tv_record_time);
        startStopIcon.setOnClickListener(this);
        resumePauseIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        timeText.setOnClickListener(this);
        // The window is added during construction; removeFromWindow() takes it out again.
        windowManager.addView(this, layoutParams);

        rotateAnimator = ObjectAnimator.ofFloat(handlingIcon, "rotation", new float[]{0f, 360f});
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        // Must come after rotateAnimator is created, because reset() calls
        // rotateAnimator.isRunning().
        reset();

        // Below API 21 alphaAnimator stays null, and every use of it checks for null. The pause
        // button is also hidden on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alphaAnimator = ObjectAnimator.ofFloat(timeText, "alpha", new float[]{0.2f, 1f});
            alphaAnimator.setDuration(1000);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            // The blink repeats in REVERSE mode and can be cancelled mid-fade, so cancelling
            // resets the text to fully opaque.
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    timeText.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void snapToEdge() {
        // Docks to the right edge (x = screen width minus the current view width) or the left edge
        // (x = 0), then recentres y as in the start position.
        if (layoutParams.x > DensityUtil.getScreenHeight(getContext()) / 2) {
            layoutParams.x = DensityUtil.getScreenWidth(getContext()) - getWidth();
        } else {
            layoutParams.x = 0;
        }
        layoutParams.y = DensityUtil.getScreenHeight(getContext()) / 2 - 80;
        updateWindowLayout();
    }

    private void expand() {
        mode = MODE_EXPANDED;
        startStopIcon.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resumePauseIcon.setVisibility(VISIBLE);
        } else {
            resumePauseIcon.setVisibility(GONE);
        }
        divider.setVisibility(VISIBLE);
        // The expanded look has 12 sp white text and a root height of 30 dp, with the text pushed
        // off the right edge by 10 dp.
        timeText.setTextSize(12);
        timeText.setTextColor(0xffffffff);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = DensityUtil.dpToPx(getContext(), 10);
        rootLayout.setBackgroundResource(DrawableRes.m4399_ypsdk_xml_shape_record_controller_bg);
        rootLayout.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 30);
    }

    private void minimize() {
        mode = MODE_MINIMIZED;
        startStopIcon.setVisibility(GONE);
        resumePauseIcon.setVisibility(GONE);
        divider.setVisibility(GONE);
        timeText.setTextSize(10);
        timeText.setTextColor(0x80ffffff);
        rootLayout.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 28);
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        // Docks against the nearer half of the screen. The right side sets x to the full screen
        // width, and the text margin faces away from the docked edge.
        if (layoutParams.x > screenWidth / 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
            params.leftMargin = DensityUtil.dpToPx(getContext(), 8);
            params.rightMargin = 0;
            rootLayout.setBackgroundResource(DrawableRes.m4399_ypsdk_xml_shape_record_controller_by_right_side_bg);
            layoutParams.x = screenWidth;
            updateWindowLayout();
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = DensityUtil.dpToPx(getContext(), 8);
            rootLayout.setBackgroundResource(DrawableRes.m4399_ypsdk_xml_shape_record_controller_by_left_side_bg);
            layoutParams.x = 0;
            updateWindowLayout();
        }
    }

    private void updateWindowLayout() {
        // Only negative values are clamped. updateViewLayout throws IllegalArgumentException for a
        // view that is not attached, which is caught here.
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void removeFromWindow() {
        windowManager.removeView(this);
    }

    /**
     * 重置控制视图，等待录像。
     */
    public void reset() {
        // Returns the controller to idle, showing only the start and close icons. The pending
        // auto-hide is dropped so a late tick cannot shrink the idle view.
        handler.removeMessages(MSG_AUTO_HIDE);
        mode = MODE_IDLE;
        elapsedTime = 0;
        pauseStartTime = 0;
        totalPausedTime = 0;
        paused = false;
        startStopIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_start);
        startStopIcon.setVisibility(VISIBLE);
        startStopIcon.setEnabled(true);
        resumePauseIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_pause);
        resumePauseIcon.setEnabled(true);
        resumePauseIcon.setVisibility(GONE);
        // Stops the spinner started by MSG_HANDLING.
        if (rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        handlingIcon.setVisibility(GONE);
        closeIcon.setVisibility(VISIBLE);
        closeIcon.setEnabled(true);
        timeText.setVisibility(GONE);
        updateWindowLayout();
        recording = false;
    }

    /**
     * Time of the last pause/resume click, used to ignore repeats within one second.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Map<String, String> extra = new HashMap<>();
        if (id == IdRes.iv_record_start_stop_icon) {
            if (recording) { // stop
                extra.put("action", "off");
                RecorderManager.getInstance().onEvent("record_floating_window_button_record_click", extra);
                // elapsedTime changes only on clock ticks and stays frozen while paused. A stop at
                // a real 5.6 s sees 5000 and is allowed; one at 4.8 s sees 4000 and is refused.
                if (elapsedTime < 5000) {
                    if (listener != null) {
                        listener.showMessage(getContext().getResources().getString(StringRes.ypsdk_record_must_more_than_5_second));
                    }
                    return;
                }
                handler.removeMessages(MSG_UPDATE_TIME);
                // The spinner is queued and any pending orientation check is dropped before the
                // listener is told to stop. The recording flag is left for reset() to clear.
                handler.sendEmptyMessage(MSG_HANDLING);
                handler.removeMessages(MSG_ORIENTATION_CHECK);
                if (listener != null) {
                    listener.onStop();
                }
            } else { // start
                extra.put("action", "on");
                RecorderManager.getInstance().onEvent("record_floating_window_button_record_click", extra);
                // Only the listener is told here; the buttons and clock change once
                // startRecording() is called.
                elapsedTime = 0;
                if (listener != null) {
                    listener.onStart();
                }
            }
        } else if (id == IdRes.iv_record_resume_pause_icon) {
            // 忽略一秒内的重复点击
            long preClickTime = lastClickTime;
            // lastClickTime is updated even for an ignored click, so clicks at 10000 and 10600
            // ignore the second, and a third at 11200 is ignored too.
            lastClickTime = SystemClock.elapsedRealtime();
            if (lastClickTime - preClickTime < 1000) {
                scheduleAutoHide();
                return;
            }
            if (recording) {
                if (paused) {
                    extra.put("action", "resume");
                    RecorderManager.getInstance().onEvent("record_floating_window_button_record_click", extra);
                    resumePauseIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_pause);
                    if (listener != null) {
                        listener.onResume();
                    }
                    // Adds this pause's length: a pause from 20000 to 26000 adds 6000, so the
                    // clock continues from where it stopped. The immediate tick refreshes the
                    // display at once.
                    totalPausedTime += SystemClock.elapsedRealtime() - pauseStartTime;
                    handler.removeMessages(MSG_UPDATE_TIME);
                    handler.sendEmptyMessage(MSG_UPDATE_TIME);
                    if (alphaAnimator != null && alphaAnimator.isRunning()) {
                        alphaAnimator.cancel();
                    }
                } else {
                    extra.put("action", "pause");
                    RecorderManager.getInstance().onEvent("record_floating_window_button_record_click", extra);
                    resumePauseIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_resume);
                    if (listener != null) {
                        listener.pause();
                    }
                    // Stops the clock and blinks the time text until resume.
                    pauseStartTime = SystemClock.elapsedRealtime();
                    handler.removeMessages(MSG_UPDATE_TIME);
                    if (alphaAnimator != null) {
                        alphaAnimator.start();
                    }
                }
                // Toggled after the branch, so scheduleAutoHide() sees the new state. Pausing
                // cancels auto-hide, which keeps the buttons visible.
                paused = !paused;
                scheduleAutoHide();
            }
        } else if (id == IdRes.iv_record_close_icon) {
            extra.put("action", "close");
            RecorderManager.getInstance().onEvent("record_floating_window_button_record_click", extra);
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == IdRes.tv_record_time) {
            // Tapping the time toggles expanded and collapsed while recording. When paused, this
            // works only if the pause button is hidden (below API 21).
            if (recording && (!paused || resumePauseIcon.getVisibility() == GONE)) {
                if (mode == MODE_EXPANDED) {
                    collapse(true);
                } else {
                    expand();
                }
                scheduleAutoHide();
            }
        }
    }

    /**
     * Restarts the 3 s shrink timer only while recording and not paused, in the expanded or
     * collapsed mode. In any other case a pending timer is dropped.
     */
    private void scheduleAutoHide() {
        if (recording && !paused) {
            if (mode == MODE_EXPANDED || mode == MODE_COLLAPSED) {
                handler.removeMessages(MSG_AUTO_HIDE);
                handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
            }
        } else {
            handler.removeMessages(MSG_AUTO_HIDE);
        }
    }

    @Override
    protected void onTouchUp() {
        scheduleAutoHide();
    }

    @Override
    protected void onTouchDown() {
        handler.removeMessages(MSG_AUTO_HIDE);
        // A minimized window grows back to collapsed without snapping, so it stays under the
        // finger.
        if (mode == MODE_MINIMIZED) {
            collapse(false);
        }
        updateScreenLocation();
        // Pulls layoutParams back to the window's actual screen position when they are larger. For
        // example, minimize() sets x to the full screen width, and later onMove deltas must start
        // from where the window is really drawn.
        if (layoutParams.x > screenLocation[0]) {
            layoutParams.x = screenLocation[0];
        }
        if (layoutParams.y > screenLocation[1]) {
            if (layoutParams.y > DensityUtil.getScreenHeight(getContext())) {
                layoutParams.y = screenLocation[1];
            }
        }
    }

    @Override
    protected void onMove(float x, float y) {
        // Drag deltas are truncated to whole pixels; updateWindowLayout keeps x and y from going
        // negative.
        layoutParams.x += (int) x;
        layoutParams.y += (int) y;
        updateWindowLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On rotation the window docks to an edge first, then the orientation check runs.
        snapToEdge();
        onOrientationChanged(newConfig.orientation);
    }

    private void onOrientationChanged(int newOrientation) {
        // Each call drops a pending check and posts a new one only when the new orientation
        // differs from the configured one. Rotating away and back within the delay therefore shows
        // nothing.
        if (recording && orientationDelay > 0 && !orientationChecked) {
            handler.removeMessages(MSG_ORIENTATION_CHECK);
            if ((RecordSettings.isPortraitOrientation(getContext()) && newOrientation != Configuration.ORIENTATION_PORTRAIT) ||
                    (!RecordSettings.isPortraitOrientation(getContext()) && newOrientation == Configuration.ORIENTATION_PORTRAIT)) {
                handler.sendEmptyMessageDelayed(MSG_ORIENTATION_CHECK, orientationDelay);
            }
        }
    }

    private void collapse(boolean snapToEdge) {
        mode = MODE_COLLAPSED;
        startStopIcon.setVisibility(GONE);
        resumePauseIcon.setVisibility(GONE);
        divider.setVisibility(GONE);
        timeText.setTextSize(12);
        timeText.setTextColor(0xffffffff);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
        params.leftMargin = DensityUtil.dpToPx(getContext(), 8);
        params.rightMargin = DensityUtil.dpToPx(getContext(), 8);
        rootLayout.setBackgroundResource(DrawableRes.m4399_ypsdk_xml_shape_record_controller_bg);
        rootLayout.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 30);
        if (snapToEdge) {
            int screenWidth = DensityUtil.getScreenWidth(getContext());
            // Uses a point one third into the view: on a 1080 px screen with a 240 px view, x =
            // 400 gives 480 < 540 (left edge), while x = 500 gives 580 (right edge).
            if (layoutParams.x + getWidth() / 3 > screenWidth / 2) {
                layoutParams.x = screenWidth;
                updateWindowLayout();
            } else {
                layoutParams.x = 0;
                updateWindowLayout();
            }
        }
    }

    /**
     * Delay in milliseconds before the orientation notification appears.
     */
    private long orientationDelay;

    /**
     * 给控制器设置监听器。
     *
     * @param listener 控制器监听器
     */
    public void setOnControllerListener(RecordControllerListener listener) {
        this.listener = listener;
    }

    private RecordControllerListener listener;

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Drops every pending tick, auto-hide, spinner and orientation message, so none of
            // them runs after the view has left the window.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Same switch to the spinner as the stop path, but without the 5 s minimum or the listener
     * call.
     */
    public void showHandling() {
        handler.removeMessages(MSG_UPDATE_TIME);
        handler.sendEmptyMessage(MSG_HANDLING);
    }

    public void startRecording() {
        recording = true;
        startStopIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_stop);
        startStopIcon.setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resumePauseIcon.setImageResource(DrawableRes.m4399_ypsdk_png_record_controller_btn_pause);
            resumePauseIcon.setVisibility(VISIBLE);
        } else {
            resumePauseIcon.setVisibility(GONE);
        }
        handler.removeMessages(MSG_UPDATE_TIME);
        timeText.setText(TimeFormatUtils.formatDuration(0));
        handlingIcon.setVisibility(GONE);
        closeIcon.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        // Timing restarts here and the first clock tick follows one second later.
        recordStartTime = SystemClock.elapsedRealtime();
        pauseStartTime = 0;
        totalPausedTime = 0;
        paused = false;
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
        onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        // Starts collapsed and docked to an edge. The 3 s tick finds MODE_COLLAPSED and minimizes
        // the window.
        collapse(true);
        handler.removeMessages(MSG_AUTO_HIDE);
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
    }

    /**
     * Returns the value from the last clock tick, so it can trail the real time by up to a second.
     */
    public long getRecordTime() {
        return elapsedTime;
    }

    /**
     * 录像控制器监听器。
     *
     */
    public interface RecordControllerListener {

        /**
         * 提示信息。
         *
         * @param message 提示信息。
         */
        void showMessage(String message);

        /**
         * Called when start is tapped while not recording; the controller only changes once
         * startRecording() is called.
         */
        void onStart();

        /**
         * Called on resume, before the paused time is added and the clock restarts.
         */
        void onResume();

        /**
         * Called only after the 5 s minimum is met, with the spinner already queued.
         */
        void onStop();

        void onClose();

        /**
         * Called on pause, before the pause start time is recorded.
         */
        void pause();
    }

}
