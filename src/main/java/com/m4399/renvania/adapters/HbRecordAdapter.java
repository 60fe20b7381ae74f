/*
 * Binds record rows with title, amount text, time and icon, then shows one or two consume counts
 * from the item's array. Each count is drawn in the primary color unless it starts with a plus
 * sign, which switches it to a fixed alternate color.
 */
package com.m4399.renvania.adapters;

import android.graphics.Color;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.HbRecord;

public class HbRecordAdapter extends SimpleRecyclerAdapter<HbRecord> {
    @Override
    protected void convert(RecyclerViewHolder holder, HbRecord item, int position) {
        holder.setText3(R.id.tv_title, item.getTitle());
        holder.setText3(R.id.tv_title_des, item.getNum());
        holder.setText3(R.id.time, item.getTime());
        holder.loadImage(R.id.icon, item.getIcon());
        // All count views are reset to hidden before the branches run, so a recycled row shows no
        // count when the array has neither one nor two entries.
        holder.setVisibleOrInvisible(R.id.status, false);

        holder.setVisible(R.id.tv_consume_hebi, false);
        holder.setVisible(R.id.tv_consume_youtiao, false);
        // One entry goes to the status view: for example an array of {"+50"} shows +50 in the
        // alternate color, while {"-50"} stays in the primary color. getConsumeCountArray must not
        // return null.
        if (item.getConsumeCountArray().length == 1) {
            holder.setVisibleOrInvisible(R.id.status, true);
            holder.setText3(R.id.status, item.getConsumeCountArray()[0]);
            holder.setTextColorRes(R.id.status, R.color.m4399youpai_primary_color);

            if (item.getConsumeCountArray()[0].startsWith("+")) {
                holder.setTextColor2(R.id.status, Color.parseColor("#9AD85B"));
            }
        } else if (item.getConsumeCountArray().length == 2) {
            // Two entries fill the hebi and youtiao views in order, and each is colored by its own
            // sign independently.
            holder.setVisible(R.id.tv_consume_hebi, true);
            holder.setVisible(R.id.tv_consume_youtiao, true);
            holder.setText3(R.id.tv_consume_hebi, item.getConsumeCountArray()[0]);
            holder.setText3(R.id.tv_consume_youtiao, item.getConsumeCountArray()[1]);
            holder.setTextColorRes(R.id.tv_consume_hebi, R.color.m4399youpai_primary_color);
            holder.setTextColorRes(R.id.tv_consume_youtiao, R.color.m4399youpai_primary_color);
            if (item.getConsumeCountArray()[0].startsWith("+")) {
                holder.setTextColor2(R.id.tv_consume_hebi, Color.parseColor("#9AD85B"));
            }
            if (item.getConsumeCountArray()[1].startsWith("+")) {
                holder.setTextColor2(R.id.tv_consume_youtiao, Color.parseColor("#9AD85B"));
            }

        }

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_record_select_list_common_item;
    }
}
