/*
 * Binds a refreshable list of AssembleInfo entries, each inflated from one fixed layout into an
 * AssembleGuildViewHolder that is filled by bind.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.live.res.R;
import com.renvania.media.live.adapter.holder2.AssembleGuildViewHolder;

/**
 * 集结列表适配器
 */
public class AssembleAdapter extends BaseRefreshAdapter<AssembleInfo, AssembleGuildViewHolder> {

    @Override
    protected void onBindItemViewHolder(AssembleGuildViewHolder assembleViewHolder, AssembleInfo assembleInfo, int position) {
        // All per-row drawing is handed to the holder; the position is not used.
        assembleViewHolder.bind(assembleInfo);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.m4399_ypsdk_view_assemble_list_item;
    }

    @Override
    protected AssembleGuildViewHolder createItemViewHolder(View view, int i) {
        // The holder gets the row view's context.
        return new AssembleGuildViewHolder(view.getContext(), view);
    }
}
