/*
 * Shows game names as labels in either a flexbox or a grid item layout, chosen once in the
 * constructor. When attached to a grid, it records the span count so that only the first row gets
 * extra top spacing.
 */
package com.m4399.renvania.adapters;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Game;
import com.renvania.framework.util.DensityUtil;

public class GameLabelAdapter extends SimpleRecyclerAdapter<Game> {
    //0瀑布流，1表格
    private int layoutType;
    /**
     * Stays 0 unless the adapter is attached to a GridLayoutManager, and with 0 no item gets the
     * 6dp top margin.
     */
    private int spanCount;

    public GameLabelAdapter(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    protected int getItemLayoutId(int viewtType) {
        return layoutType==0?R.layout.m4399_view_game_label_dialog_flexbox_item:R.layout.m4399_view_game_label_dialog_grid_item;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            spanCount = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
        }

    }

    @Override
    protected void convert(RecyclerViewHolder holder, Game itemData, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // First-row items get 6dp, e.g. positions 0 to 2 when there are 3 spans; all others are
        // set back to 0 because holders are reused between positions.
        if (position < spanCount){
            layoutParams.topMargin = DensityUtil.dip2px(holder.getContext(),6);
        }else {
            layoutParams.topMargin = DensityUtil.dip2px(holder.getContext(),0);

        }
        holder.setText3(R.id.tv_label, itemData.getGameName());

    }
}
