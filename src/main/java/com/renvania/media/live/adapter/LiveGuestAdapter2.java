/*
 * Binds LiveGuest entries into a refresh-capable list. Every position uses one floating guest item
 * layout, and each row is a MysteryGuestHolder built from its view's context that binds the model
 * it is handed.
 */
package com.renvania.media.live.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.holder.MysteryGuestHolder;

public class LiveGuestAdapter2 extends BaseRefreshAdapter<LiveGuest, MysteryGuestHolder> {
    @Override
    protected void onBindItemViewHolder(MysteryGuestHolder holder, LiveGuest model, int position) {
        holder.bind(model);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return LiveResources.LayoutRes.m4399_ypsdk_view_float_guest_item;
    }

    @Override
    protected MysteryGuestHolder createItemViewHolder(View view, int i) {
        return new MysteryGuestHolder(view.getContext(), view);
    }
}
