/*
 * Volume popup: the constructor inflates the layout into this FrameLayout, showPopWindow puts it
 * in a new non-focusable PopupWindow centered over the parent, and setProgress updates the bar and
 * swaps the icon between volume and mute. initView must find both views or progress and icon
 * updates do nothing; a missing progress bar also stops the popup from showing.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.renvania.media.player.R;

public class GestureVolumePopWindow extends FrameLayout{

    private PopupWindow popupWindow;
    protected LayoutInflater layoutInflater; //加载器
    private View contentView;
    private ProgressBar progressBar;
    private ImageView iconView;

    public GestureVolumePopWindow(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化加载视图布局
     */
    protected void initView(Context context) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (contentView == null) {
                contentView = layoutInflater.inflate(R.layout.m4399_skin_renvania_large_gesture_volume_layout, this);
            }
            progressBar = (ProgressBar) (contentView.findViewById(R.id.progressBar));
            iconView = (ImageView)(contentView.findViewById(R.id.iv_icon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进度更新
     * @param progress 百分制
     */
    public void setProgress(int progress ){
        if(progressBar != null && iconView != null) {
            progressBar.setProgress(progress);
            // Zero shows the mute icon; any positive value shows the normal one.
            iconView.setImageResource(progress > 0 ? R.drawable.m4399_png_skin_renvania_gesture_volume
                    : R.drawable.m4399_png_skin_renvania_gesture_volume_mute);
        }
    }
    /**
     * 是否正在显示
     */
    public boolean isShowing(){
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void dismiss() {
        dismiss(false);
    }
    /**
     * 关闭
     */
    public void dismiss(boolean animate) {
        // Closes the most recent window; nothing happens if the popup was never shown.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * 显示
     *
     * @param parent 父视图
     */
    public void showPopWindow(View parent,boolean show) {
        if (contentView == null || progressBar == null) {
            return;
        }
        // A new window is made on each call; GestureControl checks isShowing first so windows are
        // not stacked.
        this.popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        // Unspecified specs give the natural size, which centers the popup on the parent's screen
        // position.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        try {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] + parent.getWidth() / 2 - width / 2,
                    location[1] + parent.getHeight() / 2 - height / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
