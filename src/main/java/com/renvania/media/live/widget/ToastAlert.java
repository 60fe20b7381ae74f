/*
 * Renders a styled TextView as its own non-focusable overlay window at the bottom centre of the
 * screen, acting like a toast. showMessage adds the window if needed, sets the text and restarts a
 * two-second hide timer on a main-looper Handler. cancel drops that timer and removes the window
 * at once. The showing flag tracks whether the view is attached, so each add is matched by one
 * remove.
 */
package com.renvania.media.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.LiveResources;

/**
 * 类似 toast 的悬浮窗部件
 */
public class ToastAlert extends TextView {

    /**
     * Message code for the delayed hide.
     */
    private static final int MSG_HIDE = 1;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True while the view is added to the WindowManager.
     */
    private boolean showing = false;

    /**
     * Bound to the main looper, so the delayed hide always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hide();
            }
        }
    };

    public ToastAlert(Context context) {
        super(context);
        initLayoutParams();
        applyStyle(context);
    }

    private void hide() {
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Overlay type by release: application overlay from O, system alert from KitKat, and toast
        // type before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Bottom-centred; updateWindowPosition lifts it 30 dp above the bottom edge once it is
        // showing.
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void showWindow() {
        if (!showing) {
            windowManager.addView(this, layoutParams);
            showing = true;
            updateWindowPosition();
        }
    }

    public void updateWindowPosition() {
        if (showing) {
            layoutParams.y = DensityUtil.dp2px(getContext(), 30);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void applyStyle(Context context) {
        setTextColor(Color.WHITE);
        setBackgroundResource(LiveResources.Drawable2.m4399_ypsdk_xml_shape_toast_alert_bg);
        setPadding(DensityUtil.dp2px(context, 10),
                DensityUtil.dp2px(context, 5),
                DensityUtil.dp2px(context, 10),
                DensityUtil.dp2px(context, 5));
        setGravity(Gravity.CENTER);
        // Text wraps past 70% of the screen width, for example 756 px on a 1080-pixel-wide screen.
        setMaxWidth((int) (DensityUtil.screenWidth(context) * 0.7f));
    }

    public void showMessage(String message) {
        if (handler != null) {
            // Each new message restarts the 2000 ms timer, so rapid messages keep the window up
            // until two seconds after the last one.
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, 2000);
        }
        // Adds the window only if it is not already showing, then replaces the text in place.
        showWindow();
        this.setText(message);
    }

    public void cancel() {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE);
            hide();
        }
    }
}
