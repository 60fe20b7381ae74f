/*
 * Shows a volume progress bar in a non-focusable popup, 20dp from the left and centred on an
 * anchor view's height. show builds a new PopupWindow on each call. Its trace flag decides whether
 * an analytics event is sent. initView inflates the layout and finds the bar, so it must run
 * before show or setProgress. setProgress, hide, dismissPopup and isShowing act on the bar and the
 * newest popup.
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

public class GestureVolumePopWindow extends BasePopupWindow {

    protected LayoutInflater inflater;

    /**
     * This field is replaced on every show, so dismissal and isShowing refer only to the most
     * recent popup.
     */
    private PopupWindow popupWindow3;
    private ProgressBar progressBar;
    private View contentView;

    public GestureVolumePopWindow(Context context) {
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
                "m4399_skin_renvania_large_gesture_volume_layout"), null);
        progressBar = (ProgressBar) contentView.findViewById(ReUtils.getId(context, "progressBar"));
    }

    public void setProgress(int delta) {
        // The value is applied as the bar's absolute progress.
        progressBar.setProgress(delta);
    }


    public boolean isShowing() {
        return popupWindow3 == null ? false : popupWindow3.isShowing();
    }

    public void hide() {
        dismissPopup(false);
    }

    /**
     * Closes the latest popup if one has been created and does nothing before the first show.
     */
    public void dismissPopup(boolean isPopupInto) {
        if (popupWindow3 != null) {
            popupWindow3.dismiss();
        }
    }

    public void show(View aboveView, boolean trace) {
        SkinUtils.setupProgressBar(context, progressBar);
        popupWindow3 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        aboveView.getLocationOnScreen(location);
        int margin = PxUtils.dip2px(context, 20.0F);
        // x is a fixed left offset. For example, at 2x density the 20dp margin is 40px.
        int left = margin;
        try {
            // y centres the popup on the anchor: screen top 100, anchor 600 high and popup 150
            // high give 325.
            popupWindow3.showAtLocation(aboveView, Gravity.NO_GRAVITY, left, location[1] + aboveView.getHeight() / 2 - measuredHeight / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The analytics event is sent only when trace is false. A failed show above still reaches
        // this check.
        if (!trace) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("手势操作", "音量控制");
            MobclickAgent.onEvent(RenvaNiaApplication.getContext(), "playvideo_player_ctrl_click", map);
        }
    }
}
