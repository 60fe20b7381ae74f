/*
 * Shows a bottom panel for one chat message, with the sender's nickname and message text and
 * actions to open a report page, copy the text, or close. The ReportInfo passed in supplies both
 * the displayed text and the report payload. The Fragment is the host the report page opens from.
 * onCreate shapes the window first, then initView sets the content and wires the three buttons.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ClipboardUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.res.R2;

public class ChatMoreOperateDialog extends Dialog {

    /**
     * May be null; then tapping report does nothing and the dialog stays open.
     */
    private Fragment fragment;
    private ReportInfo reportInfo;

    public ChatMoreOperateDialog(Context context, Fragment fragment, ReportInfo reportInfo) {
        super(context, R2.style.Framework_Theme_Common_Dialog);

        this.fragment = fragment;
        this.reportInfo = reportInfo;
    }

    private void initView() {
        // A null or empty nickname shows nothing; otherwise the nickname is followed by a
        // full-width colon, so a nickname abc shows as abc： before the content.
        setContentView(R2.Layouts.m4399_ypsdk_widget_chat_more_operate_dialog);

        ((TextView) findViewById(R2.id.tv_nick)).setText(TextUtils.isEmpty(reportInfo.userNick) ? "" : reportInfo.userNick + "：");
        ((TextView) findViewById(R2.id.tv_content)).setText(reportInfo.content);

        findViewById(R2.id.view_report).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (fragment != null) {
                    ReportUtil.openReportPage(fragment, reportInfo);

                    dismiss();
                }
            }
        });
        findViewById(R2.id.view_copy).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Copies only the raw content, not the nickname label, then shows a short toast
                // and closes.
                ClipboardUtil.setClipboardText(getContext(), reportInfo.content);
                ToastUtil.showToast(getContext(), "复制成功");

                dismiss();
            }
        });
        findViewById(R2.id.iv_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setWindowAnimations(R2.style.YPSDK_Base_Animation_BottomDialog);
        // Clearing the decor padding, together with the MATCH_PARENT width below, lets the panel
        // span the full screen width; a dimAmount of zero leaves the content behind it undimmed.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        initView();
    }
}
