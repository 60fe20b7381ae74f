/*
 * Lists guardian profit history entries, one GuardianProfitViewHolder per row.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianProfit;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianProfitViewHolder;

public class GuardianProfitAdapter extends BaseRefreshAdapter<GuardianProfit, GuardianProfitViewHolder> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_profit_history_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianProfitViewHolder holder, GuardianProfit item, int position) {
        // Binding depends only on the item, so a row's content does not change when its neighbours
        // change.
        holder.bind(item);
    }
    @Override
    protected GuardianProfitViewHolder createItemViewHolder(View view, int viewType) {
        return new GuardianProfitViewHolder(view.getContext(), view);
    }
}
