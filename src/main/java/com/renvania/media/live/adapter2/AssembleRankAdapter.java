/*
 * Binds a refreshable list of AssembleRankItem entries into AssembleRankGuildViewHolder rows that
 * all share one layout; the adapter keeps no state of its own.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.AssembleRankItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.AssembleRankGuildViewHolder;

/**
 * 集结榜单适配器
 */
public class AssembleRankAdapter extends BaseRefreshAdapter<AssembleRankItem, AssembleRankGuildViewHolder> {

    @Override
    protected void onBindItemViewHolder(AssembleRankGuildViewHolder assembleRankGuildViewHolder,
                                        AssembleRankItem info, int position) {
        // The position argument is dropped, so anything order-based that the holder shows has to
        // come from the item itself.
        assembleRankGuildViewHolder.bind(info);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_assemble_rank_item;
    }

    @Override
    protected AssembleRankGuildViewHolder createItemViewHolder(View view, int i) {
        return new AssembleRankGuildViewHolder(view.getContext(), view);
    }
}
