/*
 * Displays a one-line tip row in the chat list, filled from the message content. bindViews and
 * bindMessage do not call the base class versions, so only the tip text view is looked up and set.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.storage.database.chat.ChatMessage;

public class ChatTipHolder extends ChatMessageViewHolder {
    private TextView tipText;

    public ChatTipHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View convertView) {
        // Only the tip view is looked up; the base bindViews is skipped.
        tipText = (TextView) convertView.findViewById(R.id.tv_tip);
    }

    @Override
    public void bindMessage(ChatMessage message) {
        // super.bindMessage is not called, unlike the other chat holders.
        tipText.setText(message.getContent());
    }
}
