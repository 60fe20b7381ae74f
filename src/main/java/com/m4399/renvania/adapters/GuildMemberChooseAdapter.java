/*
 * Binds guild members in a choose list: convert chains the text and avatar setters on the holder,
 * then sets the level badge through ResourceManager and shows the job icon only when a URL is
 * present.
 */
package com.m4399.renvania.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.GuildMember;
import com.renvania.media.im.resource.ResourceManager;

public class GuildMemberChooseAdapter extends SimpleRecyclerAdapter<GuildMember> {

    @Override
    protected void convert(RecyclerViewHolder holder, GuildMember item, int position) {
        // The avatar falls back to the default guild member drawable; the pool and combat lines
        // wrap the raw values in fixed text, and the three-day combat value fills its own view.
        holder.loadImage(R.id.civ_user, item.getUserPhoto(), R.drawable.m4399_png_guild_member_avatar_default)
                .setText3(R.id.tv_user_nick, item.getUserNick())
                .setText3(R.id.tv_pool_hebi, "抛了 " + item.getPoolHebi() + "盒币")
                .setText3(R.id.tv_active_value, "总战力值 " + item.getCombatValue() + "  过去三天战力 ")
                .setText3(R.id.tv_three_day_active, item.getLastThreeDayCombat());

        ImageView ivLevel = holder.getView(R.id.iv_level);
        ResourceManager.setImageViewLevelImg(ivLevel, item.getLevel());
        // An empty or null job icon hides the view, so recycled rows don't keep another member's
        // icon.
        if (TextUtils.isEmpty(item.getJobIcon())) {
            holder.setVisible(R.id.iv_job, false);
        } else {
            holder.setVisible(R.id.iv_job, true).loadImage(R.id.iv_job, item.getJobIcon());
        }

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_guild_president_choose_list_item;
    }
}
