/*
 * An abstract view that builds a PopupWindow once, from content and sizes the subclass supplies.
 * It shows the popup directly above an anchor view, with its left edge level with the anchor's.
 */
package com.m4399.renvania.letv.skin.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.m4399.renvania.letv.skin.base.BaseView;

public abstract class BasePopupWindow extends BaseView {

    protected PopupWindow popupWindow;

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(View aboveView) {
        // The popup is created only on the first call. Later calls reuse it, so the size hooks are
        // asked only once.
        if (popupWindow == null) {
            int popupWidth = getPopupWidth(aboveView);
            // A non-positive width falls back to the anchor's width. For example, a hook returning
            // 0 with a 300px anchor gives a 300px popup.
            if (popupWidth <= 0) {
                popupWidth = aboveView.getWidth();
            }
            popupWindow = new PopupWindow(getPopContentView(), popupWidth, getPopupHeight(aboveView));
            // The background drawable, outside touchability and focus together let a touch outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        int[] pos = new int[2];
        aboveView.getLocationInWindow(pos);
        int x = pos[0];
        // The popup's bottom meets the anchor's top. For example, an anchor at y 800 and a popup
        // 200 high give y 600.
        int y = pos[1] - popupWindow.getHeight();
        popupWindow.showAtLocation(aboveView, Gravity.NO_GRAVITY, x, y);
    }


    protected abstract int getPopupHeight(View aboveView);

    protected abstract int getPopupWidth(View aboveView);

    protected abstract View getPopContentView();

}
