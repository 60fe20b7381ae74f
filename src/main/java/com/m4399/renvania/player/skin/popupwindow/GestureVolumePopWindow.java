/*
 * Shows a volume bar and speaker icon centered over an anchor view during a gesture. initView
 * inflates the layout into this FrameLayout and keeps its bar and icon, and setProgress updates
 * both. showAtAnchor wraps the view in a new PopupWindow centered on the anchor and sends an
 * analytics event only when withAnimation is false. hide and dismiss close the window if one has
 * been created.
 */
package com.m4399.renvania.player.skin.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * Description: 手势控制pop window
 */
public class GestureVolumePopWindow extends FrameLayout {

    private PopupWindow popupWindow;
    private View volumeView;
    private ProgressBar progressBar;
    /**
     * 填充器
     */
    protected LayoutInflater inflater;
    private ImageView iconView;

    public GestureVolumePopWindow(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 设置view
     *
     * @param context
     */
    protected void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (volumeView == null) {
                // Inflating with this as root attaches the layout and returns this FrameLayout, so
                // both views are found inside it.
                volumeView = inflater.inflate(R.layout.m4399_skin_renvania_large_gesture_volume, this);
            }
            progressBar = (ProgressBar) volumeView.findViewById(R.id.progressBar);
            iconView = (ImageView) volumeView.findViewById(R.id.iv_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Both views must have been found; if either lookup failed, the bar is not updated either.
        if (progressBar != null && iconView != null) {
            progressBar.setProgress(progress);
            // Any progress of zero or below, including negative values, shows the mute icon;
            // anything above zero shows the normal icon.
            iconView.setImageResource(progress > 0 ? R.drawable.m4399_ypsdk_png_gesture_volume : R.drawable.m4399_ypsdk_png_gesture_volume_mute);
        }
    }


    /**
     * Same as dismiss(false).
     */
    public void hide() {
        dismiss(false);
    }

    /**
     * 隐藏
     *
     * @param withAnimation 是否要动画
     */
    public void dismiss(boolean withAnimation) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 在锚定view上显示
     *
     * @param anchorView
     */
    public void showAtAnchor(final View anchorView, boolean withAnimation) {
        // Only the bar is checked here; the icon matters only to setProgress.
        if (volumeView == null || progressBar == null) {
            return;
        }
        popupWindow = new PopupWindow(volumeView, ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, false);

        // UNSPECIFIED specs yield the natural width and height, which the centering below needs.
        volumeView.measure(0, 0);
        int width = volumeView.getMeasuredWidth();
        int height = volumeView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        try {
            // Gravity 0 means absolute screen coordinates. For example, an anchor at y=0 that is
            // 400 high, with a popup 100 high, gives 0 + 200 - 50 = 150.
            popupWindow.showAtLocation(anchorView, 0, location[0] + anchorView.getWidth() / 2 - width / 2,
                    location[1] + anchorView.getHeight() / 2 - height / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A call with withAnimation true shows the popup but records no event.
        if (!withAnimation) {
            HashMap<String, String> map = new HashMap<>();
            map.put("手势操作", "音量控制");
            AnalyticsUtil.trackEventWithParams("playvideo_player_ctrl_click", map);
        }
    }

}
