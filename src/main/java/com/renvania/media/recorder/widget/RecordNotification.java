/*
 * A floating bottom panel that slides up from the screen edge, offers a home button, and removes
 * itself after five seconds. show() adds the view to the window manager, starts the slide-in
 * animation and posts a delayed auto-hide message on the main thread. hide() cancels that message
 * and starts the slide-out animation. The view is only removed, and attached only cleared, when
 * the slide-out listener fires. The attached flag is shared by these steps so that add and remove
 * are never repeated.
 */
package com.renvania.media.recorder.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.renvania.media.recorder.R;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.ui.RecorderHomeActivity;

/**
 * 停止录制后展示的主页提示窗口，自动消失
 */

public class RecordNotification extends FrameLayout {
    private View rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * This becomes true right after addView and goes back to false only at the end of the
     * slide-out animation, so show() called while the panel is sliding out does nothing.
     */
    private boolean attached = false;

    private static final int MSG_AUTO_HIDE = 1;
    /**
     * The handler is bound to the main looper, so the auto-hide message always runs hide() on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_HIDE) {
                hide();
            }
        }
    };

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    public RecordNotification(Context context) {
        super(context);
        inflate(context, R.layout.m4399_ypsdk_widget_record_notification, this);
        initLayoutParams();
        initViews(context);
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows. Older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the window behind, so the app
        // underneath still receives the back key.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
            // This must follow the flag update, because updatePosition only calls updateViewLayout
            // once the view is attached.
            updatePosition();
            rootView.setVisibility(VISIBLE);
            rootView.startAnimation(slideInAnimation);

            if (handler != null) {
                // Clearing any pending message first leaves a single timer, so the panel always
                // hides 5000 ms after the latest show.
                handler.removeMessages(MSG_AUTO_HIDE);
                //5秒自动消失
                handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 5000);
            }

        }
    }

    public void updatePosition() {
        if (attached) {
            // Together with BOTTOM gravity, a zero y offset keeps the panel flush with the bottom
            // edge.
            layoutParams.y = 0;

            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void initViews(Context context) {
        findViewById(R.id.btn_home).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                Intent intent = new Intent(getContext(), RecorderHomeActivity.class);
                // The intent is started from a non-activity context, so the activity needs
                // NEW_TASK to launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                RecorderManager.getInstance().onEvent("record_finish_view_button_click", null);
            }
        });
        rootView = findViewById(R.id.rl_root);

        slideInAnimation = AnimationUtils.loadAnimation(context,
                R.anim.m4399_ypsdk_xml_anim_dialog_slide_in_from_bottom);

        slideOutAnimation = AnimationUtils.loadAnimation(context,
                R.anim.m4399_ypsdk_xml_anim_dialog_slide_out_to_bottom);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent check skips removeView when the view is already detached from the
                // window.
                if (getParent() != null) {
                    windowManager.removeView(RecordNotification.this);
                }
                attached = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 点击按钮或自动消失
     */
    public void hide() {
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_HIDE);
        }

        if (attached) {
            // While slide-out is the current animation, a second hide (for example, the timer
            // after a click) does not restart it.
            if (rootView.getAnimation() != slideOutAnimation) {
                rootView.startAnimation(slideOutAnimation);
            }
        }
    }
}
