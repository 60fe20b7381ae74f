/*
 * Binds live guest entries to GuestHolder rows inflated from the anchor guest item layout.
 */
package com.renvania.media.live.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.R;
import com.renvania.media.live.adapter.holder.GuestHolder;

public class LiveGuestAdapter extends BaseRefreshAdapter<LiveGuest, RefreshViewHolder> {

    @Override
    protected void onBindItemViewHolder(RefreshViewHolder holder, LiveGuest data, int pos) {
        // createItemViewHolder only returns GuestHolder, which this cast relies on.
        GuestHolder guestHolder = (GuestHolder) holder;
        guestHolder.bind(data);
    }

    @Override
    protected RefreshViewHolder createItemViewHolder(View itemView, int viewType) {
        // There is a single row type: viewType is ignored here and in getItemLayoutId.
        return new GuestHolder(itemView.getContext(), itemView);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_anchor_guest_item;
    }
}
