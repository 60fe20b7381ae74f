/*
 * Shows guardian rank entries in the invalid-guardian item layout, one GuardianRankView per row.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianRankInfo;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianRankView;

public class GuardianInvalidAdapter extends BaseRefreshAdapter<GuardianRankInfo, GuardianRankView> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_guardian_invalid_item;
    }

    @Override
    protected void onBindItemViewHolder(GuardianRankView holder, GuardianRankInfo item, int position) {
        // The holder gets only the entry, not its position or the list size.
        holder.bind(item);
    }
    @Override
    protected GuardianRankView createItemViewHolder(View view, int viewType) {
        return new GuardianRankView(view.getContext(), view);
    }
}
