/*
 * Binds the streamer data-center list: each DcEntity's type picks the row layout and how the row
 * is filled. Type 3 rows use the empty-state layout and bind nothing. Type 2 rows show one video's
 * counts and open VideoDataDetailActivity when tapped. The tab type given to the constructor is
 * stored one lower and passed on to that detail screen.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.datacenter.VideoDataDetailActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.DcEntity;
import com.m4399.renvania.util.AnalyticsUtil;

/**
 * 主播后台数据中心的adapter
 */
public class DataCenterAdapter extends SimpleRecyclerAdapter<DcEntity> {

    private Context context;
    private int tabType;

    public DataCenterAdapter(Context context, int tabType) {
        this.context = context;
        // The stored value is one less than the argument, so a tab type of 1 is passed to
        // VideoDataDetailActivity as 0.
        this.tabType = tabType - 1;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Reads the item at position - 1, so the position passed in is one ahead of the index in
        // items: position 1 maps to items.get(0).
        return items.get(position - 1).getType();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DcEntity entity, final int pos) {
        // Type 1 and any unknown type fall through to default and bind nothing, keeping whatever
        // the layout shows by default.
        switch (entity.getType()) {
            case 1:
            default:
                break;
            case 2:
                holder.setText(R.id.tv_video_name, entity.getVideoName())
                        .setText(R.id.tv_watch_count, entity.getWatchCount())
                        .setText(R.id.tv_paidou_count, entity.getPaidouCount())
                        .setText(R.id.tv_hebi_count, entity.getHebiCount() + "盒币")
                        .setOnClickListener(R.id.bg_view, new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                //统计主播后台数据页点击视频的事件
                                AnalyticsUtil.trackEvent("datacenter_video_click");
                                // Uses the adapter's own context field and the already-decremented
                                // tabType, not the values seen at bind time.
                                VideoDataDetailActivity.enterActivity(context, entity.getVideoId(), tabType);
                            }
                        });
                break;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Only view type 3 gets the empty layout; every other type, including 1, inflates the
        // normal summary row.
        if (viewType == 3) {
            return R.layout.m4399_view_video_data_summary_list_empty;
        }
        return R.layout.m4399_view_video_data_summary_list_item;
    }
}
