/*
 * Shows a feed that mixes Video items, drawn by a DynamicItemView, with Active items, drawn as a
 * poster that opens the active's detail page. The constructor builds a DynamicAutoPlayManager over
 * the RecyclerView and this adapter, and the play methods only forward to it. The row type comes
 * from the item's class, and getItemLayoutId maps each type to its layout.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.player.dynamic.DynamicAutoPlayManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.DynamicItemView;

/**
 * 动态列表适配器
 *
 */
public class DynamicListAdapter extends SimpleRecyclerAdapter {

    /**
     * 视频类型
     */
    public final static int TYPE_VIDEO = 11;

    /**
     * 活动类型
     */
    public final static int TYPE_ACTIVE = 14;

    /**
     * Created once in the constructor with the list and this adapter, so it is set for the
     * adapter's whole life.
     */
    private DynamicAutoPlayManager dynamicPlayer;

    private Context context;

    public DynamicListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.dynamicPlayer = new DynamicAutoPlayManager(context, recyclerView, this);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Items are untyped, so the object's class decides the row. Anything that is neither a
        // Video nor an Active gets 0, which falls to the default dynamic layout and is left
        // unbound by convert.
        Object o = items.get(position);
        if (o instanceof Video) {
            return TYPE_VIDEO;
        } else if (o instanceof Active) {
            return TYPE_ACTIVE;
        } else {
            return 0;
        }
    }

    public void startAutoPlay() {
        if (dynamicPlayer != null) {
            dynamicPlayer.autoPlayVisibleVideo();
        }
    }

    public void resumePlayer() {
        // resumePlayer forwards to releasePlayingItem, and pausePlayer below forwards to
        // resetPlayback.
        dynamicPlayer.releasePlayingItem();
    }

    public void pausePlayer() {
        dynamicPlayer.resetPlayback();
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Object item, int position) {
        switch (getItemViewType(position)) {
            case TYPE_VIDEO: {
                Video video = (Video) item;
                DynamicItemView dynamicItemView = (DynamicItemView) holder.getView(R.id.dynamic_item);

                dynamicItemView.setItemType(0);
                // The holder's current adapter position is passed, not the bind-time position, so
                // the view refers to where the row is now.
                dynamicItemView.bindVideo(video, holder.getAdapterPosition());
                dynamicItemView.setLabel(video.getTag());
                break;
            }
            case TYPE_ACTIVE: {
                Active active = (Active) item;
                bindActiveItem(holder, active);
                break;
            }
        }
    }

    public void notifyIfAtSize(int position) {
        // 当索引值异常时，不更新数据
        if (position == -1 || position >= getItemCount()) {
            return;
        }

        // Playback is reset first, and only then is the row at that index removed; a rejected
        // index skips both steps.
        pausePlayer();
        remove(position);
    }

    private void bindActiveItem(RecyclerViewHolder holder, final Active active) {
        holder.loadImage(R.id.iv_active, active.getPoster())
                .setOnClickListener(R.id.iv_active, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The click is tracked first, and then the detail page opens with the
                        // active's id.
                        AnalyticsUtil.trackEvent("dynamic_active_click");
                        ActiveDetailPageActivity.enterActivity(context, active.getId());
                    }
                });
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_VIDEO:
                return R.layout.m4399_layout_dynamic_item;
            case TYPE_ACTIVE:
                return R.layout.m4399_layout_home_video_activity;
            default:
                return R.layout.m4399_layout_dynamic_item;
        }
    }
}
