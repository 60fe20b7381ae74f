/*
 * Binds gifts to rows of one layout; every holder gets the shared text colour and its own copy of
 * the shared background.
 */
package com.renvania.media.im.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.holder.RechargeGiftViewHolder;
import com.renvania.media.im.entity.Gift;

/**
 * The gifts of one recharge option; every row shares the background and the text colour.
 */
public class RechargeGiftListAdapter extends BaseRefreshAdapter<Gift, RechargeGiftViewHolder> {

    private final Drawable itemBackground;
    private final String textColor;

    public RechargeGiftListAdapter(Drawable itemBackground, String textColor) {
        this.itemBackground = itemBackground;
        this.textColor = textColor;
    }

    @Override
    protected RechargeGiftViewHolder createItemViewHolder(View itemView, int viewType) {
        // A Drawable carries state such as its bounds, so one instance shared by many rows would
        // be sized and drawn by all of them; newDrawable from its constant state gives each holder
        // its own instance. A null background, or one with no constant state, is passed on as it
        // is.
        Drawable background = itemBackground == null || itemBackground.getConstantState() == null
                ? itemBackground : itemBackground.getConstantState().newDrawable();
        return new RechargeGiftViewHolder(itemView.getContext(), itemView, background, textColor);
    }

    @Override
    protected void onBindItemViewHolder(RechargeGiftViewHolder holder, Gift item, int position) {
        holder.bindModel(item);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_recharge_gift_item;
    }
}
