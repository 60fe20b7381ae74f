/*
 * Binds a list of Video items into DynamicItemView rows. Every row is set to item type 2 and
 * handed its video with the holder's current adapter position.
 */
package com.m4399.renvania.adapters;

import android.content.Context;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.widget.DynamicItemView;

/**
 * 动态视频部分的adapter
 */

public class DynamicVideoAdapter extends SimpleRecyclerAdapter<Video> {

    private final Context context;

    public DynamicVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Removes the item at index when it is in range; -1 and indexes at or beyond getItemCount()
     * are ignored.
     */
    public void notifyIfAtSize(int index) {
        if (index != -1 && index < getItemCount()) {
            remove(index);
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Video entity, int position) {
        DynamicItemView dynamicItem = (DynamicItemView)holder.getView(R.id.dynamic_item);
        dynamicItem.setItemType(2);
        // Passes the holder's adapter position rather than the bound position argument.
        dynamicItem.bindVideo(entity, holder.getAdapterPosition());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_dynamic_item;
    }
}
