/*
 * Subclasses ChatMessageViewHolder and overrides bindViews and bindMessage only to call the parent
 * versions, so it binds exactly as its parent does. bindViews runs from the parent constructor,
 * before any subclass field initialisers.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.storage.database.chat.ChatMessage;

/**
 * 聊天消息ViewHolder子类
 */

public class ChatMessageItemViewHolder extends ChatMessageViewHolder {

    public ChatMessageItemViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message) {
        super.bindMessage(message);
    }

}
