/*
 * Lists anchors with remind settings: avatar, name, a fan count from a format string, and a toggle
 * that is selected when the item's status is 0. Tapping the toggle flips the item's status between
 * 0 and 1 and flips the toggle's selection. It then reports the anchor id and new status to
 * OnRemindSwitchListener and logs an analytics event.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.LiveRemindItem;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 直播提醒适配器
 */
public class LiveRemindAdapter extends SimpleRecyclerAdapter<LiveRemindItem> {
    private Context context;
    /**
     * Applied to every row as the toggle's enabled state, not its visibility. setSwitchVisible
     * rebinds all rows so the change takes effect at once.
     */
    private boolean switchVisible = true;
    private OnRemindSwitchListener switchListener;

    public LiveRemindAdapter(Context context) {
        this.context = context;
    }

    public void setSwitchVisible(boolean visible) {
        switchVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final LiveRemindItem remindItem, final int position) {
        holder.loadImage(R.id.iv_anchor_img, remindItem.getAnchorImg());
        holder.setText3(R.id.tv_anchorName, remindItem.getAnchor());
        holder.setText3(R.id.tv_anchorFansCount, context.getString(R.string.ypsdk_fans_count, remindItem.getFansNum()));
        holder.setEnabled2(R.id.tb_live_remind_switch, switchVisible);
        holder.setSelected2(R.id.tb_live_remind_switch, remindItem.getStatus() == 0);

        holder.setOnClickListener2(R.id.tb_live_remind_switch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero status becomes 0, and 0 becomes 1. So a row bound with status 0
                // reports 1 and logs 关闭.
                remindItem.setStatus(remindItem.getStatus() == 0 ? 1 : 0);
                // The new selection is read from the view's current state rather than from the
                // status.
                holder.setSelected2(R.id.tb_live_remind_switch, !holder.isSelected2(R.id.tb_live_remind_switch));
                if (switchListener != null) {
                    switchListener.onSwitchChanged(remindItem.getAnchorId(), remindItem.getStatus());
                }
                HashMap<String, String> map = new HashMap<>();
                // Uses the position captured when the row was bound.
                map.put("位置", "第" + position + "个");
                map.put("开关", remindItem.getStatus() == 0 ? "开启" : "关闭");
                AnalyticsUtil.trackEventWithParams("liveremind_list_switch_click", map);
            }
        });
    }

    public void setSwitchListener(OnRemindSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.m4399_view_live_remind_item;
    }

    public interface OnRemindSwitchListener {
        void onSwitchChanged(String anchorId, int status);
    }
}
