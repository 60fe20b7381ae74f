/*
 * Lists the activities a video can join. The one whose id equals activeId gets a pale highlight
 * background. After layout, each row sets the title's top margin by how many lines the description
 * takes.
 */
package com.m4399.renvania.adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.VideoInfoActive;
import com.renvania.framework.util.DensityUtil;

public class VideoActiveAdapter extends SimpleRecyclerAdapter<VideoInfoActive> {

    /**
     * This must be set before binding, because convert calls equals on it.
     */
    private String activeId;

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_view_video_info_active_item;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final VideoInfoActive data, int position) {
        // White is set first because a recycled row may still carry the highlight from an earlier
        // item.
        holder.getItemView().setBackgroundColor(holder.getContext().getResources().getColor(R.color.m4399youpai_white_color));
        if (activeId.equals(data.getActiveId())) {
            holder.getItemView().setBackgroundColor(Color.parseColor("#FFFBF2"));
        }

        holder.setText3(R.id.tv_title, data.getTitle());
        holder.setText3(R.id.tv_des, data.getDes());
        holder.setText3(R.id.tv_video_num, data.getVideoNum());
        holder.setText3(R.id.tv_hot_num, data.getHotNum());

        final TextView titleView = (TextView) holder.getView(R.id.tv_title);
        final TextView descView = (TextView) holder.getView(R.id.tv_des);
        // Line counts are known only after layout, so the margin is changed in a posted runnable.
        // A one-line description gives 13 dp; any other count, including 0 before layout, gives 11
        // dp.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                if (descView.getLineCount() == 1) {
                    marginLayoutParams.topMargin = DensityUtil.dipToPx(holder.getContext(), 13);
                } else {
                    marginLayoutParams.topMargin = DensityUtil.dipToPx(holder.getContext(), 11);
                }
                // Setting the params back asks the view to lay out again with the new margin.
                titleView.setLayoutParams(marginLayoutParams);
            }
        });

    }
}
