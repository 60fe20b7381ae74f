/*
 * Shows a list of hot-word strings, one row per word, set onto a GuardianHotWordViewHolder.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianHotWordViewHolder;

public class HotWordAdapter extends BaseRefreshAdapter<String, GuardianHotWordViewHolder> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_hot_word_recycle_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianHotWordViewHolder holder, String item, int position) {
        // The string from the data list is passed through unchanged.
        holder.setHotWord(item);
    }

    @Override
    protected GuardianHotWordViewHolder createItemViewHolder(View view, int viewType) {
        return new GuardianHotWordViewHolder(view.getContext(), view);
    }
}
