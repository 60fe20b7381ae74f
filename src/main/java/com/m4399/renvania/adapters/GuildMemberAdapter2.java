/*
 * Fills the guild member list, where every data position but the last shows a member's avatar and
 * nick. The last position is drawn as an invite button, so the item at that slot is not displayed.
 * A member tap opens that user's profile. The invite tap shows a "guild full" dialog when
 * setLimitReached(true) was last called, and otherwise opens the invite screen for the guild id
 * given to the constructor. Both taps send an analytics event first.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.guild.GuildInviteActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.widget.ConfirmDialog;

public class GuildMemberAdapter2 extends SimpleRecyclerAdapter<User> {

    private String guildId;
    private Context context;
    /**
     * Read inside the click handler at tap time, not when binding, so a change through
     * setLimitReached takes effect without a rebind.
     */
    private boolean limitReached;

    public GuildMemberAdapter2(Context context, String guildId) {
        this.context = context;
        this.guildId = guildId;
    }

    /**
     * 显示达到公会人数限制的弹窗
     */
    private void showLimitReachedDialog() {
        // The dialog shows the message and a single acknowledge button; cancel and title are
        // hidden.
        ConfirmDialog dialog = new ConfirmDialog(context, "公会人数已达上限，无法邀请新成员", "", "知道了");
        dialog.hideCancelButton();
        dialog.hideTitle();
        dialog.show();
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_guild_info_member_list_item;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final User item, int position) {
        // Compared against the data size, so the invite cell is always the final entry of the data
        // list.
        if (position == getDataSize() - 1) {
            //最后一个
            holder.setVisible(R.id.tv_user_nick, false)
                    .setBackgroundColor2(R.id.civ_user, Color.TRANSPARENT)
                    .setImageResource2(R.id.civ_user, R.drawable.m4399_png_guild_info_invite_icon);
            // Each branch installs its own listener, which replaces whatever a recycled row had
            // before.
            holder.getItemView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnalyticsUtil.trackEvent("guild_info_member_button_invite_click");
                    if (limitReached) {
                        showLimitReachedDialog();
                    } else {
                        GuildInviteActivity.enterActivity(context, guildId);
                    }
                }
            });
        } else {
            // The nick view is made visible again because a recycled row may come from the invite
            // cell, which hides it.
            holder.setVisible(R.id.tv_user_nick, true)
                    .setText3(R.id.tv_user_nick, item.getUserNick())
                    .loadImage(R.id.civ_user, item.getUserPhoto(), R.drawable.m4399_png_guild_member_avatar_default);
            holder.getItemView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AnalyticsUtil.trackEvent("guild_info_member_button_user_click");
                    PersonalActivity.enterActivity(context, item.getId());
                }
            });
        }
    }
}
