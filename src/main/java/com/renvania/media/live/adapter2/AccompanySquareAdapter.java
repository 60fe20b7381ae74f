/*
 * Binds a refreshable list of AccompanySquareItem entries: every row uses the same layout whatever
 * its view type, gets its own AccompanySquareViewHolder, and is filled by passing the item to
 * bind.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.AccompanySquareItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.AccompanySquareViewHolder;

/**
 * 陪玩大厅列表适配器
 */
public class AccompanySquareAdapter extends BaseRefreshAdapter<AccompanySquareItem, AccompanySquareViewHolder> {

    @Override
    protected void onBindItemViewHolder(AccompanySquareViewHolder holder, AccompanySquareItem item, int position) {
        holder.bind(item);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_accompany_square_item;
    }

    @Override
    protected AccompanySquareViewHolder createItemViewHolder(View itemView, int viewType) {
        // Context comes from the row view, so the adapter keeps no context of its own.
        return new AccompanySquareViewHolder(itemView.getContext(), itemView);
    }
}
