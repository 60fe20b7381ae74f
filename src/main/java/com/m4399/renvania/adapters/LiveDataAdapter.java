/*
 * Lists live statistics rows, using the header layout for entries of type 1 and the row layout
 * otherwise; both bind the same five text fields.
 */
package com.m4399.renvania.adapters;

import android.graphics.Color;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.DcEntity;

public class LiveDataAdapter extends SimpleRecyclerAdapter<DcEntity>{
    @Override
    protected int getDataItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return (viewType==1)? R.layout.m4399_view_live_data_detail_header:R.layout.m4399_view_live_data_detail_list_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DcEntity item, int position) {
        holder.setText3(R.id.tv_date,item.getDate())
                .setText3(R.id.tv_hebi_count,item.getHebiCount())
                .setText3(R.id.tv_live_time,item.getTime())
                .setText3(R.id.tv_follow_count, item.getFollowCount())
                .setText3(R.id.tv_watch_count,item.getWatchCount());

        // Rows of type 2 alternate by adapter position: even positions get a light grey
        // background, and odd ones get color 0, which is fully transparent.
        if(getDataItemViewType(position)==2){
            //灰白间隔
            if(position%2==0){
                holder.setBackgroundColor(R.id.ll_bg, Color.parseColor("#f7f7f7"));
            }else{
                holder.setBackgroundColor(R.id.ll_bg, 0);
            }
        }else if(getDataItemViewType(position)==1){
            // The header is itself an item, so fewer than two items means there are no data rows
            // and the empty tip is shown.
            if(items.size()<2){
                holder.setVisible(R.id.tv_empty_tip,true);
            }else{
                holder.setVisible(R.id.tv_empty_tip,false);
            }
        }
    }
}
