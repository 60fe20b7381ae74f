/*
 * Binds each Active to a collect-list row: the base SimpleRecyclerAdapter asks for the single row
 * layout and then calls convert for each item, which loads the poster and picks the flag
 * background from the item's expiry state.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Active;

public class ActiveCollectAdapter extends SimpleRecyclerAdapter<Active> {
    private Context context;

    public ActiveCollectAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Active active, int position) {
        // Both drawables are set on every bind, so a recycled row never keeps the flag of its
        // previous item.
        holder.loadImage(R.id.iv_active, active.getPoster())
                .setBackgroundRes(R.id.tv_flag_now, active.isExpired() ? R.drawable.m4399_png_active_past_bg : R.drawable.m4399_png_active_now_icon);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_active_collect_item;
    }
}
