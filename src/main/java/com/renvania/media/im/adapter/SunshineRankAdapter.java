/*
 * Binds rank items to rows of a single layout with one view type. Each holder is made from the
 * row's context and view, and each bind gives it only its item.
 */
package com.renvania.media.im.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.holder.SunshineRankViewHolder;
import com.renvania.media.im.entity.SunshineRankItem;

/**
 * 阳光榜 rows.
 */
public class SunshineRankAdapter extends BaseRefreshAdapter<SunshineRankItem, SunshineRankViewHolder> {

    @Override
    protected SunshineRankViewHolder createItemViewHolder(View itemView, int viewType) {
        return new SunshineRankViewHolder(itemView.getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(SunshineRankViewHolder holder, SunshineRankItem item, int position) {
        // position is unused; a row's content depends on its item alone.
        holder.bindModel(item);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_sunshine_rank_item;
    }
}
