/*
 * Feeds a RecyclerView of chat messages from an in-memory list that only grows. Each message is
 * appended and announced as a single insertion, and each row is a holder inflated from one item
 * layout that binds its message itself.
 */
package com.renvania.media.live.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.holder.ChatMessageHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageHolder> {

    private List<ChatMsg> messages = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ChatMessageHolder holder, int position) {
        holder.bindModel(messages.get(position));
    }

    /**
     * Appends to the end and notifies only that slot: after the add, getItemCount() minus one is
     * the new item's index, so the fourth message lands at 3.
     */
    public void addMessages(ChatMsg msg) {
        messages.add(msg);
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public ChatMessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(LiveResources.LayoutRes.m4399_ypsdk_view_item_live_chat, viewGroup, false);
        return new ChatMessageHolder(viewGroup.getContext(), view);
    }
}
