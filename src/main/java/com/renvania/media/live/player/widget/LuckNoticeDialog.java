/*
 * Shows a prize notice at the bottom of the screen and closes it by itself about five seconds
 * after each show. It also closes earlier through its button, back or an outside touch. The
 * constructor picks the layout by orientation. onCreate sizes the window: full screen width in
 * vertical mode, or 406 dp wide and centred in horizontal mode.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.res.R2;

import app.ui.click.SingleClickListener;

/**
 * 用于处理中奖通知
 */
public class LuckNoticeDialog extends Dialog {

    private boolean vertical;
    /**
     * Ticks left before the automatic dismiss; each show resets it to 5.
     */
    private int countdown = 5;
    private TextView messageView;
    private Button actionButton;
    private Handler handler = new Handler();

    public LuckNoticeDialog(@NonNull Context context, boolean vertical) {
        super(context, R2.style.YPSDK_Theme_LuckBottomDialogStyle);
        // Must be set before initViews, which picks the layout from it.
        this.vertical = vertical;
        if (getWindow() != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The content is set here, before onCreate, so the views exist right after construction.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        if (w != null) {
            if (vertical) {
                WindowManager.LayoutParams wl = w.getAttributes();
                // Vertical mode fills the screen width and sticks to the bottom edge.
                wl.width = DensityUtil.screenWidth(getContext());
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.BOTTOM;
                w.setAttributes(wl);
            } else {
                WindowManager.LayoutParams wl = w.getAttributes();
                wl.width = DensityUtil.dpToPx(getContext(), 406);
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // Leaves an 8 dp gap above the bottom edge in horizontal mode.
                wl.y = DensityUtil.dpToPx(getContext(), 8);
                w.setAttributes(wl);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        countdown = 5;
        // Ticks once a second. Each run decrements first, and stops the chain if the dialog is no
        // longer showing or its context is destroyed. At zero it dismisses, so five ticks give
        // about five seconds after show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (!isShowing() || ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                if (countdown == 0) {
                    // 结束
                    dismiss();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void initViews() {
        if (vertical) {
            setContentView(R2.Layouts.m4399_ypsdk_luck_notice_vertical_screen_dialog);
        } else {
            setContentView(R2.Layouts.m4399_ypsdk_luck_notice_horizon_screen_dialog);
        }
        messageView = (TextView) findViewById(R2.id.tv_message);
        // The button only dismisses the dialog.
        actionButton = (Button) findViewById(R2.id.btn_action);
        actionButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
    }
}
