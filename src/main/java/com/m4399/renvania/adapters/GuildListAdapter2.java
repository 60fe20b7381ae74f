/*
 * Binds Guild records into rows that show the guild's name and logo. A debounced tap anywhere on a
 * row opens that guild's data page by id.
 */
package com.m4399.renvania.adapters;

import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Guild;

public class GuildListAdapter2 extends SimpleRecyclerAdapter<Guild> {
    @Override
    protected void convert(RecyclerViewHolder holder, final Guild guild, int position) {
        holder.setText(R.id.tv_guild_name, guild.getName());
        holder.loadImage(R.id.civ_guild, guild.getLogo());
        // The listener is replaced on each bind, so a recycled row always opens the guild it
        // currently shows, using the holder's own context.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GuildDataPageActivity.enterActivity(holder.getContext(), guild.getId());
            }
        });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_item_result_all_guild;
    }
}
