/*
 * Lists guardian log entries, handing each row its own entry together with the entry just before
 * it.
 */
package com.renvania.media.live.adapter2;

import android.view.View;

import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.media.im.entity.GuardianLog;
import com.renvania.media.live.res.R2;
import com.renvania.media.live.adapter.holder2.GuardianLogViewHolder;

public class GuardianLogAdapter extends BaseRefreshAdapter<GuardianLog, GuardianLogViewHolder> {

    @Override
    protected void onBindItemViewHolder(GuardianLogViewHolder holder, GuardianLog item, int position) {
        // The first row has no predecessor and gets null; any other row gets the item at position
        // - 1, so the holder sees both entries.
        if (position == 0) {
            holder.bind(item, null);
        } else {
            GuardianLog preLog = getItem(position - 1);
            holder.bind(item, preLog);
        }

    }
    @Override
    protected int getItemLayoutId(int viewType) {
        return R2.Layouts.m4399_ypsdk_view_guardian_log_recycle_item;
    }

    @Override
    protected GuardianLogViewHolder createItemViewHolder(View view, int viewType) {
        return new GuardianLogViewHolder(view.getContext(), view);
    }
}
