/*
 * Lays out an accompany queue as one list: an injected header at position 0, the first queued
 * order at 1, the remaining orders after it, and an optional avatar row at the end. Item count,
 * view type and binding all use the same offset of one for the header.
 */
package com.renvania.media.live.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.R;
import com.renvania.media.live.adapter.holder.AccompanyOrderHolder;
import com.renvania.media.live.adapter.holder.AvatarQueueHolder;
import com.renvania.media.live.adapter.holder.HistoryOrderHolder;
import com.renvania.media.live.adapter.holder.QueueHeaderHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪玩队列适配器
 */
public class AccompanyQueueAdapter extends RecyclerView.Adapter<RefreshViewHolder> {
    /**
     * TYPE_SECOND marks the header and TYPE_FIRST the first order; the other two mark the later
     * orders and the avatar row.
     */
    private static final int TYPE_SECOND = 9;
    private static final int TYPE_FIRST = 10;
    private static final int TYPE_ITEM = 11;
    private static final int TYPE_AVATAR = 12;

    private List<AccompanyQueueInfo> queue = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private AccompanyOrderHolder.OrderActionListener listener;

    /**
     * Returned as-is for the header type instead of inflating a new view.
     */
    private QueueHeaderHolder headerHolder;

    public AccompanyQueueAdapter(QueueHeaderHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    public void setListener(AccompanyOrderHolder.OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty queue shows only the header, even if names were given.
        if (queue.isEmpty()) {
            return 1;
        }

        if (names.isEmpty()) {
            return queue.size() + 1;
        } else {
            // The extra slot is the avatar row, e.g. 3 orders and 2 names give 5 items: header,
            // first order, two history rows and avatars.
            return queue.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SECOND;
        }
        if (position == 1) {
            return TYPE_FIRST;
        }
        // Only reached when names is non-empty, since otherwise the count stops one short of this
        // position.
        if (position == 1 + queue.size()) {
            return TYPE_AVATAR;
        }
        return TYPE_ITEM;
    }

    public void setData(List<AccompanyQueueInfo> queue, List<String> names) {
        this.queue.clear();
        this.names.clear();
        // Names are kept only alongside a non-null queue, matching getItemCount's rule that no
        // queue means header only.
        if (queue != null) {
            this.queue.addAll(queue);
            if (names != null) {
                this.names.addAll(names);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RefreshViewHolder holder, int position) {
        // Shifts past the header so position 1 binds queue element 0; the header itself is not
        // rebound.
        int realPos = position - 1;
        if (realPos < 0) {
            return;
        }
        if (holder instanceof AccompanyOrderHolder) {
            ((AccompanyOrderHolder) holder).bind(queue.get(realPos));
            ((AccompanyOrderHolder) holder).setListener(listener);
        }
        if (holder instanceof HistoryOrderHolder) {
            ((HistoryOrderHolder) holder).bind(queue.get(realPos));
        }
        if (holder instanceof AvatarQueueHolder) {
            ((AvatarQueueHolder) holder).showAvatars(names);
        }

    }

    @NonNull
    @Override
    public RefreshViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECOND) {
            return headerHolder;
        }
        if (viewType == TYPE_FIRST) {
            View viewFirst = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_ypsdk_view_item_accompany_queue_first, parent, false);
            return new AccompanyOrderHolder(parent.getContext(), viewFirst);
        }
        if (viewType == TYPE_AVATAR) {
            View viewAvatar = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_ypsdk_view_item_accompany_queue_avatar, parent, false);
            return new AvatarQueueHolder(parent.getContext(), viewAvatar);
        }
        View viewHistory = LayoutInflater.from(parent.getContext()).inflate(R.layout.m4399_ypsdk_view_item_accompany_queue, parent, false);
        return new HistoryOrderHolder(parent.getContext(), viewHistory);
    }
}
