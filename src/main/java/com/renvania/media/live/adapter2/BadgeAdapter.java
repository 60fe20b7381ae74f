/*
 * Binds a refreshable list of Badge entries, one fixed layout per row, into BadgeHolder rows
 * filled through bindBadge.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.Badge;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.BadgeHolder;

/**
 * 选择徽章的适配器
 */
public class BadgeAdapter extends BaseRefreshAdapter<Badge, BadgeHolder> {

    @Override
    protected void onBindItemViewHolder(BadgeHolder badgeHolder, Badge badge, int i) {
        // Binding goes through bindBadge rather than bind, and the position is not passed on.
        badgeHolder.bindBadge(badge);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_badge_modify_badge_recycle_item;
    }

    @Override
    protected BadgeHolder createItemViewHolder(View view, int i) {
        // The holder's context is taken from the row view.
        return new BadgeHolder(view.getContext(), view);
    }
}
