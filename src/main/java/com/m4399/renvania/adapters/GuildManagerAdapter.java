/*
 * Shows guild members as a plain RecyclerView list, inflating one row layout per holder and
 * binding by position. A member with an empty uid is drawn as a vacant slot, with a default avatar
 * and fixed placeholder text, and taps on it do nothing. Other rows load the member's photo and
 * nickname and open the member's personal page on tap.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.GuildMember;
import com.renvania.framework.util.ImageUtil;

import java.util.List;

public class GuildManagerAdapter extends RecyclerView.Adapter<GuildManagerAdapter.GuildManagerViewHolder> {
    /**
     * Stored by reference from the constructor; a null list yields zero rows instead of failing.
     */
    private List<GuildMember> guildMembers;

    public GuildManagerAdapter(List<GuildMember> dataList) {
        guildMembers = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull GuildManagerViewHolder holder, int position) {
        holder.bind(guildMembers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return null == guildMembers ? 0 : guildMembers.size();
    }

    @NonNull
    @Override
    public GuildManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_view_guild_manager_list_item, parent, false);
        // The parent's context is kept in the holder and later used for image loading and for
        // starting the personal page.
        return new GuildManagerViewHolder(parent.getContext(), itemView);
    }

    class GuildManagerViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        TextView typeNameView;
        TextView nickView;

        View dividerView;

        Context context;

        View itemView;

        public GuildManagerViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.itemView = itemView;

            avatarView = (ImageView) itemView.findViewById(R.id.civ_user_photo);
            typeNameView = itemView.findViewById(R.id.tv_type_name);
            nickView = itemView.findViewById(R.id.tv_user_nick);
            dividerView = itemView.findViewById(R.id.v_divider);
        }

        public void bind(GuildMember guildMember, int position) {
            // Only the first row shows the divider; every other position hides it explicitly so a
            // recycled view doesn't carry it over.
            if (position == 0) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

            String uid = guildMember.getUid();
            if (TextUtils.isEmpty(uid)) {
                avatarView.setImageResource(R.drawable.m4399_png_guild_data_page_manager_photo_default);
                nickView.setText("虚位以待");
                // The job name is set in both branches, so a vacant slot still names the position
                // it stands for.
                typeNameView.setText(guildMember.getJobName());
            } else {
                // The drawable given here is passed to the loader as the default image for this
                // member's photo.
                ImageUtil.load(context,
                        guildMember.getUserPhoto(), avatarView, R.drawable.m4399_png_guild_chat_user_dialog_avatar_default);

                nickView.setText(guildMember.getUserNick());
                typeNameView.setText(guildMember.getJobName());
            }

            // The uid captured for this bind is checked again at tap time, so vacant rows stay
            // inert while real members open their page.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(uid)) {
                        PersonalActivity.enterActivity(context, uid);
                    }
                }
            });
        }
    }
}
