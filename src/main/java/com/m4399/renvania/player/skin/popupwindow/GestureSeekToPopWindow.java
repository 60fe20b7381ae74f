/*
 * Shows the current play time and the total duration in a popup during a seek gesture. initView
 * inflates the layout into this FrameLayout and keeps its text views, and setTimeText fills them.
 * showAtAnchor wraps the view in a new PopupWindow, centers it horizontally at the anchor's
 * vertical middle and sends an analytics event. isShowing and dismiss do nothing useful until the
 * first show creates the window.
 */
package com.m4399.renvania.player.skin.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

public class GestureSeekToPopWindow extends FrameLayout {

    private PopupWindow popupWindow;
    private View seekView;
    /**
     * 填充器
     */
    protected LayoutInflater inflater;

    private TextView progressTimeView;

    private TextView durationView;
    private TextView splitView;

    private Context context;

    public GestureSeekToPopWindow(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * 设置布局
     *
     * @param context 上下文对象
     */
    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the layout and returns this FrameLayout, so the text
        // views are searched within it.
        seekView = inflater.inflate(R.layout.m4399_skin_renvania_large_gesture_seek_layout, this);
        progressTimeView = (TextView) seekView.findViewById(R.id.progress_time);
        durationView = (TextView) seekView.findViewById(R.id.progress_time_duration);
        splitView = (TextView) seekView.findViewById(R.id.progress_time_split);
    }

    /**
     * 是否显示
     *
     * @return boolean
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 设置文字
     *
     * @param progressText  当前播放时间
     * @param durationText  总时长
     */
    public void setTimeText(CharSequence progressText, CharSequence durationText) {
        // Each view is null-checked separately, because findViewById returns null when an id is
        // missing from the layout.
        if (progressTimeView != null) {
            progressTimeView.setText(progressText);
        }
        if (durationView != null) {
            durationView.setText(durationText);
        }
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * 显示
     *
     * @param anchorView 锚view
     */
    public void showAtAnchor(final View anchorView) {
        if (seekView == null) {
            return;
        }

        // A new window is created on each call and kept in popupWindow, which isShowing and
        // dismiss read.
        popupWindow = new PopupWindow(seekView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        // UNSPECIFIED measure specs give the natural height, which is needed before layout to
        // place the popup vertically.
        seekView.measure(0, 0);
        int height = seekView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        try {
            // TOP|CENTER_HORIZONTAL centers x in the window and measures y from its top. For
            // example, an anchor top of 200, an anchor height of 400 and a popup height of 100
            // give 200 + 200 - 50 = 350, so the popup's middle lines up with the anchor's.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    location[1] + anchorView.getHeight() / 2 - height / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event name is shared with the other gesture popups; only the parameter value tells
        // seek apart from brightness and volume.
        HashMap<String, String> map = new HashMap<>();
        map.put("手势操作", "进度控制");
        AnalyticsUtil.trackEventWithParams("playvideo_player_ctrl_click", map);
    }
}
