/*
 * Displays a guild invitation message in the chat list. bindViews looks up the title, name,
 * description, icon and content views once per holder. bindMessage fills them from the message's
 * title, extra info, payload and link URL. A tap on the content area opens the guild data page
 * using the body and avatar of the holder's current message.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.guild.GuildDataPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.storage.database.chat.ChatMessage;
import com.renvania.framework.util.ImageUtil;

/**
 * Description:聊天界面公会邀请
 */
public class ChatGuildInviteHolder extends ChatMessageViewHolder {
    TextView titleText;
    TextView nameText;
    TextView descriptionText;
    ImageView iconView;
    View contentView;

    public ChatGuildInviteHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_invite_title);
        nameText = (TextView) itemView.findViewById(R.id.tv_invite_name);
        descriptionText = (TextView) itemView.findViewById(R.id.tv_invite_description);
        iconView = (ImageView) itemView.findViewById(R.id.civ_invite_icon);
        contentView = itemView.findViewById(R.id.rl_content);
        // The listener is set once per holder and reads message only when tapped, so after the
        // holder is rebound to another row it opens that row's guild.
        contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GuildDataPageActivity.enterActivity(context, message.getBody(), message.getAvatar());
            }
        });
    }

    @Override
    public void bindMessage(ChatMessage message) {
        super.bindMessage(message);
        titleText.setText(message.getTitle());
        nameText.setText(message.getExtraInfo());
        descriptionText.setText(message.getPayload());
        // The icon comes from the link URL, and the default guild logo drawable is passed as the
        // fallback resource.
        ImageUtil.load(context, message.getLinkUrl(), iconView, R.drawable.m4399_png_guild_list_logo_default);
    }
}
