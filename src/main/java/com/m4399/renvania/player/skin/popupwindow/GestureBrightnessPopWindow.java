/*
 * Shows a brightness-level bar centered over an anchor view during a gesture. The constructor
 * inflates the layout into this FrameLayout and finds its progress bar. showAtAnchor wraps that
 * view in a new PopupWindow, centers it on the anchor's screen position and sends an analytics
 * event. setProgress, isShowing and dismiss then work on the same bar and window.
 */
package com.m4399.renvania.player.skin.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * Description: 手势控制pop window
 */
public class GestureBrightnessPopWindow extends FrameLayout {

    /**
     * Stays null until the first showAtAnchor and is replaced on each later call, so isShowing and
     * dismiss must check it first.
     */
    private PopupWindow popupWindow;
    private View brightnessView;
    private ProgressBar progressBar;
    /**
     * 填充器
     */
    protected LayoutInflater inflater;

    public GestureBrightnessPopWindow(Context context) {
        super(context);
        initView(context);
    }


    /**
     * 在锚定view上显示
     *
     * @param anchorView
     */
    public void showAtAnchor(final View anchorView) {
        // If inflation or the lookup failed in initView, nothing is shown and no analytics event
        // is sent.
        if (brightnessView == null || progressBar == null) {
            return;
        }
        popupWindow = new PopupWindow(brightnessView, ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, false);

        // A measure spec of 0 is UNSPECIFIED for both axes, so the view reports its natural
        // content size even though it has never been laid out.
        brightnessView.measure(0, 0);
        int width = brightnessView.getMeasuredWidth();
        int height = brightnessView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        try {
            // Gravity 0 makes the offsets absolute screen coordinates. For example, an anchor at
            // x=100 that is 600 wide, with a popup 200 wide, gives 100 + 300 - 100 = 300, which
            // centers the popup on the anchor.
            popupWindow.showAtLocation(anchorView, 0, location[0] + anchorView.getWidth() / 2 - width / 2,
                    location[1] + anchorView.getHeight() / 2 - height / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("手势操作", "亮度控制");
        AnalyticsUtil.trackEventWithParams("playvideo_player_ctrl_click", map);
    }


    /**
     * 是否显示
     *
     * @return
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }


    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置view
     *
     * @param context
     */
    protected void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (brightnessView == null) {
                // Passing this as root attaches the layout to this FrameLayout and returns the
                // root, so brightnessView is this view itself.
                brightnessView = inflater.inflate(R.layout.m4399_skin_renvania_large_gesture_brightness, this);
            }
            // Any failure here is only printed, which leaves progressBar null; showAtAnchor and
            // setProgress then do nothing.
            progressBar = (ProgressBar) brightnessView.findViewById(R.id.progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
