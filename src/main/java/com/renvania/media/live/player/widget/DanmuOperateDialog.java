/*
 * Shows a small, undimmed popup for a danmu message, with a shortened copy of its text and a
 * report action, and closes itself after a timeout. initView starts the timer once the views are
 * set. The handler's FADE_OUT message then performs the dismissal.
 */
package com.renvania.media.live.player.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.res.R2;

public class DanmuOperateDialog extends Dialog {

    protected static final int FADE_OUT = 1;
    /**
     * Auto-dismiss delay in milliseconds.
     */
    protected static final int sDefaultTimeout = 3000;
    private Fragment fragment;
    private ReportInfo reportInfo;
    @SuppressLint("HandlerLeak")
    protected final Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    mHandler.removeMessages(FADE_OUT);
                    dismiss();
                    break;
            }
        }
    };

    public DanmuOperateDialog(Context context, Fragment fragment, ReportInfo reportInfo) {
        super(context, R2.style.Framework_Theme_Common_Dialog);

        this.fragment = fragment;
        this.reportInfo = reportInfo;
    }

    private void delayToHide() {
        // Removing any pending FADE_OUT first means repeated calls restart the 3000 ms countdown
        // instead of stacking messages.
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
    }

    private void initView() {
        // Content longer than 10 characters shows its first 9 followed by "...", so a 12-character
        // message shows 9 characters; content of 10 or fewer shows in full.
        setContentView(R2.Layouts.m4399_ypsdk_widget_danmu_operate_dialog);

        ((TextView) findViewById(R2.id.tv_content)).setText(reportInfo.content.length() > 10 ? reportInfo.content.substring(0, 9) + "..." : reportInfo.content);
        findViewById(R2.id.tv_report).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (fragment != null) {
                    ReportUtil.openReportPage(fragment, reportInfo);

                    dismiss();
                }
            }
        });

        delayToHide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setDimAmount(0);
        initView();
    }
}
