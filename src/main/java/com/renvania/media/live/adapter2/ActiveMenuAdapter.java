/*
 * Binds a refreshable list of ActiveMenuItem entries, with one layout and one ActiveMenuViewHolder
 * per row.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.ActiveMenuItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.ActiveMenuViewHolder;

/**
 * 活动菜单列表适配器
 */
public class ActiveMenuAdapter extends BaseRefreshAdapter<ActiveMenuItem, ActiveMenuViewHolder> {

    @Override
    protected void onBindItemViewHolder(ActiveMenuViewHolder activeMenuViewHolder,
                                        ActiveMenuItem activeMenuItem, int i) {
        // Unlike the other single-layout adapters here, this holder also receives the row position
        // alongside the item.
        activeMenuViewHolder.bind(activeMenuItem, i);
    }

    @Override
    protected int getItemLayoutId(int i) {
        // Same layout for every view type; the argument is ignored.
        return R.layout.m4399_ypsdk_view_active_menu_item;
    }

    @Override
    protected ActiveMenuViewHolder createItemViewHolder(View view, int i) {
        return new ActiveMenuViewHolder(view.getContext(), view);
    }

}
