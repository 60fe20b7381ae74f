/*
 * Binds a refreshable list of AssembleRankItem.User entries, the user type nested in a rank item,
 * into AssembleUserViewHolder rows that share one layout.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.AssembleUserViewHolder;

/**
 * 集结榜单用户详情适配器
 */
public class AssembleRankDetailAdapter extends
        BaseRefreshAdapter<AssembleRankItem.User, AssembleUserViewHolder> {

    @Override
    protected void onBindItemViewHolder(AssembleUserViewHolder vh, AssembleRankItem.User data, int pos) {
        // The holder does all mapping from fields to views; the position is ignored.
        vh.bind(data);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_assemble_rank_detail_item;
    }

    @Override
    protected AssembleUserViewHolder createItemViewHolder(View view, int i) {
        // Context comes from the inflated row.
        return new AssembleUserViewHolder(view.getContext(), view);
    }
}
