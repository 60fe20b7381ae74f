/*
 * Binds guild announcement rows into one fixed layout, showing the pinned label and red dot from
 * each announcement's flags along with its title, content, author, time and audit tip.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GuildAnnounce;

public class GuildAnnounceAdapter extends SimpleRecyclerAdapter<GuildAnnounce>{
    @Override
    protected void convert(RecyclerViewHolder holder, GuildAnnounce item, int position) {
        // The audit box is hidden when the tip is empty, while the tip text is set either way.
        holder.setVisible(R.id.tv_set_top,item.isTop())
                .setVisible(R.id.v_red_point,item.isShowRed())
                .setText3(R.id.tv_title,item.getTitle())
                .setText3(R.id.tv_content,item.getContent())
                .setText3(R.id.tv_author,item.getAuthorNick())
                .setText3(R.id.tv_time,item.getTime())
                .setText3(R.id.tv_audit,item.getAuditTip())
                .setVisible(R.id.ll_audit,!TextUtils.isEmpty(item.getAuditTip()));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_guild_announce_list_item;
    }
}
