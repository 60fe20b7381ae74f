/*
 * Brightness popup: a FrameLayout that inflates its layout into itself and shows that view in a
 * new non-focusable PopupWindow centered over a parent, with a progress bar set in percent.
 * initView runs from the constructor and must find the progress bar, or showPopWindow returns
 * early and setProgress does nothing. isShowing and dismiss act on the most recently created
 * window.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.renvania.media.player.R;

/*****************************************************
 * 弹窗描述：手势调节亮度时弹出控件
 * 加载布局：m4399_skin_renvania_large_gesture_brightness_layout.xml
 ******************************************************/
public class GestureBrightnessPopWindow extends FrameLayout {

    protected LayoutInflater layoutInflater; //加载器
    private PopupWindow popupWindow;
    private View contentView;
    private ProgressBar progressBar;

    public GestureBrightnessPopWindow(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 显示
     *
     * @param parent 父视图
     */
    public void showPopWindow(View parent) {
        // Without inflated content there is nothing to show.
        if (contentView == null || progressBar == null) {
            return;
        }
        this.popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        // Unspecified measure specs give the content's natural size before it is shown. Centering
        // example: parent at x 0, 1080 wide, popup 300 wide gives x = 540 - 150 = 390.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // Display errors are printed and swallowed.
        try {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                    location[0] + parent.getWidth() / 2 - width / 2,
                    location[1] + parent.getHeight() / 2 - height / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing(){
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    /**
     * 进度更新
     * @param progress 百分制
     */
    public void setProgress(int progress ){
        if(progressBar != null ) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 初始化加载视图布局
     */
    protected void initView(Context context) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (contentView == null) {
                // With this as root, inflate attaches the layout and returns this FrameLayout, so
                // contentView is the popup itself.
                contentView = layoutInflater.inflate(R.layout.m4399_skin_renvania_large_gesture_brightness_layout, this);
            }
            progressBar = (ProgressBar) (contentView.findViewById(R.id.progressBar));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
