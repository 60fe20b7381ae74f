/*
 * Shows a full-width banner at the top of the screen as an overlay window. It tells the user which
 * orientation is in use and offers a confirm button that counts down from 3. The constructor
 * inflates the layout, builds the window parameters and wires the views. show(vertical) adds the
 * view to the WindowManager, slides it in and starts one-second countdown ticks on a main-thread
 * Handler. dismiss() stops the ticks and slides the view out; the view is removed and showing
 * cleared only when that animation ends. Confirming opens a dialog whose confirm posts an
 * OrientationChangeEvent and logs an analytics event.
 */
package com.renvania.media.recorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.RecorderResources.AnimRes;
import com.renvania.media.recorder.RecorderResources.IdRes;
import com.renvania.media.recorder.RecorderResources.LayoutRes;
import com.renvania.media.recorder.RecorderResources.StringRes;
import com.renvania.media.recorder.event.OrientationChangeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 横竖屏提醒视图。
 *
 */
public class OrientationNotification extends FrameLayout {

    /**
     * The only message the handler below acts on; each one is one second of the confirm-button
     * countdown.
     */
    private static final int MSG_COUNTDOWN = 1;

    public OrientationNotification(Context context) {
        super(context);
        inflate(context, LayoutRes.m4399_ypsdk_widget_orientation_notification, this);
        initLayoutParams();
        initViews(context);
    }

    private void initViews(final Context context) {
        rootView = findViewById(IdRes.rl_root);
        infoText = (TextView) findViewById(IdRes.tv_orientation_info);
        confirmButton = (Button) findViewById(IdRes.btn_confirm);
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 向上滑动时关闭提示
                if (velocityY < 0 && (-velocityY) > Math.abs(velocityX)) {
                    dismiss();
                }
                return true;
            }
        });
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Every touch is consumed, so the detector sees the whole gesture, including the
                // down event that onFling needs.
                return true;
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner starts sliding out before the dialog opens, which also stops the
                // countdown from dismissing it again later.
                dismiss();
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getContext().getString(StringRes.ypsdk_record_orientation_reset, getOrientation()),
                        getContext().getString(StringRes.ypsdk_cancel), getContext().getString(StringRes.ypsdk_record_orientation_confirm, getOrientation()));
                dialog.hideCloseButton();
                dialog.setupWindow();
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sends the vertical value that was last passed to show().
                        EventBus.getDefault().post(new OrientationChangeEvent(vertical));
                        Map<String, String> extra = new HashMap<>();
                        extra.put("type", vertical ? "Vertical" : "Horizontal");
                        RecorderManager.getInstance().onEvent("record_intervention_button_click", extra);
                    }
                });
                dialog.show();
            }
        });
        slideInAnimation = AnimationUtils.loadAnimation(context, AnimRes.m4399_ypsdk_xml_anim_slide_in_from_top);
        slideOutAnimation = AnimationUtils.loadAnimation(context, AnimRes.m4399_ypsdk_xml_anim_slide_out_to_top);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the view only while it is still attached. showing is cleared only here,
                // so a show() call during the slide-out is ignored.
                if (getParent() != null) {
                    windowManager.removeView(OrientationNotification.this);
                }
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later need TYPE_APPLICATION_OVERLAY for app overlay windows; older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Bound to the main looper because it updates views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // show() sets countdown to 3, so the ticks show 2, then 1, then 0; the 0 tick
                    // dismisses instead of scheduling another.
                    countdown--;
                    confirmButton.setText(getContext().getString(StringRes.ypsdk_record_orientation_check_confirm, getOrientation(), countdown));
                    if (countdown <= 0) {
                        dismiss();
                    } else {
                        // Clears any queued tick first, so only one tick is ever pending.
                        removeMessages(MSG_COUNTDOWN);
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;
            }
        }

    };
    private boolean vertical;
    private TextView infoText;
    private Button confirmButton;
    private View rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int countdown;

    private String getOrientation() {
        // Returns the portrait or landscape word that is put into the displayed strings.
        return vertical ? "竖屏" : "横屏";
    }

    /**
     * 重置提示位置。
     */
    public void resetPosition() {
        if (showing) {
            // With TOP gravity, y = 0 places the banner against the top of the screen.
            layoutParams.y = 0;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void show(boolean vertical) {
        // While showing is true, this call changes nothing, including the stored orientation.
        if (!showing) {
            windowManager.addView(this, layoutParams);
            showing = true;
            this.vertical = vertical;
            countdown = 3;
            infoText.setText(getContext().getString(StringRes.ypsdk_record_orientation_check, getOrientation()));
            confirmButton.setText(getContext().getString(StringRes.ypsdk_record_orientation_check_confirm, getOrientation(), countdown));
            resetPosition();
            rootView.setVisibility(View.VISIBLE);
            rootView.startAnimation(slideInAnimation);
            // Removes any earlier tick before posting, so the countdown always starts one second
            // after show().
            if (handler != null) {
                handler.removeMessages(MSG_COUNTDOWN);
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    }

    public void dismiss() {
        if (handler != null) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        // Skips starting the slide-out again when it is already playing. When not showing, this
        // call only cancels the countdown.
        if (showing && rootView.getAnimation() != slideOutAnimation) {
            rootView.startAnimation(slideOutAnimation);
        }
    }

}
