/*
 * Shows an HTML-formatted guest tip in a popup 220dp wide, anchored to a view. It builds on
 * CommonPopupWindow's mInstance, contentView and context. initView finds the tip text in
 * contentView and sets its background. show measures the text at exactly 220dp with unlimited
 * height, sizes the popup to that width and the measured height, and then hands positioning to
 * showBashOfAnchor.
 */
package com.renvania.media.im.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;

/**
 * Description:游客提示弹窗
 */

public class GuestTipPopupWindow extends CommonPopupWindow {
    private TextView tipText;

    /**
     * 创建一个PopupWindow
     *
     * @param context     上下文
     */
    public GuestTipPopupWindow(Context context) {
        super(context, R.layout.m4399_ypsdk_view_live_guest_tip_popup, DensityUtil.dip2px(context,220), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        this.mInstance.dismiss();
    }

    @Override
    protected void initView() {
        this.tipText = this.contentView.findViewById(R.id.tv_guest_hint);
        this.tipText.setBackgroundResource(R.drawable.m4399_ypsdk_patch9_guest_rank_tip_bg_user);
    }

    public void setContent(String contentText) {
        // Null or empty content leaves the previous text in place.
        if (!TextUtils.isEmpty(contentText)) this.tipText.setText(Html.fromHtml(contentText));
    }

    /**
     * @param targetView 需要依赖的View
     * @param layout     依赖类型
     * @param drawX      x偏移
     * @param drawY      y偏移
     */
    public void show(View targetView, LayoutGravity layout, int drawX, int drawY) {
        // A call made while the popup is already showing is ignored, so its anchor and offsets are
        // not applied.
        if (this.mInstance.isShowing()) return;
        // UNSPECIFIED height lets the text wrap to as many lines as it needs, so the measured
        // height covers the whole tip.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipText.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(context,220), View.MeasureSpec.EXACTLY), measureSpec);
        this.mInstance.setWidth(DensityUtil.dip2px(context,220));
        this.mInstance.setHeight(tipText.getMeasuredHeight());
        showBashOfAnchor(targetView, layout, drawX, drawY);
    }
}
