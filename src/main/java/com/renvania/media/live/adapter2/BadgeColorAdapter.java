/*
 * Shows a refreshable list of BadgeColor entries with single selection. The click listener set in
 * the constructor stores the clicked position and redraws the list, and each holder is bound with
 * its own position plus the selected index. getSelectedColorId reports the choice.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.BadgeColor;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.BadgeColorViewHolder;

/**
 * 选择徽章颜色的适配器
 */
public class BadgeColorAdapter extends BaseRefreshAdapter<BadgeColor, BadgeColorViewHolder> {
    /**
     * Starts at 0, so the first color counts as selected before any click.
     */
    private int selectedIndex = 0; // 被选中项

    public BadgeColorAdapter() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                // Redraws every row because both the previously selected row and the newly
                // selected row must change.
                notifyDataSetChanged();
            }
        });
    }

    // 被选中项的序号（从1开始）
    public int getSelectedColorId() {
        return selectedIndex + 1;
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_badge_modify_color_recycle_item;
    }

    @Override
    protected void onBindItemViewHolder(BadgeColorViewHolder badgeColorViewHolder, BadgeColor badge, int position) {
        badgeColorViewHolder.bind(badge, position, selectedIndex);
    }

    @Override
    protected BadgeColorViewHolder createItemViewHolder(View view, int i) {
        return new BadgeColorViewHolder(view.getContext(), view);
    }
}
