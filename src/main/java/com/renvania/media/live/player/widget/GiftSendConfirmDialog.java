/*
 * Asks the user to confirm sending a gift to the streamer named by message. It appears as a
 * full-width bottom sheet 106 dp high with no dim. A caller registers an OnConfirmListener, which
 * the confirm button calls before dismissing; cancel, back and an outside touch only dismiss.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

/**
 * 礼物赠送确认弹窗
 */
public class GiftSendConfirmDialog extends Dialog {

    /**
     * Optional, and read only when confirm is clicked, so it may be set before or after show.
     */
    private OnConfirmListener listener;

    private String message;

    public interface OnConfirmListener {

        /**
         * Called once per confirm click, before the dialog dismisses.
         */
        void onConfirm();
    }

    public GiftSendConfirmDialog(@NonNull Context context, String message) {
        super(context, R2.style.YPSDK_Theme_BottomDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R2.Layouts.m4399_ypsdk_view_gift_send_confirm_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        w.setDimAmount(0);
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 106 dp converted to pixels, and the width fills the screen.
        wl.height = DensityUtil.dpToPx(getContext(), 106);
        w.setAttributes(wl);
        initViews();
    }

    @Override
    public void show() {
        //解决横屏显示dialog后场景全屏模式（沉浸式）失效的问题
        if (ScreenUtil.isLandscape(getContext())) {
            // Only in landscape, the window is added while not focusable, immersive mode is
            // applied, and then the flag is cleared; portrait shows normally.
            if (getWindow() != null) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            if (getWindow() != null) {
                ScreenUtil.fullScreenImmersive(getWindow());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            super.show();
        }
    }

    public void setOnConfirmListener(OnConfirmListener li) {
        listener = li;
    }

    private void initViews() {
        ColourTextView msg = (ColourTextView) findViewById(R2.id.tv_confirm_msg);
        // A null or empty message leaves the layout's own text in place. Otherwise the message is
        // appended to the prompt and also passed as the part to draw in the confirm colour.
        if (!TextUtils.isEmpty(message)) {
            msg.setColourText("确定赠送主播 " + message, R2.Colors.ypsdk_gift_send_confirm_color, new String[]{message});
        }
        findViewById(R2.id.tv_cancel).setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        findViewById(R2.id.tv_confirm).setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The listener runs before dismiss, and dismiss happens even when no listener is
                // set.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }
}
