/*
 * Binds chat messages to rows of a single layout. Each row holder is built with the adapter's
 * fixed role, and each bind first hands the holder the current click listener and then the
 * message.
 */
package com.renvania.media.im.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.holder.ChatViewHolder;
import com.renvania.media.im.entity.ChatMsg;

/**
 * The public chat of a live room, in a RecyclerView; role picks the chat style (0 audience, 1
 * anchor).
 */
public class LiveChatAdapter extends BaseRefreshAdapter<ChatMsg, ChatViewHolder> {

    private final int role;
    private OnClickChatListener onClickChatListener;

    public LiveChatAdapter(int role) {
        this.role = role;
    }

    public void setOnClickChatListener(OnClickChatListener onClickChatListener) {
        this.onClickChatListener = onClickChatListener;
    }

    /**
     * Takes one message and passes the current data size as the index, so it goes after the
     * messages already held.
     */
    public void addMessages(ChatMsg message) {
        add(getDataSize(), message);
    }

    public void removeAllMessages() {
        clear();
    }

    @Override
    protected ChatViewHolder createItemViewHolder(View itemView, int viewType) {
        // The role is final and given at construction, so every holder this adapter makes keeps
        // the same chat style.
        return new ChatViewHolder(itemView.getContext(), itemView, role);
    }

    @Override
    protected void onBindItemViewHolder(ChatViewHolder holder, ChatMsg item, int position) {
        // The listener is set on every bind rather than at creation. A listener set after rows
        // exist reaches them only on their next bind; until then they keep the old one, or null.
        holder.setOnClickChatListener(onClickChatListener);
        holder.bindModel(item);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_live_chat_item;
    }

    /**
     * A tap on a message's text, or on its sender's name.
     */
    public interface OnClickChatListener {
        void onContentClick(ChatMsg msg);

        void onNickClick(ChatMsg msg);
    }
}
