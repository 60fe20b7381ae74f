/*
 * Holds one chat message row. The constructor finds the message, avatar and date views, each of
 * which may be missing from a given layout and so is null-checked, and attaches an avatar click
 * and a long-press copy. bindMessage stores the message that the avatar click reads, then fills
 * the text and avatar image. updateDate shows a formatted day time only for rows the caller marks
 * as first.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.storage.database.chat.ChatMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ClipboardUtil;
import com.m4399.renvania.util.TimeUtil;
import com.m4399.renvania.widget.ChatFaceTextView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import app.ui.click.SingleClickListener;

/**
 * 聊天消息ViewHolder类，主要进行了基本控件、事件绑定处理
 */

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    Context context;
    ChatFaceTextView messageView;
    ImageView avatarView;
    TextView dateView;
    /**
     * Last bound message; the avatar click reads it at click time, so it follows rebinding of
     * recycled rows.
     */
    ChatMessage message;

    public ChatMessageViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are initialised.
        bindViews(itemView);
    }

    protected void bindViews(View itemView) {
        messageView = (ChatFaceTextView) itemView.findViewById(R.id.tv_message);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);

        if (avatarView != null) {
            avatarView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AnalyticsUtil.trackEvent("chat_button_userphoto_click");
                    PersonalActivity.enterActivity(itemView.getContext(), message.getAvatar());
                }
            });
        }

        if (messageView != null) {
            messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the text currently displayed by the face text view. Returning true
                    // consumes the long press, so no click follows it.
                    ClipboardUtil.copy(messageView.getText().toString());
                    ToastUtil.showToast(itemView.getContext(), R.string.msg_copy);
                    return true;
                }
            });
        }
    }


    public void bindMessage(ChatMessage message) {
        this.message = message;
        if (messageView != null) {
            messageView.setMessage(message.getContent(), true);
        }

        if (avatarView != null) {
            // The avatar image comes from the message's extra value and is loaded with the full
            // caching mode.
            ImageUtil.load(context, message.getExtra(), avatarView, ImageUtil.CacheType.CACHE_ALL);
        }
    }

    /**
     * The caller decides which message starts a group; other rows use GONE so the date takes no
     * space.
     */
    public void updateDate(boolean isFirstMessage, long time) {
        if (dateView == null) {
            return;
        }

        if (isFirstMessage) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(TimeUtil.formatDayTime(time));
        } else {
            dateView.setVisibility(View.GONE);
        }
    }
}
