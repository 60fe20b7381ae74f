/*
 * Shows the members of one AssembleRankItem in a bottom-sheet dialog with a coloured title. The
 * item is stored at construction, but the views are built only in onCreate, which runs when the
 * dialog is first shown. updateRankItem may be called before or after that: it always replaces the
 * stored item, and it refreshes the views only once they exist. Member taps pass from the adapter
 * to an optional OnMemberClickListener.
 */
package com.renvania.media.live.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.click.SingleClickListener;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter2.AssembleRankDetailAdapter;

/**
 * 排行详情弹窗
 */
public class AssembleDetailDialog extends Dialog {

    /**
     * The current item; initViews reads it and updateRankItem replaces it.
     */
    private AssembleRankItem rankItem;
    private AssembleRankDetailAdapter adapter;
    private ColourTextView titleView;
    /**
     * Optional; while it is null, member taps are ignored.
     */
    private OnMemberClickListener memberClickListener;

    public AssembleDetailDialog(@NonNull Context context, AssembleRankItem rankItem) {
        super(context, R2.Styles.Framework_Theme_Common_Dialog);
        this.rankItem = rankItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Bottom-dialog animation, no decor padding, pinned to the bottom, full width and content
        // height: together these make the window behave as a bottom sheet.
        win.setWindowAnimations(R2.Styles.YPSDK_Base_Animation_BottomDialog);
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        initViews();
    }

    private void initViews() {
        setContentView(R2.Layouts.m4399_ypsdk_widget_assemble_detail_dialog);

        RecyclerView recyclerView = findViewById(R2.id.rv_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AssembleRankDetailAdapter();
        recyclerView.setAdapter(adapter);
        // The member list goes to the adapter unchanged; the adapter handles a null or empty list.
        adapter.replaceAll(rankItem.getMemberList());
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AssembleRankItem.User user = adapter.getItem(position);
                // A tap does nothing without a listener, and a null item from getItem is skipped.
                if (memberClickListener != null && user != null) {
                    memberClickListener.onMemberClick(user);
                }
            }
        });

        titleView = findViewById(R2.id.tv_title);
        // The title string is formatted with the guild name and member count, and the name is
        // drawn in the primary colour. For example, name "A" with count 12 gives a title holding
        // "A" and 12, with "A" highlighted.
        titleView.setColourText(getContext().getString(R2.ResourceStrings.ypsdk_assemble_detail_member_title, rankItem.getGuildName(), rankItem.getMemberCount()),
                R2.Colors.renvania_framework_primary_color, new String[]{rankItem.getGuildName()});
        findViewById(R2.id.iv_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AssembleDetailDialog.this.dismiss();
            }
        });
    }

    /**
     * Before onCreate, adapter and titleView are null, so only the field changes; onCreate later
     * renders the new item.
     */
    public void updateRankItem(AssembleRankItem rankItem) {
        this.rankItem = rankItem;
        if (adapter != null) {
            adapter.replaceAll(rankItem.getMemberList());
        }
        if (titleView != null) {
            titleView.setColourText(getContext().getString(R2.ResourceStrings.ypsdk_assemble_detail_member_title, rankItem.getGuildName(), rankItem.getMemberCount()),
                    R2.Colors.renvania_framework_primary_color, new String[]{rankItem.getGuildName()});
        }
    }

    public void setMemberClickListener(OnMemberClickListener listener) {
        memberClickListener = listener;
    }

    /**
     * 监听用户点击
     */
    public static abstract class OnMemberClickListener {
        /**
         * The empty default lets a subclass override only when it needs to.
         */
        public void onMemberClick(AssembleRankItem.User user) {

        }
    }
}
