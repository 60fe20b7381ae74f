/*
 * Binds each activity row with its poster, title and date, and a flag background that differs for
 * expired and running activities. Only the last data row gets a bottom margin, so the list ends
 * with spacing after its final card.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Active;
import com.renvania.framework.util.DensityUtil;

public class ActiveAdapter extends SimpleRecyclerAdapter<Active> {

    private Context context;

    public ActiveAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Active item, int position) {
        holder.loadImage(R.id.iv_active, item.getPoster())
                .setText3(R.id.tv_active_title, item.getTitle());
        if (item.isExpired()) {
            holder.setBackgroundRes(R.id.tv_flag_now, R.drawable.m4399_png_active_past_bg);
        } else {
            holder.setBackgroundRes(R.id.tv_flag_now, R.drawable.m4399_png_active_now_icon);
        }
        holder.setText3(R.id.tv_date, item.getDate());
        // The cast requires active_item to be the row view placed directly in the RecyclerView;
        // any other parent's params would throw a ClassCastException here.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView(R.id.active_item).getLayoutParams();
        // Both branches assign the margin because rows are recycled: a view that was once last
        // would keep its 10dp unless reset to 0. With 5 items, only position 4 gets the 10dp
        // margin.
        if (position == getDataSize() - 1) {
            params.bottomMargin = DensityUtil.dip2px(context, 10f);
        } else {
            params.bottomMargin = 0;
        }
        // Setting the params back makes the view apply the new margin on its next layout.
        holder.getView(R.id.active_item).setLayoutParams(params);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_active_item;
    }
}
