/*
 * Base for player controls that open a PopupWindow just above and left of an anchor view.
 * Subclasses supply the content view and sizes. The window is built on the first showPopup and
 * reused afterwards. Height is reapplied on each show, but width is fixed by the first call.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvania.framework.util.DensityUtil;

/**
 * 弹出窗口
 */
public abstract class BasePopupWindow extends RelativeLayout {

    protected PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract View getPopContentView();

    protected abstract int getPopupWidth(View anchor);

    protected abstract int getPopupHeight(View anchor);

    /**
     * 关闭弹出窗口
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 返回窗口是否显示状态
     *
     * @return
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }

        return false;
    }

    /**
     * Pop弹出窗口
     */
    public void showPopup(View button) {
        int width = getPopupWidth(button);
        // Zero or negative widths fall back to 56dp.
        if (width <= 0) {
            width = DensityUtil.dp2px(getContext(), 56);
        }
        int height = getPopupHeight(button);
        if (popupWindow == null) {
            // Width and content are taken only here, when the window is first built; later calls
            // update the height only.
            popupWindow = new PopupWindow(getPopContentView(), width, height);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.setHeight(height);
        int[] location = new int[2];
        // Anchor position in window coordinates, used to place the popup.
        button.getLocationInWindow(location);
        // 显示期间暂不获取焦点,显示后恢复
        popupWindow.setFocusable(false);
        // Places the popup's bottom 8dp above the anchor's top and its left edge 8dp left of the
        // anchor. Example: anchor at (300, 900), height 200 and 8dp = 24px give (276, 676).
        popupWindow.showAtLocation(button, Gravity.NO_GRAVITY, location[0] - DensityUtil.dp2px(getContext(), 8), location[1] - popupWindow.getHeight() - DensityUtil.dp2px(getContext(), 8));
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, these system UI visibility flags are applied to the popup content.
            popupWindow.getContentView().setSystemUiVisibility(4102);
        }
        popupWindow.setFocusable(true);
        // Applies the restored focusable setting to the window that is already showing.
        popupWindow.update();
    }

}
