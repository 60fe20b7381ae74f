/*
 * Shows a bottom sheet of guild actions whose set depends on two flags from the constructor. An
 * owner gets transfer and disband rows; anyone else gets a quit row. While the guild is in review,
 * the owner's two rows are disabled and left without click handlers, and the disband row is
 * relabelled. Each enabled row records analytics, calls the matching listener method if one is
 * set, and dismisses the dialog.
 */
package com.m4399.renvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 公会操作弹框：退出、解散、转让
 */
public class GuildOperationDialog extends Dialog {
    private TextView quitText;
    private TextView transferText;
    private TextView dissolveText;

    /**
     * isOwner decides which rows are made visible. inReview is read only when isOwner is true.
     */
    private boolean isOwner;//是否是群主
    private boolean inReview;//是否在审核中
    private GuildOperationListener listener;

    public interface GuildOperationListener {
        void onQuit();

        void onTransfer();

        void onDisband();
    }

    public GuildOperationDialog(@NonNull Context context, boolean isOwner, boolean inReview) {
        super(context, R.style.RenvaNia_Base_Dialog);
        this.isOwner = isOwner;
        this.inReview = inReview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before setContentView, as Android requires. The window
        // is then sized to full width and anchored at the bottom.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m4399_view_dialog_guild_operation);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.DialogBottomAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public void setListener(GuildOperationListener listener) {
        this.listener = listener;
    }


    private void initView() {
        quitText = findViewById(R.id.tv_quit);
        transferText = findViewById(R.id.tv_transfer);
        dissolveText = findViewById(R.id.tv_dissolve);

        // Only the rows for the current role are made visible here. The others keep whatever
        // visibility the layout gives them.
        if (isOwner) {
            transferText.setVisibility(View.VISIBLE);
            dissolveText.setVisibility(View.VISIBLE);
            // In review, both owner rows are disabled and get no listener, so taps on them do
            // nothing. Only the disband row's text changes.
            if (inReview) {
                transferText.setEnabled(false);
                dissolveText.setEnabled(false);
                dissolveText.setText("解散公会（审核中）");
            } else {
                transferText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        trackClick("transfer");
                        if (listener != null) {
                            listener.onTransfer();
                        }
                        // dismiss rather than cancel, so no cancel listener fires for these
                        // actions, unlike the back-press and outside-tap exits, which cancel.
                        dismiss();
                    }
                });

                dissolveText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        trackClick("disband");
                        if (listener != null) {
                            listener.onDisband();
                        }
                        dismiss();
                    }
                });
            }
        } else {
            quitText.setVisibility(View.VISIBLE);
            quitText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Quit logs a plain event with no parameters, while transfer and disband go
                    // through trackClick with a type value.
                    AnalyticsUtil.trackEvent("guild_info_operate_exit_click");
                    if (listener != null) {
                        listener.onQuit();
                    }
                    dismiss();
                }
            });

        }
    }

    /**
     * 点击统计
     */
    private void trackClick(String action) {
        // For example, the transfer row sends type "transfer" under the modify click event.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", action);
        AnalyticsUtil.trackEventWithParams("guild_info_operate_modify_click", params);
    }
}
