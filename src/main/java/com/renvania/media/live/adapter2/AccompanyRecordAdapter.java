/*
 * Binds a refreshable list of AccompanyRecordItem entries, one fixed layout per row, each row held
 * by an AccompanyRecordViewHolder that receives the record through bind.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.player.entity.AccompanyRecordItem;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.AccompanyRecordViewHolder;

/**
 * 陪玩记录列表适配器
 */
public class AccompanyRecordAdapter extends BaseRefreshAdapter<AccompanyRecordItem, AccompanyRecordViewHolder> {

    /**
     * Passed to each holder only when it is created, so holders built earlier keep the value they
     * were given.
     */
    private boolean showActions;

    public AccompanyRecordAdapter(boolean showActions) {
        this.showActions = showActions;
    }

    @Override
    protected void onBindItemViewHolder(AccompanyRecordViewHolder accompanyRecordViewHolder, AccompanyRecordItem record, int i) {
        accompanyRecordViewHolder.bind(record);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_accompany_record_item;
    }

    @Override
    protected AccompanyRecordViewHolder createItemViewHolder(View view, int i) {
        // The holder takes its context from the inflated row view itself.
        return new AccompanyRecordViewHolder(view.getContext(), view, showActions);
    }
}
