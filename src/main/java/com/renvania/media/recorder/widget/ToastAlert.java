/*
 * A text-only toast shown as an overlay window, centred 30 dp above the bottom of the screen.
 * show(text) restarts a two-second hide timer, adds the view if it is not already shown, and sets
 * the text. The timer message or cancel() removes the view again. The showing flag pairs each
 * addView with one removeView, so repeated show calls only replace the text and extend the display
 * time.
 */
package com.renvania.media.recorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.recorder.R;

/**
 * 悬浮窗吐司
 */

public class ToastAlert extends TextView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;

    /**
     * The handler runs on the main looper, so the removal always happens on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                removeFromWindow();
            }
        }
    };

    private static final int MSG_HIDE = 1;

    public ToastAlert(Context context) {
        super(context);
        initLayoutParams();
        initStyle(context);
    }

    private void removeFromWindow() {
        // WindowManager rejects removing a view that is not attached, hence the showing check.
        if (showing) {
            windowManager.removeView(this);
            showing = false;
        }
    }

    private void initLayoutParams() {
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The width wraps the text, but it is capped by the max width set in initStyle.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void addToWindow() {
        if (!showing) {
            windowManager.addView(this, layoutParams);
            showing = true;
            updatePosition();
        }
    }

    public void updatePosition() {
        if (showing) {
            // With BOTTOM gravity, y lifts the toast above the bottom edge. For example, 30 dp at
            // density 3 becomes 90 px.
            layoutParams.y = DensityUtil.dip2px(getContext(), 30);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void initStyle(Context context) {
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_toast_alert_bg);
        setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5));
        setGravity(Gravity.CENTER);
        // The maximum width is 70% of the screen. On a 1080 px screen, text wraps beyond 756 px.
        setMaxWidth((int) (DensityUtil.getScreenWidth(context) * 0.7f));
    }

    public void show(String alert) {
        if (handler != null) {
            // Each call reschedules the hide, so the toast stays up for 2000 ms after the most
            // recent show.
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, 2000);
        }
        // The text is set after attaching, and it changes in place if the toast is already
        // showing.
        addToWindow();
        setText(alert);
    }

    public void cancel() {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE);
            removeFromWindow();
        }
    }
}
