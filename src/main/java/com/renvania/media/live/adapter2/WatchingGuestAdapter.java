/*
 * Supplies LiveGuest rows to the refresh list framework. Every item uses the same watching-guest
 * layout and a LiveGuestViewHolder built from that row's context, and binding is passed straight
 * to the holder's bind.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.live.adapter.holder2.LiveGuestViewHolder;
import com.renvania.media.live.res.R2;

public class WatchingGuestAdapter extends BaseRefreshAdapter<LiveGuest, LiveGuestViewHolder> {

    @Override
    protected void onBindItemViewHolder(LiveGuestViewHolder holder, LiveGuest data, int position) {
        holder.bind(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_watching_guest_item;
    }

    @Override
    protected LiveGuestViewHolder createItemViewHolder(View itemView, int viewType) {
        return new LiveGuestViewHolder(itemView.getContext(), itemView);
    }
}
