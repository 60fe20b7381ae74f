/*
 * Binds a refreshable list of RankItem entries into RankHolder rows that share one layout, each
 * filled through bindRank.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.RankItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.RankHolder;

/**
 * 直播间贡献榜单适配器
 */
public class LiveContributeRankAdapter extends BaseRefreshAdapter<RankItem,RankHolder> {

    @Override
    protected void onBindItemViewHolder(RankHolder rankHolder, RankItem rank, int i) {
        // The holder draws everything from the item; the row position is not passed.
        rankHolder.bindRank(rank);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_live_contribute_rank_item;
    }

    @Override
    protected RankHolder createItemViewHolder(View view, int i) {
        // Context comes from the row view.
        return new RankHolder(view.getContext(), view);
    }
}
