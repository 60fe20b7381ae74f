/*
 * An overlay image that draws a watermark in the top-right corner of the screen, inset 20 dp from
 * the top and right edges. show() and hide() add and remove it through the window manager, and the
 * attached flag makes repeated calls do nothing. updatePosition() reapplies the offsets while the
 * view is attached.
 */
package com.renvania.media.recorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.recorder.R;

public class WaterMark extends ImageView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * True between addView in show and removeView in hide. It guards both calls against repeats.
     */
    private boolean attached = false;

    public WaterMark(Context context) {
        super(context);
        initLayoutParams();
        initImage();
    }


    private void initImage() {
        setImageResource(R.mipmap.m4399_ypsdk_png_watermark);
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
        // A non-focusable window leaves input focus with the window behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        //窗口原点是右上角
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        // Both sizes wrap the image, so the window is only as large as the watermark drawable.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void hide() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    public void show() {
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
            // This runs after attached is set, because updateViewLayout only applies to a view
            // that is already added.
            updatePosition();
        }
    }

    public void updatePosition() {
        if (attached) {
            // With TOP|RIGHT gravity, x is measured in from the right edge. For example, 20 dp at
            // density 3 gives a 60 px inset.
            layoutParams.x = DensityUtil.dip2px(getContext(), 20);
            layoutParams.y = DensityUtil.dip2px(getContext(), 20);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
