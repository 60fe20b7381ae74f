/*
 * Lists valid guardian entries in the rank-count row layout, each row bound from its
 * GuardianRankInfo.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianRankCountViewHolder;

public class GuardianValidAdapter extends BaseRefreshAdapter<GuardianRankInfo,GuardianRankCountViewHolder> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_guardian_valid_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianRankCountViewHolder holder, GuardianRankInfo item, int position) {
        // Only the item is passed; neither position nor list size plays any part in a row.
        holder.bind(item);

    }
    @Override
    protected GuardianRankCountViewHolder createItemViewHolder(View view, int viewType) {
        return new GuardianRankCountViewHolder(view.getContext(),view);
    }
}
