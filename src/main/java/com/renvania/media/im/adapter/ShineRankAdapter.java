package com.renvania.media.im.adapter;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.holder.ShineRankViewHolder;
import com.renvania.media.im.entity.SunshineRankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 阳光普照榜: a title row above the reward rows. Before the reward time the title shows that time;
 * after it, "lucky users", with a note when there are none.
 */
public class ShineRankAdapter extends BaseRefreshAdapter<SunshineRankItem, ShineRankViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_REWARD = 1;

    /**
     * The row that stands for the title in the data list.
     */
    private final SunshineRankItem titleItem = new SunshineRankItem();
    private long lastTime;

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void replaceAll(List<SunshineRankItem> dataSet) {
        List<SunshineRankItem> rows = new ArrayList<>();
        rows.add(titleItem);
        rows.addAll(dataSet);
        super.replaceAll(rows);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return getItem(position) == titleItem ? TYPE_TITLE : TYPE_REWARD;
    }

    @Override
    protected ShineRankViewHolder createItemViewHolder(View itemView, int viewType) {
        return new ShineRankViewHolder(itemView.getContext(), itemView, viewType);
    }

    @Override
    protected void onBindItemViewHolder(ShineRankViewHolder holder, SunshineRankItem item, int position) {
        if (item == titleItem) {
            boolean rewarded = System.currentTimeMillis() >= lastTime;
            holder.bindTitle(rewarded ? 1 : 0, rewarded && getDataSize() <= 1 ? 1 : 0, lastTime);
        } else {
            holder.bindModel(item);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == TYPE_TITLE ? R.layout.m4399_ypsdk_view_shine_rank_title : R.layout.m4399_ypsdk_view_sunshine_rank_item;
    }
}
