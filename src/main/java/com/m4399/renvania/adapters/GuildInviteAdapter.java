/*
 * Lists users with their avatar, nickname and level badge, and shows an invite button only for
 * users whose guild id is empty. A tap with network available shows the row's progress view and
 * hands the user and holder to OnInviteListener. The caller reports the outcome through
 * sendInvite, which on success marks the user invited and restyles the button, and in either case
 * hides the progress view. updateInviteButton holds the two button looks, invited and not invited.
 */
package com.m4399.renvania.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.resource.ResourceManager;

/**
 * 公会邀请列表
 */
public class GuildInviteAdapter extends BaseRecyclerAdapter<User> {
    private OnInviteListener inviteListener;

    @Override
    protected void convert(RecyclerViewHolder holder, final User user, int position) {
        holder.loadImage(R.id.civ_user_photo, user.getUserPhoto(), ImageUtil.DefaultImageType.USER);
        holder.setText3(R.id.tv_user_nick, user.getUserNick());
        TextView nicknameView = (TextView) holder.getView(R.id.tv_user_nick);
        ResourceManager.setTextViewLevelImg(nicknameView, user.getLevel(), ResourceManager.Direction.right);

        // TextUtils.isEmpty treats null as empty, so a user with no guild id at all also gets the
        // button. A user with a guild id gets the tip instead.
        if (TextUtils.isEmpty(user.getGuildId())) {
            updateInviteButton(holder, user.isGuildInvite());
        } else {
            holder.setVisible(R.id.tv_guild_invite, false);
            holder.setVisible(R.id.tv_guild_tip, true);
        }
        // Looked up through the item view and set on every bind, so the handler always holds this
        // row's user and holder.
        holder.getItemView().findViewById(R.id.tv_guild_invite).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (NetworkUtils.isNetworkAvailable(holder.getContext())) {
                    holder.setVisible(R.id.view_progress, true);
                    if (inviteListener != null) {
                        // The holder is passed along so that the later sendInvite call can update
                        // this same row.
                        inviteListener.onInvite(user, holder);
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }
            }
        });
    }

    public void sendInvite(boolean success, User user, RecyclerViewHolder holder) {
        if (success) {
            // Setting the flag on the User means a later rebind of the row through convert still
            // shows the invited look.
            user.setGuildInvite(true);
            updateInviteButton(holder, true);
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "已发送邀请");
        }
        // Runs whether or not the invite succeeded, undoing the progress view that the click
        // showed.
        holder.setVisible(R.id.view_progress, false);
    }

    private void updateInviteButton(RecyclerViewHolder holder, boolean invited) {
        TextView inviteBtn = (TextView) holder.getItemView().findViewById(R.id.tv_guild_invite);
        // Because this method hides the tip and shows the button itself, it leaves the row in a
        // consistent state whichever look was there before.
        holder.setVisible(R.id.tv_guild_tip, false);
        holder.setVisible(R.id.tv_guild_invite, true);
        if (invited) {
            inviteBtn.setEnabled(false);
            inviteBtn.setText("已邀请");
            inviteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            inviteBtn.setTypeface(Typeface.DEFAULT);
            inviteBtn.setTextColor(holder.getContext().getResources().getColor(R.color.m4399youpai_text_secondary_color_light));
            inviteBtn.setBackgroundResource(R.drawable.m4399_xml_shape_input_15dp_bg);
        } else {
            inviteBtn.setEnabled(true);
            inviteBtn.setText("邀请");
            inviteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            inviteBtn.setTypeface(Typeface.DEFAULT_BOLD);
            inviteBtn.setTextColor(holder.getContext().getResources().getColor(R.color.m4399youpai_primary_color));
            inviteBtn.setBackgroundResource(R.drawable.m4399_xml_shape_guildnone_list_btn_usable_bg);
        }
    }

    public void setInviteListener(OnInviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_guild_invite_list_item;
    }

    public static abstract class OnInviteListener {
        public abstract void onInvite(User user, RecyclerViewHolder holder);
    }
}
