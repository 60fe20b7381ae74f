/*
 * Shows a brightness progress bar in a non-focusable popup, right-aligned against an anchor view
 * and centred on its height. The popup is created by show itself rather than through the base
 * class's popup path. initView inflates the layout and finds the bar. Each show builds a new
 * PopupWindow and logs an analytics event. setProgress moves the bar, and hide and isShowing act
 * on the newest popup. initView must have run before show or setProgress, since both use the
 * inflated views.
 */
package com.m4399.renvania.letv.skin.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lecloud.leutils.PxUtils;
import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.letv.skin.utils.SkinUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GestureBrightnessPopWindow extends BasePopupWindow {

    protected LayoutInflater inflater;

    /**
     * This field is replaced on every show, so hide and isShowing only ever see the most recent
     * popup.
     */
    private PopupWindow popupWindow2;
    private ProgressBar progressBar;
    private View contentView;

    public GestureBrightnessPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getPopupHeight(View aboveView) {
        return 0;
    }

    @Override
    protected int getPopupWidth(View aboveView) {
        return 0;
    }

    @Override
    protected View getPopContentView() {
        return null;
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ReUtils.getLayoutId(context,
                "m4399_skin_renvania_large_gesture_brightness_layout"), null);
        progressBar = (ProgressBar) contentView.findViewById(ReUtils.getId(context, "progressBar"));
    }

    public void show(View aboveView) {
        SkinUtils.setupProgressBar(context, progressBar);

        popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The content is measured before display because the position below needs its width and
        // height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        aboveView.getLocationOnScreen(location);
        int margin = PxUtils.dip2px(context, 20.0F);
        // A failure to show is printed and swallowed, and the analytics event below is still sent.
        try {
            // x is the anchor width minus the popup width minus a 20dp margin. For example, 1080 −
            // 200 − 60 gives 820 at 3x density. y centres the popup on the anchor: screen top 0,
            // anchor 600 high and popup 150 high give 225.
            popupWindow2.showAtLocation(aboveView, Gravity.NO_GRAVITY, aboveView.getWidth() - measuredWidth - margin,
                    location[1] + aboveView.getHeight() / 2 - measuredHeight / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("手势操作", "亮度控制");
        MobclickAgent.onEvent(RenvaNiaApplication.getContext(), "playvideo_player_ctrl_click", map);
    }

    public void hide() {
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false before the first show.
        return popupWindow2 == null ? false : popupWindow2.isShowing();
    }

    public void setProgress(int delta) {
        // The value is applied as the bar's absolute progress, not added to it.
        progressBar.setProgress(delta);
    }
}
