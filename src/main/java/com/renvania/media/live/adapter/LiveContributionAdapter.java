/*
 * Binds contribution entries into a refresh-capable list. The base adapter inflates the single
 * item layout returned for every position, wraps it in a ContributionHolder built from the view's
 * own context, and passes each model to that holder's bind.
 */
package com.renvania.media.live.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.LiveContributionItem;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.holder.ContributionHolder;

public class LiveContributionAdapter extends BaseRefreshAdapter<LiveContributionItem, ContributionHolder> {

    @Override
    protected void onBindItemViewHolder(ContributionHolder holder, LiveContributionItem model, int position) {
        holder.bind(model);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return LiveResources.LayoutRes.m4399_ypsdk_live_contribution_item;
    }

    @Override
    protected ContributionHolder createItemViewHolder(View view, int i) {
        return new ContributionHolder(view.getContext(), view);
    }
}
