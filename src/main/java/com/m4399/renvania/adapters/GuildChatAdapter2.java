/*
 * Shows guild chat messages in a RecyclerView, one TextView per row, with each message turned into
 * a styled span string when it is bound. Messages arrive through addMessage, which appends one at
 * the end, or addMessages, which merges a batch and skips what is already held. The messages list
 * is the only state, and adapter positions index straight into it. getLastMessageId reads the id
 * at the tail of that list. ChatMessageHolder.bind chooses the rendering from the message type.
 */
package com.m4399.renvania.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.GuildChatMsg;
import com.m4399.renvania.entity.GuildChatStyleMsg;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.manager.ChatFaceManager;

import java.util.ArrayList;
import java.util.List;

public class GuildChatAdapter2 extends RecyclerView.Adapter<GuildChatAdapter2.ChatMessageHolder> {

    /**
     * Backing list in display order. Position n in the RecyclerView is element n here, and only
     * the two add methods grow it.
     */
    private final List<GuildChatMsg> messages = new ArrayList<>();

    @NonNull
    @Override
    public ChatMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_view_guild_home_chat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMessageHolder holder, int position) {
        GuildChatMsg msg = this.messages.get(position);
        holder.bind(msg);
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * 添加一条消息
     *
     * @param newMessage 消息
     */
    public synchronized void addMessage(GuildChatMsg newMessage) {
        this.messages.add(newMessage);
        // The new message is at the end, so its position is the new count minus one. This must run
        // after the add so the count already includes it.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 添加跟多消息
     *
     * @param newMessages 消息列表
     */
    public synchronized void addMessages(List<GuildChatMsg> newMessages) {
        // An empty adapter takes the whole batch with no duplicate check.
        if (getItemCount() == 0) {
            this.messages.addAll(newMessages);
        } else {
            // The batch is scanned in order and the scan stops at the first message whose id is
            // already in the list. Only the messages before it are appended. Example: the list
            // holds ids [5, 6] and the batch is [7, 8, 6, 5]; id 6 matches at i = 2, so 7 and 8
            // are appended, giving [5, 6, 7, 8]. If nothing matches, the whole batch is appended.
            for (int i = 0; i < newMessages.size(); i++) {
                GuildChatMsg msg = newMessages.get(i);
                boolean has = false;
                for (int j = 0; j < this.messages.size(); ++j) {
                    GuildChatMsg message = this.messages.get(j);
                    // Messages match on id alone; other fields are not compared.
                    if (msg.getId() == message.getId()) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    // 只添加已有消息之前的新消息
                    this.messages.addAll(newMessages.subList(0, i));
                    // A full refresh runs even when the first batch item already exists (i = 0),
                    // in which case nothing was added.
                    notifyDataSetChanged();
                    return;
                }
            }
            this.messages.addAll(newMessages);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for an empty list, so 0 stands for "no message yet".
     */
    public long getLastMessageId() {
        if (this.messages.size() > 0) {
            return this.messages.get(this.messages.size() - 1).getId();
        } else {
            return 0;
        }
    }

    final class ChatMessageHolder extends RecyclerView.ViewHolder {

        TextView messageView;

        ChatMessageHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_message);
        }

        /**
         * A fresh builder and fresh span objects are made on every bind, so a recycled row keeps
         * no styling from its previous message.
         */
        void bind(GuildChatMsg msg) {
            ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#D1FFB1"));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            int msgType = msg.getType();
            switch (msgType) {
                // Type 1 puts the nick in bold green before the message. The spans are set while
                // the builder holds only the nick, and EXCLUSIVE_EXCLUSIVE stops them spreading to
                // the space and the text appended after. Emoticon images in the message are sized
                // to 20dp, converted to pixels for this view's screen.
                case 1:
                    builder.append(msg.getUserNick());
                    builder.setSpan(userColorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(styleSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                    int len = DensityUtil.dip2px(messageView.getContext(), 20);
                    Spannable spannable = ChatFaceManager.getInstance().getFaceSpannable(msg.getMessage(), len, false);
                    builder.append(spannable);
                    break;
                // Types 2, 3 and 4 show the raw message text with no nick and no styling.
                case 2:
                case 3:
                case 4:
                    builder.append(msg.getMessage());
                    break;
                default:
                    // Other types join their style pieces in order. If the list is null or empty,
                    // the plain message is used instead.
                    if (msg.getStyleMessages() != null && msg.getStyleMessages().size() > 0) {
                        for (int i = 0; i < msg.getStyleMessages().size(); i++) {
                            GuildChatStyleMsg styleMsg = msg.getStyleMessages().get(i);
                            builder.append(styleMsg.getMessage());
                            // Only the first piece can be styled, and only when its text equals
                            // the nick. The builder was empty before that append, so the span
                            // range 0 to length covers exactly that piece.
                            if (i == 0 && styleMsg.getMessage().equals(msg.getUserNick())) {
                                builder.setSpan(userColorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(styleSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } else {
                        builder.append(msg.getMessage());
                    }
            }

            messageView.setText(builder);
        }
    }
}
