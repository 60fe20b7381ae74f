/*
 * Holds a queue of gift messages shown as rows, with new messages appended at the end. Each row's
 * holder reports when its display is finished, and the adapter then removes that message. All
 * holders share one finish listener created in the constructor. Removals use targeted
 * notifications so the other rows keep their state.
 */
package com.renvania.media.live.adapter2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GiftMsgHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物消息适配器
 */

public class GiftMsgAdapter extends RecyclerView.Adapter<GiftMsgHolder> {

    private final List<GiftMsg> gifts;
    /**
     * A single listener for every holder; it removes the finished message by equality.
     */
    private final GiftMsgHolder.GiftFinishListener removeListener;

    public GiftMsgAdapter() {
        this.gifts = new ArrayList<>();
        removeListener = new GiftMsgHolder.GiftFinishListener() {
            @Override
            public void onFinish(GiftMsg gift) {
                removeGiftMsg(gift);
            }
        };
    }

    @Override
    @NonNull
    public GiftMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R2.Layouts.m4399_ypsdk_view_live_gift_msg_item, parent, false);
        GiftMsgHolder holder = new GiftMsgHolder(parent.getContext(), itemView);
        holder.setListener(removeListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftMsgHolder holder, int position) {
        holder.bindGift(gifts.get(position));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * 添加礼物到队列
     */
    public void addGiftMsg(GiftMsg gift) {
        gifts.add(gift);
        // Notifies only the appended slot, which is the last index after the add.
        notifyItemInserted(gifts.size() - 1);
    }

    public void removeGiftMsg(GiftMsg gift) {
        for (int i = 0; i < gifts.size(); i++) {
            // Only the first equal message is removed; a message not in the list changes nothing.
            if (gifts.get(i).equals(gift)) {
                gifts.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public GiftMsg getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= gifts.size()) {
            return null;
        }
        return gifts.get(position);
    }

    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= gifts.size()) {
            return;
        }
        gifts.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        gifts.clear();
        notifyDataSetChanged();
    }
}
