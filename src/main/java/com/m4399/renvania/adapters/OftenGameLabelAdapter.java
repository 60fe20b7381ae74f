/*
 * Shows each frequently played game category as a text label, using the item's name.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GameCategoryItem;

/**
 * 常玩游戏标签条目
 */
public class OftenGameLabelAdapter extends SimpleRecyclerAdapter<GameCategoryItem> {

    @Override
    protected void convert(RecyclerViewHolder holder, GameCategoryItem item, int position) {
        holder.setText(R.id.tv_label, item.getName());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_often_game_label_item;
    }
}
