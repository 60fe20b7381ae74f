/*
 * Binds each queue entry to a HistoryOrderHolder inflated from the accompany queue row layout,
 * with one view type for all rows.
 */
package com.renvania.media.live.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.AccompanyQueueInfo;
import com.renvania.media.im.R;
import com.renvania.media.live.adapter.holder.HistoryOrderHolder;

/**
 * 陪玩队列适配器
 */
public class AccompanyQueueItemAdapter extends BaseRefreshAdapter<AccompanyQueueInfo, HistoryOrderHolder> {

    @Override
    protected void onBindItemViewHolder(HistoryOrderHolder holder, AccompanyQueueInfo data, int pos) {
        holder.bind(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_ypsdk_view_item_accompany_queue;
    }

    @Override
    protected HistoryOrderHolder createItemViewHolder(View view, int viewType) {
        // Uses the three-argument holder constructor with true, unlike the two-argument form
        // AccompanyQueueAdapter uses for the same layout.
        return new HistoryOrderHolder(view.getContext(), view, true);
    }
}
