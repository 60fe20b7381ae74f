/*
 * Shows the guardian ranking list, binding each entry with its position and the total data size.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianRankItemViewHolder;

public class GuardianRankingAdapter extends BaseRefreshAdapter<GuardianRankInfo, GuardianRankItemViewHolder> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_live_guardian_ranking_list_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianRankItemViewHolder holder, GuardianRankInfo item, int position) {
        // Position and size go to the holder together, so it can place a row within the list, for
        // example position 0 of 10 as the first and position 9 as the last.
        holder.bind(item, position, this.getDataSize());
    }
    @Override
    protected GuardianRankItemViewHolder createItemViewHolder(View view, int viewType) {
        return new GuardianRankItemViewHolder(view.getContext(), view);
    }
}
