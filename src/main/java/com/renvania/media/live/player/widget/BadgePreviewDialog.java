/*
 * Shows a four-column grid of badges in one of two modes. Preview mode has a single close button;
 * submit mode has an optional tip and cancel and confirm buttons. The views are built in the
 * constructor, so the mode, badges and tip are fixed at creation. Each button calls its
 * DialogSubmitListener callback, if one is set, and then dismisses the dialog.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.Badge;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.BadgeAdapter;

import java.util.List;

public class BadgePreviewDialog extends Dialog {

    /**
     * Any other mode value leaves the tip, the submit row and the close button as the layout
     * defines them.
     */
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_SUBMIT = 1;

    private RecyclerView recyclerView;
    private BadgeAdapter adapter;
    private TextView tipView;
    private LinearLayout submitLayout;
    private Button cancelButton;
    private Button confirmButton;
    private Button closeButton;

    private Context context;

    /**
     * {@link #MODE_PREVIEW} {@link #MODE_SUBMIT}
     */
    private int mode;
    private List<Badge> badges;
    private String tip;

    private DialogSubmitListener listener;


    public BadgePreviewDialog(@NonNull Context context, int mode, List<Badge> badges, String tip) {
        super(context, R2.Styles.Framework_Theme_Common_Dialog);
        this.context = context;
        this.mode = mode;
        this.badges = badges;
        this.tip = tip;
        // Built in the constructor rather than onCreate, so the views exist right after
        // construction.
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_widget_badge_preview_dialog, null);
        setContentView(rootView);

        LinearLayout viewLayout = findViewById(R2.id.ll_view);
        ViewGroup.LayoutParams params = viewLayout.getLayoutParams();
        // A screen width below 720 gives 94% of the width, for example 700 gives 658. Any wider
        // screen gets a fixed 340 dp.
        if (DensityUtil.getScreenWidth(context) < 720) {
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.94);
        } else {
            params.width = DensityUtil.dp2px(context, 340);
        }
        viewLayout.setLayoutParams(params);

        recyclerView = findViewById(R2.id.rv_badge_preview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new BadgeAdapter();
        adapter.replaceAll(badges);
        recyclerView.setAdapter(adapter);

        tipView = findViewById(R2.id.tv_tip);
        submitLayout = findViewById(R2.id.ll_submit_operate);
        cancelButton = findViewById(R2.id.btn_cancel);
        confirmButton = findViewById(R2.id.btn_confirm);
        closeButton = findViewById(R2.id.btn_close);
        if (mode == MODE_PREVIEW) {
            tipView.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } else if (mode == MODE_SUBMIT) {
            // A null or empty tip hides the tip view.
            if (TextUtils.isEmpty(tip)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            }
            submitLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }

        // All three buttons get listeners even when hidden, so the mode only changes what the user
        // can reach.
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                BadgePreviewDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    // Only the first badge's content and type are submitted, so the list must hold
                    // at least one badge when confirm is tapped.
                    listener.onSubmit(badges.get(0).getContent(), badges.get(0).getType());
                }
                BadgePreviewDialog.this.dismiss();
            }
        });

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                BadgePreviewDialog.this.dismiss();
            }
        });
    }

    /**
     * Can be set at any time after construction, because each click reads the field when it
     * happens.
     */
    public void setListener(DialogSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback defaults to empty, and each one runs before the dialog dismisses.
     */
    public static abstract class DialogSubmitListener {

        /**
         * 提交
         */
        public void onSubmit(String content, int type) {

        }

        /**
         * 取消
         */
        public void onCancel() {

        }

        /**
         * 关闭
         */
        public void onClose() {

        }
    }
}
